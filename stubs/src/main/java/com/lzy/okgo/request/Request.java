// Stand-in for OkGo's com.lzy.okgo.request.base.Request: url, tag, headers and string params;
// execute() enqueues the call on OkGo's OkHttpClient.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final Headers.Builder headers = new Headers.Builder();
    /** Query parameters of a GET, form fields of a POST/PUT. */
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** A null value is left out. */
    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.set(key, value);
        }
        return (R) this;
    }

    /** Null values are left out; isReplace (default true) replaces earlier values of a key. */
    public R params(Map<String, String> map, boolean... isReplace) {
        boolean replace = isReplace.length == 0 || isReplace[0];
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                List<String> values = params.get(e.getKey());
                if (values == null || replace) {
                    values = new ArrayList<>();
                    params.put(e.getKey(), values);
                }
                values.add(e.getValue());
            }
        }
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder build();

    /**
     * The callback's conversion runs on OkHttp's thread; onSuccess/onError are posted to the main
     * thread. A bad URL, a 404 or 5xx answer is an error; a cancelled call reports nothing.
     */
    public void execute(final Callback<T> callback) {
        okhttp3.Request request;
        try {
            request = build().headers(headers.build()).tag(tag).build();
        } catch (RuntimeException e) {
            OkGo.getInstance().getDelivery().post(() -> callback.onError(Response.<T>error(null, e)));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, Response.<T>error(null, e), callback);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        deliver(call, Response.<T>error(null, new IOException("HTTP " + code)), callback);
                    } else {
                        deliver(call, Response.success(callback.convertResponse(response)), callback);
                    }
                } catch (Throwable t) {
                    deliver(call, Response.<T>error(null, t), callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(Call call, Response<T> response, Callback<T> callback) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (call.isCanceled()) {
                return;
            }
            if (response.getException() == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
        });
    }
}
