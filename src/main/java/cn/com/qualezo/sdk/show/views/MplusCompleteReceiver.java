/*
 * Broadcast receiver that reacts to finished DownloadManager downloads. For a successful download
 * it opens the package installer if the file is an APK. It then looks in the app's files directory
 * for a stored file that DownloadFileFilter matches to the download id, reads and decrypts it with
 * CipherHelper, splits the text on "|||" and passes the parts to a DownloadCompleteThread. Finally
 * it deletes that file. Failures are only logged.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import cn.com.qualezo.sdk.common.Logger;
import cn.com.qualezo.sdk.util.CipherHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MplusCompleteReceiver extends BroadcastReceiver {

    /**
     * Seven days in seconds (604800), the same limit that isExpired computes inline.
     */
    private final int maxAgeSeconds = 60 * 60 * 24 * 7;

    /**
     * Parses a yyyyMMddHHmmss timestamp in the device's default time zone and reports whether at
     * least seven days have passed. For example, 604800 seconds ago is expired and 604799 is not;
     * a string that cannot be parsed also counts as expired.
     */
    static boolean isExpired(String utc0) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = sdf.parse(utc0);
            long downloadSeconds = (new Date().getTime() - date.getTime()) / 1000;
            return downloadSeconds >= 60 * 60 * 24 * 7;
        } catch (ParseException e) {
            return true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Build.VERSION.SDK is parsed as an integer; DownloadManager needs API 9, so older systems
        // return at once.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() < 9) {
            return;
        }
        try {
            String action = intent.getAction();
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // The id is boxed once and reused both for the query and for DownloadFileFilter.
                Long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Cursor c = downloadManager.query(query);
                // Only the first row is read, since the query is filtered to this single id.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
                    String mime = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        Logger.debug("下载完成  Uri = " + uri);
                        //如果下载的是APK
                        if (mime.equals("application/vnd.android.package-archive")) {
                            Intent intent2 = new Intent(Intent.ACTION_VIEW);
                            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not
                            // an Activity.
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
                            context.startActivity(intent2);
                        }
                        File fLoc = context.getFilesDir();
                        File[] arrFile = fLoc.listFiles();
                        for (int i = 0; i < arrFile.length; i++) {
                            arrFile[i].getName();
                        }
                        if (fLoc.exists()) {
                            // DownloadFileFilter gets this receiver, the context and the download
                            // id to pick matching names; only the first match is processed.
                            String[] strf = fLoc.list(new DownloadFileFilter(this, context, id));
                            if (strf.length > 0) {
                                FileInputStream inputStream = context.openFileInput(strf[0]);
                                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
                                int len;
                                while ((len = inputStream.read(buffer)) != -1) {
                                    outStream.write(buffer, 0, len);
                                }
                                outStream.flush();
                                outStream.close();
                                inputStream.close();
                                // The whole file is buffered in memory because decryption works on
                                // the complete byte array. The result is decoded with the platform
                                // default charset.
                                String contentEncrypt = new String(CipherHelper.decrypt(outStream.toByteArray()));
                                // Each "|" is escaped because it is a regex metacharacter. split
                                // never returns null, and even an empty string yields one element,
                                // so the thread always starts.
                                String[] values = contentEncrypt.split("\\|\\|\\|"); //用正则表达式
                                if (values != null && values.length > 0) {
                                    new DownloadCompleteThread(this, values).start();
                                }
                                // The file is deleted after the thread starts, so it is handled
                                // once. If reading or decrypting throws, the catch skips this
                                // delete and the file stays.
                                context.getFileStreamPath(strf[0]).delete();
                            }
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        Logger.debug("下载失败");
                    }
                }
            }
        } catch (Exception e1) {
            // Any failure ends handling with only an error log, including a null cursor or a
            // missing column.
            Logger.error("接收器异常= " + e1.toString());
        }
    }
}
