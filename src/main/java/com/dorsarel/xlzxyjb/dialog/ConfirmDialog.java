/*
 * Builds a general confirm dialog with settable content and confirm text. Tapping outside the
 * card, cancel or confirm closes it, and confirm also notifies an optional listener. Each setter
 * writes straight into views found in the constructor, so setters can be chained in any order
 * after construction. setHxOffline switches the dialog to a mode where outside taps do nothing,
 * cancelable is off and the cancel button is hidden.
 */
package com.dorsarel.xlzxyjb.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lormedex.baselibrary.basecomponent.BaseDialog;
import com.dorsarel.xlzxyjb.R;

public class ConfirmDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;
        private TextView cancel_tv, confirm_tv, content_tv;
        private View view;
        /**
         * Checked by the outer-area click handler. It is true by default, so tapping outside the
         * card closes the dialog.
         */
        private boolean isOutClose = true;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_confirm);
            setAnimStyle(BaseDialog.ANIM_IOS);

            cancel_tv = findViewById(R.id.cancel_tv);
            view = findViewById(R.id.view);

            findViewById(R.id.layout).setOnClickListener(v -> {
                if (isOutClose) {
                    dismiss();
                }
            });

            cancel_tv.setOnClickListener(v -> dismiss());
            // 消费内容区点击，避免触发外层关闭
            findViewById(R.id.list_layout).setOnClickListener(v -> {
            });

            confirm_tv = findViewById(R.id.confirm_tv);
            confirm_tv.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onConfirm();
                }
                // Dismiss runs even when no listener is set, so confirm always closes the dialog.
                dismiss();
            });

            content_tv = findViewById(R.id.content_tv);
        }

        public Builder setViewShow(String content, String confirm) {
            content_tv.setText(content);
            confirm_tv.setText(confirm);
            return this;
        }

        public Builder setConfirmColor(int color) {
            confirm_tv.setTextColor(color);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setHxOffline() {
            isOutClose = false;
            setCancelable(false);
            cancel_tv.setVisibility(View.GONE);
            // view is hidden together with the cancel button, which leaves confirm as the only
            // visible button.
            view.setVisibility(View.GONE);
            return this;
        }

        public interface OnListener {
            void onConfirm();
        }
    }
}
