// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI (not served here). Sign-in with WeChat
// is not rebuilt: getPlatformInfo reports through the listener's onError that WeChat is not
// installed, unless a test has set testIdentity, the user data WeChat would hand back (e.g. openid,
// uid, name). No app code sets it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** Set by tests only. */
    public static Map<String, String> testIdentity;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    /** The listener is called on the main thread. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        Map<String, String> identity = testIdentity == null ? null : new HashMap<>(testIdentity);
        activity.runOnUiThread(() -> {
            listener.onStart(platform);
            if (identity != null) {
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, identity);
            } else {
                listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new Throwable("WeChat is not installed"));
            }
        });
    }

    /** Results come straight to the listener here, so there is nothing to forward. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
