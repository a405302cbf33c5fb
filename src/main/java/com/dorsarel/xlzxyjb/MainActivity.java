package com.dorsarel.xlzxyjb;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.baidu.location.LocationClient;
import com.coorchice.library.SuperTextView;
import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.RequestPermissionUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtilTwo;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dorsarel.xlzxyjb.advisory.fragment.AdvisoryFragment;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.dialog.ConfirmDialog;
import com.dorsarel.xlzxyjb.dialog.WithTitleConfirmDialog;
import com.dorsarel.xlzxyjb.easeIm.fragment.MessageFragment;
import com.dorsarel.xlzxyjb.easeIm.imutils.ChatPresenter;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.easeIm.imutils.PreferenceManager;
import com.dorsarel.xlzxyjb.easeIm.livedatas.LiveDataBus;
import com.dorsarel.xlzxyjb.easeIm.model.MainViewModel;
import com.dorsarel.xlzxyjb.home.fragment.HomeFragment;
import com.dorsarel.xlzxyjb.login.activity.LoginActivity;
import com.dorsarel.xlzxyjb.login.activity.ServicePackageActivity;
import com.dorsarel.xlzxyjb.my.fragment.MyFragment;
import com.dorsarel.xlzxyjb.utils.Util;
import com.dorsarel.xlzxyjb.utils.umeng.UmengClient;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMUserInfo;
import com.hyphenate.easeui.model.EaseEvent;
import com.hyphenate.util.EMLog;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends MyAppCompatActivity {

    public static MainActivity mInstance;
    private List<Fragment> fragments = new ArrayList<>();
    private BottomNavigationView bottomNavigationView;
    private SuperTextView message_no_tv;
    private MainViewModel viewModel;
    private LocationClient mLocationClient = null;
    private int systemNo;
    private int messageNo;

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onReceiveEvent(EventMsg event) {
        super.onReceiveEvent(event);
        switch (event.getCode()) {
            case 0:
                selectMenuId(1);
                break;
            case 2: //用户消息提醒
                switchSecond();
                if (((int) event.getData()) == 1) {
                    message_no_tv.setVisibility(View.GONE);
                } else {
                    locationData();
                    Util.limitTime(this);
                    setNoReadNo();
                }
                break;
            case 6:
                if (Util.isLogin()) {
                    setNoReadNo();
                } else {
                    message_no_tv.setVisibility(View.GONE);
                }
                break;
            case 1:
                String huanxinId = (String) event.getData();
                Util.getByUsername(this, huanxinId);
                break;
            case 10:
                Map<String, String> map = ((UMessage) event.getData()).extra;
                if (map != null) {
                    Util.systemJump(this, Integer.parseInt(map.get("type")), map.get("jump_id"));
                }
                break;
            case 12:
                new ConfirmDialog.Builder(this)
                        .setViewShow("您提交的信息已通过审核，请您先设置服务", "去设置")
                        .setListener(() -> startActivity(ServicePackageActivity.class))
                        .show();
                break;
        }
    }

    private void setNoReadNo() {
        systemNo = SharedPreferencesUtil.getInt("system_no", 0);
        if ((systemNo + messageNo) > 0) {
            message_no_tv.setVisibility(View.VISIBLE);
            message_no_tv.setText((systemNo + messageNo) + "");
        } else {
            message_no_tv.setVisibility(View.GONE);
        }
        Fragment fragment = fragments.get(2);
        if (fragment.isAdded()) {
            MessageFragment messageFragment = (MessageFragment) fragment;
            messageFragment.refreshData(systemNo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * 获取位置信息
     */
    private void locationData() {
        RequestPermissionUtil.OnGrantedListener locate = () -> {
            mLocationClient = Util.initBaiduMap(this, location -> {
                if (!SharedPreferencesUtil.getBoolean("is_location")) {
                    if (!Util.isConsultant()) {
                        EventBusUtil.post(new EventMsg<>(13));
                    }
                }
            });
        };
        if (!XXPermissions.isGranted(this, Permission.ACCESS_FINE_LOCATION)) {
            if (!SharedPreferencesUtilTwo.getBoolean("IS_NEVER")) {
                String messageStr;
                if (Util.isConsultant()) {
                    messageStr = "在首页顶部搜索咨询师详情中展示您与咨询师的距离，需要获取您的位置信息，是否同意获取？";
                } else {
                    messageStr = "在首页-推荐咨询师列表中展示您与咨询师的距离，需要获取您的位置信息，是否同意获取？";
                }
                new WithTitleConfirmDialog.Builder(this)
                        .setViewShow("获取位置权限", messageStr, "同意")
                        .setListener(() -> {
                            RequestPermissionUtil.requestPermission(this, new String[]{Permission.ACCESS_FINE_LOCATION}, locate);
                        })
                        .show();
            }
        } else if (mLocationClient == null) {
            // 已授权：直接定位
            locate.onGranted();
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        UmengClient.init(mContext.getApplication());
        locationData();
        Util.limitTime(this);
        if (Util.isLogin()) {
            if (!SharedPreferencesUtil.getBoolean("update_ym_token")) {
                if (!TextUtils.isEmpty(SharedPreferencesUtilTwo.getString("user_ym_token"))) {
                    Util.uploadUmToken(this);
                }
            }
            ChatPresenter.getInstance().init();
            SharedPreferencesUtil.putBoolean("msg_info", DemoHelper.getInstance().getModel().getSettingMsgNotification());
        }
        mInstance = this;
        initFragments();
        bottomNavigationView = findViewById(R.id.nav_view);
        bottomNavigationView.setItemIconTintList(null);
        List<Integer> ints = new ArrayList<>();
        ints.add(R.id.tab1);
        ints.add(R.id.tab2);
        ints.add(R.id.tab3);
        ints.add(R.id.tab4);
        BaseUtil.clearToast(bottomNavigationView, ints);
        message_no_tv = findViewById(R.id.message_no_tv);
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.tab1:
                    switchFragment(0);
                    break;
                case R.id.tab2:
                    switchFragment(1);
                    break;
                case R.id.tab3:
                    if (Util.isLogin()) {
                        switchFragment(2);
                    } else {
                        startActivity(LoginActivity.class);
                        selectMenuId(0);
                    }
                    break;
                case R.id.tab4:
                    switchFragment(3);
                    break;
                default:
                    break;
            }
            return true;
        });
        switchSecond();
        switchFragment(0);
    }

    private void selectMenuId(int index) {
        bottomNavigationView.postDelayed(() -> {
            MenuItem menuItem = bottomNavigationView.getMenu().getItem(index);
            bottomNavigationView.setSelectedItemId(menuItem.getItemId());
        }, 100);
    }

    /**
     * 切换第二个菜单栏目
     */
    private void switchSecond() {
        int icon;
        String title;
        if (Util.isConsultant()) {
            icon = R.drawable.nav_order_selector;
            title = "订单";
        } else {
            icon = R.drawable.nav_advisory_selector;
            title = "咨询";
        }
        MenuItem item = bottomNavigationView.getMenu().findItem(R.id.tab2);
        item.setIcon(icon);
        item.setTitle(title);
    }

    /**
     * 初始化四个fragment
     */
    private void initFragments() {
        fragments.add(new HomeFragment());
        fragments.add(new AdvisoryFragment());
        fragments.add(new MessageFragment());
        fragments.add(new MyFragment());
    }

    private void switchFragment(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment targetFragment = fragments.get(index);
        for (Fragment fragment : fragments) {
            if (fragment.isAdded())
                transaction.hide(fragment);
        }
        if (targetFragment.isAdded()) {
            if (Util.isLogin()) {
                switch (index) {
                    case 0:
                        HomeFragment homeFragment = (HomeFragment) targetFragment;
                        homeFragment.refreshData();
                        break;
                    case 2:
                        MessageFragment messageFragment = (MessageFragment) targetFragment;
                        messageFragment.getConversationsRefreshUserInfo();
                        break;
                    case 3:
                        MyFragment myFragment = (MyFragment) targetFragment;
                        myFragment.refreshData();
                        break;
                }
            } else {
                if (index == 0) {
                    HomeFragment homeFragment = (HomeFragment) targetFragment;
                    homeFragment.setUserData();
                }
            }
            transaction.show(targetFragment);
        } else {
            transaction.add(R.id.fl_main, targetFragment);
        }
        transaction.commit();
    }

    @Override
    protected void initData() {
        initViewModel();
        if (Util.isLogin()) {
            //检查是否有新消息
            viewModel.checkUnreadMsg();
            fetchSelfInfo();
        }
    }


    private boolean backPressedOnce;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backPressedOnce) {
                backPressedOnce = true;
                ToastUtils.show("再按一次退出程序");
                new Handler().postDelayed(() -> backPressedOnce = false, 2000);
            } else {
                System.exit(0);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(MainViewModel.class);
        viewModel.homeUnReadObservable().observe(this, unreadCount -> {
            if (!TextUtils.isEmpty(unreadCount) && Util.isLogin()) {
                systemNo = SharedPreferencesUtil.getInt("system_no", 0);
                messageNo = Integer.parseInt(unreadCount);
                int noReadNo = systemNo + messageNo;
                message_no_tv.setVisibility(View.VISIBLE);
                message_no_tv.setText(noReadNo + "");
            } else {
                message_no_tv.setVisibility(View.GONE);
            }
        });
        viewModel.messageChangeObservable().with("group_change", EaseEvent.class).observe(this, this::checkUnReadMsg);
        viewModel.messageChangeObservable().with("notify_change", EaseEvent.class).observe(this, this::checkUnReadMsg);
        viewModel.messageChangeObservable().with("message_change", EaseEvent.class).observe(this, this::checkUnReadMsg);
        viewModel.messageChangeObservable().with("conversation_delete", EaseEvent.class).observe(this, this::checkUnReadMsg);
        viewModel.messageChangeObservable().with("contact_change", EaseEvent.class).observe(this, this::checkUnReadMsg);
        viewModel.messageChangeObservable().with("conversation_read", EaseEvent.class).observe(this, this::checkUnReadMsg);
    }

    private void checkUnReadMsg(EaseEvent event) {
        if (event == null) {
            return;
        }
        viewModel.checkUnreadMsg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DemoHelper.getInstance().showNotificationPermissionDialog();
    }

    private void fetchSelfInfo() {
        EMUserInfo.EMUserInfoType[] type = new EMUserInfo.EMUserInfoType[]{EMUserInfo.EMUserInfoType.NICKNAME, EMUserInfo.EMUserInfoType.AVATAR_URL};
        String[] currentUser = new String[]{EMClient.getInstance().getCurrentUser()};
        EMClient.getInstance().userInfoManager().fetchUserInfoByAttribute(currentUser, type, new EMValueCallBack<Map<String, EMUserInfo>>() {
            @Override
            public void onSuccess(final Map<String, EMUserInfo> userInfos) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        EMUserInfo userInfo = userInfos.get(EMClient.getInstance().getCurrentUser());
                        if (userInfo != null && userInfo.getNickName() != null && userInfo.getNickName().length() > 0) {
                            EaseEvent event = EaseEvent.create("nick_name_change", EaseEvent.TYPE.CONTACT);
                            event.message = userInfo.getNickName();
                            LiveDataBus.get().with("nick_name_change").postValue(event);
                            PreferenceManager.getInstance().setCurrentUserNick(userInfo.getNickName());
                        }

                        if (userInfo != null && userInfo.getAvatarUrl() != null && userInfo.getAvatarUrl().length() > 0) {
                            EaseEvent event = EaseEvent.create("avatar_change", EaseEvent.TYPE.CONTACT);
                            event.message = userInfo.getAvatarUrl();
                            LiveDataBus.get().with("avatar_change").postValue(event);
                            PreferenceManager.getInstance().setCurrentUserAvatar(userInfo.getAvatarUrl());
                        }
                    }
                });

            }

            @Override
            public void onError(int error, String errorMsg) {
                EMLog.e("MainActivity", "fetchUserInfoByIds error:" + error + " errorMsg:" + errorMsg);
            }
        });
    }
}
