/*
 * A single app-wide listener, registered by init, that handles every incoming message. A sender
 * with no cached avatar triggers event 1, which carries the sender's username. Each message may
 * then raise a system notification. After the whole batch, one "message_change" event is posted on
 * LiveDataBus.
 */
package com.dorsarel.xlzxyjb.easeIm.imutils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.MyApplication;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.easeIm.livedatas.LiveDataBus;
import com.dorsarel.xlzxyjb.utils.Util;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.model.EaseEvent;

import java.util.List;

/**
 * The app-wide IM listener: on every incoming message the conversation list and the tab badge
 * refresh ("message_change"), an unknown sender's name is fetched (event 1), and, while the app is
 * in the background, a notification is shown unless switched off or the group is muted.
 */
public class ChatPresenter implements EMMessageListener {
    private static final ChatPresenter INSTANCE = new ChatPresenter();

    public static ChatPresenter getInstance() {
        return INSTANCE;
    }

    /**
     * Must run after EMClient is initialised, because it registers with the client's chat manager.
     */
    public void init() {
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            // A null avatar from Util.getHxHead is taken to mean that this sender's profile is not
            // cached yet.
            if (Util.getHxHead(message.getFrom()) == null) {
                EventBusUtil.post(new EventMsg<>(1, message.getFrom()));
            }
            notify(message);
        }
        // Posted once per batch, after all notifications have been handled.
        LiveDataBus.get().with("message_change").postValue(EaseEvent.create("message_change", EaseEvent.TYPE.MESSAGE));
    }

    private void notify(EMMessage message) {
        MyApplication app = MyApplication.getInstance();
        List<String> noPush = DemoHelper.getInstance().getPushManager().getNoPushGroups();
        // No notification is shown when the app is in the foreground or the message notification
        // setting is off. A group chat whose id (the message's recipient) is in the no-push list
        // is also skipped; a null list mutes no group.
        if (app.getLifecycleCallbacks().isFront() || !DemoHelper.getInstance().getModel().getSettingMsgNotification()
                || message.getChatType() == EMMessage.ChatType.GroupChat && noPush != null && noPush.contains(message.getTo())) {
            return;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later, creating a channel that already exists does no harm, so this
            // runs for every notification.
            manager.createNotificationChannel(new NotificationChannel("chat", "聊天消息", NotificationManager.IMPORTANCE_HIGH));
        }
        // The tap opens MainActivity, not this particular conversation.
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(app, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The notification id is the hash of the conversation id, so a new message in the same
        // conversation replaces its earlier notification instead of adding another.
        manager.notify(message.conversationId().hashCode(), new NotificationCompat.Builder(app, "chat")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(Util.getHxNickName(message.getFrom()))
                .setContentText(((EMTextMessageBody) message.getBody()).getMessage())
                .setAutoCancel(true)
                .setContentIntent(open)
                .build());
    }
}
