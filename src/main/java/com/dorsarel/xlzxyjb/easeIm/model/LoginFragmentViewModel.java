package com.dorsarel.xlzxyjb.easeIm.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorsarel.xlzxyjb.easeIm.db.DemoDbHelper;
import com.dorsarel.xlzxyjb.easeIm.imutils.ChatPresenter;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.easeIm.repositories.net.Resource;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

public class LoginFragmentViewModel extends AndroidViewModel {
    private final MutableLiveData<Resource<EaseUser>> loginObservable = new MutableLiveData<>();

    public LoginFragmentViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Resource<EaseUser>> getLoginObservable() {
        return loginObservable;
    }

    /**
     * Logs in to IM (the SDK is set up first if the app started logged out), then opens the
     * user's data and starts the app-wide listener. isTokenFlag: the app always logs in with a
     * password.
     */
    public void login(String username, String password, boolean isTokenFlag) {
        loginObservable.setValue(Resource.loading(null));
        DemoHelper.getInstance().init(getApplication());
        EMClient.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                DemoDbHelper.getInstance(getApplication()).initDb(username);
                ChatPresenter.getInstance().init();
                loginObservable.postValue(Resource.success(new EaseUser(username)));
            }

            @Override
            public void onError(int code, String error) {
                loginObservable.postValue(Resource.error(code, error));
            }
        });
    }
}
