/*
 * Builds a prompt telling the user that a payout account must be bound before withdrawing, with
 * the icon and message chosen by setType. Tapping outside or pressing cancel closes it. The
 * confirm button passes the dialog from create() and the current message text to an optional
 * listener, then dismisses.
 */
package com.dorsarel.xlzxyjb.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.baselibrary.basecomponent.BaseDialog;
import com.dorsarel.xlzxyjb.R;

public class VerifiedDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;
        private int mType;
        private TextView content_tv;
        private ImageView iv;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_verified);
            setAnimStyle(BaseDialog.ANIM_IOS);

            findViewById(R.id.layout).setOnClickListener(v -> dismiss());
            findViewById(R.id.cancel_tv).setOnClickListener(v -> dismiss());
            // 消费内容区点击，避免触发外层关闭
            findViewById(R.id.list_layout).setOnClickListener(v -> {
            });

            findViewById(R.id.perfect_tv).setOnClickListener(v -> {
                if (mListener != null) {
                    // content_tv is read at click time, so the listener receives whatever message
                    // setType last set.
                    mListener.onConfirm(create(), content_tv.getText().toString());
                }
                dismiss();
            });

            content_tv = findViewById(R.id.content_tv);
            iv = findViewById(R.id.iv);
        }

        public Builder setType(int type) {
            mType = type;

            String str = "";
            // Types 1 and 2 each pick their own icon and bind-account message. Any other type
            // leaves str empty, which clears the message and leaves the icon as the layout defines
            // it.
            switch (type) {
                case 1:
                    iv.setImageResource(R.mipmap.ic_tk_zfb);
                    str = "您尚未绑定支付宝账号，无法提现，请先绑定支付宝账号";
                    break;
                case 2:
                    iv.setImageResource(R.mipmap.ic_tk_wechat);
                    str = "您尚未绑定微信账号，无法提现，请先绑定微信账号";
                    break;
            }
            content_tv.setText(str);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public interface OnListener {
            void onConfirm(BaseDialog dialog, String content);
        }
    }
}
