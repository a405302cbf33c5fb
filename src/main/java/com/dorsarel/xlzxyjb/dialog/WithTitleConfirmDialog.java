/*
 * Builds a confirm dialog whose title, body and confirm label are filled in by setViewShow, and
 * which closes on a tap outside, cancel or confirm. Confirm notifies an optional listener before
 * dismissing.
 */
package com.dorsarel.xlzxyjb.dialog;

import android.content.Context;
import android.widget.TextView;

import com.lormedex.baselibrary.basecomponent.BaseDialog;
import com.dorsarel.xlzxyjb.R;

public class WithTitleConfirmDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;
        private TextView confirm_tv, title_tv, content_tv;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_with_title_confirm);
            setAnimStyle(BaseDialog.ANIM_IOS);

            findViewById(R.id.layout).setOnClickListener(v -> dismiss());
            findViewById(R.id.cancel_tv).setOnClickListener(v -> dismiss());
            // 消费内容区点击，避免触发外层关闭
            findViewById(R.id.list_layout).setOnClickListener(v -> {
            });

            confirm_tv = findViewById(R.id.confirm_tv);
            // The listener runs before dismiss, so it executes while the dialog is still showing.
            confirm_tv.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onConfirm();
                }
                dismiss();
            });

            title_tv = findViewById(R.id.title_tv);
            content_tv = findViewById(R.id.content_tv);
        }

        /**
         * All three texts are set in one call, writing into views that the constructor looked up.
         */
        public Builder setViewShow(String title, String content, String confirm) {
            title_tv.setText(title);
            content_tv.setText(content);
            confirm_tv.setText(confirm);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public interface OnListener {
            void onConfirm();
        }
    }
}
