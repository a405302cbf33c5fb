package com.dorsarel.xlzxyjb;

import android.app.Activity;

import java.util.List;

/**
 * Activity状态（Activity启动了几个，当前应用是可见）
 */
public interface ActivityState {

    /**
     * 获取Activity启动的数量
     */
    int count();

    /**
     * 正在前台
     */
    boolean isFront();
    /**
     * 获取Activity集合
     */
    List<Activity> getActivityList();

    Activity current();
}
