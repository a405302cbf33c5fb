/*
 * Presents a bottom-sheet pick list, built either from fixed label arrays or from a list the
 * caller passes in. On a row tap it writes the chosen name into the caller's TextView, recolors
 * that view and reports the row's id. setType does the configuring: it sets the title, fills
 * mDate, pushes the list to the adapter and sizes the sheet. It must be called before any row is
 * tapped, because the click handler writes to the TextView that setType stores.
 */
package com.dorsarel.xlzxyjb.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.basecomponent.BaseDialog;
import com.lormedex.baselibrary.baseutils.ScreenUtils;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.login.adapter.InformationAdapter;
import com.dorsarel.xlzxyjb.login.bean.DialogBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @function: 选项弹窗
 */
public class InformationDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private Context mContext;
        private OnListener mListener;
        private TextView title_tv;
        private final LinearLayout list_layout;

        private RecyclerView infor_list_rv;
        private InformationAdapter listAdapter;
        /**
         * Starts as the empty list given to the adapter. setType may point it at the caller's list
         * instead.
         */
        private List<DialogBean> mDate = new ArrayList<>();

        private int mType;
        private TextView mTv;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_information_list);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            this.mContext = context;

            findViewById(R.id.layout).setOnClickListener(v -> dismiss());
            findViewById(R.id.cancel_tv).setOnClickListener(v -> dismiss());

            list_layout = findViewById(R.id.list_layout);
            // 消费内容区点击，避免触发外层关闭
            list_layout.setOnClickListener(v -> {
            });

            title_tv = findViewById(R.id.title_tv);

            infor_list_rv = findViewById(R.id.infor_list_rv);
            infor_list_rv.setLayoutManager(new LinearLayoutManager(getContext()));
            listAdapter = new InformationAdapter(mDate);
            infor_list_rv.setAdapter(listAdapter);
            listAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Reads from mDate, which is the list setType last gave the adapter, so the
                // position matches the row on screen.
                DialogBean bean = mDate.get(position);
                mTv.setText(bean.name);
                mTv.setTextColor(getResources().getColor(R.color.black_4d));

                if (mListener != null) {
                    mListener.onConfirm(bean.id);
                }
                dismiss();
            });
        }

        private void hideSoftKeyboard() {
            View currentFocus = ((Activity) mContext).getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null && inputMethodManager.isActive(currentFocus)) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

        public Builder setType(int type, TextView tv, List<DialogBean> list) {
            mType = type;
            mTv = tv;

            // A null list keeps the current mDate. Types 1, 2 and 5 then overwrite it with fixed
            // labels, while types 3, 4 and 6 show only what the caller passed.
            if (list != null) {
                mDate = list;
            }

            // Any type not listed here sets no title and changes no data.
            switch (type) {
                case 1:
                    String[] gender = {"保密", "男", "女"};
                    changeData(gender);
                    title_tv.setText("请选择性别");
                    break;
                case 2:
                    String[] marriage = {"已婚", "未婚"};
                    changeData(marriage);
                    title_tv.setText("请选择婚姻状况");
                    break;
                case 3:
                    title_tv.setText("请选择教育水平");
                    break;
                case 4:
                    title_tv.setText("请选择证书");
                    break;
                case 5:
                    String[] iptType = {"营业执照", "组织机构代码证"};
                    changeData(iptType);
                    title_tv.setText("请选择证书");
                    break;
                case 6:
                    title_tv.setText("请选择评测结果");
                    break;
            }

            // An empty list is not pushed, so the adapter keeps whatever rows it already had.
            if (mDate.size() > 0) {
                listAdapter.setList(mDate);
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) list_layout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // More than five rows fixes the sheet at 300dp so the list scrolls inside it; five or
            // fewer let it wrap its content. For example, the three-row gender list wraps.
            if (mDate.size() > 5) {
                layoutParams.height = ScreenUtils.dip2px(mContext, 300);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            list_layout.setLayoutParams(layoutParams);
            return this;
        }

        private void changeData(String[] str) {
            // Clears in place, so when mDate is the caller's list from setType, that list's
            // contents are replaced as well.
            mDate.clear();
            // Example: type 2 gives ids "1" and "2" for the two marriage labels, while type 1
            // gives "0", "1" and "2" for the three gender labels.
            for (int i = 0; i < str.length; i++) {
                DialogBean dialogBean = new DialogBean();
                dialogBean.name = str[i];
                // 婚姻状况和证书类型的 id 从 1 开始，其余从 0 开始
                if (mType == 2 || mType == 5) {
                    dialogBean.id = "" + (i + 1);
                } else {
                    dialogBean.id = "" + i;
                }
                mDate.add(dialogBean);
            }
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public interface OnListener {
            void onConfirm(String id);
        }
    }
}
