/*
 * Tracks which activities are alive and whether any of them is visible, fed by the Application
 * lifecycle callbacks and read through ActivityState. Created activities are appended to a list
 * and dropped when destroyed, so the list keeps creation order. Starts and stops move a counter
 * that decides foreground state.
 */
package com.dorsarel.xlzxyjb;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已打开的 Activity 与应用是否在前台
 */
public class UserActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, ActivityState {

    private final List<Activity> mActivityList = new ArrayList<>();
    /**
     * Number of activities between onStart and onStop. For example, A started (1), B started (2),
     * then A stopped (1) still counts as front.
     */
    private int mStartedCount;

    @Override
    public int count() {
        return mActivityList.size();
    }

    @Override
    public boolean isFront() {
        return mStartedCount > 0;
    }

    @Override
    public List<Activity> getActivityList() {
        return mActivityList;
    }

    /**
     * 最后打开且未销毁的 Activity，没有时为 null
     */
    @Override
    public Activity current() {
        // The last element is the most recently created activity that is still alive, so
        // destroying it makes the one before it current.
        return mActivityList.isEmpty() ? null : mActivityList.get(mActivityList.size() - 1);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mActivityList.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        mStartedCount++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        mStartedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Removes by equals, which is identity for activities, so destroying one in the middle
        // keeps the others in order.
        mActivityList.remove(activity);
    }
}
