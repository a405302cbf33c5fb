/*
 * Base fragment that inflates its layout, applies the fitsSystemWindows choice, and runs initView
 * then initData each time its view is created. EventBus registration follows the view: it is
 * registered in onViewCreated and unregistered in onDestroyView, so a fragment whose view is
 * recreated registers again. Dialog calls are forwarded to the host when it is a
 * MyAppCompatActivity and skipped otherwise.
 */
package com.dorsarel.xlzxyjb.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 基类：每次创建视图时依次 inflate(getLayoutId())、initView、initData。
 * 加载对话框与宿主 {@link MyAppCompatActivity} 共用。
 *
 * @param <A> 宿主 Activity
 */
public abstract class MyAppFragment<A extends MyAppCompatActivity> extends Fragment {

    /**
     * Holds the latest inflated view. findViewById searches it, so lookups work only after
     * onCreateView.
     */
    private View mRootView;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 为 true 时在视图存在期间接收 EventBus 消息（onReceiveEvent）
     */
    protected boolean isRegisteredEventBus() {
        return false;
    }

    protected boolean isFitsSystemWindows() {
        return true;
    }

    /**
     * 在主线程收到 EventBus 消息
     */
    public void onReceiveEvent(EventMsg event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(EventMsg event) {
        onReceiveEvent(event);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // Set on the root view rather than the window, so the choice affects only this fragment's
        // layout.
        mRootView.setFitsSystemWindows(isFitsSystemWindows());
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers before initView and initData, matching the order used by the activity base
        // class.
        if (isRegisteredEventBus()) {
            EventBusUtil.register(this);
        }
        initView();
        initData();
    }

    @Override
    public void onDestroyView() {
        // Asks the hook again, so it must return the same value it returned in onViewCreated.
        if (isRegisteredEventBus()) {
            EventBusUtil.unregister(this);
        }
        super.onDestroyView();
    }

    protected <V extends View> V findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    public void showDialog() {
        // The instanceof check also covers a detached fragment, whose getActivity() returns null.
        if (getActivity() instanceof MyAppCompatActivity) {
            ((MyAppCompatActivity) getActivity()).showDialog();
        }
    }

    public void hideDialog() {
        if (getActivity() instanceof MyAppCompatActivity) {
            ((MyAppCompatActivity) getActivity()).hideDialog();
        }
    }

    public void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(getActivity(), cls));
    }
}
