/*
 * Maps each supported Umeng share media constant to the package name of its client app. The login
 * and share wrappers call of to turn a media value back into a Platform.
 */
package com.dorsarel.xlzxyjb.utils.umeng;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方平台及其客户端包名
 */
public enum Platform {

    WECHAT(SHARE_MEDIA.WEIXIN, "com.tencent.mm");

    private final SHARE_MEDIA mThirdParty;
    private final String mPackageName;

    Platform(SHARE_MEDIA thirdParty, String packageName) {
        mThirdParty = thirdParty;
        mPackageName = packageName;
    }

    public SHARE_MEDIA getThirdParty() {
        return mThirdParty;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Linear search by identity. It returns null when no constant matches, and callers then pass
     * that null on as their platform.
     */
    static Platform of(SHARE_MEDIA media) {
        for (Platform platform : values()) {
            if (platform.mThirdParty == media) {
                return platform;
            }
        }
        return null;
    }
}
