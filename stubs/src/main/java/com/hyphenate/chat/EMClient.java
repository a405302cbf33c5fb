// Stand-in for EMClient of the Hyphenate chat SDK (com.hyphenate.chat), whose served build cannot
// run on the JVM and whose IM server is out of reach. It does the server's work locally on one
// EMStore for all accounts of this device. An account is created by its first login, which also
// sets its password (the app logs in with its placeholder password); later logins must repeat it.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

import java.io.File;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    EMStore store = new EMStore();
    Context context;
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMPushManager pushManager = new EMPushManager();
    private final EMUserInfoManager userInfoManager = new EMUserInfoManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        store = EMStore.load(new File(this.context.getFilesDir(), "im_store.json"));
    }

    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(EMError.INVALID_USER_NAME, "用户名为空");
            return;
        }
        String known = store.passwords.get(username);
        if (TextUtils.isEmpty(password) || known != null && !known.equals(password)) {
            callback.onError(EMError.USER_AUTHENTICATION_FAILED, "用户名或密码错误");
            return;
        }
        store.passwords.put(username, password);
        store.session = username;
        store.save();
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        store.session = null;
        store.save();
        callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return store.session != null;
    }

    public String getCurrentUser() {
        return store.session;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public EMUserInfoManager userInfoManager() {
        return userInfoManager;
    }
}
