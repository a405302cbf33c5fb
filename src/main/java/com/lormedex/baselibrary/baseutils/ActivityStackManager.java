/*
 * Process-wide singleton holding a weak reference to the last activity passed to setTopActivity.
 * The weak reference lets that activity be garbage collected, and after that getTopActivity
 * returns null.
 */
package com.lormedex.baselibrary.baseutils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 描述：记录最近进入前台的 Activity（由基类 Activity 在 onResume 中设置）
 */
public class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    /**
     * Starts empty, so getTopActivity returns null before the first set.
     */
    private WeakReference<Activity> mTopActivity = new WeakReference<>(null);

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void setTopActivity(Activity activity) {
        mTopActivity = new WeakReference<>(activity);
    }

    /**
     * 最近进入前台的 Activity，可能已不在前台；已回收时为 null
     */
    public Activity getTopActivity() {
        return mTopActivity.get();
    }
}
