/*
 * Clips an image view to a rounded rectangle with a 6 dp corner radius through its outline.
 */
package com.lormedex.baselibrary.baseview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.lormedex.baselibrary.baseutils.ScreenUtils;

/**
 * 描述：圆角图片
 */
public class RoundAngleImageView extends AppCompatImageView {

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is converted once, so density 2 gives 12 px for every later outline.
        final int radius = ScreenUtils.dip2px(context, 6);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the view's current size whenever the outline is asked for, so the rounded
                // rectangle follows size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this, the outline would only shape shadows and would not clip the drawn image.
        setClipToOutline(true);
    }
}
