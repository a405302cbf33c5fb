/*
 * Hands out one shared MutableLiveData per string key, created on first request and kept for the
 * life of the process. Each channel counts its setValue calls. Every observer registered through
 * observe is wrapped so that it fires only when that count has grown past the count seen when it
 * subscribed.
 */
package com.dorsarel.xlzxyjb.easeIm.livedatas;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide event channels by key. An observer only gets values posted after it subscribed:
 * an old "group_leave" must not close a chat that is opened later.
 */
public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();
    private final Map<String, BusLiveData<Object>> channels = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    /**
     * The type argument only fixes T for the cast; a key maps to the same channel whatever type is
     * asked for.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        BusLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new BusLiveData<>();
            channels.put(key, channel);
        }
        return (MutableLiveData<T>) channel;
    }

    private static class BusLiveData<T> extends MutableLiveData<T> {
        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            // Example: subscribing at version 3, LiveData replays the stored value, but 3 is not
            // above 3, so it is dropped; the next setValue makes the version 4 and is delivered.
            int subscribed = version;
            super.observe(owner, new Observer<T>() {
                private int seen = subscribed;

                @Override
                public void onChanged(T value) {
                    if (version > seen) {
                        seen = version;
                        observer.onChanged(value);
                    }
                }
            });
        }
    }
}
