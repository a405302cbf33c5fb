// Stand-in for Umeng share's com.umeng.socialize.PlatformConfig: no WeChat service is reachable,
// so the keys are not used.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }
}
