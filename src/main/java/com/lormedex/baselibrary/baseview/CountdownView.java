/*
 * Turns a TextView into a 60-second resend countdown. start saves the current text, disables the
 * view and posts itself as a Runnable. Each run shows the remaining seconds and reposts after one
 * second, until the saved text and the enabled state come back. Callbacks are removed when the
 * view leaves its window.
 */
package com.lormedex.baselibrary.baseview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 描述：获取验证码按钮。start() 后倒计时 60 秒，期间不可点击，结束后恢复原文字
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECOND = 60;
    private int mCurrentSecond;
    private CharSequence mRecordText;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        mRecordText = getText();
        setEnabled(false);
        mCurrentSecond = TOTAL_SECOND;
        post(this);
    }

    @Override
    public void run() {
        if (mCurrentSecond == 0) {
            setText(mRecordText);
            setEnabled(true);
        } else {
            // The post-decrement shows 60 first and 1 last. The 61st run, 60 seconds after the
            // first, restores the saved text.
            setText(mCurrentSecond-- + "秒后重发");
            postDelayed(this, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending run so it cannot fire on a detached view.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
