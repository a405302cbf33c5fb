// Stand-in for EMPushManager of the Hyphenate chat SDK (com.hyphenate.chat), whose served build
// cannot run on the JVM: the groups whose messages the logged-in account wants no notice of.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMPushManager {

    public List<String> getNoPushGroups() {
        String me = EMClient.getInstance().getCurrentUser();
        return me == null ? null : new ArrayList<>(EMClient.getInstance().store.noPushGroupsOf(me));
    }

    public void updatePushServiceForGroup(List<String> groupIds, boolean noPush) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) return;
        List<String> list = EMClient.getInstance().store.noPushGroupsOf(me);
        list.removeAll(groupIds);
        if (noPush) list.addAll(groupIds);
        EMClient.getInstance().store.save();
    }
}
