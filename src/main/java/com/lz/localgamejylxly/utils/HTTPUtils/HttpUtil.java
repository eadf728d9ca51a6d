/*
 * Sends form POSTs on one shared OkHttpClient and delivers every result on the main thread.
 * postFormRequest first adds userid, token and anzhuoid from SharedPreferencesUtil, then the
 * caller's params. It rewrites the host when lz.server is set and enqueues the call. OkHttp's
 * worker thread then posts either requestSuccess or requestFailure to a main-looper Handler.
 * Responses that are not 2xx take the failure path.
 */
package com.lz.localgamejylxly.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：表单POST，结果回调到主线程
 */
public class HttpUtil {

    private static HttpUtil instance;
    /**
     * A single client is shared by all requests, so OkHttp reuses its connection pool and threads.
     */
    private OkHttpClient mOkHttpClient;

    private HttpUtil() {
        mOkHttpClient = new OkHttpClient();
    }

    /**
     * synchronized so that two threads calling at the same time cannot create two clients.
     */
    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /**
     * 表单POST请求，每个请求都带上 userid、token、anzhuoid
     */
    public void postFormRequest(Context context, String url, Map<String, String> params, String tag, final DataCallBack callBack) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userid", sharedPreferencesUtil.getUserid());
        builder.add("token", sharedPreferencesUtil.getToken());
        builder.add("anzhuoid", sharedPreferencesUtil.getAnZhuoid());
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty strings. A caller key equal to one of the three
                // user fields is added as a second value, not a replacement.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder().url(getServerUrl(url)).post(builder.build()).tag(tag).build();
        // A main-looper handler lets both callbacks touch views directly.
        final Handler handler = new Handler(Looper.getMainLooper());
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.requestFailure(call.request(), e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    // The status code ends up in the message, such as "Unexpected code 404", and
                    // reaches requestFailure on the main thread like a network error.
                    onFailure(call, new IOException("Unexpected code " + response.code()));
                    return;
                }
                // The body is read here on the worker thread because string() blocks. Only the
                // finished text is posted to the main thread.
                final String result = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Exceptions thrown by requestSuccess are printed and swallowed, so they
                        // neither crash the main thread nor reach requestFailure.
                        try {
                            callBack.requestSuccess(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置了系统属性 lz.server 时，用它替换地址的协议和主机，路径保持不变
     */
    private static String getServerUrl(String url) {
        String server = System.getProperty("lz.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return pathStart < 0 ? server : server + url.substring(pathStart);
    }

    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }
}
