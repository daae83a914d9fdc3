/*
 * Callbacks that ApkDownloader.download makes on its calling thread: total size, throttled
 * progress, then success or error.
 */
package com.lanvezo.sh.live.mini.library.operation.upgrade.listener;

import java.io.File;

public interface DownloadListener2 {


    void onTotalSize(int size);

    void onProgress(int total, int bytes);

    void onSuccess(File apkFile);

    void onError(Exception exception);
}
