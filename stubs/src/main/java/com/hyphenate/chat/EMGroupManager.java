// Stand-in for EMGroupManager of the Hyphenate chat SDK (com.hyphenate.chat), whose served build
// cannot run on the JVM: groups (owner, members, name, description, announcement, mute state,
// shared files) kept in the IM store. Only the owner (or an admin) manages a group. Callbacks run
// on the caller's thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Every call is answered at once from the shared EMStore, and every change saves the whole store
 * to its file before onSuccess, where the SDK sends the request to the IM server and answers
 * later; a refusal comes only through onError, with the code that check picks.
 */
public class EMGroupManager {

    private static EMStore store() {
        return EMClient.getInstance().store;
    }

    private static String me() {
        return EMClient.getInstance().getCurrentUser();
    }

    /** 0 when the logged-in account may act on the group, else the error code. */
    private static int check(EMGroup group, boolean manage) {
        if (group == null) return EMError.GROUP_INVALID_ID;
        if (me() == null || !group.isMember(me())) return EMError.GROUP_NOT_JOINED;
        return manage && !group.isManager(me()) ? EMError.GROUP_PERMISSION_DENIED : 0;
    }

    private static String refusal(int error) {
        return error == EMError.GROUP_INVALID_ID ? "群组不存在" : error == EMError.GROUP_NOT_JOINED ? "你不在该群组中" : "只有群主可以操作";
    }

    private static boolean failed(EMGroup group, boolean manage, EMCallBack callback) {
        int error = check(group, manage);
        if (error != 0) callback.onError(error, refusal(error));
        return error != 0;
    }

    private static void done(EMCallBack callback) {
        store().save();
        callback.onSuccess();
    }

    /** A group the logged-in account belongs to, or null. */
    public EMGroup getGroup(String groupId) {
        EMGroup group = store().groups.get(groupId);
        return check(group, false) == 0 ? group : null;
    }

    public List<EMGroup> getAllGroups() {
        List<EMGroup> list = new ArrayList<>();
        for (EMGroup group : store().groups.values()) {
            if (check(group, false) == 0) list.add(group);
        }
        return list;
    }

    /** EMClient.init has already read every group from the store. */
    public void loadAllGroups() {
    }

    public void asyncCreateGroup(String groupName, String desc, String[] members, String reason, EMValueCallBack<EMGroup> callback) {
        if (me() == null) {
            callback.onError(EMError.USER_NOT_LOGIN, "未登录");
            return;
        }
        EMGroup group = new EMGroup();
        // The id comes from the device clock here, where the SDK takes the group id that the
        // server assigns.
        group.groupId = String.valueOf(System.currentTimeMillis());
        group.groupName = groupName;
        group.description = desc;
        group.owner = me();
        for (String member : members) {
            if (!group.isMember(member)) group.members.add(member);
        }
        store().groups.put(group.groupId, group);
        store().save();
        callback.onSuccess(group);
    }

    /** Any existing group, joined or not. */
    public void asyncGetGroupFromServer(String groupId, EMValueCallBack<EMGroup> callback) {
        EMGroup group = store().groups.get(groupId);
        if (group == null) callback.onError(EMError.GROUP_INVALID_ID, "群组不存在");
        else callback.onSuccess(group);
    }

    public void asyncFetchGroupAnnouncement(String groupId, EMValueCallBack<String> callback) {
        EMGroup group = store().groups.get(groupId);
        int error = check(group, false);
        if (error != 0) callback.onError(error, refusal(error));
        else callback.onSuccess(group.announcement);
    }

    public void asyncUpdateGroupAnnouncement(String groupId, String announcement, EMCallBack callback) {
        EMGroup group = store().groups.get(groupId);
        if (failed(group, true, callback)) return;
        group.announcement = announcement;
        done(callback);
    }

    public void asyncChangeGroupName(String groupId, String groupName, EMCallBack callback) {
        EMGroup group = store().groups.get(groupId);
        if (failed(group, true, callback)) return;
        group.groupName = groupName;
        done(callback);
    }

    public void asyncChangeGroupDescription(String groupId, String description, EMCallBack callback) {
        EMGroup group = store().groups.get(groupId);
        if (failed(group, true, callback)) return;
        group.description = description;
        done(callback);
    }

