package com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttpserver.listener;

import com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttpserver.download.DownloadInfo;

/**
 * 下载回调，都在主线程调用
 */
public interface DownloadListener {

    void onProgress(DownloadInfo downloadInfo);

    void onFinish(DownloadInfo downloadInfo);

    /**
     * errMsg is the exception's message and may be null.
     */
    void onError(DownloadInfo downloadInfo, String errMsg, Exception e);
}
