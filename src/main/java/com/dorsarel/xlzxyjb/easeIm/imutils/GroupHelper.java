/*
 * Looks up groups in the client's group manager and compares their owner and admin list with the
 * current user. getGroupName falls back to the group id when the group or its name is missing.
 */
package com.dorsarel.xlzxyjb.easeIm.imutils;

import android.text.TextUtils;

import com.hyphenate.chat.EMGroup;

/**
 * The logged-in user's role in a group. A null group gives no role.
 */
public class GroupHelper {

    public static String getGroupName(String groupId) {
        EMGroup group = DemoHelper.getInstance().getGroupManager().getGroup(groupId);
        return group == null || TextUtils.isEmpty(group.getGroupName()) ? groupId : group.getGroupName();
    }

    public static boolean isOwner(EMGroup group) {
        return group != null && TextUtils.equals(group.getOwner(), DemoHelper.getInstance().getCurrentUser());
    }

    public static boolean isAdmin(EMGroup group) {
        return group != null && group.getAdminList().contains(DemoHelper.getInstance().getCurrentUser());
    }

    public static boolean isCanInvite(EMGroup group) {
        // Owners and admins may both invite.
        return isOwner(group) || isAdmin(group);
    }
}
