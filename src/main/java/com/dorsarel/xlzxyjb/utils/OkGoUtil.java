/*
 * Wraps OkGo GET, POST, PUT, upload and download calls behind static helpers that report to a
 * GetResults callback. Each request is tagged with the caller's object so it can be cancelled.
 * GET, POST and PUT calls also send the saved "token" header; uploads and the download do not. On
 * a transport success each call logs the exchange and passes the body to loadData. loadData reads
 * the JSON envelope's code, msg and data fields and chooses success, error or logout. Transport
 * errors call error() directly, and downloadArData skips loadData and reports the saved file.
 */
package com.dorsarel.xlzxyjb.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.LogUtils;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OkGoUtil {

    public static final int code_error_service = 2;
    /**
     * Key names in the server's JSON envelope, read by loadData and showMsg.
     */
    public static final String msg = "msg";
    public static final String data = "data";
    public static final String code = "code";
    /**
     * An envelope code of 401 makes loadData toast the message and log the user out instead of
     * calling back.
     */
    public static final int code_login = 401;
    public static final String error_msg = "服务器开小差，请稍候再试";
    public static final String KEY = "";
    public static final int code_error_business = 1;
    /**
     * The envelope code that loadData treats as success.
     */
    public static final int code_success = 1;

    /**
     * okGo的get请求，
     * content-type 默认为：application/x-www-form-urlencoded;
     *
     * @param API_URL   访问的接口
     * @param tag       传入的activity对象，用于取消请求的时候使用
     * @param isToast   如果服务端返回的数据对象包含有msg字段，是否吐司，true：吐司，false：不吐司
     * @param getResult 在响应里做的事情
     */
    public static void getReq(final String API_URL, final Object tag, final boolean isToast, final GetResults getResult) {
        // The token is read from SharedPreferences at call time, so a token saved later is used by
        // the next request.
        GetRequest getRequest = OkGo.<String>get(API_URL).tag(tag)
                .headers("token", SharedPreferencesUtil.getString("token"));
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A fixed text fills the params slot of the log since this request sends no
                // parameters.
                okGoLogDetail("okGo getReq接口", API_URL, "没有", response.body());
                loadData(API_URL, tag, isToast, response, getResult);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Transport failures reach error() with no detail, and loadData is never run.
                getResult.error();
            }
        });
    }

    /**
     * success gets the envelope's data field as a string, "" when data is absent, or a special
     * value for certain endpoints; error carries nothing.
     */
    public interface GetResults {

        void success(String body);

        void error();
    }

    /**
     * For a GET, OkGo sends the map as query parameters.
     */
    public static void getReqMap(final String API_URL, final Object tag, final Map<String, String> getRequestParams, final boolean isToast, final GetResults getResult) {
        GetRequest getRequest = OkGo.<String>get(API_URL).tag(tag)
                .headers("token", SharedPreferencesUtil.getString("token"))
                .params(getRequestParams);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                okGoLogDetail("okGo getReqMap接口", API_URL, JsonUtil.ObjToJson(getRequestParams), response.body());
                loadData(API_URL, tag, isToast, response, getResult);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                getResult.error();
            }
        });
    }


    /** url拼接字符串 */
    public static String appendUrl(String url, List<String> arr) {
        // Example: appendUrl("a/b", ["1","2"]) returns "a/b/1/2"; a null or empty list returns url
        // unchanged, and no argument is URL-encoded.
        if (arr != null && arr.size() != 0) {
            StringBuilder sb = new StringBuilder(url);
            for (String arg : arr) {
                sb.append("/" + arg);
            }
            url = sb.toString();
        }
        return url;
    }

    public static void postReq(final String API_URL, final Object tag, final boolean isToast, final GetResults getResult) {
        PostRequest postRequest = OkGo.<String>post(API_URL).tag(tag)
                .headers("token", SharedPreferencesUtil.getString("token"));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                okGoLogDetail("okGo postReq接口", API_URL, "没有", response.body());
                loadData(API_URL, tag, isToast, response, getResult);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                getResult.error();
            }
        });
    }

    /**
     * For a POST, the map is sent as form fields in the body.
     */
    public static void postReqMap(final String API_URL, final Object tag, final Map<String, String> params, final boolean isToast, final GetResults getResult) {
        PostRequest postRequest = OkGo.<String>post(API_URL).tag(tag)
                .headers("token", SharedPreferencesUtil.getString("token"))
                .params(params);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                okGoLogDetail("okGo postReqMap接口", API_URL, JsonUtil.ObjToJson(params), response.body());
                loadData(API_URL, tag, isToast, response, getResult);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                getResult.error();
            }
        });
    }

    /**
     * content-type： application/json
     */
    public static void putReqMap(final String API_URL, final Object tag, final String json, final boolean isToast, final GetResults getResult) {
        // json is sent as a raw JSON string body, not as a map.
        PutRequest putRequest = OkGo.<String>put(API_URL).tag(tag)
                .headers("token", SharedPreferencesUtil.getString("token"))
                .headers("content-type", "application/json")
                .upJson(json);
        putRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                okGoLogDetail("okGo putReqMap接口", API_URL, json, response.body());
                loadData(API_URL, tag, isToast, response, getResult);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                getResult.error();
            }
        });
    }


    /**
     * The body is pretty-printed through BaseUtil.formatDataFromJson before logging.
     */
    public static void okGoLogDetail(String tag, String API_URL, String params, String body) {
        LogUtils.i(tag, "\nURL：" + API_URL + "\n参数： " + params + "\n返回数据：\n" + BaseUtil.formatDataFromJson(body));
    }

    /**
     * 用于上传多个文件
     */
    public static void uploadFiles(final String API_URL, final Object tag, final List<File> files, final boolean isToast, final GetResults getResult) {
        // Every file is added under the same "file" key, and no token header is sent.
        PostRequest postRequest = OkGo.<String>post(API_URL).tag(tag)
                .addFileParams("file", files);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                List<String> paths = new ArrayList<>();
                // File paths are gathered only for the log line.
                for (int i = 0; i < files.size(); i++) {
                    paths.add(files.get(i).getPath());
                }
                okGoLogDetail("okGo uploadFiles接口", API_URL, paths.toString(), response.body());
                loadData(API_URL, tag, isToast, response, getResult);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                getResult.error();
            }
        });
    }

    public static void uploadFile(final String API_URL, final Object tag, final File file, final boolean isToast, final GetResults getResult) {
        // isMultipart(true) sends a multipart body even with one file.
        PostRequest postRequest = OkGo.<String>post(API_URL).tag(tag)
                .params("file", file)//添加文件参数
                .isMultipart(true);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                okGoLogDetail("okGo uploadFile接口", API_URL, file.getPath(), response.body());
                loadData(API_URL, tag, isToast, response, getResult);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                getResult.error();
            }
        });
    }

    /**
     * 下载AR数据包
     *
     * @param API_URL
     */
    public static void downloadArData(Context context, final String API_URL, GetResults getResults) {
        // The file is saved under the app's external files directory in "arcore", and success
        // receives the File's string form, its path.
        OkGo.<File>get(API_URL)
                .execute(new FileCallback(context.getExternalFilesDir("").getAbsolutePath() + "/arcore", "") {
                    @Override
                    public void onSuccess(Response<File> response) {
                        getResults.success(response.body() + "");
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        LogUtils.i("downloadArData", "下载失败：  " + response.body());
                        getResults.error();
                    }
                });
    }

    /** 对数据做出一些初步的处理
     * @param url      访问的接口地址
     * @param tag      设置请求的activity实例，用于取消请求
     * @param isToast  当返回数据包含msg的时候，true：吐司提示；false：不提示
     * @param response okGo响应数据
     * @param results  回调
     */
    private static void loadData(String url, Object tag, boolean isToast, Response<String> response, GetResults results) {
        // Example: {"code":1,"data":{"id":5}} calls success with "{\"id\":5}", and {"code":1}
        // calls success(""). A body that isn't JSON or has no code, or a tag that isn't an
        // Activity in the 401 branch, throws and ends in error().
        try {
            JSONObject object = new JSONObject(response.body());
            if (object.getInt(code) == code_success) {
                if (isToast) {
                    showMsg(object);
                }
                // For this one literal url value the whole response body is passed on, not just
                // data.
                if (url.equals("ceshi")) {
                    results.success(response.body());
                } else {
                    if (object.has(data)) {
                        results.success(object.getString(data));
                    } else {
                        results.success("");
                    }
                }
            } else if (object.getInt(code) == code_login) {
                showMsg(object);
                // Needs tag to be an Activity; no GetResults method is called in this branch.
                Util.loginOut((Activity) tag);
            } else if (url.equals("https://app-server.example/api/user/wechatLogin")) {
                results.success(object.getInt(code) + "");
            } else if (url.equals("https://app-server.example/api/order/isvoice") &&
                       object.getInt(code) == 4002){
                results.success("用户未下单");
            } else {
                showMsg(object);
                results.error();
            }
        } catch (Exception e) {
            e.printStackTrace();
            results.error();
        }
    }

    private static void showMsg(JSONObject obj) throws JSONException {
        // A message is toasted only when msg is present and non-empty.
        if (obj.has(msg) && !TextUtils.isEmpty(obj.getString(msg))) {
            ToastUtils.show(obj.getString(msg));
        }
    }

    public static boolean isDebuggable() {
        return false;
    }
}
