/*
 * Drives a group detail screen: each public action calls the IM SDK's group manager, and its
 * outcome arrives in one of the LiveData holders as a Resource. The helpers result and valueResult
 * build the SDK callbacks, so every async action reports success or error the same way, through
 * postValue. Several actions share one holder: name, announcement and description changes all post
 * to refreshObservable, and leaving or destroying both post to leaveGroupObservable. Push settings
 * and history clearing run on the calling thread and post right after.
 */
package com.dorsarel.xlzxyjb.easeIm.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorsarel.xlzxyjb.easeIm.livedatas.LiveDataBus;
import com.dorsarel.xlzxyjb.easeIm.repositories.net.Resource;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;

import java.util.Collections;

public class GroupDetailViewModel extends AndroidViewModel {
    private final MutableLiveData<Resource<EMGroup>> groupObservable = new MutableLiveData<>();
    private final MutableLiveData<Resource<String>> announcementObservable = new MutableLiveData<>();
    private final MutableLiveData<Resource<String>> refreshObservable = new MutableLiveData<>();
    private final MutableLiveData<Resource<Boolean>> leaveGroupObservable = new MutableLiveData<>();
    private final MutableLiveData<Resource<Boolean>> blockMessageObservable = new MutableLiveData<>();
    private final MutableLiveData<Resource<Boolean>> unblockMessageObservable = new MutableLiveData<>();
    private final MutableLiveData<Boolean> offPushObservable = new MutableLiveData<>();
    private final MutableLiveData<Resource<Boolean>> clearHistoryObservable = new MutableLiveData<>();

    public GroupDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Looked up on each call rather than stored, so the ViewModel keeps no field pointing to the
     * group manager.
     */
    private static EMGroupManager groups() {
        return EMClient.getInstance().groupManager();
    }

    /**
     * Posts success (with the given value) or the error to the observable.
     */
    private static <T> EMCallBack result(MutableLiveData<Resource<T>> observable, T value) {
        // The value is fixed when the callback is built, not read from the SDK: setGroupName(g,
        // "Team") posts success with data "Team", while an error posts null data with the SDK
        // code.
        return new EMCallBack() {
            @Override
            public void onSuccess() {
                observable.postValue(Resource.success(value));
            }

            @Override
            public void onError(int code, String error) {
                observable.postValue(Resource.error(code, error));
            }
        };
    }

    /**
     * Unlike result, the posted data is whatever the SDK hands to onSuccess, such as the fetched
     * EMGroup or the announcement text.
     */
    private static <T> EMValueCallBack<T> valueResult(MutableLiveData<Resource<T>> observable) {
        return new EMValueCallBack<T>() {
            @Override
            public void onSuccess(T value) {
                observable.postValue(Resource.success(value));
            }

            @Override
            public void onError(int error, String errorMsg) {
                observable.postValue(Resource.error(error, errorMsg));
            }
        };
    }

    public LiveData<Resource<EMGroup>> getGroupObservable() {
        return groupObservable;
    }

    public LiveData<Resource<String>> getAnnouncementObservable() {
        return announcementObservable;
    }

    public LiveData<Resource<String>> getRefreshObservable() {
        return refreshObservable;
    }

    public LiveDataBus getMessageChangeObservable() {
        return LiveDataBus.get();
    }

    public LiveData<Resource<Boolean>> getLeaveGroupObservable() {
        return leaveGroupObservable;
    }

    public LiveData<Resource<Boolean>> blockGroupMessageObservable() {
        return blockMessageObservable;
    }

    public LiveData<Resource<Boolean>> unblockGroupMessage() {
        return unblockMessageObservable;
    }

    public LiveData<Boolean> offPushObservable() {
        return offPushObservable;
    }

    public LiveData<Resource<Boolean>> getClearHistoryObservable() {
        return clearHistoryObservable;
    }

    public void getGroup(String groupId) {
        groups().asyncGetGroupFromServer(groupId, valueResult(groupObservable));
    }

    public void getGroupAnnouncement(String groupId) {
        groups().asyncFetchGroupAnnouncement(groupId, valueResult(announcementObservable));
    }

    /**
     * On success refreshObservable carries the new name. Announcement and description changes post
     * there too, so the data alone does not say which field changed.
     */
    public void setGroupName(String groupId, String name) {
        groups().asyncChangeGroupName(groupId, name, result(refreshObservable, name));
    }

    public void setGroupAnnouncement(String groupId, String announcement) {
        groups().asyncUpdateGroupAnnouncement(groupId, announcement, result(refreshObservable, announcement));
    }

    public void setGroupDescription(String groupId, String description) {
        groups().asyncChangeGroupDescription(groupId, description, result(refreshObservable, description));
    }

    public void leaveGroup(String groupId) {
        // Leave and destroy post the same Resource of true to leaveGroupObservable, so an observer
        // reacts to both in the same way.
        groups().asyncLeaveGroup(groupId, result(leaveGroupObservable, true));
    }

    public void destroyGroup(String groupId) {
        groups().asyncDestroyGroup(groupId, result(leaveGroupObservable, true));
    }

    /**
     * The no-push list already holds the change when true is posted.
     */
    public void updatePushServiceForGroup(String groupId, boolean noPush) {
        // A one-element list is built because the call takes a list of group ids. The holder
        // carries a plain Boolean, not a Resource.
        EMClient.getInstance().pushManager().updatePushServiceForGroup(Collections.singletonList(groupId), noPush);
        offPushObservable.postValue(true);
    }

    public void clearHistory(String groupId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
        // A group with no local conversation is skipped, yet success is still posted, so clearing
        // a chat that was never opened reports true.
        if (conversation != null) conversation.clearAllMessages();
        clearHistoryObservable.postValue(Resource.success(true));
    }
}
