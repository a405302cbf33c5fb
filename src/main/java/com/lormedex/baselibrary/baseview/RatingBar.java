/*
 * Draws five stars, each filled in proportion to the rating, so 3.5 fills three stars and half of
 * the fourth. Each star reuses one Path, built from ten points that alternate between the outer
 * radius and 0.4 of it. Only when a listener is set does touch select a whole-star rating from 1
 * to 5, reporting each change.
 */
package com.lormedex.baselibrary.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 描述：五星评分，支持半星显示。设置了监听时可点击或滑动选择整星分数，初始为满分
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    /**
     * Holds the rating. It is clamped to 0..5 by setStar, and touch only sets whole values from 1
     * to 5.
     */
    private float mStar = STAR_COUNT;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        mStar = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 16 dp per star: five across plus padding, one star tall plus
        // padding. resolveSize lets the parent's constraints win.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star takes the smaller of its width share and the content height. For example, 200
        // px wide and 30 px high gives 30 px stars, leaving 50 px unused on the right.
        float size = Math.min((getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT,
                getHeight() - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * size;
            buildStar(left + size / 2, getPaddingTop() + size / 2, size / 2);
            mPaint.setColor(Color.LTGRAY);
            canvas.drawPath(mStarPath, mPaint);
            // Gives the filled fraction of star i. With a rating of 3.5, star 3 gets 0.5 and star
            // 4 gets -0.5, which is skipped.
            float fill = Math.min(1, mStar - i);
            if (fill > 0) {
                canvas.save();
                // Clipping to the left part of the star draws the coloured overlay only over the
                // filled fraction. save and restore stop the clip from affecting the next star.
                canvas.clipRect(left, 0, left + size * fill, getHeight());
                mPaint.setColor(0xFFFFB400);
                canvas.drawPath(mStarPath, mPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        mStarPath.reset();
        for (int i = 0; i < 10; i++) {
            // The points are 36 degrees apart and start at -90 degrees, so the first outer point
            // is at the top.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            // Even indices are outer tips and odd indices inner corners at 0.4 of the radius.
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return super.onTouchEvent(event);
        }
        float starWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        // Maps the touch x to the star under it, rounded up. With 40 px stars and no padding, x =
        // 50 gives ceil(1.25) = 2.
        float star = (float) Math.ceil((event.getX() - getPaddingLeft()) / starWidth);
        // Keeps the rating between 1 and 5, so touching left of the first star still selects one
        // star.
        star = Math.max(1, Math.min(STAR_COUNT, star));
        if (star != mStar) {
            setStar(star);
            mListener.onRatingChange(star);
        }
        // Consuming every event, including DOWN, keeps MOVE events coming, so dragging changes the
        // rating.
        return true;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }
}
