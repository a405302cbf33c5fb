/*
 * Dialog base class with a generic, self-typed Builder. The Builder inflates a layout, records the
 * animation and cancelable settings, and builds the dialog lazily in create. create sizes the
 * window to match the parent, makes its background transparent and applies the saved animation.
 * Settings changed after create are also pushed to the existing dialog. setContentView must run
 * before findViewById and before create, since both use the inflated view.
 */
package com.lormedex.baselibrary.basecomponent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.lormedex.baselibrary.R;

/**
 * 描述：对话框基类。窗口铺满屏幕、背景透明，由布局自己决定内容的位置
 */
public class BaseDialog extends AppCompatDialog {

    /**
     * 居中淡入淡出
     */
    public static final int ANIM_IOS = R.style.BaseDialogIosAnim;
    /**
     * 从底部滑入滑出
     */
    public static final int ANIM_BOTTOM = R.style.BaseDialogBottomAnim;

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * 子类 Builder 在构造方法里先 setContentView，然后即可 findViewById
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>> {

        private final Context mContext;
        private View mContentView;
        private int mAnimStyle;
        private boolean mCancelable = true;
        /**
         * Null until create; after that, every call reuses this one instance.
         */
        private BaseDialog mDialog;

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(@LayoutRes int layoutId) {
            // Inflated against a throwaway FrameLayout without attaching to it, so the root's
            // layout params are kept instead of discarded.
            mContentView = LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int animStyle) {
            mAnimStyle = animStyle;
            if (mDialog != null) {
                // The dialog already exists, so the new style is applied to its window right away.
                mDialog.getWindow().setWindowAnimations(animStyle);
            }
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        /**
         * 创建（只创建一次）但不显示
         */
        public BaseDialog create() {
            if (mDialog == null) {
                mDialog = new BaseDialog(mContext);
                mDialog.setContentView(mContentView);
                mDialog.setCancelable(mCancelable);
                Window window = mDialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // A full-screen window with a transparent background lets the layout place its own
                // content, for example centered or at the bottom.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setWindowAnimations(mAnimStyle);
            }
            return mDialog;
        }

        public BaseDialog show() {
            // create builds the dialog only once, so show can be called again after dismiss to
            // redisplay the same dialog.
            create().show();
            return mDialog;
        }

        public void dismiss() {
            // Does nothing before create.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public <V extends View> V findViewById(@IdRes int id) {
            // Searches the inflated layout, not the dialog, so it works before create.
            return mContentView.findViewById(id);
        }

        public Context getContext() {
            return mContext;
        }

        public Resources getResources() {
            return mContext.getResources();
        }

        public String getString(@StringRes int id) {
            return mContext.getString(id);
        }
    }
}
