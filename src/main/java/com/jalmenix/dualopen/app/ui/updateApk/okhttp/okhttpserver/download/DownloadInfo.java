package com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttpserver.download;

import okhttp3.Call;

/**
 * 一个下载任务的状态：目标文件、状态（DownloadManager 的常量）和进度（0 到 1）
 */
public class DownloadInfo {

    final String targetFolder;
    final String fileName;
    /**
     * Volatile because the download thread writes state and progress while the main thread reads
     * them.
     */
    volatile int state = DownloadManager.NONE;
    volatile float progress;
    /**
     * Kept so removeAllTasks can cancel the request.
     */
    Call call;

    DownloadInfo(String targetFolder, String fileName) {
        this.targetFolder = targetFolder;
        this.fileName = fileName;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public String getFileName() {
        return fileName;
    }

    public int getState() {
        return state;
    }

    public float getProgress() {
        return progress;
    }
}
