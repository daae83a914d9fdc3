/*
 * Static helpers for the upgrade flow: percent text for download progress, a once-every-N-days
 * gate for the upgrade prompt, a confirm/cancel dialog for downloading over data traffic, and
 * launching the downloaded APK with a view intent. The prompt gate uses the
 * UPGRADE_DIALOG_LAST_SHOW_TIME key in PrefsHelper. recordDialogShown writes that key and
 * shouldShowUpgradeDialog reads it, and both need an Application context.
 */
package com.lanvezo.sh.live.mini.library.operation.upgrade.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;

import com.lanvezo.sh.live.mini.library.base.util.ToastUtil;
import com.lanvezo.sh.live.mini.library.operation.upgrade.listener.TrafficDialogListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class UpgradeUtil {

    /**
     * DecimalFormat 0% multiplies by 100 and rounds to a whole percent, so 512 of 1024 gives 50%
     * and 1 of 3 gives 33%. A total of 0 yields a non-finite ratio rather than an exception.
     */
    public static String formatPercent(int size, int total) {
        DecimalFormat df = new DecimalFormat("0%");
        double per = (double)size * 1.0D / (double)total;
        return df.format(per);
    }


    public static String getMimeType(File file) {
        String filename = file.getName();
        Log.e("UpgradeUtil", filename);

        // Takes the text after the last dot and lowercases it, so Update.APK gives apk; a name
        // without a dot uses the whole name because lastIndexOf returns -1.
        String extension = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase();
        Log.e("UpgradeUtil", extension);

        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        Log.e("UpgradeUtil", mimetype);
        return mimetype;
    }


    public static void recordDialogShown(Context context) {
        PrefsHelper.getInstance(context).put("UPGRADE_DIALOG_LAST_SHOW_TIME", System.currentTimeMillis());
    }


    /**
     * Both buttons dismiss the dialog before notifying the listener; closing it any other way,
     * such as with back, calls neither method.
     */
    public static void showTrafficDialog(Context context, final TrafficDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("您确定使用流量下载？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        builder.create().show();
    }

    public static void openFile(File file, Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the intent start from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(Intent.ACTION_VIEW);
        // From Android N, file URIs in intents are rejected, so the file goes through a
        // FileProvider. Its authority is the package name plus .provider and must match the
        // provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri =
                    FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            // Granting temporary permission for the external app to use the FileProvider
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, context.getContentResolver().getType(apkUri));
        } else {
            intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
        }
        // When no activity can handle the intent, the exception is caught and a toast is shown
        // instead.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "没有找到打开此类文件的程序");
        }
    }


    /**
     * Example: with days 3, the prompt is allowed again once more than 259,200,000 ms have passed
     * since the stored time; the 24L keeps the product in long arithmetic. Days below 1, or no
     * stored time (the -1 default), always allow it.
     */
    public static boolean shouldShowUpgradeDialog(Context context, int days) {

        if (days < 1) {
            return true;
        }

        long lastTime = (long) PrefsHelper.getInstance(context).get("UPGRADE_DIALOG_LAST_SHOW_TIME", -1L);

        if (lastTime < 0) {
            return true;
        }

        long currentTime = System.currentTimeMillis();

        return (currentTime - lastTime) > (days * 24L * 60 * 60 * 1000);

    }

    public static boolean isApkUrl(String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String uri = url.trim();
        // Checks only that the trimmed text ends with apk and that Uri.parse accepts it; it does
        // not require a scheme or host.
        if (!uri.endsWith("apk")) {
            return false;
        }
        try {
            Uri.parse(uri);
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Within each string, \r\n pairs are removed when any exist, otherwise lone \n; a string with
     * both, like a\r\nb\nc, becomes ab\nc. Output order matches the input list.
     */
    public static String[] stripNewlines(List<String> content) {

        String st[] = new String[content.size()];

        for (int i = 0; i < content.size(); i++) {
            String str = content.get(i);
            if (str.contains("\r\n")) {
                str = str.replace("\r\n", "");
                st[i] = str;
            } else if (str.contains("\n")) {
                str = str.replace("\n", "");
                st[i] = str;
            } else {
                st[i] = str;
            }
        }
        return st;
    }

    public static int dpToPx(Context context, int dp) {
        // applyDimension multiplies by the display density and the cast truncates: at density 1.5,
        // 10 dp gives 15 and 3 dp gives 4.
        float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return (int) r;
    }
}
