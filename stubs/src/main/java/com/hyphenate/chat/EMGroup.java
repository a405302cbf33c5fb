// Stand-in for EMGroup of the Hyphenate chat SDK (com.hyphenate.chat), whose served build cannot
// run on the JVM: a plain bean (the app passes it around as JSON) held by the IM store.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    String groupId;
    String groupName;
    String description = "";
    String announcement = "";
    String owner;
    /** Everyone but the owner. */
    List<String> members = new ArrayList<>();
    List<String> adminList = new ArrayList<>();
    boolean allMemberMuted;

    boolean isMember(String username) {
        return owner.equals(username) || members.contains(username);
    }

    boolean isManager(String username) {
        return owner.equals(username) || adminList.contains(username);
    }

    List<String> everyone() {
        List<String> all = new ArrayList<>(members);
        all.add(0, owner);
        return all;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public List<String> getAdminList() {
        return new ArrayList<>(adminList);
    }

    public int getMemberCount() {
        return members.size() + 1;
    }

    public boolean isAllMemberMuted() {
        return allMemberMuted;
    }
}
