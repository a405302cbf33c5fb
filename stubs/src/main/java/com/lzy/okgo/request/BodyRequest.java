// Stand-in for OkGo's com.lzy.okgo.request.base.BodyRequest: a JSON body (upJson), a multipart
// body (files, or isMultipart(true)) or a url-encoded form of the params.
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {

    private static final MediaType JSON = MediaType.get("application/json;charset=utf-8");

    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    private boolean isMultipart;
    private String json;

    protected BodyRequest(String url) {
        super(url);
    }

    public R params(String key, File file) {
        fileKeys.add(key);
        files.add(file);
        return (R) this;
    }

    public R addFileParams(String key, List<File> files) {
        if (files != null) {
            for (File file : files) {
                params(key, file);
            }
        }
        return (R) this;
    }

    public R isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return (R) this;
    }

    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    protected RequestBody body() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        if (isMultipart || !files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                for (String value : e.getValue()) {
                    multipart.addFormDataPart(e.getKey(), value);
                }
            }
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.get(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(fileKeys.get(i), file.getName(), RequestBody.create(mediaType, file));
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String value : e.getValue()) {
                form.add(e.getKey(), value);
            }
        }
        return form.build();
    }
}
