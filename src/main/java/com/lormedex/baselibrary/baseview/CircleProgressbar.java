/*
 * Draws a full background ring and then a progress arc over it. The arc starts at the top and
 * sweeps 3.6 degrees per percent. setProgress clamps the value, redraws the view and notifies the
 * listener with the tag given at registration. The stroke width is recomputed from density on
 * every draw.
 */
package com.lormedex.baselibrary.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 描述：圆环进度（0-100），外圈为底色，进度弧从顶部顺时针绘制
 */
public class CircleProgressbar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mOutLineColor = Color.LTGRAY;
    private int mProgressColor = Color.BLUE;
    private int mProgress;
    private long mTimeMillis;
    private int mListenerWhat;
    private OnCountdownProgressListener mListener;

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOutLineColor(int color) {
        mOutLineColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    /**
     * 倒计时总时长
     */
    public void setTimeMillis(long timeMillis) {
        mTimeMillis = timeMillis;
    }

    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        mListenerWhat = what;
        mListener = listener;
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, so 150 becomes 100 and -5 becomes 0. The listener is
        // called on every call, even when the value is unchanged.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
        if (mListener != null) {
            mListener.onProgress(mListenerWhat, mProgress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 3 dp wide, for example 9 px at density 3.
        float stroke = getResources().getDisplayMetrics().density * 3;
        mPaint.setStrokeWidth(stroke);
        // Insets the oval by the full stroke width on each side so the centred stroke is not cut
        // off at the view's edges.
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(mOutLineColor);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(mProgressColor);
        // Starting at -90 degrees puts the arc's start at the top. Progress 25 sweeps 360 * 25 /
        // 100 = 90 degrees, a quarter ring.
        canvas.drawArc(mRect, -90, 360 * mProgress / 100f, false, mPaint);
    }

    /**
     * what is the same int passed to setCountdownProgressListener, returned so one listener can
     * tell several bars apart.
     */
    public interface OnCountdownProgressListener {
        void onProgress(int what, int progress);
    }
}
