// Stand-in for EaseCallKit of the EaseCallKit call kit (com.hyphenate.easecallkit), which needs
// native RTC and the chat SDK. A call carries no audio: starting one sends the callee an
// invitation (a command message through the chat stand-in) and opens the call screen, which
// reports connection and end, with the duration, to the app's listener.
package com.hyphenate.easecallkit;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easecallkit.base.EaseCallKitListener;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.ui.EaseVideoCallActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Both ends of a call must run this stub, because the callee side rebuilds the onReceivedCall
 * arguments from the command message's callType, channelName and ext attributes, and adds
 * channelName into ext.
 */
public class EaseCallKit {
    private static final String INVITE = "rtcCallWithAgora";
    private static final EaseCallKit INSTANCE = new EaseCallKit();
    private Context context;
    private EaseCallKitListener listener;

    public static EaseCallKit getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    if (!INVITE.equals(((EMCmdMessageBody) message.getBody()).action()) || listener == null) continue;
                    JSONObject ext;
                    try {
                        ext = new JSONObject(message.getStringAttribute("ext", "{}"));
                        ext.put("channelName", message.getStringAttribute("channelName", ""));
                    } catch (JSONException e) {
                        ext = new JSONObject();
                    }
                    listener.onReceivedCall(EaseCallType.getfrom(Integer.parseInt(message.getStringAttribute("callType", "0"))),
                            message.getFrom(), ext);
                }
            }
        });
    }

    public void setCallKitListener(EaseCallKitListener listener) {
        this.listener = listener;
    }

    public EaseCallKitListener getCallKitListener() {
        return listener;
    }

    public void startSingleCall(EaseCallType type, String user, Map<String, Object> ext) {
        String channelName = UUID.randomUUID().toString();
        EMMessage invite = EMMessage.createSendMessage(EMMessage.Type.CMD);
        invite.addBody(new EMCmdMessageBody(INVITE));
        invite.setTo(user);
        invite.setAttribute("callType", String.valueOf(type.getCode()));
        invite.setAttribute("channelName", channelName);
        if (ext != null) invite.setAttribute("ext", new JSONObject(ext).toString());
        EMClient.getInstance().chatManager().sendMessage(invite);
        context.startActivity(new Intent(context, EaseVideoCallActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("isComingCall", false)
                .putExtra("channelName", channelName)
                .putExtra("username", user)
                .putExtra("callType", type.getCode()));
    }
}
