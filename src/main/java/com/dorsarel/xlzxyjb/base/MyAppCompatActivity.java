/*
 * Base activity that runs a fixed setup order in onCreate and gives subclasses a shared loading
 * dialog, EventBus wiring, result callbacks and a dispatcher for Resource states. Subclasses
 * supply the layout and view setup. Optional hooks choose full-screen layout and EventBus
 * registration, and onDestroy undoes the registration by asking the same hook again. A
 * callback-based startActivityForResult stores its callback under a generated request code, and
 * onActivityResult consumes that entry once before falling back to the framework. Every resume
 * records the activity as the top one in ActivityStackManager.
 */
package com.dorsarel.xlzxyjb.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dorsarel.xlzxyjb.easeIm.imutils.OnResourceParseCallback;
import com.dorsarel.xlzxyjb.easeIm.repositories.net.Resource;
import com.dorsarel.xlzxyjb.easeIm.repositories.net.Status;
import com.hjq.toast.ToastUtils;
import com.lormedex.baselibrary.basecomponent.BaseDialog;
import com.lormedex.baselibrary.baseutils.ActivityStackManager;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.lormedex.baselibrary.baseview.WaitDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity 基类：onCreate 中依次 setContentView(getLayoutId())、initIntent(getIntent())、initView、initData
 */
public abstract class MyAppCompatActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, so it is null before that runs.
     */
    protected Activity mContext;
    /**
     * Created lazily by the first showDialog and reused for every later show and hide.
     */
    private BaseDialog mDialog;
    /**
     * Pending result callbacks keyed by generated request code. The array is created on first use,
     * and each entry is removed once its result arrives.
     */
    private SparseArray<OnActivityCallback> mActivityCallbacks;
    /**
     * 自动生成的请求码，避开子类自己使用的 0-188，且小于 0x10000
     */
    private int mNextRequestCode = 0x8000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before the hooks below, because initView looks up views in it.
        setContentView(getLayoutId());
        if (!isFitsSystemWindows()) {
            // 内容延伸到透明的状态栏下
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Without a transparent colour, content laid out under the status bar would be hidden
            // behind the bar's own colour.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Registered before the init hooks, so the subscriber is in place while subclass setup
        // runs.
        if (isRegisteredEventBus()) {
            EventBusUtil.register(this);
        }
        // Extras are read first so that initView and initData can rely on the fields filled from
        // them.
        initIntent(getIntent());
        initView(savedInstanceState);
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected void initData() {
    }

    protected void initIntent(Intent intent) {
    }

    /**
     * 为 true 时从 onCreate 到 onDestroy 接收 EventBus 消息（onReceiveEvent）
     */
    protected boolean isRegisteredEventBus() {
        return false;
    }

    /**
     * 为 false 时内容延伸到状态栏下
     */
    protected boolean isFitsSystemWindows() {
        return true;
    }

    /**
     * 在主线程收到 EventBus 消息
     */
    public void onReceiveEvent(EventMsg event) {
    }

    /**
     * This is the only EventBus subscriber method for EventMsg, so subclasses override
     * onReceiveEvent and need no annotation of their own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(EventMsg event) {
        onReceiveEvent(event);
    }

    /**
     * 显示加载对话框，已显示时不重复
     */
    public void showDialog() {
        if (mDialog == null) {
            // Built non-cancelable, so back or an outside tap cannot dismiss it while work runs.
            mDialog = new WaitDialog.Builder(this).setCancelable(false).create();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏加载对话框，没有显示时不做任何事
     */
    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 启动 Activity，任何结果（包括取消）都回调 callback
     */
    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        if (mActivityCallbacks == null) {
            mActivityCallbacks = new SparseArray<>(1);
        }
        // Codes count up per instance from 0x8000, so each launch gets its own code: the first
        // call uses 32768 and the next 32769.
        int requestCode = mNextRequestCode++;
        mActivityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen makes this activity the recorded
        // top again.
        ActivityStackManager.getInstance().setTopActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Null-checked because the array exists only after the first callback-based launch.
        OnActivityCallback callback = mActivityCallbacks == null ? null : mActivityCallbacks.get(requestCode);
        if (callback != null) {
            // The entry is removed before the callback is invoked, so each result is delivered
            // once. Results with no stored callback go to super.
            mActivityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void hideSoftKeyboard() {
        // Hiding needs the focused view's window token, so with no focused view the keyboard is
        // left as it is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null && manager.isActive(view)) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 按状态分发：成功 hideLoading + onSuccess；出错 hideLoading、提示（hideErrorMsg 为 false 时）、onError；
     * 加载中 onLoading。response 为 null 时忽略
     */
    public <T> void parseResource(Resource<T> response, OnResourceParseCallback<T> callback) {
        if (response == null) {
            return;
        }
        if (response.status == Status.SUCCESS) {
            callback.hideLoading();
            callback.onSuccess(response.data);
        } else if (response.status == Status.ERROR) {
            callback.hideLoading();
            // A null message shows no toast, but onError is still called.
            if (!callback.hideErrorMsg && response.message != null) {
                ToastUtils.show(response.message);
            }
            callback.onError(response.errorCode, response.message);
        } else if (response.status == Status.LOADING) {
            callback.onLoading(response.data);
        }
    }

    @Override
    protected void onDestroy() {
        // Asks the hook again, so it must return the same value it returned in onCreate for the
        // unregister to match the register.
        if (isRegisteredEventBus()) {
            EventBusUtil.unregister(this);
        }
        // Dismissed before super.onDestroy so the dialog is not left attached to a finished
        // window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Receives the result of one launch made through startActivityForResult(Intent,
     * OnActivityCallback); the request code is handled internally and not passed on.
     */
    public interface OnActivityCallback {
        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
