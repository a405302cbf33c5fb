// Stand-in for the Huawei HMS network-common Logger, which no registry here serves: android.util.Log.
package com.huawei.hms.framework.common;

import android.util.Log;

public class Logger {

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
