/*
 * Register-reward pop-up that links to a task web page and lets the user claim the reward for it.
 * The setters only store values, and showDialog inflates the layout, applies the icon and name,
 * and shows the window, so the setters must come before it. Claiming sends one GET request, and
 * its callbacks update the receive button. On dismissal, the dialog passes itself to
 * HttpClient.cancelHttp, the same tag the request was made with, and resets the claimed flag.
 */
package io.melletec.android.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.activity.WebViewActivity;
import io.melletec.android.bean.AddBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.PageSelectListener;
import io.melletec.android.net.HttpClient;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;

/**
 * 注册奖励任务弹窗
 */
public class RegisterRewardDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView iconView;
    private TextView taskNameText;
    private TextView startButton;
    private PageSelectListener taskCallback = null;
    private TextView receiveButton;
    /**
     * Set only after the server confirms a claim. While it is true, the receive button closes the
     * dialog instead of sending another request.
     */
    private boolean rewardReceived = false;

    /**
     * These default to empty strings. An empty icon or name is skipped in showDialog.
     */
    private String webUrl = "";
    private String taskName = "";
    private String iconUrl = "";
    private String rewardId = "";
    private int taskIndex = 0;

    public RegisterRewardDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public RegisterRewardDialog setTaskName(String taskName) {
        this.taskName = taskName;
        return this;
    }

    public RegisterRewardDialog setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public RegisterRewardDialog setTaskIndex(int taskIndex) {
        this.taskIndex = taskIndex;
        return this;
    }

    public RegisterRewardDialog setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public RegisterRewardDialog setRewardId(String rewardId) {
        this.rewardId = rewardId;
        return this;
    }

    public void showDialog() {
        // The context must be an Activity, and nothing is shown while it is finishing. Each call
        // re-inflates the layout, so button text and clickability from an earlier showing start
        // over.
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }

        setContentView(R.layout.dialog_register_task);
        setCancelable(true);
        iconView = (ImageView) findViewById(R.id.iv_task_icon);
        taskNameText = (TextView) findViewById(R.id.text_task_name);
        startButton = (TextView) findViewById(R.id.tv_start_task);
        receiveButton = (TextView) findViewById(R.id.tv_receive_reward);

        startButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(context).load(iconUrl).into(iconView);
        }

        if (!TextUtils.isEmpty(taskName)) {
            taskNameText.setText(taskName);
        }

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = CommonUtils.dpToPx(250);
        window.setAttributes(layoutParams);
        show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_receive_reward:
                // 领取奖励
                if (rewardReceived) {
                    dismiss();
                } else {
                    // The button is made unclickable while the request runs, so a second tap
                    // cannot send a duplicate claim. The callbacks make it clickable again.
                    receiveButton.setText("领取中...");
                    receiveButton.setClickable(false);
                    requestReward();
                }
                break;
            case R.id.tv_start_task:
                WebViewActivity.start(context, webUrl, "注册得奖励");
                break;
        }
    }

    /**
     * 请求新手奖励
     */
    private void requestReward() {
        // The request is tagged with this dialog, the same object that dismiss passes to
        // HttpClient.cancelHttp. The path ends with the stored login phone, taskIndex and
        // rewardId, in that order.
        new HttpLoadData<>(AddBean.class, this).
                get(null, "/task-service/1.0.0/register/getReward/"
                        + AppPrefs.getInstance().getLoginPhone() + "/" + taskIndex + "/" + rewardId, new DataLoadListener<AddBean>() {
                    @Override
                    public void onResult(AddBean addBean, String s) {
                        // A null result changes nothing here. onLoaded and onFailed both restore
                        // the button label and make it clickable.
                        if (addBean != null) {
                            if (addBean.isadd()) {
                                receiveButton.setText("领取成功");
                                receiveButton.setClickable(true);
                                rewardReceived = true;
                                CommonUtils.showLongToast("领取成功！奖励稍后会发放到您的账户中");
                            } else {
                                receiveButton.setText("领取奖励");
                                receiveButton.setClickable(true);
                                // A refused claim leaves rewardReceived false, so the next tap
                                // tries again. The toast shows the server's message.
                                CommonUtils.showShortToast(addBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onLoaded(int i, String s) {
                        receiveButton.setText("领取奖励");
                        receiveButton.setClickable(true);
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        receiveButton.setText("领取奖励");
                        receiveButton.setClickable(true);
                    }
                });
    }

    @Override
    public void dismiss() {
        HttpClient.cancelHttp(this);
        super.dismiss();
        // Reset after closing, so a later showDialog on this instance starts unclaimed again.
        rewardReceived = false;
    }
}
