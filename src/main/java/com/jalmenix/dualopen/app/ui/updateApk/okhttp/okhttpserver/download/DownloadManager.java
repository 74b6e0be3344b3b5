package com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttpserver.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttpserver.listener.DownloadListener;
import com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttputils.OkHttpUtils;
import com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttputils.request.GetRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载管理：按 taskKey 记住任务，把文件下载到应用的下载目录，进度和结果在主线程回调
 */
public class DownloadManager {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private static DownloadManager instance;
    private final Map<String, DownloadInfo> tasks = new LinkedHashMap<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) instance = new DownloadManager();
        return instance;
    }

    public synchronized DownloadInfo getDownloadInfo(String taskKey) {
        return tasks.get(taskKey);
    }

    /** Stops every task, deletes its file and forgets it. */
    public synchronized void removeAllTasks() {
        for (DownloadInfo info : tasks.values()) {
            if (info.call != null) info.call.cancel();
            // The file is deleted whether it is partly written or finished.
            new File(info.targetFolder, info.fileName).delete();
        }
        tasks.clear();
    }

    public synchronized void addTask(String fileName, String taskKey, GetRequest request, final DownloadListener listener) {
        Context context = OkHttpUtils.getContext();
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable. Internal files
        // are used then.
        if (folder == null) folder = new File(context.getFilesDir(), "download");
        final DownloadInfo info = new DownloadInfo(folder.getAbsolutePath(), fileName);
        final Handler handler = new Handler(Looper.getMainLooper());
        info.state = WAITING;
        // A second task under the same key replaces the first one in the map.
        tasks.put(taskKey, info);
        info.call = request.execute(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call, as from removeAllTasks, reports no error.
                if (!call.isCanceled()) error(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx answer takes the same error path as a network failure. The body is
                    // closed either way.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    File file = new File(info.targetFolder, info.fileName);
                    // The download folder may not exist yet.
                    file.getParentFile().mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    int shown = -1;
                    info.state = DOWNLOADING;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // With an unknown length, contentLength is -1 and progress stays 0
                            // until the end.
                            if (total > 0) info.progress = (float) done / total;
                            // One callback per whole percent, not one per buffer.
                            int percent = (int) (100 * info.progress);
                            if (percent != shown) {
                                shown = percent;
                                // The listener reads info when the post runs, which can already be
                                // past the percent that triggered it.
                                handler.post(() -> listener.onProgress(info));
                            }
                        }
                    }
                    // Set to 1 so a download of unknown length still ends at 100%.
                    info.progress = 1f;
                    info.state = FINISH;
                    handler.post(() -> {
                        // onProgress comes before onFinish, so the listener sees the full progress
                        // first.
                        listener.onProgress(info);
                        listener.onFinish(info);
                    });
                } catch (IOException e) {
                    if (!call.isCanceled()) error(e);
                }
            }

            private void error(IOException e) {
                info.state = ERROR;
                handler.post(() -> listener.onError(info, e.getMessage(), e));
            }
        });
    }
}
