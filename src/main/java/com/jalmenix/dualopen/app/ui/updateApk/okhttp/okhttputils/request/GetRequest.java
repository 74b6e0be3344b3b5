package com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttputils.request;

import com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttputils.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET 请求：headers 设置请求头，params 加到 URL 的查询参数里
 */
public class GetRequest {

    private final HttpUrl.Builder url;
    private final Headers.Builder headers = new Headers.Builder();

    public GetRequest(String url) {
        // HttpUrl.get throws IllegalArgumentException for a URL that is not valid http or https.
        this.url = HttpUrl.get(url).newBuilder();
    }

    public GetRequest headers(String key, String value) {
        // Set replaces an earlier value of the same header, while params adds a repeated
        // parameter.
        headers.set(key, value);
        return this;
    }

    public GetRequest params(String key, String value) {
        url.addQueryParameter(key, value);
        return this;
    }

    /** Asynchronous: the callback runs on an OkHttp worker thread. */
    public Call execute(Callback callback) {
        // The URL and headers are built here, so later headers or params calls do not change a
        // request already sent.
        Request request = new Request.Builder().url(url.build()).headers(headers.build()).build();
        Call call = OkHttpUtils.getOkHttpClient().newCall(request);
        call.enqueue(callback);
        return call;
    }
}
