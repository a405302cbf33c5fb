// Stand-in for Umeng share's com.umeng.socialize.UMShareConfig.
package com.umeng.socialize;

public class UMShareConfig {

    /** Every sign-in here asks afresh, so the choice changes nothing. */
    public void isNeedAuthOnGetUserInfo(boolean needAuth) {
    }
}
