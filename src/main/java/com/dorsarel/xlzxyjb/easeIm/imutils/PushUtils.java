package com.dorsarel.xlzxyjb.easeIm.imutils;

import android.content.Context;

import com.dorsarel.xlzxyjb.utils.Util;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;

/**
 * Incoming calls: what Util.jumpVideoCall reads to open the call screen.
 */
public class PushUtils {
    /**
     * EaseCallType code of the pending incoming call.
     */
    public static int type;

    public static void showIncomingCall(Context context, int callType, String channelName, String username) {
        type = callType;
        SharedPreferencesUtil.putString("channelName", channelName);
        SharedPreferencesUtil.putString("username", username);
        Util.jumpVideoCall(context);
    }
}
