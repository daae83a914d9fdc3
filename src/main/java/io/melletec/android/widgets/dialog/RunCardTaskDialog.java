/*
 * Shows a fixed-width card-task dialog with an icon, a name, a start button that opens a link
 * through LinkUtils, and a receive button that asks the server for the reward. The setters only
 * fill fields and must run before showDialog, which inflates the layout and binds those values
 * once. Tapping receive disables the button and sends a GET request. The callbacks re-enable it,
 * and a success sets rewarded so the next tap closes the dialog. dismiss cancels requests tagged
 * with this dialog and clears rewarded.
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
import io.melletec.android.bean.AddBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.PageSelectListener;
import io.melletec.android.net.HttpClient;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.LinkUtils;

public class RunCardTaskDialog extends Dialog implements View.OnClickListener {

    private ImageView iconView;

    private TextView nameView;
    private TextView startButton;
    private TextView receiveButton;
    private PageSelectListener listener = null;
    private Context context = null;
    /**
     * Set only by a successful reward response and cleared in dismiss; while it is true, the
     * receive button closes the dialog instead of sending another request.
     */
    private boolean rewarded = false; //标识奖励是否领取过

    private String packageName = "";
    private String taskName = "";
    private String iconUrl = "";
    private String taskCode = "";
    private int taskId = 0;
    private String appUrl = "";

    public RunCardTaskDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public RunCardTaskDialog setTaskName(String taskName) {
        this.taskName = taskName;
        return this;
    }

    public RunCardTaskDialog setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public RunCardTaskDialog setTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }

    public RunCardTaskDialog setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public RunCardTaskDialog setTaskCode(String taskCode) {
        this.taskCode = taskCode;
        return this;
    }

    public RunCardTaskDialog setAppUrl(String appUrl) {
        this.appUrl = appUrl;
        return this;
    }


    /**
     * The context must be an Activity or the cast throws ClassCastException, and a finishing
     * Activity gets nothing inflated or shown. An empty icon URL or name leaves the layout's own
     * content in place. The width is 250dp converted to pixels.
     */
    public void showDialog() {
        if(((Activity)context).isFinishing()){
            return;
        }
        setContentView(R.layout.dialog_run_card_task);
        setCancelable(true);
        iconView = (ImageView) findViewById(R.id.iv_task_icon);
        nameView = (TextView) findViewById(R.id.text_task_name);
        startButton = (TextView) findViewById(R.id.tv_start_task);
        receiveButton = (TextView) findViewById(R.id.tv_receive_reward);

        startButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(iconUrl)) Glide.with(context).load(iconUrl).into(iconView);
        if (!TextUtils.isEmpty(taskName)) nameView.setText(taskName);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = CommonUtils.dpToPx(250.0F);
        window.setAttributes(params);
        show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_task: //开始体验
                LinkUtils.openCreditCard(context,packageName,appUrl);
                break;
            case R.id.tv_receive_reward: //领取奖励
                if (rewarded) {
                    this.dismiss(); //领取过了，关闭弹窗
                    return;
                }
                // The button is made unclickable before the request so repeated taps cannot send
                // duplicate reward requests; every callback in requestReward makes it clickable
                // again.
                receiveButton.setText("领取中...");
                receiveButton.setClickable(false);
                requestReward();
                break;
        }
    }

    private void requestReward() {
        // The path joins the stored login phone, taskId and taskCode with slashes, unencoded: for
        // example, taskId 7 and taskCode "A1" give ".../getReward/<phone>/7/A1". Tagging the
        // request with this dialog lets dismiss cancel it. onResult changes nothing when obj is
        // null.
        new HttpLoadData<AddBean>(AddBean.class, this).get(null, "/task-service/1.0.0/cardtask/getReward/" + AppPrefs.getInstance().getLoginPhone() + "/" + taskId + "/" + taskCode,
                new DataLoadListener<AddBean>() {
                    @Override
                    public void onResult(AddBean obj, String message) {
                        if (obj != null) {
                            if (obj.isadd()) {
                                receiveButton.setText("领取成功");
                                // The button stays clickable after a success so that the next tap,
                                // seeing rewarded, dismisses the dialog.
                                receiveButton.setClickable(true);
                                rewarded = true;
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
                    }
                });
    }

    @Override
    public void dismiss() {
        // Requests tagged with this dialog are cancelled before the window closes. rewarded is
        // cleared afterwards so showing the dialog again starts from the unclaimed state.
        HttpClient.cancelHttp(this);
        super.dismiss();
        rewarded = false;
    }

}
