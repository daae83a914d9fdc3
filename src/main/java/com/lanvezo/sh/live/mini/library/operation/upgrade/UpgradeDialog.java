/*
 * Shows a modal upgrade prompt built from an Upgrade response and drives the APK download that
 * follows. The public factory keeps a single live dialog in a static field, and show() decides
 * whether the dialog really appears from the force flag, autoShow and the hint settings. The first
 * real show runs onCreate, which fills the layout. Accepting the prompt checks the network, may
 * ask for confirmation in a traffic dialog, then starts UpgradeService with the APK path and a
 * flag: 0 shows progress in this dialog, 1 in a notification. A local broadcast receiver,
 * registered in the constructor and unregistered once by release, turns the service's state
 * broadcasts into progress updates and, on completion, opens the downloaded file. The
 * ChoiceListener gets onAccept when a download starts and onReject on the cancel and failure
 * paths.
 */
package com.lanvezo.sh.live.mini.library.operation.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.util.ToastUtil;
import com.lanvezo.sh.live.mini.library.operation.upgrade.listener.ChoiceListener;
import com.lanvezo.sh.live.mini.library.operation.upgrade.listener.TrafficDialogListener;
import com.lanvezo.sh.live.mini.library.operation.upgrade.util.VersionHelper;
import com.lanvezo.sh.live.mini.library.net.NetWorkStateReceiver;
import com.lanvezo.sh.live.mini.library.operation.upgrade.util.PrefsHelper;
import android.text.TextUtils;
import com.lanvezo.sh.live.mini.library.operation.upgrade.util.UpgradeUtil;
import com.lanvezo.sh.live.mini.library.operation.upgrade.bean.Upgrade;
import com.lanvezo.sh.live.mini.library.operation.upgrade.service.UpgradeService;

import java.io.File;

public class UpgradeDialog extends Dialog {

    private ChoiceListener callback;
    private Activity activity;
    /**
     * When true, show() displays the dialog without consulting the hint flag or hint period, both
     * when upgrade data is present and when it is absent.
     */
    private boolean autoShow = false;
    private Upgrade upgrade;
    private static boolean showing = false;
    /**
     * The single live dialog: create() replaces it, and release() clears it.
     */
    private static UpgradeDialog current;

    private TextView titleView;
    private TextView latestVersionView;
    private ScrollView contentScroll;
    private LinearLayout contentLayout;
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private LinearLayout btnsLayout;
    private View btnsLine;
    private LinearLayout okLayout;
    private Button hintButton;
    private LinearLayout cancelLayout;
    private Button cancelButton;


    private NotificationCompat.Builder notificationBuilder;
    private final int notificationId = 0x10000;
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private RemoteViews remoteViews;
    /**
     * Filled from the upgrade data in bindUpgradeInfo, which runs only from onCreate, so the
     * download buttons see the server path only after the dialog has been created.
     */
    private String apkPath = "";
    /**
     * Makes release() idempotent, so the receiver is unregistered at most once even though several
     * click and broadcast paths call release().
     */
    private boolean released = false;

    /**
     * Dismisses and releases any previous dialog first, so only one instance and one receiver
     * registration stay live. The returned dialog is not shown; the caller must still call show().
     */
    public static UpgradeDialog create(Activity activity, Upgrade upgrade, boolean autoShow, final ChoiceListener callback) {
        if (null != current) {
            current.dismiss();
            current.release();
        }
        current = new UpgradeDialog(activity, upgrade, autoShow, callback);
        return current;
    }