    public void asyncAddUsersToGroup(String groupId, String[] newMembers, EMCallBack callback) {
        EMGroup group = store().groups.get(groupId);
        if (failed(group, true, callback)) return;
        for (String member : newMembers) {
            if (!group.isMember(member)) group.members.add(member);
        }
        done(callback);
    }

    public void asyncRemoveUsersFromGroup(String groupId, List<String> members, EMCallBack callback) {
        EMGroup group = store().groups.get(groupId);
        if (failed(group, true, callback)) return;
        for (String member : members) {
            if (group.members.remove(member)) store().dropGroupFor(member, groupId);
        }
        done(callback);
    }

    public void asyncJoinGroup(String groupId, EMCallBack callback) {
        EMGroup group = store().groups.get(groupId);
        if (group == null || me() == null) {
            callback.onError(EMError.GROUP_INVALID_ID, "群组不存在");
            return;
        }
        if (!group.isMember(me())) group.members.add(me());
        done(callback);
    }

    /** The owner cannot leave; he dissolves the group instead. */
    public void asyncLeaveGroup(String groupId, EMCallBack callback) {
        EMGroup group = store().groups.get(groupId);
        if (failed(group, false, callback)) return;
        if (group.owner.equals(me())) {
            callback.onError(EMError.GROUP_PERMISSION_DENIED, "群主不能退出群组");
            return;
        }
        group.members.remove(me());
        group.adminList.remove(me());
        store().dropGroupFor(me(), groupId);
        done(callback);
    }

    public void asyncDestroyGroup(String groupId, EMCallBack callback) {
        EMGroup group = store().groups.get(groupId);
        if (failed(group, false, callback)) return;
        if (!group.owner.equals(me())) {
            callback.onError(EMError.GROUP_PERMISSION_DENIED, "只有群主可以解散群组");
            return;
        }
        for (String member : group.everyone()) store().dropGroupFor(member, groupId);
        store().groups.remove(groupId);
        store().sharedFiles.remove(groupId);
        done(callback);
    }

    public void muteAllMembers(String groupId, EMValueCallBack<EMGroup> callback) {
        setMuted(groupId, true, callback);
    }

    public void unmuteAllMembers(String groupId, EMValueCallBack<EMGroup> callback) {
        setMuted(groupId, false, callback);
    }

    private void setMuted(String groupId, boolean muted, EMValueCallBack<EMGroup> callback) {
        EMGroup group = store().groups.get(groupId);
        int error = check(group, true);
        if (error != 0) {
            callback.onError(error, refusal(error));
            return;
        }
        group.allMemberMuted = muted;
        store().save();
        callback.onSuccess(group);
    }

    public void asyncFetchGroupSharedFileList(String groupId, EMValueCallBack<List<EMMucSharedFile>> callback) {
        int error = check(store().groups.get(groupId), false);
        if (error != 0) callback.onError(error, refusal(error));
        else callback.onSuccess(new ArrayList<>(sharedFiles(groupId)));
    }

    /** Copies the file into the app's files dir, where every member reads it. */
    public void asyncUploadGroupSharedFile(String groupId, String filePath, EMCallBack callback) {
        if (failed(store().groups.get(groupId), false, callback)) return;
        File source = new File(filePath);
        EMMucSharedFile file = new EMMucSharedFile();
        // The file id comes from the device clock, where the SDK's shared-file id is assigned by
        // the server.
        file.fileId = String.valueOf(System.nanoTime());
        file.fileName = source.getName();
        file.fileOwner = me();
        file.updateTime = System.currentTimeMillis();
        File target = new File(EMClient.getInstance().context.getFilesDir(), "im_files/" + groupId + "/" + file.fileId);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            callback.onError(EMError.FILE_NOT_FOUND, e.toString());
            return;
        }
        file.fileSize = target.length();
        sharedFiles(groupId).add(file);
        done(callback);
    }

    private static List<EMMucSharedFile> sharedFiles(String groupId) {
        List<EMMucSharedFile> files = store().sharedFiles.get(groupId);
        if (files == null) {
            files = new ArrayList<>();
            store().sharedFiles.put(groupId, files);
        }
        return files;
    }
}
