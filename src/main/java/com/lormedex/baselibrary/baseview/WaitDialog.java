/*
 * Namespace for a dialog builder that sets up BaseDialog.Builder with the dialog_wait layout and
 * the ANIM_IOS animation style.
 */
package com.lormedex.baselibrary.baseview;

import android.content.Context;

import com.lormedex.baselibrary.R;
import com.lormedex.baselibrary.basecomponent.BaseDialog;

/**
 * 描述：加载中对话框
 */
public final class WaitDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_wait);
            setAnimStyle(BaseDialog.ANIM_IOS);
        }
    }
}
