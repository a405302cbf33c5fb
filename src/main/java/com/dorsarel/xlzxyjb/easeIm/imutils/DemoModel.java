package com.dorsarel.xlzxyjb.easeIm.imutils;

import com.dorsarel.xlzxyjb.MyApplication;
import com.dorsarel.xlzxyjb.easeIm.db.DemoDbHelper;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM settings and the known users, for the screens.
 */
public class DemoModel {

    public boolean isMsgRoaming() {
        return PreferenceManager.getInstance().isMsgRoaming();
    }

    /**
     * The users whose names and avatars this device knows, by IM username.
     */
    public Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> map = new HashMap<>();
        DemoDbHelper.UserDao dao = DemoDbHelper.getInstance(MyApplication.getInstance()).getUserDao();
        if (dao != null) {
            for (EaseUser user : dao.loadContactUsers()) map.put(user.getUsername(), user);
        }
        return map;
    }

    public boolean getSettingMsgNotification() {
        return PreferenceManager.getInstance().getSettingMsgNotification();
    }

    public void setSettingMsgNotification(boolean on) {
        PreferenceManager.getInstance().setSettingMsgNotification(on);
    }
}
