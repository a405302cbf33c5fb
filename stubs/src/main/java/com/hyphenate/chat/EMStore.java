// Part of the stand-in for the Hyphenate chat SDK (com.hyphenate.chat), whose served build cannot
// run on the JVM and whose IM server is out of reach: the server's data for every account of this
// device (passwords, each account's conversations, groups, no-push lists, shared files), kept as
// one JSON file in the app's files dir.
package com.hyphenate.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hyphenate.util.EMLog;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class EMStore {
    String session;
    Map<String, String> passwords = new HashMap<>();
    Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    Map<String, EMGroup> groups = new LinkedHashMap<>();
    Map<String, List<String>> noPushGroups = new HashMap<>();
    Map<String, List<EMMucSharedFile>> sharedFiles = new HashMap<>();
    private transient File file;

    static EMStore load(File file) {
        EMStore store = null;
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                store = new Gson().fromJson(reader, EMStore.class);
            } catch (IOException | JsonParseException e) {
                EMLog.e("EMStore", "unreadable store: " + e);
            }
        }
        if (store == null) store = new EMStore();
        store.file = file;
        return store;
    }

    void save() {
        if (file == null) return;
        try (Writer writer = new FileWriter(file)) {
            new Gson().toJson(this, writer);
        } catch (IOException e) {
            EMLog.e("EMStore", "store not saved: " + e);
        }
    }

    Map<String, EMConversation> conversationsOf(String username) {
        Map<String, EMConversation> map = conversations.get(username);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(username, map);
        }
        return map;
    }

    EMConversation conversation(String username, String id, EMConversation.EMConversationType type) {
        Map<String, EMConversation> map = conversationsOf(username);
        EMConversation conversation = map.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            map.put(id, conversation);
        }
        return conversation;
    }

    List<String> noPushGroupsOf(String username) {
        List<String> list = noPushGroups.get(username);
        if (list == null) {
            list = new ArrayList<>();
            noPushGroups.put(username, list);
        }
        return list;
    }

    /** A group ends for those who leave it: their conversation with it goes too. */
    void dropGroupFor(String username, String groupId) {
        conversationsOf(username).remove(groupId);
        noPushGroupsOf(username).remove(groupId);
    }
}
