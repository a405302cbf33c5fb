// Stand-in for Umeng common's UMConfigure (com.umeng.commonsdk): the served SDK fails bytecode
// verification on Java 17, and the analytics service it reports to is not rebuilt, so this records
// nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
