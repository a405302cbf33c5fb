package com.dorsarel.xlzxyjb.easeIm.db;

import android.content.Context;
import android.text.TextUtils;

import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in IM user's local data. The users it knows are the names and avatars cached under
 * "gzw_hx_user_info" (see Util.saveHxUserInfor), the only profile store the app keeps.
 */
public class DemoDbHelper {
    private static final DemoDbHelper INSTANCE = new DemoDbHelper();
    private UserDao userDao;

    public static DemoDbHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void initDb(String username) {
        userDao = TextUtils.isEmpty(username) ? null : new UserDao();
    }

    public void closeDb() {
        userDao = null;
    }

    /**
     * Null while no user's data is open.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public static class UserDao {

        public List<EaseUser> loadContactUsers() {
            String json = SharedPreferencesUtil.getString("gzw_hx_user_info");
            return TextUtils.isEmpty(json) ? new ArrayList<>() : JsonUtil.toList(json, EaseUser.class);
        }
    }
}
