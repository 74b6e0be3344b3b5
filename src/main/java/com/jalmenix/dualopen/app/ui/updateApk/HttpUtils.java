/*
 * Wraps one shared OkHttp client for asynchronous GET and JSON POST requests, and decodes
 * gzip-compressed streams into strings. Each request method builds a Request and enqueues it, so
 * it returns at once and the result arrives through the caller's Callback rather than as a return
 * value.
 */
package com.jalmenix.dualopen.app.ui.updateApk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HttpUtils 网络请求工具类
 */
public class HttpUtils {

    /**
     * A single client is reused by every request so that connections and threads are pooled;
     * connecting, reading and writing each give up after 20 seconds.
     */
    public static final OkHttpClient client = new OkHttpClient().newBuilder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    public static void get(String url, Callback responseCallback) {
        Request request;
        request = new Request.Builder()
                .url(url)
                .build();
        // enqueue runs the call on OkHttp's worker threads and returns immediately; the Callback
        // is invoked off the main thread.
        client.newCall(request).enqueue(responseCallback);
    }


    public static void postJsonWithHeader(String url, String headerKey, String headerValue,final String json, Callback responseCallback) {
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The string is encoded with the charset named in the media type, UTF-8.
        RequestBody body = RequestBody.create(JSON, json);
        // header replaces any existing value for this name rather than adding a second one.
        Request request = new Request.Builder()
                .url(url)
                .header(headerKey,headerValue)
                .post(body)
                .build();
        client.newCall(request).enqueue(responseCallback);
    }
    public static void postJson(String url,String json, Callback responseCallback) {
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(responseCallback);
    }

    /**
     * 读取Gzip字符串
     */
    public static String readGzipString(InputStream in) {
        // Null input yields null, as does any IOException while reading, including input that is
        // not valid gzip.
        if (in == null) return null;
        try (InputStream input = in; GZIPInputStream gzipInputStream = new GZIPInputStream(input)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int n = 0;
            // read returns -1 at the end of the decompressed data, which ends the loop; each chunk
            // of up to 256 bytes is appended.
            while ((n = gzipInputStream.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            // Decodes with the platform default charset; both streams are closed on leaving.
            return out.toString();
        } catch (IOException e) {
        }
        return null;
    }
}
