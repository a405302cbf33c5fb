/*
 * Loads the user's conversations from the IM server and publishes them as EaseConversationInfo
 * items through conversationInfoObservable. A successful fetch also records in PreferenceManager
 * that the first install is over. A failure posts a Resource error with the SDK code and message
 * instead of a list.
 */
package com.dorsarel.xlzxyjb.easeIm.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorsarel.xlzxyjb.easeIm.imutils.PreferenceManager;
import com.dorsarel.xlzxyjb.easeIm.repositories.net.Resource;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationListViewModel extends AndroidViewModel {
    private final MutableLiveData<Resource<Boolean>> deleteObservable = new MutableLiveData<>();
    private final MutableLiveData<Resource<Boolean>> readObservable = new MutableLiveData<>();
    private final MutableLiveData<Resource<List<EaseConversationInfo>>> conversationInfoObservable = new MutableLiveData<>();

    public ConversationListViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Resource<Boolean>> getDeleteObservable() {
        return deleteObservable;
    }

    public LiveData<Resource<Boolean>> getReadObservable() {
        return readObservable;
    }

    public LiveData<Resource<List<EaseConversationInfo>>> getConversationInfoObservable() {
        return conversationInfoObservable;
    }

    public void fetchConversationsFromServer() {
        EMClient.getInstance().chatManager().fetchConversationsFromServer(new EMValueCallBack<Map<String, EMConversation>>() {
            @Override
            public void onSuccess(Map<String, EMConversation> value) {
                // Set before the list is built, so the flag is stored even when the server
                // returned no conversations.
                PreferenceManager.getInstance().setFirstInstall(false);
                List<EaseConversationInfo> list = new ArrayList<>();
                // Items follow the map's value iteration order; no sorting happens here. An empty
                // map yields a success with an empty list, not an error.
                for (EMConversation conversation : value.values()) {
                    // Conversations with no last message are left out, so a map of three where one
                    // has no messages posts two items.
                    if (conversation.getLastMessage() == null) continue;
                    EaseConversationInfo info = new EaseConversationInfo();
                    info.setInfo(conversation);
                    list.add(info);
                }
                // postValue is used because it may be called from a background thread.
                conversationInfoObservable.postValue(Resource.success(list));
            }

            @Override
            public void onError(int error, String errorMsg) {
                conversationInfoObservable.postValue(Resource.error(error, errorMsg));
            }
        });
    }
}