    /**
     * The receiver is registered here rather than in show(), so a dialog that is never displayed
     * keeps the registration until release() runs.
     */
    private UpgradeDialog(Activity activity, Upgrade upgrade, boolean autoShow, final ChoiceListener callback) {
        super(activity, R.style.BesTVLiveUSER_TRANSDIALOG);
        this.activity = activity;
        this.upgrade = upgrade;
        this.autoShow = autoShow;
        this.callback = callback;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.intent.action.broadcast.upgrade");
        LocalBroadcastManager.getInstance(activity).registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Must run after setContentView, because findViewById looks only in the content that is
     * already set; onCreate keeps that order.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.textview_update_title);
        latestVersionView = (TextView) findViewById(R.id.textview_latest_version_name);
        contentScroll = (ScrollView) findViewById(R.id.scrollview_update_content);
        contentLayout = (LinearLayout) findViewById(R.id.layout_update_content);
        progressLayout = (RelativeLayout) findViewById(R.id.layout_progress_bar);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        btnsLayout = (LinearLayout) findViewById(R.id.layout_btns);
        btnsLine = findViewById(R.id.layout_btns_line);
        okLayout = (LinearLayout) findViewById(R.id.layout_ok);
        cancelLayout = (LinearLayout) findViewById(R.id.layout_cancel);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        hintButton = (Button) findViewById(R.id.btn_hint);
    }

    /**
     * Starts the download service.
     *
     * @param flag 0: progress shown in the dialog, 1: progress shown in a notification
     */
    private void startDownload(int flag) {
        // An invalid path rejects the choice through the callback before the service is touched.
        if (!UpgradeUtil.isApkUrl(apkPath)) {
            ToastUtil.showToast(activity, "apk下载路径不合法");
            notifyCancel();
            return;
        }
        // The returned instance is discarded; the call is made only for its effect before the
        // static PrefsHelper.get below.
        PrefsHelper.getInstance(activity.getApplication());
        boolean running = (boolean) PrefsHelper.get("SP_UPGRADE_SERVICE_RUNNING", false);
        // While the running flag is set, no second service is started and neither callback fires,
        // so the caller keeps waiting.
        if (running) {
            ToastUtil.showToast(activity, "正在下载中，请稍等...");
            return;
        }
        // The flag and path travel to the service; the receiver reads the same
        // IT_UPGRADE_DIALOG_FLAG key from the broadcast to pick where progress is drawn.
        Intent intent = new Intent(activity, UpgradeService.class);
        intent.putExtra("IT_UPGRADE_DIALOG_FLAG", flag);
        intent.putExtra("IT_UPGRADE_DIALOG_PATH_APK", apkPath);
        activity.startService(intent);
        ToastUtil.showToast(activity, "开始下载...");
        // onAccept fires once the service has been started, before any download result is known.
        notifyStart();
    }

    /**
     * Resets every section to its default visibility, then fills the dialog from the upgrade data
     * or, without data, shows the installed version. Release-note rows are appended to
     * contentLayout, so this is meant to run once, from onCreate.
     */
    private void bindUpgradeInfo() {
        contentScroll.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        btnsLayout.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.GONE);
        okLayout.setVisibility(View.VISIBLE);

        if (null != upgrade && null != upgrade.getData()) {
            contentScroll.setVisibility(View.VISIBLE);
            // A null info array counts as zero lines, so the loop below adds nothing.
            int length = (null == upgrade.getData().getInfo() ? 0 : upgrade.getData().getInfo().length);
            for (int i = 0; null != upgrade.getData().getInfo() && i < length; i++) {
                View v = LayoutInflater.from(activity).inflate(R.layout.bestv_cell_update_content, null);
                TextView tv = (TextView) v.findViewById(R.id.textContent);
                tv.setText(upgrade.getData().getInfo()[i]);
                contentLayout.addView(v);
            }
            // Only more than three lines fix the scroll area to 160dp. For example, 5 lines give a
            // 160dp scrollable box, while 3 lines keep the height from the layout.
            if (length > 3) {
                int maxHeight = UpgradeUtil.dpToPx(activity, 160);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeight);
                contentScroll.setLayoutParams(params);
            }

            String latestVersionName = activity.getResources().getString(R.string.bestv_live_update_latest_version_name, upgrade.getData().getLastestVersion());
            latestVersionView.setText(latestVersionName);

            apkPath = upgrade.getData().getSrc();

            // Forced upgrade: there is no cancel button, and the hint button never dismisses the
            // dialog. The download uses flag 0, so progress appears in the dialog's own progress
            // bar.
            if (upgrade.getData().getForceUpgrade() == 1) {
                progressLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.GONE);
                btnsLine.setVisibility(View.GONE);
                hintButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // type 0: no network; any type other than 4 asks for confirmation first
                        if (NetWorkStateReceiver.getNetworkType(activity) == 0) {
                            ToastUtil.showToast(activity, "您的网络断开了");
                            notifyCancel();
                        } else if (NetWorkStateReceiver.getNetworkType(activity) != 4) {
                            UpgradeUtil.showTrafficDialog(activity, new TrafficDialogListener() {
                                @Override
                                public void onConfirm() {
                                    // The network is checked again at confirmation, because it can
                                    // drop while the traffic dialog is open.
                                    if (NetWorkStateReceiver.getNetworkType(activity) == 0) {
                                        ToastUtil.showToast(activity, "您的网络断开了");
                                        notifyCancel();
                                    } else {
                                        startDownload(0);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    notifyCancel();
                                    release();
                                }
                            });
                        } else {
                            startDownload(0);
                        }
                    }
                });
            } else {
                // Optional upgrade: the cancel button records the dialog as shown, reports
                // rejection and frees the receiver.
                cancelLayout.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpgradeUtil.recordDialogShown(activity.getApplication());
                        notifyCancel();
                        dismiss();
                        release();
                    }
                });
                hintButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the download starts, so this path uses flag 1
                        // and shows progress in a notification instead of the hidden progress bar.
                        dismiss();
                        // type 0: no network; any type other than 4 asks for confirmation first
                        if (NetWorkStateReceiver.getNetworkType(activity) == 0) {
                            ToastUtil.showToast(activity, "您的网络断开了");
                            notifyCancel();
                            release();
                        } else if (NetWorkStateReceiver.getNetworkType(activity) != 4) {
                            UpgradeUtil.showTrafficDialog(activity, new TrafficDialogListener() {
                                @Override
                                public void onConfirm() {
                                    if (NetWorkStateReceiver.getNetworkType(activity) == 0) {
                                        ToastUtil.showToast(activity, "您的网络断开了");
                                        notifyCancel();
                                        release();
                                    } else {
                                        startDownload(1);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    notifyCancel();
                                    release();
                                }
                            });
                        } else {
                            startDownload(1);
                        }
                    }
                });
            }
        } else {
            // No upgrade data: the dialog shows the installed version name and uses the response's
            // error text as the title when there is one. The only button just closes the dialog.
            latestVersionView.setVisibility(View.VISIBLE);
            String latestVersionName = String.format(activity.getResources().getString(R.string.bestv_live_update_latest_version_name), VersionHelper.getInstance(activity).getVersionName());
            latestVersionView.setText(latestVersionName);
            String title = activity.getResources().getString(R.string.bestv_live_update_latest_version);
            if (null != upgrade && !TextUtils.isEmpty(upgrade.getError())) {
                title = upgrade.getError();
            }
            titleView.setText(title);
            hintButton.setText(activity.getResources().getString(R.string.bestv_live_update_ok2));
            hintButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyCancel();
                    dismiss();
                    release();
                }
            });
        }
    }

    /**
     * Both notify methods clear the static showing flag and forward to the optional callback.
     */
    private void notifyStart() {
        showing = false;
        if (null != callback) {
            callback.onAccept();
        }
    }

    private void notifyCancel() {
        showing = false;
        if (null != callback) {
            callback.onReject();
        }
    }

    /**
     * Clears showing on every call but does the rest only once: it unregisters the receiver and
     * drops the static reference, so a later create() does not dismiss this dialog again.
     */
    private void release() {
        showing = false;
        if (released) {
            return;
        }
        released = true;
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(downloadReceiver);
        if (null != current) {
            current = null;
        }
    }

    @Override
    public void dismiss() {
        showing = false;
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bestv_update_dialog);
        // Back presses and touches outside the dialog cannot close it; only the button handlers
        // do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
        bindUpgradeInfo();
    }

    @Override
    public void show() {
        showing = true;
        if (null != upgrade && null != upgrade.getData()) {//有可升级信息
            boolean isForceUpgrade = (upgrade.getData().getForceUpgrade() == 1);//是否强制更新
            boolean hint = (upgrade.getData().getHint() == 1);//是否该提醒
            int hintPeriod = upgrade.getData().getHintPeriod();
            if (isForceUpgrade) {
                setCancelable(false);
                UpgradeUtil.recordDialogShown(activity.getApplication());
                super.show();
            } else {
                if (autoShow) {
                    UpgradeUtil.recordDialogShown(activity.getApplication());
                    super.show();
                } else {
                    if (hint && UpgradeUtil.shouldShowUpgradeDialog(activity.getApplication(), hintPeriod)) {
                        super.show();
                    } else {
                        notifyCancel();
                        dismiss();
                        release();
                    }
                }
            }
        } else {//无可升级信息
            if (autoShow) {
                super.show();
            } else {
                dismiss();
                release();
            }
        }

    }

    /**
     * Broadcasts come from the download service through LocalBroadcastManager. A missing flag
     * defaults to -1, which matches neither progress branch, so only the toast, dismiss and
     * release steps act on it.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.intent.action.broadcast.upgrade".equals(intent.getAction())) {
                // flag 0: progress in the dialog, 1: progress in a notification
                int flag = intent.getIntExtra("IT_UPGRADE_DIALOG_FLAG", -1);
                int downloadState = intent.getIntExtra("DOWNLOAD_FILE_STATE", -1);
                File file;
                switch (downloadState) {
                    // In notification mode the notification is posted once more and then
                    // cancelled, which removes it. release() then unregisters this receiver, so
                    // later broadcasts are ignored.
                    case 1114: // download error
                        if (flag == 1) {
                            notification = notificationBuilder.build();
                            notificationManager.notify(notificationId, notification);
                            notificationManager.cancel(notificationId);
                        }
                        ToastUtil.showToast(activity, "下载异常，请检查您的网络");
                        dismiss();
                        release();
                        Log.e("UpgradeDialog", downloadState + "错误");
                        break;
                    // The notification manager, builder and RemoteViews are created only here, so
                    // the flag-1 progress, finish and error cases rely on this start broadcast
                    // arriving first.
                    case 1111: // download started
                        if (flag == 1) {
                            notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
                            notificationBuilder = new NotificationCompat.Builder(activity);
                            remoteViews = new RemoteViews(activity.getPackageName(), R.layout.bestv_upgrade_notification_progress);
                            remoteViews.setProgressBar(R.id.progress_bar, 100, 0, false);
                            remoteViews.setTextViewText(R.id.tv_percent, "正在下载更新" + UpgradeUtil.formatPercent(0, 100));
                            remoteViews.setImageViewResource(R.id.iv_icon, R.mipmap.bestv_ic_launcher);
                            notificationBuilder.setSmallIcon(R.mipmap.bestv_ic_launcher);
                            notificationBuilder.setContent(remoteViews);
                            notificationBuilder.setAutoCancel(true);
                            notification = notificationBuilder.build();
                            notification.flags = Notification.FLAG_AUTO_CANCEL;
                            notificationManager.notify(notificationId, notification);
                        }
                        Log.e("UpgradeDialog", downloadState + "开始");
                        break;
                    case 1112: // download in progress
                        // Missing extras default to 100 and 0. For example, current 2560 of total
                        // 10240 sets the bar to a quarter of its range; in notification mode
                        // formatPercent gets the same pair.
                        int total = intent.getIntExtra("total", 100);
                        // This local variable hides the static current field inside this switch.
                        int current = intent.getIntExtra("current", 0);
                        if (flag == 0) {
                            progressBar.setMax(total);
                            progressBar.setProgress(current);
                        } else if (flag == 1) {
                            remoteViews.setProgressBar(R.id.progress_bar, total, current, false);
                            remoteViews.setTextViewText(R.id.tv_percent, "正在下载更新" + UpgradeUtil.formatPercent(current, total));
                            notificationBuilder.setContent(remoteViews);
                            notification = notificationBuilder.build();
                            notificationManager.notify(notificationId, notification);
                        }
                        Log.e("UpgradeDialog", downloadState + "正在下载");
                        break;
                    case 1113: // download finished
                        // The downloaded file arrives as a Serializable extra from the service.
                        file = (File) intent.getSerializableExtra("file");
                        if (flag == 1) {
                            notification = notificationBuilder.build();
                            notificationManager.notify(notificationId, notification);
                            notificationManager.cancel(notificationId);
                        }
                        Log.e("UpgradeDialog", downloadState + "成功");
                        // Steps run in this order: close the dialog, hand the file to openFile,
                        // free the receiver, then System.exit(0) ends the process.
                        dismiss();
                        UpgradeUtil.openFile(file, activity);
                        release();
                        System.exit(0);
                        break;
                }
            }

        }
    };


}
