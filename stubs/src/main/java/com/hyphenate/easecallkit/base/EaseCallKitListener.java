// Stand-in for EaseCallKitListener of the EaseCallKit call kit (com.hyphenate.easecallkit.base),
// which needs native RTC and the chat SDK: what the app hears about calls.
package com.hyphenate.easecallkit.base;

import org.json.JSONObject;

public interface EaseCallKitListener {

    /** Another account invites the logged-in one; the app opens the call screen. */
    void onReceivedCall(EaseCallType callType, String fromUserId, JSONObject ext);

    /** The call is connected: the other side has joined the channel. */
    void onRemoteUserJoinChannel(String channelName, String userName, int uid);

    /** callTime: milliseconds since the call was connected, 0 if it never was. */
    void onEndCallWithReason(EaseCallType callType, String channelName, EaseCallEndReason reason, long callTime);
}
