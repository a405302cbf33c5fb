// Stand-in for Bugly's upgrade module (com.tencent.bugly.beta.Beta). No upgrade service is
// reachable: getUpgradeInfo() is null unless a test sets testUpgradeInfo, and checkUpgrade() asks
// no server and shows nothing. The settings are kept for the app to set.
package com.tencent.bugly.beta;

import android.app.Activity;

import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Beta {

    public static boolean autoInit;
    public static boolean autoCheckUpgrade;
    public static int largeIconId;
    public static int smallIconId;
    public static int upgradeDialogLayoutId;
    public static File storageDir;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static UILifecycleListener<UpgradeInfo> upgradeDialogLifecycleListener;
    public static UpgradeStateListener upgradeStateListener;

    /** Set by tests only. */
    public static UpgradeInfo testUpgradeInfo;

    public static UpgradeInfo getUpgradeInfo() {
        return testUpgradeInfo;
    }

    public static void checkUpgrade() {
    }
}
