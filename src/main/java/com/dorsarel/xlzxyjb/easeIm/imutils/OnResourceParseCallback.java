/*
 * Base class for result handlers. Only onSuccess must be implemented; the other hooks do nothing
 * unless overridden.
 */
package com.dorsarel.xlzxyjb.easeIm.imutils;

import androidx.annotation.Nullable;

/**
 * 处理 {@link com.dorsarel.xlzxyjb.easeIm.repositories.net.Resource} 的回调，
 * 由 MyAppCompatActivity.parseResource 按状态调用
 */
public abstract class OnResourceParseCallback<T> {

    /**
     * 为 true 时出错不弹默认提示，由 onError 自己处理
     */
    public final boolean hideErrorMsg;

    /**
     * Defaults to showing the standard error message.
     */
    public OnResourceParseCallback() {
        this(false);
    }

    public OnResourceParseCallback(boolean hideErrorMsg) {
        this.hideErrorMsg = hideErrorMsg;
    }

    public abstract void onSuccess(@Nullable T data);

    public void onError(int code, String message) {
    }

    public void onLoading(@Nullable T data) {
    }

    /**
     * 加载结束（成功或出错）时调用
     */
    public void hideLoading() {
    }
}
