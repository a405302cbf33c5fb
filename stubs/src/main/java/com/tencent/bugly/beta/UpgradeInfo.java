// Stand-in for Bugly's com.tencent.bugly.beta.UpgradeInfo: a known new version.
package com.tencent.bugly.beta;

public class UpgradeInfo {

    /** 2 means a forced upgrade. */
    public int upgradeType;
}
