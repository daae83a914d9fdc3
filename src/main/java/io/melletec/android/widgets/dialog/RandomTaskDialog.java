/*
 * Random-task card that shows one task's name, description, icon, progress and reward, with close,
 * change and status buttons. The constructor inflates and binds everything and prepares the reward
 * icons, so the chained setters can fill the card before or after show. Clicks on the change and
 * status buttons go to caller listeners together with the dialog, which lets those listeners
 * refill or close it. showOnTask and setEmpty switch which parts of the card are visible.
 */
package io.melletec.android.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.bean.RandomTaskbean;
import io.melletec.android.utils.CommonUtils;

import java.util.List;

/**
 * 随机任务弹窗
 */
public class RandomTaskDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView closeView;
    private TextView taskNameText;
    private TextView taskDescribeText;
    private TextView goingSpeedText;
    private TextView speedText;
    private ImageView iconView;
    private TextView rewardText;
    private TextView statusText;
    private TextView changeText;
    private ProgressBar progressBar;
    private TextView titleText;

    /**
     * Reward icons, loaded once in initView. They get their bounds there because
     * setCompoundDrawables in setReward uses the bounds as they are.
     */
    private Drawable pointDrawable, quduoDrawable, vipDrawable, nullDrawable;
    /**
     * Both listeners are optional; onClick decides what happens when one is missing.
     */
    private StatusListener statusListener;
    private ChangeListener changeListener;

    private LinearLayout onTaskLayout;
    private LinearLayout taskLayout;

    public RandomTaskDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_random_task, null);
        closeView = contentView.findViewById(R.id.dialog_close);
        titleText = contentView.findViewById(R.id.tv_title);
        taskNameText = contentView.findViewById(R.id.tv_task_name);
        taskDescribeText = contentView.findViewById(R.id.tv_task_describe);
        goingSpeedText = contentView.findViewById(R.id.going_speed);
        speedText = contentView.findViewById(R.id.tv_speed);
        iconView = contentView.findViewById(R.id.iv_task_icon);
        rewardText = contentView.findViewById(R.id.tv_task_reward);
        statusText = contentView.findViewById(R.id.tv_task_status);
        changeText = contentView.findViewById(R.id.tv_task_change);
        progressBar = contentView.findViewById(R.id.proce_speed);
        onTaskLayout = contentView.findViewById(R.id.ll_on_task);
        taskLayout = contentView.findViewById(R.id.ll_task);
        setContentView(contentView);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = CommonUtils.dpToPx(315);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        closeView.setOnClickListener(this);
        statusText.setOnClickListener(this);
        changeText.setOnClickListener(this);

        pointDrawable = context.getResources().getDrawable(R.drawable.icon_jifen);
        quduoDrawable = context.getResources().getDrawable(R.drawable.icon_quduo_);
        vipDrawable = context.getResources().getDrawable(R.drawable.icon_vip);
        nullDrawable = context.getResources().getDrawable(R.drawable.icon_null_drawable);

        // The points icon becomes a square as tall as the quduo icon, and nullDrawable gets zero
        // width at that same height. This way these icons match the quduo icon in height.
        pointDrawable.setBounds(0, 0, quduoDrawable.getMinimumHeight(), quduoDrawable.getMinimumHeight());
        quduoDrawable.setBounds(0, 0, quduoDrawable.getMinimumWidth(), quduoDrawable.getMinimumHeight());
        vipDrawable.setBounds(0, 0, vipDrawable.getMinimumWidth(), vipDrawable.getMinimumHeight());
        nullDrawable.setBounds(0, 0, 0, quduoDrawable.getMinimumHeight());

        // Starting label of the status button. setClaimable replaces it later.
        statusText.setText("领取任务");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_close:
                // 关闭按钮
                dismiss();
                break;
            case R.id.tv_task_change:
                // 更换任务按钮
                if (changeListener != null) {
                    // With a change listener, the dialog stays open and the listener decides what
                    // happens. Without one, the change button just closes the dialog.
                    changeListener.onChange(view, this);
                } else {
                    dismiss();
                }
                break;
            case R.id.tv_task_status:
                // 任务进行按钮
                if (statusListener != null) {
                    // Without a status listener, this button does nothing.
                    statusListener.onStatusClick(view, this);
                }
                break;
        }
    }

    public RandomTaskDialog setTaskName(String taskName) {
        taskNameText.setText(taskName);
        return this;
    }

    public RandomTaskDialog setTaskDescribe(String taskDescribe) {
        taskDescribeText.setText(taskDescribe);
        return this;
    }

    public RandomTaskDialog loadIcon(String icon) {
        Glide.with(context).load(icon).into(iconView);
        return this;
    }

    /**
     * speed is read as "done/total". For "3/10", the texts become 3 and 10, the bar max becomes 10
     * and the progress 3. Empty input, or a string with no slash, leaves everything unchanged.
     * Parts after the second are ignored. The texts are set before parsing, and a part that is not
     * an integer makes Integer.valueOf throw NumberFormatException.
     */
    public RandomTaskDialog setSpeed(String speed) {
        if (!TextUtils.isEmpty(speed)) {
            String speeds[] = speed.split("/");
            if (speeds.length >= 2) {
                goingSpeedText.setText(speeds[0]);
                speedText.setText(speeds[1]);
                // max first, so the progress is not clamped to the previous max
                progressBar.setMax(Integer.valueOf(speeds[1]));
                progressBar.setProgress(Integer.valueOf(speeds[0]));
            }
        }
        return this;
    }

    /**
     * Only the first reward in the list is shown. Type 1 gets the points icon and type 2 the quduo
     * icon; both show X plus the value, so a value of 20 reads X20. Type 3 gets the VIP icon and
     * the reward's description. Other types, a null list or an empty list leave the reward view
     * unchanged.
     */
    public RandomTaskDialog setReward(List<RandomTaskbean.Reward> rewards) {
        if (rewards != null && rewards.size() != 0) {
            switch (rewards.get(0).getRewardType()) {
                case 1:
                    rewardText.setCompoundDrawables(pointDrawable, null, null, null);
                    rewardText.setText("X" + rewards.get(0).getValue());
                    break;
                case 2:
                    rewardText.setCompoundDrawables(quduoDrawable, null, null, null);
                    rewardText.setText("X" + rewards.get(0).getValue());
                    break;
                case 3:
                    rewardText.setCompoundDrawables(vipDrawable, null, null, null);
                    rewardText.setText(rewards.get(0).getDescription());
                    break;
                default:
                    break;
            }
        }
        return this;
    }

    /**
     * Always sets the label to 领取奖励 and only chooses between two backgrounds. Clicks still reach
     * the status listener in both cases.
     */
    public RandomTaskDialog setClaimable(boolean claimable) {
        statusText.setText("领取奖励");
        if (claimable) {
            statusText.setBackground(context.getResources().getDrawable(R.drawable.bg_login_bt_select));
        } else {
            statusText.setBackground(context.getResources().getDrawable(R.drawable.bg_bt_c6_20));
        }
        return this;
    }

    public RandomTaskDialog setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public RandomTaskDialog setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    /**
     * Swaps the task block for the in-progress block. It does not bring back buttons hidden by
     * setEmpty.
     */
    public RandomTaskDialog showOnTask() {
        taskLayout.setVisibility(View.GONE);
        onTaskLayout.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * No task in progress: the task and progress parts give way to a line that says so.
     */
    public RandomTaskDialog setEmpty() {
        taskLayout.setVisibility(View.GONE);
        onTaskLayout.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        changeText.setVisibility(View.GONE);
        taskNameText.setText("暂无进行中的任务");
        return this;
    }

    /**
     * Listeners receive the clicked view and this dialog, so they can update or dismiss it.
     */
    public interface ChangeListener {
        void onChange(View view, RandomTaskDialog taskDialog);
    }

    public interface StatusListener {
        void onStatusClick(View view, RandomTaskDialog taskDialog);
    }
}
