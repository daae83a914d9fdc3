/*
 * Streams an APK from a URL into the app's external cache apk directory and reports to a
 * DownloadListener2. The target directory comes from StorageUtil.getApkDir, which clears it first.
 * Progress throttling keeps its last-report timestamp in PrefsHelper under SP_LAST_TIME.
 * Everything runs synchronously on the caller's thread, so listener callbacks arrive there too,
 * and the caller must keep this blocking network I/O off the main thread.
 */
package com.lanvezo.sh.live.mini.library.operation.upgrade.util;

import android.content.Context;

import com.lanvezo.sh.live.mini.library.base.util.ToastUtil;
import com.lanvezo.sh.live.mini.library.operation.upgrade.listener.DownloadListener2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ApkDownloader {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see a
     * fully constructed instance.
     */
    private static volatile ApkDownloader instance = null;

    public static ApkDownloader getInstance() {
        if (instance == null) {
            synchronized (ApkDownloader.class) {
                if (instance == null) {
                    instance = new ApkDownloader();
                }
            }
        }
        return instance;
    }

    private ApkDownloader() {
    }

    /**
     * The context is also passed to PrefsHelper.getInstance, which throws a RuntimeException
     * unless it is an Application. That exception is not caught here, so pass the application
     * context.
     */
    public void download(Context context, String urlPath, DownloadListener2 listener) {

        OutputStream os = null;
        InputStream is = null;

        File apk = null;
        boolean complete = false;

        try {
            String dirPath = StorageUtil.getApkDir(context);
            // The error sentinel returns after a toast without calling any listener method, so the
            // caller gets no callback in that case.
            if (dirPath.equals("error")) {
                ToastUtil.showToast(context, "路径有问题");
                return;
            }
            URL url = new URL(urlPath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // getContentLength gives -1 when the server sends no length, and that value goes to
            // onTotalSize and onProgress unchanged.
            int totalSize = connection.getContentLength();
            listener.onTotalSize(totalSize);
            is = connection.getInputStream();
            apk = new File(dirPath + "/BesTV-Update.apk");
            os = new FileOutputStream(apk);

            byte[] buffer = new byte[1024];
            int read = -1;
            int readTotal = 0;

            // Seeding the timestamp before the loop means the first progress report waits a full
            // 300 ms after the transfer starts.
            PrefsHelper.getInstance(context).put("SP_LAST_TIME", System.currentTimeMillis());
            while ((read = is.read(buffer)) != -1) {

                os.write(buffer, 0, read);

                readTotal += read;

                // report progress at most every 300 ms
                long now = System.currentTimeMillis();
                // Each put commits to SharedPreferences. Example: starting at t=0, chunks read at
                // 100, 200 and 310 ms give one onProgress at 310 ms, and the next comes no earlier
                // than 610 ms.
                if (now - (long) PrefsHelper.getInstance(context).get("SP_LAST_TIME", 0L) >= 300L) {
                    PrefsHelper.getInstance(context).put("SP_LAST_TIME", now);
                    listener.onProgress(totalSize, readTotal);
                }
            }
            os.flush();
            // A known length that differs from the bytes read, such as 5000 of 10000, becomes an
            // IOException and reaches onError; an unknown length (-1) skips the check.
            if (totalSize >= 0 && readTotal != totalSize) {
                throw new IOException("Incomplete download: " + readTotal + " of " + totalSize + " bytes");
            }
            complete = true;

        } catch (MalformedURLException e) {
            listener.onError(e);
            e.printStackTrace();
        } catch (IOException e) {
            listener.onError(e);
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
                // onSuccess is sent only after both streams are closed, so the listener never gets
                // a file still held open; a failure while closing reports onError instead.
                if (complete) {
                    listener.onSuccess(apk);
                }
            } catch (IOException e) {
                e.printStackTrace();
                listener.onError(e);
            }
        }
    }

}
