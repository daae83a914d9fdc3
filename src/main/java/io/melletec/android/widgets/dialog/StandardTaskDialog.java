/*
 * Drives an app-trial task inside a dialog: registering the task, downloading and installing the
 * package, launching the app, then reporting its usage and claiming the reward. An integer state
 * decides what the start button does, and both the click handler and the network and download
 * callbacks move it; 0 means busy, so taps are ignored. The setters must run before showDialog,
 * which picks the first state from taskMode and whether the package is installed. The receive
 * button first posts usage from AppUsageStats and claims the reward only when that post succeeds.
 * dismiss cancels pending work and reports the outcome to the listener.
 */
package io.melletec.android.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tsy.sdk.myokhttp.builder.DownloadBuilder;
import com.tsy.sdk.myokhttp.response.DownloadResponseHandler;

import io.melletec.android.R;
import io.melletec.android.bean.AddBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.PageSelectListener;
import io.melletec.android.data.AnalyticsEvents;
import io.melletec.android.model.AppUsageModel;
import io.melletec.android.net.HttpClient;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.AppUsageStats;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.LinkUtils;
import io.melletec.android.utils.Logger;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.PackageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandardTaskDialog extends Dialog implements View.OnClickListener {

    private TextView startButton;
    private TextView receiveButton;
    private TextView nameView;
    private TextView trialTimeView;
    private ImageView iconView;
    private PageSelectListener listener = null;
    /**
     * Set when the addusertask request returns any result and on a successful claim. dismiss calls
     * the listener only while this is true and never clears it.
     */
    private boolean taskCompleted = false;

    //数据初始化
    private Context context = null;
    private String apkPath = "";
    /**
     * 0 also marks the busy phase during requests and downloads, so start taps do nothing until a
     * callback moves the state on.
     */
    private int state = 0; //0 初始，1 是开始任务， 2 安装应用，3 启动应用， 4 还未安装，请尝试安装
    /**
     * Set only by a successful claim. While it is true, the receive button closes the dialog, and
     * dismiss reports the result as 0x0A and then clears it.
     */
    private boolean rewardClaimed = false;

    private String downloadUrl = "";
    private String taskName = "";
    private String iconUrl = "";
    private String packageName = "";
    private int trialMinutes = 0;
    private int taskId = 0;
    private int taskMode = 0;

    /**
     * Built on the first download with its URL and tag; later downloads reuse it and change only
     * the file path.
     */
    private DownloadBuilder downloader = null;
    private AppUsageStats usageStats = null;

    public StandardTaskDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        usageStats = new AppUsageStats(this.context);
    }

    public StandardTaskDialog setDownloadUrl(String appChannel, String deviceId, String downloadUrl) {
        // The stored value is whatever LinkUtils.buildRedirectUrl returns for the channel, the
        // device id and the raw URL, and startDownload fetches that.
        this.downloadUrl = LinkUtils.buildRedirectUrl(appChannel, deviceId, downloadUrl);
        return this;
    }

    public StandardTaskDialog setTaskName(String taskName) {
        this.taskName = taskName;
        return this;
    }

    public StandardTaskDialog setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public StandardTaskDialog setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public StandardTaskDialog setTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }

    public StandardTaskDialog setTaskMode(int taskMode) {
        this.taskMode = taskMode;
        return this;
    }

    public StandardTaskDialog setTrialMinutes(int trial) {
        this.trialMinutes = trial;
        return this;
    }

    public StandardTaskDialog setListener(PageSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The context must be an Activity for the cast, and a finishing Activity skips everything. The
     * receive button starts unclickable. taskMode 0 starts at state 1, which registers the task
     * first. taskMode 1 goes to state 3 when the package is installed, which also enables receive,
     * and to state 4 otherwise. Any other taskMode leaves state unchanged.
     */
    public void showDialog() {
        if(((Activity)context).isFinishing()){
            return;
        }
        setContentView(R.layout.dialog_standard_task);
        setCancelable(true);
        startButton = (TextView) findViewById(R.id.tv_start_task);
        receiveButton = (TextView) findViewById(R.id.tv_receive_reward);
        nameView = (TextView) findViewById(R.id.text_task_name);
        iconView = (ImageView) findViewById(R.id.iv_task_icon);
        trialTimeView = (TextView) findViewById(R.id.tiyan_time);

        startButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);
        receiveButton.setClickable(false);

        if (!TextUtils.isEmpty(taskName)) nameView.setText(taskName);
        if (!TextUtils.isEmpty(iconUrl)) Glide.with(context).load(iconUrl).into(iconView);
        // The trial line appears only for a positive value; for example, 5 gives "打开应用体验5分钟".
        if (trialMinutes > 0) trialTimeView.setText("打开应用体验" + trialMinutes + "分钟");

        if (taskMode == 0) {
            state = 1;
        } else if (taskMode == 1) {
            if (PackageUtil.isPackageInstalled(context, packageName)) {
                state = 3;
                receiveButton.setClickable(true);
                receiveButton.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_card_button_text));
            } else {
                state = 4;
            }
        }

        Window window = getWindow();

        //设置宽度
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = CommonUtils.dpToPx(250.0F);
        window.setAttributes(params);

        show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_receive_reward:
                if (rewardClaimed) {
                    this.dismiss();
                    return;
                }
                receiveButton.setText("领取中...");
                // The button is disabled before reportUsage so repeated taps cannot post usage
                // twice; every early return and callback re-enables it.
                receiveButton.setClickable(false);
                reportUsage();
                break;
            case R.id.tv_start_task:
                switch (state) {
                    case 1: //开始任务
                        startButton.setText("请稍后");
                        addUserTask();
                        // The state drops to 0 right after the request is sent, so taps are
                        // ignored until a callback restores 1 or starts the download.
                        state = 0;
                        break;
                    case 4: //准备开始
                        startButton.setText("准备下载...");
                        state = 0;
                        startDownload(downloadUrl);
                        break;
                    case 2: //完成下载，安装应用
                        // Retries installing the file at apkPath, for example after the permission
                        // prompt stopped an earlier attempt.
                        installApk();
                        break;
                    case 3:
                        PackageUtil.launchApp((Activity) context, packageName);
                        break;
                }
                break;
        }
    }

    //获取应用使用数据上报
    private void reportUsage() {
        // Sums every usage entry whose package matches. Launch counts add up, and each entry's
        // milliseconds are integer-divided to seconds before adding: 90,500 ms and 30,700 ms give
        // 90 + 30 = 120 seconds. With a null or empty list, or no matching use, no request is sent
        // and the button is restored.
        JSONArray usageArr = new JSONArray();
        List<AppUsageModel> usageList = usageStats.getAppUsageList();
        if (usageList == null || usageList.size() == 0) {
            receiveButton.setText("领取奖励");
            receiveButton.setClickable(true);
            return;
        }
        long time = 0;
        int count = 0;
        for (int i = 0; i < usageList.size(); i++) {
            AppUsageModel model = usageList.get(i);
            if (model.getPackageName().equals(packageName)) {
                count += model.getLaunchCount();
                time += (model.getTotalTimeUsed()) / 1000;
            }
            // Checking the last index means a single object carrying the final totals is built,
            // not one object per entry.
            if (i == usageList.size() - 1 && time > 0) {
                JSONObject json = new JSONObject();
                try {
                    json.put("loginId", AppPrefs.getInstance().getLoginPhone());
                    json.put("taskId", taskId);
                    json.put("packageName", packageName);
                    json.put("useNum", count);
                    json.put("useSeconds", time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json.length() >= 0) {
                    usageArr.put(json);
                }
            }
        }
        String body = "";
        if (usageArr.length() > 0) {
            body = usageArr.toString();
            Logger.info("上报json = " + body);
        }
        if (TextUtils.isEmpty(body)) {
            receiveButton.setText("领取奖励");
            receiveButton.setClickable(true);
            return;
        }
        // The body is a one-element JSON array. claimReward runs only when the server answers
        // isadd true, so the reward is requested only after a successful usage post.
        new HttpLoadData<AddBean>(AddBean.class, this).post(body, "/task-service/1.0.0/task/trackingTask", new DataLoadListener<AddBean>() {
            @Override
            public void onResult(AddBean obj, String message) {

                if (obj != null) {
                    if (obj.isadd()) {
                        claimReward(); //上报成功，领取奖励
                    } else {
                        receiveButton.setText("领取奖励");
                        receiveButton.setClickable(true);
                        CommonUtils.showShortToast(obj.getMessage());
                    }
                }
            }

            @Override
            public void onLoaded(int code, String msg) {
                receiveButton.setText("领取奖励");
                receiveButton.setClickable(true);
            }

            @Override
            public void onFailed(int code, String msg) {
                receiveButton.setText("领取奖励");
                receiveButton.setClickable(true);
                CommonUtils.showShortToast(msg);
            }
        });
    }

    private void claimReward() {
        // The path joins the login phone, taskId and packageName, unencoded. A success marks the
        // task completed and the reward claimed and keeps the button clickable so the next tap
        // dismisses. It also sets state 0 so start no longer acts.
        new HttpLoadData<AddBean>(AddBean.class, this).get(null, "/task-service/1.0.0/task/getReward/" + AppPrefs.getInstance().getLoginPhone() + "/" + taskId + "/" + packageName, new DataLoadListener<AddBean>() {
            @Override
            public void onResult(AddBean obj, String message) {
                if (obj != null) {
                    if (obj.isadd()) {
                        receiveButton.setText("领取成功");
                        taskCompleted = true;
                        receiveButton.setClickable(true);
                        rewardClaimed = true;
                        state = 0;
                        CommonUtils.showLongToast("领取成功！奖励稍后会发放到您的账户中");
                    } else {
                        receiveButton.setText("领取奖励");
                        receiveButton.setClickable(true);
                        CommonUtils.showShortToast(obj.getMessage());
                    }
                }
            }

            @Override
            public void onLoaded(int code, String msg) {
                receiveButton.setText("领取奖励");
                receiveButton.setClickable(true);
            }

            @Override
            public void onFailed(int code, String msg) {
                receiveButton.setText("领取奖励");
                receiveButton.setClickable(true);
                CommonUtils.showShortToast(msg);
            }
        });
    }

    private void startDownload(String url) {
        // The path is computed before the URL check, so apkPath changes even when the download is
        // refused; the empty check also covers the null that createApkPath returns.
        apkPath = createApkPath();
        if (TextUtils.isEmpty(url)) {
            CommonUtils.showShortToast("下载地址错误");
            return;
        }
        if (TextUtils.isEmpty(apkPath)) {
            CommonUtils.showLongToast("下载失败，请检查APP的存储权限是否打开");
            return;
        }
        Logger.info("应用下载地址 = " + url);
        if (downloader == null) {
            downloader = HttpClient.getMyOkHttp().download().url(url).tag(this).filePath(apkPath);
        } else {
            downloader.filePath(apkPath);
        }
        // Progress callbacks hold state at 0 so taps during the download are ignored. Finishing
        // moves the state to 2 and tries to install at once; a failure moves it to 4 so the next
        // tap restarts the download.
        downloader.enqueue(new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                startButton.setText("下载完成，点击安装");
                state = 2;
                installApk();
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                // The percentage is truncated for the label; for example, 512 of 2048 bytes gives
                // 25.0 and shows "25%".
                float progress = (currentBytes / (float) totalBytes) * 100f;
                Logger.info("下载进度 = " + progress);
                int cu = (int) progress;
                startButton.setText("下载中...  " + cu + "%");
                state = 0;
            }

            @Override
            public void onWriteFileProgress(long currentBytes, long totalBytes) {
                float progress = (currentBytes / (float) totalBytes) * 100f;
                Logger.info("写入进度 = " + progress);
                int cu = (int) progress;
                startButton.setText("解压中...  " + cu + "%");
                state = 0;
            }

            @Override
            public void onFailure(String error_msg) {
                startButton.setText("下载失败，点击重试");
                state = 4;
            }
        });
    }

    //安装应用
    private void installApk() {
        //判断是否有安装未知来源应用的权限(适配安卓8.0)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            //弹框提示用户手动打开
            new AlertDialog.Builder(context)
                    .setTitle("请求权限")
                    .setMessage("安装应用需要打开未知来源权限，请去设置中找到“趣谷”开启权限")
                    .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //此方法需要API>=26才能使用
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            // Opens the system screen that lets this app install packages. The
                            // install does not resume afterwards, so the user taps start again
                            // while the state is still 2.
                            context.startActivity(intent);
                        }
                    })
                    .show();
        } else {
            // Below API 26, or once that permission is granted, the installer is opened directly.
            launchInstaller();
        }
    }

    private void launchInstaller() {
        // A download that finishes after the dialog has closed does not open the installer.
        if (!this.isShowing()) { //弹窗已关闭
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (apkPath.length() > 0) {
            // From API 24 on, the installer gets a content URI from CommonUtils.getFileUri with a
            // read grant instead of a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = CommonUtils.getFileUri(apkPath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            }
            // NEW_TASK lets startActivity work even when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            CommonUtils.showShortToast("应用安装失败");
        }
    }

    //生成安装包Apk下载地址
    public String createApkPath() {
        // The folder sits directly under external storage and is created if missing. null is
        // returned when storage is not mounted or the folder cannot be made.
        String filePathRoot = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/zqqdownload";
        File f;
        if (CommonUtils.isExternalStorageMounted()) {
            f = new File(filePathRoot);
        } else {
            f = null;
        }
        if (f != null && !f.exists()) {
            f.mkdirs();
        }
        if (f == null || !f.exists()) return null;
        // The file name is the local time to the second plus ".apk", so two downloads within the
        // same second share one path.
        String apkName = formatDate("yyyyMMddHHmmss") + ".apk";
        return filePathRoot + "/" + apkName;//拼接完全的安装包路径
    }

    private String formatDate(String pattern) {
        if (pattern == null) {
            return null;
        }
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(date);
    }

    private void addUserTask() {
        // onResult marks the task completed whatever the bean holds, so closing the dialog
        // afterwards notifies the listener. A success starts the download and logs the apply
        // event. A refusal shows the server message and leaves the state at 0. onLoaded and
        // onFailed set the state back to 1 for a retry.
        new HttpLoadData<AddBean>(AddBean.class, this).get(null, "/task-service/1.0.0/task/addusertask/" + AppPrefs.getInstance().getLoginPhone() + "/" + taskId, new DataLoadListener<AddBean>() {
            @Override
            public void onResult(AddBean bean, String message) {
                taskCompleted = true;
                if (bean != null) {
                    if (bean.isadd()) {
                        startButton.setText("准备下载...");
                        state = 0;
                        startDownload(downloadUrl);
                        AnalyticsEvents.logTrialTaskApply(context, taskName);
                    } else {
                        CommonUtils.showShortToast(bean.getMessage());
                    }
                }
            }

            @Override
            public void onLoaded(int code, String msg) {
                startButton.setText("点我重试");
                state = 1;
            }

            @Override
            public void onFailed(int code, String msg) {
                CommonUtils.showShortToast(msg);
                startButton.setText("点我重试...");
                state = 1;
            }
        });
    }

    @Override
    public void dismiss() {
        HttpClient.cancelHttp(this);//cancel http request
        // Cancelling the file write stops a download from continuing after the dialog closes.
        if (downloader != null) downloader.cancelWriteFile();
        // The listener gets 0x0A when the reward was claimed and 0x00 otherwise, but only while
        // taskCompleted is true. rewardClaimed is cleared, while taskCompleted and state are kept.
        int result = rewardClaimed ? 0x0A : 0x00;
        if (taskCompleted) {
            if (listener != null) listener.onPageSelected2(result);
        }
        rewardClaimed = false;
        super.dismiss();
    }

}
