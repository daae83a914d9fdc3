/*
 * Checks the server for a newer Android build and guides the user through downloading and
 * installing it. checkUpdate calls reset first, then requests version metadata and compares the
 * installed versionCode with the new and minimum versions. It then either reports the app as
 * current or shows a MessageDialog, calling hideCancel when the update is forced. Confirming
 * starts a FileDownloader task that saves a timestamped APK to external storage while a
 * notification shows progress; an error turns the dialog into a retry prompt and completion turns
 * it into an install prompt. installApk asks for the unknown-sources permission on API 26 and
 * later, and openInstaller launches the system installer only when the archive's package name and
 * signatures match the running app.
 */
package io.melletec.android.data;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tsy.sdk.myokhttp.builder.DownloadBuilder;
import com.tsy.sdk.myokhttp.response.DownloadResponseHandler;

import io.melletec.android.bean.VersionUpdateBean;
import io.melletec.android.callback.ConfirmListener;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.StringCallback;
import io.melletec.android.net.HttpClient;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.DownLoadNotificationUtil;
import io.melletec.android.utils.Logger;
import io.melletec.android.utils.PackageUtil;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.MessageDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class VersionUpdate {
    /**
     * Same string as the platform constant Settings.ACTION_APPLICATION_DETAILS_SETTINGS; used with
     * a package: URI to open this app's details screen.
     */
    public static final String APP_DETAILS_SETTINGS_ACTION = "android.settings.APPLICATION_DETAILS_SETTINGS";

    private Context context = null;
    private HttpLoadData<VersionUpdateBean> versionLoader = null;
    /**
     * Target file of the latest download, set from getDownloadPath by startDownload and
     * downloadApk and read by openInstaller; reset leaves it unchanged.
     */
    private String apkPath = "";
    /**
     * Used only by downloadApk; reset cancels its file write.
     */
    private DownloadBuilder downloadBuilder = null;
    /**
     * Task from the latest startDownload; reset pauses it.
     */
    private BaseDownloadTask downloadTask = null;
    /**
     * Shared by the prompt and the download callbacks, which replace its listener as the state
     * changes.
     */
    private MessageDialog dialog = null;
    /**
     * Set to false while a transfer runs, and set back to true on a download error and in reset.
     */
    private boolean downloadIdle = true;
    private boolean downloadFinished = false;
    /**
     * Shows download progress; installApk and the cancel handlers of the error and completion
     * prompts remove it.
     */
    private DownLoadNotificationUtil notificationUtil;

    /**
     * The context is kept for the whole flow, because dialogs, package queries and every
     * startActivity call use it.
     */
    public VersionUpdate(Context context) {
        this.context = context;
        notificationUtil = new DownLoadNotificationUtil(context);
    }

    /**
     * 获取版本更新
     *
     * @param callback
     */
    public void checkUpdate(final StringCallback callback) {
        // reset cancels any earlier request, pauses a running download and drops the old dialog,
        // so this check starts from the idle state.
        downloadFinished = false;
        reset();
        // Passing this as the tag matches the versionLoader.cancel(this) call in reset.
        versionLoader = new HttpLoadData<>(VersionUpdateBean.class, this);
        versionLoader.get(null, "/meta-service/1.0.0/versionUpdate/android", new DataLoadListener<VersionUpdateBean>() {
            @Override
            public void onResult(io.melletec.android.bean.VersionUpdateBean bean, String infoCode) {
                // A null bean ends silently. A false result or a null entity only shows the server
                // message, if there is one, and none of these paths calls the callback.
                LoadingManager.hideLoading();
                if (bean == null) {
                    return;
                }
                if (bean.isResult()) {
                    if (bean.getEntity() == null) {
                        if (!TextUtils.isEmpty(bean.getMessage())) {
                            CommonUtils.showShortToast(bean.getMessage());
                        }
                        return;
                    }
                    // The installed package's versionCode, compared as an int with the server's
                    // version strings parsed below.
                    int currentVersion = PackageUtil.getVersionCode(context, context.getPackageName());
                    int minVersion = 0;
                    int newVersion = 0;
                    // Each number is parsed in its own try, so a failure leaves only that one at 0. With
                    // newVersion at 0, any installed versionCode takes the up-to-date path below,
                    // so a malformed new version is reported as already latest.
                    try {
                        minVersion = Integer.parseInt(bean.getEntity().getMinVersion());
                    } catch (Exception e) {
                    }
                    try {
                        newVersion = Integer.parseInt(bean.getEntity().getNewVersion());
                    } catch (Exception e) {
                        //解析失败时新版本号按0处理
                    }
                    final String downloadUrl = bean.getEntity().getDownloadUrl();
                    String describe = bean.getEntity().getDescribe();

                    // Example: installed 7 and new 7 reports the app as current; installed 6 and
                    // new 7 goes on to the prompt.
                    if (currentVersion >= newVersion) {
                        //已经是最新版本了
                        if (callback != null) {
                            callback.onSuccess("已是最新版本!");
                        }
                        return;
                    }
                    boolean forceUpdate = false;
                    // Forced only below the minimum: installed 5, min 6, new 7 forces; installed
                    // 6, min 6, new 7 stays optional because 6 is not below 6. The second test
                    // always holds at this point, since the branch above has already returned
                    // otherwise.
                    if (currentVersion < minVersion && currentVersion < newVersion) {
                        forceUpdate = true;
                    }


                    // reset at the top of checkUpdate nulls the dialog, so a check normally builds
                    // a new one here.
                    if (dialog == null) {
                        dialog = new MessageDialog(context);
                    }

                    if (forceUpdate) {
                        dialog.hideCancel();
                    }
                    // setDismissOnOk(false) keeps the dialog open after OK, so it stays up when
                    // the notification check fails and the user can confirm again.
                    dialog.setOkText("立即更新").setCancelText("暂不更新").setTitleText("检查更新").setMessage(describe)
                            .setDismissOnOk(false).setCallback(new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // OK starts a download only when the state is idle and not finished;
                            // once finished it installs, and while a download runs it does
                            // nothing. FileDownloader.setup runs before startDownload because
                            // startDownload uses FileDownloader.getImpl.
                            if (downloadIdle && !downloadFinished) {
                                //判断通知权限
                                if (checkNotificationPermission()) {
                                    //开启下载任务
                                    FileDownloader.setup(context);
                                    // The prompt closes while the transfer runs; the error and
                                    // completed callbacks show it again.
                                    dialog.dismiss();
                                    startDownload(downloadUrl);
                                }
                            } else if (downloadFinished) {
                                installApk();
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancel only reaches the callback; no download or notification has
                            // been started at this point.
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    }).showDialog();
                } else {
                    if (!TextUtils.isEmpty(bean.getMessage())) {
                        CommonUtils.showShortToast(bean.getMessage());
                    }
                }
            }

            // Reports the same failure text as onFailed, but only this path also hides the loading
            // indicator.
            @Override
            public void onLoaded(int code, String errorMsg) {
                LoadingManager.hideLoading();
                if (callback != null) {
                    callback.onError("检查更新失败!");
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (callback != null) {
                    callback.onError("检查更新失败!");
                }
            }
        });
    }

    /**
     * 检查通知栏权限
     */
    private boolean checkNotificationPermission() {
        NotificationManagerCompat notification = NotificationManagerCompat.from(this.context);
        // When notifications are off, the user is sent to this app's settings page and false is
        // returned. The OK handler then neither dismisses the dialog nor downloads, and the next
        // confirm checks again.
        if (!notification.areNotificationsEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
                // The package: URI carrying this app's name targets its own details page rather
                // than a general settings list.
                Intent intent = new Intent()
                        .setAction(APP_DETAILS_SETTINGS_ACTION)
                        .setData(Uri.fromParts("package", context.getApplicationContext().getPackageName(), null));
                context.startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent()
                        .setAction(APP_DETAILS_SETTINGS_ACTION)
                        .setData(Uri.fromParts("package", context.getApplicationContext().getPackageName(), null));
                context.startActivity(intent);
            }
            CommonUtils.showLongToast("请在消息通知中，打开通知权限。");
            return false;
        }
        return true;
    }

    /**
     * 开始下载
     *
     * @param url
     */
    private void startDownload(final String url) {
        // Cleared first so that another OK or retry during this transfer fails the downloadIdle
        // checks and is ignored.
        downloadIdle = false;
        // A new timestamped path is taken on every call, so a retry writes a separate file and
        // openInstaller uses the newest one.
        apkPath = getDownloadPath();
        Logger.info("newDownLoad = " + url);
        notificationUtil.showNotification("下载中");
        // setPath with false treats apkPath as the file itself rather than a folder. The task is
        // tagged with this instance, reports progress at most 300 times and updates its speed no
        // more often than every 400 ms.
        downloadTask = FileDownloader.getImpl().create(url).setPath(apkPath, false).setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400).setTag(this).setListener(new FileDownloadSampleListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.pending(task, soFarBytes, totalBytes);
                Logger.info("pending = " + soFarBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Example: 1500 of 3000 bytes gives 0.5 * 100 = 50; float division keeps the
                // fraction until the cast truncates it to a whole percent.
                int progress = (int) (((float) soFarBytes / (float) totalBytes) * 100);
                Logger.info("下载进度 = " + progress + "," + "soFarBytes:" + soFarBytes + ",totalBytes" + totalBytes);
                notificationUtil.updateProgress(progress);
                super.progress(task, soFarBytes, totalBytes);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable throwable) {
                super.error(task, throwable);
                // Restoring idle first lets the retry listener's check pass, so startDownload runs
                // again with the same url.
                downloadIdle = true;
                // The dialog must be showing before showDialogMessage, because that method only
                // updates a dialog that is showing.
                dialog.show();
                showDialogMessage("下载失败，点击重试");
                // Replaces the earlier listener: OK now retries, and cancel closes the dialog and
                // clears the notification.
                dialog.setCallback(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Logger.info("re connetonConfirm = ");
                        if (downloadIdle) {
                            startDownload(url);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger.info("onCancel = ");
                        dialog.dismiss();
                        if (notificationUtil != null) {
                            notificationUtil.cancelNotification();
                        }
                    }
                });
                Logger.info("error = " + throwable.toString());
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                Logger.info("connected = " + etag);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);
                Logger.info("paused = " + soFarBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                Logger.info("completed = ");
                notificationUtil.updateProgress(100);
                // Set before the dialog changes, so any OK from now on installs instead of
                // downloading; downloadIdle stays false.
                downloadFinished = true;
                dialog.show();
                showDialogMessage("点击安装");
                // This listener stays as a fallback after the install launched just below: OK
                // calls installApk again, for example after the user grants the install
                // permission, and cancel dismisses the dialog and clears the notification.
                dialog.setCallback(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Logger.info("onConfirm = ");
                        installApk();
                    }

                    @Override
                    public void onCancel() {
                        Logger.info("onCancel = ");
                        dialog.dismiss();
                        if (notificationUtil != null) {
                            notificationUtil.cancelNotification();
                        }
                    }
                });
                //直接安装
                installApk();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                super.warn(task);
                Logger.info("warn = ");
            }
        });
        downloadTask.start();
    }

    /**
     * Cancels the version request, any builder file write and any running file download, closes the dialog and restores the
     * idle flags. apkPath and the notification are left as they are.
     */
    public void reset() {
        if (versionLoader != null) {
            versionLoader.cancel(this);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (downloadBuilder != null) {
            downloadBuilder.cancelWriteFile();
        }
        if (downloadTask != null) {
            downloadTask.pause();
        }
        downloadTask = null;
        // With dialog null, the next checkUpdate builds a new MessageDialog, and showDialogMessage
        // does nothing until then.
        dialog = null;
        downloadBuilder = null;
        versionLoader = null;
        downloadFinished = false;
        downloadIdle = true;
    }

    /**
     * Alternative download through the MyOkHttp builder that reports progress in the dialog's OK
     * text instead of a notification. An empty url closes the dialog with a toast, and a null
     * apkPath shows a storage-permission toast. The builder is created only when it is null, so
     * its url and file path come from the first call after reset.
     */
    @Deprecated
    private void downloadApk(String url) {
        dialog.setCancelVisibility(View.GONE);
        showDialogMessage("请稍等");
        downloadIdle = false;
        apkPath = getDownloadPath();
        if (TextUtils.isEmpty(url)) {
            dialog.dismiss();
            CommonUtils.showShortToast("下载地址错误");
            return;
        }
        if (TextUtils.isEmpty(apkPath)) {
            CommonUtils.showLongToast("下载失败，请检查APP的存储权限是否打开");
            return;
        }
        Logger.info("更新下载地址 = " + url);
        if (downloadBuilder == null) {
            downloadBuilder = HttpClient.getMyOkHttp().download().url(url).tag(this).filePath(apkPath);
        }
        downloadBuilder.enqueue(new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                downloadFinished = true;
                showDialogMessage("点击安装");
                installApk();
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                // Example: 512 of 2048 bytes gives 25, shown as a whole percent after the int
                // cast.
                float progress = ((float) currentBytes / (float) totalBytes) * 100;
                Logger.info("下载进度 = " + progress);
                showDialogMessage("下载中...  " + (int) progress + "%");
            }

            @Override
            public void onWriteFileProgress(long writeBytes, long totalBytes) {
                float progress = ((float) writeBytes / (float) totalBytes) * 100;
                Logger.info("写入进度 = " + progress);
                showDialogMessage("解压中...  " + (int) progress + "%");
            }

            @Override
            public void onFailure(String error_msg) {
                Logger.info("下载失败");
                // Idle is restored and the OK text becomes a retry prompt.
                downloadIdle = true;
                showDialogMessage("下载失败，点击重试");

            }
        });
    }

    /**
     * 更新dialog 提示语
     *
     * @param okText
     */
    private void showDialogMessage(String okText) {
        // The update is skipped silently when the dialog is null or hidden, so callers show the
        // dialog first when the text must appear.
        if (dialog != null && dialog.isShowing()) {
            dialog.updateOkText(okText);
        }
    }

    /**
     * 安装下载好的APK，必要时先请求未知来源安装权限
     */
    private void installApk() {
        Logger.info("installProcess =开始安装 ");
        // The notification is removed before any permission step, whether or not installation goes
        // ahead.
        if (notificationUtil != null) {
            notificationUtil.cancelNotification();
        }
        // API 26 is Android 8.0, from which installing another APK needs the per-app permission to
        // install unknown apps.
        if (Build.VERSION.SDK_INT >= 26) {
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            if (b) {
                openInstaller();
            } else {
                //请求安装未知应用来源的权限
                new AlertDialog.Builder(context)
                        .setTitle("请求权限")
                        .setMessage("安装应用需要打开未知来源权限，请去设置中找到“趣谷”开启权限")
                        .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This opens the settings screen without waiting for a result;
                                // installation does not resume from here, so the user returns and
                                // presses OK on the install prompt.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                context.startActivity(intent);
                            }
                        }).show();
            }
        } else {
            openInstaller();
        }
    }

    private void openInstaller() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An empty path, or an APK that fails the signature check, ends with a failure toast and
        // no installer intent.
        if (apkPath != null && apkPath.length() > 0 && matchesInstalledSignature(apkPath)) {
            if (Build.VERSION.SDK_INT >= 24) {
                Uri apkUri = CommonUtils.getFileUri(apkPath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                        "application/vnd.android.package-archive");
            }
            // NEW_TASK lets startActivity work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            CommonUtils.showShortToast("应用安装失败");
        }
    }

    /**
     * Accepts only an archive whose package name equals this app's and whose signature array
     * equals the installed one in length, order and content, compared with Arrays.equals. A
     * missing or empty signature array or a NameNotFoundException gives false; other exceptions
     * are not caught.
     */
    private boolean matchesInstalledSignature(String path) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null for a file it cannot parse, such as a partial
            // download, and that case is rejected here.
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && installed.signatures != null
                    && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取本地保存地址
     *
     * @return 文件保存的本地地址
     */
    public String getDownloadPath() {
        // The path string is built before the mount check; null is returned when storage is not
        // mounted or the folder cannot be created.
        String path = Environment.getExternalStorageDirectory()
                .getAbsoluteFile() + "/zqqdownload";
        File folder = null;
        if (CommonUtils.isExternalStorageMounted()) {
            folder = new File(path);
        }
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }

        if (folder != null && folder.exists()) {
            // The name is the current time to the second as 14 digits plus .apk, so two calls
            // within the same second produce the same file name.
            String fileName = formatDate("yyyyMMddHHmmss") + ".apk";
            return path + "/" + fileName;
        }
        return null;
    }

    /**
     * Returns null only for a null pattern; otherwise it formats the current time in the default
     * locale.
     */
    private String formatDate(String pattern) {
        if (null == pattern) {
            return null;
        }
        String dateString;
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        dateString = format.format(date);
        return dateString;
    }


}
