/*
 * Handles the broadcasts that push notifications fire when tapped or swiped away. It rebuilds the
 * push message from the JSON in the "msg" extra. A tap posts that message on the event bus with
 * code 10, while a swipe-away is only logged. An empty payload is logged and dropped, and a
 * payload that is not valid JSON has its stack trace printed and is otherwise ignored.
 */
package com.dorsarel.xlzxyjb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lormedex.baselibrary.baseutils.LogUtils;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.huawei.hms.framework.common.Logger;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickReceiver extends BroadcastReceiver {

    /**
     * These action strings must match the ones YouMengPushIntentService sets on its pending
     * intents, since the switch below dispatches on them.
     */
    public static final String DOWN_ACTION = "DownClick";// 点击事件
    public static final String CLOSE_ACTION = "CloseClick";// 滑动关闭


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String msg = intent.getStringExtra("msg");

        if (TextUtils.isEmpty(msg)) {
            LogUtils.i("NotificationClickReceiver", "推送数据为空");
        } else {
            try {
                // Parsing happens before the switch, so malformed JSON skips both the tap and the
                // swipe handling.
                UMessage uMessage = new UMessage(new JSONObject(msg));
                LogUtils.e("NotifyReceiver", "onReceive: action = " + action + "==msg==" + msg);

                switch (action) {
                    case DOWN_ACTION:
                        EventBusUtil.post(new EventMsg<UMessage>(10, uMessage));
                        break;
                    case CLOSE_ACTION:
                        Logger.d("=======", "CLOSE_ACTION");
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
