/*
 * Gives screens access to the shared LiveDataBus and lets them broadcast an EaseEvent on the
 * channel named by its event field.
 */
package com.dorsarel.xlzxyjb.easeIm.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.dorsarel.xlzxyjb.easeIm.livedatas.LiveDataBus;
import com.hyphenate.easeui.model.EaseEvent;

public class MessageViewModel extends AndroidViewModel {

    public MessageViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveDataBus getMessageChange() {
        return LiveDataBus.get();
    }

    /**
     * Posts the event under its own name.
     */
    public void setMessageChange(EaseEvent event) {
        // postValue may be called from any thread; LiveData later applies the value on the main
        // thread through setValue.
        LiveDataBus.get().with(event.event).postValue(event);
    }
}
