package com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttputils;

import android.app.Application;
import android.content.Context;

import com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttputils.request.GetRequest;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口：init 保存应用上下文，get 生成一个 GET 请求
 */
public class OkHttpUtils {

    /**
     * One client serves every request, so they share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static Application context;

    public static void init(Application app) {
        context = app;
    }

    /**
     * Null until init runs, and DownloadManager.addTask needs it.
     */
    public static Context getContext() {
        return context;
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
