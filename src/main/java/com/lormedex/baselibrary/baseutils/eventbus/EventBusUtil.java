/*
 * Wraps the default EventBus. Registering twice is skipped, and posts are limited to EventMsg.
 */
package com.lormedex.baselibrary.baseutils.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：EventBus 的注册、注销与发送
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        // EventBus throws when the same subscriber registers twice, so this check makes repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(EventMsg event) {
        EventBus.getDefault().post(event);
    }
}
