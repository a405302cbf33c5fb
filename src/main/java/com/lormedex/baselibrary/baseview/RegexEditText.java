/*
 * Subclass of AppCompatEditText that only passes the three constructor arguments to its parent.
 */
package com.lormedex.baselibrary.baseview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 描述：输入框基类（{@link ClearEditText} 的父类）
 */
public class RegexEditText extends AppCompatEditText {

    public RegexEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
