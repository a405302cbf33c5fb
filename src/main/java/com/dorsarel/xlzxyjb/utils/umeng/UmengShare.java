/*
 * Holds a web page to share and adapts Umeng's share callback to a listener keyed by Platform.
 * ShareData stores the url, title and description and builds a fresh UMWeb from them on each
 * create call. ShareListenerWrapper maps the media to a Platform once, at construction. It
 * forwards result, error and cancel to OnShareListener, and a result counts as success.
 */
package com.dorsarel.xlzxyjb.utils.umeng;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * 第三方分享的内容和回调
 */
public final class UmengShare {

    /**
     * 分享的网页
     */
    public static class ShareData {
        private final String mUrl;
        private final String mTitle;
        private final String mDescription;

        public ShareData(String url, String title, String description) {
            mUrl = url;
            mTitle = title;
            mDescription = description;
        }

        /**
         * Builds a new UMWeb on every call, so one ShareData can be shared more than once.
         */
        public UMWeb create() {
            UMWeb web = new UMWeb(mUrl);
            web.setTitle(mTitle);
            web.setDescription(mDescription);
            return web;
        }
    }

    public interface OnShareListener {

        void onSucceed(Platform platform);

        void onError(Platform platform, Throwable t);

        void onCancel(Platform platform);
    }

    public static class ShareListenerWrapper implements UMShareListener {
        private final Platform mPlatform;
        private final OnShareListener mListener;

        public ShareListenerWrapper(SHARE_MEDIA platform, OnShareListener listener) {
            // Same lookup as the login wrapper: media with no Platform constant gives null.
            mPlatform = Platform.of(platform);
            mListener = listener;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            mListener.onSucceed(mPlatform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            mListener.onError(mPlatform, t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            mListener.onCancel(mPlatform);
        }
    }
}
