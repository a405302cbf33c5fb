// Stand-in for Tencent Bugly (com.tencent.bugly): the crash-report and upgrade service is not
// rebuilt, so init installs nothing and reports nowhere.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
