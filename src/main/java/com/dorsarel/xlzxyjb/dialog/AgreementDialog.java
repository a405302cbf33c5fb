/*
 * Builds a non-cancelable agreement dialog and, while the builder is being constructed, fetches
 * its body text from the server as HTML. The cancel button finishes the hosting Activity, so the
 * context passed in must be an Activity. The confirm button stores an isAgree flag of true,
 * dismisses the dialog and then calls the listener. setListener must therefore be called before
 * the user can press confirm, because the click handler calls the listener directly.
 */
package com.dorsarel.xlzxyjb.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.lormedex.baselibrary.basecomponent.BaseDialog;
import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtilTwo;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;

public class AgreementDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;
        private Context mContext;

        public Builder(Context mContext) {
            super(mContext);
            setContentView(R.layout.dialog_agreement);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setCancelable(false);
            this.mContext = mContext;

            // The request starts during construction. The text view keeps its layout text until a
            // non-empty response arrives, and an error leaves it unchanged.
            setData(findViewById(R.id.content_tv));

            Util.setAgreementTv(mContext, findViewById(R.id.agreement_tv), 0);

            //取消
            findViewById(R.id.cancel_tv).setOnClickListener(v -> ((Activity) mContext).finish());
            //确定
            findViewById(R.id.perfect_tv).setOnClickListener(v -> {
                // The flag is saved before the listener runs, so code in onConfirm already sees
                // isAgree as true.
                SharedPreferencesUtilTwo.putBoolean("isAgree", true);
                dismiss();
                mListener.onConfirm();
            });
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        private void setData(TextView content_tv) {
            OkGoUtil.postReq("https://api.example/api/common/reminder", mContext, false, new OkGoUtil.GetResults() {
                @Override
                public void success(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        Spanned spanned = BaseUtil.fromHtml(data);
                        content_tv.setText(spanned);
                    }
                }

                @Override
                public void error() {

                }
            });
        }

        public interface OnListener {
            void onConfirm();
        }
    }
}
