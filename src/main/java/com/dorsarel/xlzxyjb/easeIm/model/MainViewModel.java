/*
 * Exposes the IM unread total as display text, plus the shared event bus, for the main screen.
 * checkUnreadMsg must be called to refresh the text.
 */
package com.dorsarel.xlzxyjb.easeIm.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorsarel.xlzxyjb.easeIm.livedatas.LiveDataBus;
import com.hyphenate.chat.EMClient;

public class MainViewModel extends AndroidViewModel {
    private final MutableLiveData<String> homeUnRead = new MutableLiveData<>();

    public MainViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The unread IM message count as a number, empty when there is none.
     */
    public LiveData<String> homeUnReadObservable() {
        return homeUnRead;
    }

    public LiveDataBus messageChangeObservable() {
        return LiveDataBus.get();
    }

    public void checkUnreadMsg() {
        int count = EMClient.getInstance().chatManager().getUnreadMessageCount();
        // Example: 7 unread gives "7"; 0, or any count not above zero, gives an empty string.
        homeUnRead.postValue(count > 0 ? String.valueOf(count) : "");
    }
}
