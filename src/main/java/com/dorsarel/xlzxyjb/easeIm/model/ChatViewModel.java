/*
 * Serves a chat screen with LiveData holders of Resource results and two lookups. getUserInfoById
 * asks the app, through an EventBus message, to fetch a user's profile only when Util.getHxHead
 * finds nothing cached. getAllGroupMembers fetches the group from the IM server asynchronously and
 * turns it into a list of EaseUser for getContacts.
 */
package com.dorsarel.xlzxyjb.easeIm.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorsarel.xlzxyjb.easeIm.repositories.net.Resource;
import com.dorsarel.xlzxyjb.utils.Util;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

public class ChatViewModel extends AndroidViewModel {
    private final MutableLiveData<Resource<Boolean>> deleteObservable = new MutableLiveData<>();
    private final MutableLiveData<Resource<EMChatRoom>> chatRoomObservable = new MutableLiveData<>();
    private final MutableLiveData<Resource<List<EaseUser>>> contacts = new MutableLiveData<>();

    public ChatViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Resource<Boolean>> getDeleteObservable() {
        return deleteObservable;
    }

    public LiveData<Resource<EMChatRoom>> getChatRoomObservable() {
        return chatRoomObservable;
    }

    public LiveData<Resource<List<EaseUser>>> getContacts() {
        return contacts;
    }

    /**
     * A user whose name and avatar are not cached yet is looked up (event 1).
     */
    public void getUserInfoById(String username) {
        if (Util.getHxHead(username) == null) EventBusUtil.post(new EventMsg<>(1, username));
    }

    /**
     * Everyone in the group, owner first, to getContacts.
     */
    public void getAllGroupMembers(String groupId) {
        // The SDK answers through this callback, and both callbacks publish with postValue, which
        // may be called from a background thread.
        EMClient.getInstance().groupManager().asyncGetGroupFromServer(groupId, new EMValueCallBack<EMGroup>() {
            @Override
            public void onSuccess(EMGroup group) {
                List<EaseUser> users = new ArrayList<>();
                // The owner is added before the member loop, so index 0 is always the owner; a
                // group with members b and c gives owner, b, c.
                users.add(new EaseUser(group.getOwner()));
                for (String member : group.getMembers()) users.add(new EaseUser(member));
                contacts.postValue(Resource.success(users));
            }

            @Override
            public void onError(int error, String errorMsg) {
                // A failure replaces any earlier list in contacts with an error that carries the
                // SDK code and message and has null data.
                contacts.postValue(Resource.error(error, errorMsg));
            }
        });
    }
}
