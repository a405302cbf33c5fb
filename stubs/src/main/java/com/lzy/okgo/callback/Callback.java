// Stand-in for OkGo's com.lzy.okgo.callback.Callback/AbsCallback: turns the OkHttp response into T
// on the network thread; onSuccess, onError and downloadProgress run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public abstract class Callback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
    }

    public void downloadProgress(Progress progress) {
    }
}
