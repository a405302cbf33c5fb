// Stand-in for EMLog of the Hyphenate chat SDK (com.hyphenate.util), whose served build cannot run
// on the JVM: writes to android.util.Log.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
