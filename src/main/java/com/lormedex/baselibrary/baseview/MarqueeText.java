/*
 * Makes a single-line TextView whose marquee runs without end, whether or not it really holds
 * focus.
 */
package com.lormedex.baselibrary.baseview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 描述：单行、一直滚动的跑马灯文字
 */
public class MarqueeText extends AppCompatTextView {

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat indefinitely.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * 跑马灯只在获得焦点时滚动，所以始终视为有焦点
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
