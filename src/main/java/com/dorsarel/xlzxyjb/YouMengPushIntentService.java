/*
 * Turns incoming push messages into system notifications. onMessage reads the JSON body, raises a
 * stored counter "system_no", posts event code 6 and passes the parsed title and text to
 * showNotification. showNotification builds a notification whose tap and swipe-away each fire a
 * one-shot broadcast to NotificationClickReceiver carrying the raw JSON, so the receiver can
 * rebuild the same message. The manager and id fields are set on every showNotification call, and
 * cancelNotify relies on them, so it only has something to cancel after a notification has been
 * shown.
 */
package com.dorsarel.xlzxyjb;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.LogUtils;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class YouMengPushIntentService extends UmengMessageService {


    NotificationManager manager;
    /**
     * Notification id and pending-intent request code, in whole seconds; e.g. 5,999 ms gives 5.
     * Two messages in the same second share an id, so the later one replaces the earlier
     * notification.
     */
    int id;
    public void showNotification(Context context, String title, String body, String json) {
        LogUtils.e("YouMengPushIntentService", "showNotification");
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        id = (int) (System.currentTimeMillis() / 1000);

        // 点击事件
        Intent downIntent = new Intent(this, NotificationClickReceiver.class);
        downIntent.putExtra("msg", json);
        downIntent.setAction(NotificationClickReceiver.DOWN_ACTION);
        // FLAG_ONE_SHOT lets this pending intent fire once only.
        PendingIntent downPendingIntent = PendingIntent.getBroadcast(this, id, downIntent, PendingIntent.FLAG_ONE_SHOT);//FLAG_ONE_SHOT表示通知的PendingIntent只用一次

        // 支持滑动关闭各种事件
        Intent closeIntent = new Intent(this, NotificationClickReceiver.class);
        closeIntent.putExtra("msg", json);
        closeIntent.setAction(NotificationClickReceiver.CLOSE_ACTION);
        // Uses the same request code as the tap intent, but the different action keeps the two
        // pending intents apart, so neither overwrites the other's extras.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(this, id, closeIntent, PendingIntent.FLAG_ONE_SHOT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //android8.0以上需要配置
            // Android ignores re-creating an existing channel id apart from name and description
            // updates, so doing this for every message costs nothing extra.
            NotificationChannel notificationChannel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_HIGH);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
            Notification.Builder notice = new Notification.Builder(context, "channel_id");
            notice
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())//将Builder的时间设为当前时间
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)//显示标题
                    .setContentText(body)
                    .setAutoCancel(true)// 当用户点击消息的时候自动取消消息
                    .setContentIntent(downPendingIntent)// 点击事件
                    .setDeleteIntent(deleteIntent)// 滑动取消事件
            ;

            Notification notification = notice.build();
            manager.notify(id, notification);
        } else {//android8.0以下不需要配置channelId
            Notification.Builder notice = new Notification.Builder(context);
            notice
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())//将Builder的时间设为当前时间
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)//显示标题
                    .setContentText(body)
                    .setAutoCancel(true)// 当用户点击消息的时候自动取消消息
                    .setContentIntent(downPendingIntent)// 点击事件
                    .setDeleteIntent(deleteIntent)// 滑动取消事件
            ;

            // Notification.Builder.build() exists only from API 16, so below that nothing is
            // posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Notification notification = notice.build();
                manager.notify(id, notification);
            }
        }
    }


    /**
     * 在这里把通知栏消除掉
     */
    public void cancelNotify() {
        // Cancels only the notification from the most recent showNotification call.
        manager.cancel(id);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            LogUtils.e("YouMengPushIntentService", "onMessage");
            //取得消息体
            String message = intent.getStringExtra("body");
            // A message with no body returns before the counter is touched.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            LogUtils.i("推送", "内容： " + JsonUtil.ObjToJson(message));

            // The counter starts from 0 when unset and grows by one per non-empty message, e.g. a
            // stored 3 becomes 4. It is saved before the body is parsed, so a body that fails to
            // parse still counts.
            int system_no = SharedPreferencesUtil.getInt("system_no", 0) + 1;

            SharedPreferencesUtil.putInt("system_no", system_no);
            // Code 6 carries no payload and is posted after the counter is saved, so a listener
            // reading it sees the new value.
            EventBusUtil.post(new EventMsg<String>(6));

            //在这里把title和body参数传进来其余的也能传进来
            UMessage uMessage = new UMessage(new JSONObject(message));
            showNotification(context, uMessage.title, uMessage.text, message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
