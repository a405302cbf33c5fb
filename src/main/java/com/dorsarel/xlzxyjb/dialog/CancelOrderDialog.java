/*
 * Shows a bottom sheet of cancel reasons loaded from the server, lets the user tick one, and hands
 * the chosen reason's name to a listener. The constructor wires the views, builds the adapter over
 * an empty list, and then starts the request. A blocking wait dialog stays up until the request
 * succeeds or fails. The item-child click handler keeps the choice single by clearing every other
 * item's isCheck flag, and confirm reads the checked name back from the same list.
 */
package com.dorsarel.xlzxyjb.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.basecomponent.BaseDialog;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseview.WaitDialog;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.order.adapter.CancelOrderAdapter;
import com.dorsarel.xlzxyjb.order.bean.CancelOrder;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @function: 选项弹窗
 */
public class CancelOrderDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;
        private Context mContext;

        private RecyclerView infor_list_rv;
        private CancelOrderAdapter listAdapter;
        private List<CancelOrder> mDate = new ArrayList<>();

        public Builder(Context context, int type) {
            super(context);
            setContentView(R.layout.dialog_cancel_order);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            this.mContext = context;

            // Only type 2 shows the extra tips text; every other type leaves it as the layout
            // defines it.
            if (type == 2) {
                findViewById(R.id.tips_tv).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.layout).setOnClickListener(v -> dismiss());
            findViewById(R.id.cancel_tv).setOnClickListener(v -> dismiss());
            // 消费内容区点击，避免触发外层关闭
            findViewById(R.id.list_layout).setOnClickListener(v -> {
            });

            findViewById(R.id.confirm_tv).setOnClickListener(v -> {
                // If nothing has loaded yet, or the server returned no reasons, confirm does
                // nothing and the dialog stays open.
                if (mDate.size() == 0) {
                    return;
                }

                // Scans every item and keeps the name of the last checked one. Because the click
                // handler below allows at most one checked item, this is that item. An empty
                // result means no choice has been made, so a toast is shown instead of closing.
                String str = "";
                for (CancelOrder bean : mDate) {
                    if (bean.isCheck) {
                        str = bean.name;
                    }
                }
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.show("请选择原因");
                    return;
                }
                // The listener is called before dismiss and without a null check, so setListener
                // must be called before the dialog is shown.
                mListener.onConfirm(str);
                dismiss();
            });

            infor_list_rv = findViewById(R.id.infor_list_rv);
            infor_list_rv.setLayoutManager(new LinearLayoutManager(getContext()));
            listAdapter = new CancelOrderAdapter(mDate);
            infor_list_rv.setAdapter(listAdapter);
            listAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                // Example: clicking position 1 of three reasons leaves isCheck as false, true,
                // false, and setList then redraws the rows with the new flags.
                for (int i = 0; i < mDate.size(); i++) {
                    if (position == i) {
                        mDate.get(i).isCheck = true;
                    } else {
                        mDate.get(i).isCheck = false;
                    }
                }
                listAdapter.setList(mDate);
            });

            setData();
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        private void setData() {
            BaseDialog mDialog = new WaitDialog.Builder(mContext).setCancelable(false).create();
            mDialog.show();
            OkGoUtil.getReq("https://api.example/api/order/reason", mContext, false, new OkGoUtil.GetResults() {
                @Override
                public void success(String data) {
                    mDialog.dismiss();

                    // mDate is replaced by the parsed list rather than filled in place, so the
                    // adapter is given the new list. Both the confirm handler and the click
                    // handler read the field, so they see the new items.
                    mDate = JsonUtil.toList(data, CancelOrder.class);
                    listAdapter.setList(mDate);
                }

                @Override
                public void error() {
                    mDialog.dismiss();
                }
            });
        }

        public interface OnListener {
            void onConfirm(String name);
        }
    }
}
