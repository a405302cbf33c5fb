package com.dorsarel.xlzxyjb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.multidex.MultiDex;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.lormedex.baselibrary.baseutils.ActivityStackManager;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtilTwo;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.easeIm.imutils.PreferenceManager;
import com.dorsarel.xlzxyjb.utils.umeng.UmengClient;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.hyphenate.util.EMLog;
import com.lzy.okgo.OkGo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class MyApplication extends Application {

    public static MyApplication mInstance;
    private UserActivityLifecycleCallbacks mLifecycleCallbacks = new UserActivityLifecycleCallbacks();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        initOkGo();
        SharedPreferencesUtil.getInstance(this);
        SharedPreferencesUtilTwo.getInstance(this);
        initUmengSDK();
        initNetwork();
        //注册 Activity 生命周期监听
        registerActivityLifecycleCallbacks();
    }

    /**
     * 初始化友盟SDK
     */
    private void initUmengSDK() {
        UMConfigure.setLogEnabled(true);
        initUmeng();
        if (!SharedPreferencesUtilTwo.getBoolean("isAgree")) {
            return;
        }
        // 判断是否在主进程中
        if (UMUtils.isMainProgress(this)) {
            // 在子线程中初始化SDK，避免阻塞主线程
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            UmengClient.init(mInstance);
                        }
                    }
            ).start();
        } else {
            UmengClient.init(this);
        }
    }

    public void agreeInit() {
        //设置适配android11
        XXPermissions.setScopedStorage(true);
        initBaiDu();
        initBugly();
        initToast();
        initImageLoader();
        //初始化环信
        initHx();
    }

    private void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(20 * 1024 * 1024); // 20 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    private void initBaiDu() {
        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * 友盟初始化
     */
    private void initUmeng() {
        try {
            PackageManager packageManager = this.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Object APP_KEY = appInfo.metaData.get("UMENG_APPKEY");
            UMConfigure.preInit(this, String.valueOf(APP_KEY), "umeng");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /*
     * 环信初始化SDK
     */
    private void initHx() {
        // 初始化偏好设置
        PreferenceManager.init(this);

        // 判断当前DemoHelper里面的用户是否已登录
        if (DemoHelper.getInstance().getAutoLogin()) {
            EMLog.i("DemoApplication", "application initHx");
            // 初始化当前登录用户在环信sdk初始化时需要的必要参数，然后调用初始化SDK方法；
            DemoHelper.getInstance().init(this);
        }
    }

    private void registerActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    /**
     * 获取Activity 生命周期监听类
     */
    public UserActivityLifecycleCallbacks getLifecycleCallbacks() {
        return mLifecycleCallbacks;
    }

    /**
     * 初始化Toast框架
     */
    private void initToast() {
        ToastUtils.init(this);
    }

    /**
     * 初始化网络管理类
     */
    private void initNetwork() {
        ConnectivityManager networkManager = ContextCompat.getSystemService(this, ConnectivityManager.class);
        if (networkManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        networkManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {

            @Override
            public void onLost(Network network) {
                super.onLost(network);

                Activity activity = ActivityStackManager.getInstance().getTopActivity();
                // 必须处于前台状态
                if (activity instanceof LifecycleOwner && ((LifecycleOwner) activity).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    ToastUtils.show("当前网络不可用，请检查网络设置");
                }
            }
        });
    }

    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 设置了 app.server（如 http://127.0.0.1:8080）时，所有请求以同样的路径和参数发往该服务器
        builder.addInterceptor(chain -> {
            String server = System.getProperty("app.server");
            if (server == null || server.isEmpty()) {
                return chain.proceed(chain.request());
            }
            HttpUrl base = HttpUrl.get(server);
            return chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                    .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build());
        });
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build());
    }

    /**
     * 初始化 腾讯Bugly
     */
    private void initBugly() {
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = true;
        Beta.largeIconId = R.mipmap.ic_launcher;
        Beta.smallIconId = R.mipmap.ic_launcher;
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.upgradeDialogLayoutId = R.layout.layout_new_update_dialog;
        Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
            @Override
            public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                // 注：可通过这个回调方式获取布局的控件，如果设置了id，可通过findViewById方式获取，如果设置了tag，可通过findViewWithTag获取
                if (upgradeInfo.upgradeType == 2) {
                    view.findViewById(R.id.view_line).setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {

            }
        };
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeSuccess(boolean isManual) {

            }

            @Override
            public void onUpgradeFailed(boolean isManual) {

            }

            @Override
            public void onUpgrading(boolean isManual) {

            }

            @Override
            public void onDownloadCompleted(boolean b) {

            }

            @Override
            public void onUpgradeNoVersion(boolean isManual) {

            }
        };
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }

}
