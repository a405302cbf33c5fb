/*
 * Builds a text-input dialog whose title, confirm label and starting text are set through chained
 * setters, and which passes the entered text to an optional listener. Tapping outside the card or
 * pressing cancel closes it. Confirm rejects empty input with a toast and keeps the dialog open;
 * otherwise it notifies the listener and closes.
 */
package com.dorsarel.xlzxyjb.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;

import com.lormedex.baselibrary.basecomponent.BaseDialog;
import com.dorsarel.xlzxyjb.R;
import com.hjq.toast.ToastUtils;

import java.util.Objects;

/**
 * @function: 信息输入对话框
 */
public class InputDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;

        private TextView mTitleTv;
        private AppCompatEditText mContentEt;
        private TextView mConfirmTv;

        private int mType = -1;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_input);
            setAnimStyle(BaseDialog.ANIM_IOS);

            findViewById(R.id.layout).setOnClickListener(v -> dismiss());
            findViewById(R.id.dialog_input_cancel_tv).setOnClickListener(v -> dismiss());
            // 消费内容区点击，避免触发外层关闭
            findViewById(R.id.list_layout).setOnClickListener(v -> {
            });

            mTitleTv = findViewById(R.id.dialog_input_title_tv);
            mContentEt = findViewById(R.id.dialog_input_content_et);

            mConfirmTv = findViewById(R.id.dialog_input_confirm_tv);
            mConfirmTv.setOnClickListener(v -> {
                // Only an empty string is rejected. Input made only of whitespace passes to the
                // listener unchanged.
                String content = mContentEt.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请输入内容");
                    return;
                }

                if (mListener != null) {
                    mListener.onConfirm(content);
                }

                dismiss();
            });
        }

        public Builder setTitle(@StringRes int id) {
            // Resolves the string resource and delegates, so both overloads write into the same
            // title view.
            return setTitle(getString(id));
        }

        public Builder setTitle(CharSequence text) {
            mTitleTv.setText(text);
            return this;
        }
        public Builder setConfirm(CharSequence text) {
            mConfirmTv.setText(text);
            return this;
        }

        public Builder setContent(CharSequence text) {
            mContentEt.setText(text);
            // Puts the cursor at the end of the new text. For a five-character value the selection
            // lands at index 5, so typing continues after the existing text.
            Editable editable = mContentEt.getText();
            Selection.setSelection(editable, Objects.requireNonNull(mContentEt.getText()).length());
            return this;
        }

        public Builder setContentType(int type) {
            mType = type;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public interface OnListener {
            void onConfirm(String content);
        }
    }
}
