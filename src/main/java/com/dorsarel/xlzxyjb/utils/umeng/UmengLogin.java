/*
 * Adapts Umeng's authorization callback to a smaller listener keyed by Platform.
 * LoginListenerWrapper resolves the Platform once in its constructor. It then forwards each
 * completion, error or cancel to OnLoginListener. A completion is wrapped in LoginData, which
 * keeps only the openid from the returned map.
 */
package com.dorsarel.xlzxyjb.utils.umeng;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方登录回调
 */
public final class UmengLogin {

    public interface OnLoginListener {

        void onSucceed(Platform platform, LoginData data);

        void onError(Platform platform, Throwable t);

        void onCancel(Platform platform);
    }

    /**
     * 授权返回的用户信息，id 取 openid
     */
    public static class LoginData {
        private final String mId;

        LoginData(Map<String, String> data) {
            // Null if the map has no openid entry.
            mId = data.get("openid");
        }

        public String getId() {
            return mId;
        }
    }

    public static class LoginListenerWrapper implements UMAuthListener {
        private final Platform mPlatform;
        private final OnLoginListener mListener;

        public LoginListenerWrapper(SHARE_MEDIA platform, OnLoginListener listener) {
            // Resolved once here; later callbacks ignore their own platform argument. A media
            // value with no Platform constant gives null.
            mPlatform = Platform.of(platform);
            mListener = listener;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            mListener.onSucceed(mPlatform, new LoginData(data));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            mListener.onError(mPlatform, t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            mListener.onCancel(mPlatform);
        }
    }
}
