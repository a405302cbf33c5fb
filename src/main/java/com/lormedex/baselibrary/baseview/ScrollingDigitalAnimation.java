/*
 * Animates a TextView from zero up to a decimal number over one second. It multiplies the parsed
 * BigDecimal by the animated fraction on each frame. Text that does not parse is shown unchanged,
 * and a new call cancels the previous animation.
 */
package com.lormedex.baselibrary.baseview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 描述：数字从 0 滚动增长到目标值，保留目标值的小数位数。非数字原样显示
 */
public class ScrollingDigitalAnimation extends AppCompatTextView {

    private ValueAnimator mAnimator;

    public ScrollingDigitalAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberString(String number) {
        if (mAnimator != null) {
            // Stops an earlier animation so its updates cannot overwrite the new text.
            mAnimator.cancel();
        }
        BigDecimal target;
        try {
            target = new BigDecimal(number.trim());
        } catch (RuntimeException e) {
            setText(number);
            return;
        }
        // Keeps the target's decimal places for every frame. Negative scales, as in "1E+3", become
        // 0, so that value ends as "1000".
        final int scale = Math.max(0, target.scale());
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(animation -> setText(target
                .multiply(BigDecimal.valueOf(animation.getAnimatedFraction()))
                .setScale(scale, RoundingMode.DOWN).toPlainString()));
        mAnimator.start();
    }
}
