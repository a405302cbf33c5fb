/*
 * Subclass of SwitchCompat with only the constructor used for XML inflation. All switching
 * behaviour is inherited.
 */
package com.lormedex.baselibrary.baseview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * 描述：开关按钮。与 CompoundButton 一样，状态改变时（包括 setChecked）回调监听
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
