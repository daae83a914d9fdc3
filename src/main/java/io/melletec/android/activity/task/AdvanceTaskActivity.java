/*
 * Shows one advanced task with its list of sub-tasks, and lets the user claim each sub-task's
 * reward. The parent task arrives as JSON through start and parseIntent. findViews fills the
 * header, type text and reward progress bar from it, setupList binds the sub-task rows, and
 * initData fetches those rows into the tasks list that the adapter reads. A row in state 4 claims
 * its reward through requestReward; on success that reloads the list, refreshes the user's assets,
 * posts an event and moves the header counters forward through advanceProgress. Rows in other
 * states jump to their event through TaskEventManager.
 */
package io.melletec.android.activity.task;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import io.melletec.android.R;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.bean.BaseMessageBean;
import io.melletec.android.bean.MianTaskBean;
import io.melletec.android.bean.RandomTaskbean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.model.EventMessage;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.HintDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 进阶任务
 */
public class AdvanceTaskActivity extends BaseActivity {

    private ImageView iconView;
    private TextView taskTypeView, speedView, rewardSpeedView, describeView;
    private ProgressBar progressBar;
    /**
     * Parent task decoded from the intent extra; the header setup and both request URLs read it,
     * so it must be set before initView runs.
     */
    private RandomTaskbean.DataBean taskBean;
    private ListView listView;
    /**
     * Adapter over tasks; that list object is never replaced, only cleared and refilled, so the
     * adapter keeps reading the same instance.
     */
    private ListItemAdapter<RandomTaskbean.DataBean> adapter;
    /**
     * Reward progress parsed from the parent's "current/max" text in findViews; currentProgress
     * grows in advanceProgress while maxProgress stays as parsed.
     */
    private int currentProgress, maxProgress;
    private ArrayList<RandomTaskbean.DataBean> tasks = new ArrayList<>();

    /**
     * Passes the serialized parent task as the "data_json" extra, the key parseIntent reads; a
     * null context starts nothing.
     */
    public static void start(Context context, String taskJson) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AdvanceTaskActivity.class);
        intent.putExtra("data_json", taskJson);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_advance_task;
    }

    @Override
    public void parseIntent(Intent intent) {
        String jsonDatas = intent.getStringExtra("data_json");
        // Gson returns null for a null or empty string, and that case ends the activity.
        taskBean = new Gson().fromJson(jsonDatas, RandomTaskbean.DataBean.class);
        if (taskBean == null) {
            finish();
        }
    }

    @Override
    public void initView(View mainView) {

        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        findViews();
        setupList();
    }

    @Override
    public void initData(Context context) {

        loadTaskDetails();
    }

    private void findViews() {

        iconView = (ImageView) findViewById(R.id.img_icon);
        taskTypeView = (TextView) findViewById(R.id.tv_task_type);
        speedView = (TextView) findViewById(R.id.tv_task_speed);
        rewardSpeedView = (TextView) findViewById(R.id.tv_task_reward_speed);
        describeView = (TextView) findViewById(R.id.tv_task_describe);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Header texts, title and icon come straight from the parent task, so taskBean must be
        // non-null here.
        speedView.setText(taskBean.getProgress());
        rewardSpeedView.setText(taskBean.getRewardsProgress());
        setupTitleBar(taskBean.getTitle());
        Glide.with(this).load(taskBean.getIconPath()).into(iconView);

        //根据活动名称设置不同数据
        switch (taskBean.getName()) {

            // Picks the type label and description by the parent's name; each case reads the first
            // reward, so its rewards list must not be empty, and any other name leaves both views
            // as the layout set them.
            case "签到":
                taskTypeView.setText(buildStyledTitle("签到", 12, "进阶", 18));
                describeView.setText("完成签到进阶可获得积分+" + taskBean.getRewards().get(0).getValue());
                break;
            case "智能校园":
                taskTypeView.setText(buildStyledTitle("智能校园", 12, "进阶", 18));
                describeView.setText("完成智能校园进阶可获得积分+" + taskBean.getRewards().get(0).getValue());
                break;
            case "英超NBA直播":
                taskTypeView.setText(buildStyledTitle("赛事直播", 12, "进阶", 18));
                describeView.setText("完成看直播进阶可获得会员+" + taskBean.getRewards().get(0).getValue() + "天");
                break;
            case "影视综艺":
                taskTypeView.setText(buildStyledTitle("影视综艺", 12, "进阶", 18));
                describeView.setText("完成看影视综艺进阶可获得会员+" + taskBean.getRewards().get(0).getValue() + "天");
                break;
        }

        //获取奖励进度并显示
        String rewardProgress = taskBean.getRewardsProgress();
        // The text must be two integers joined by "/", e.g. "3/10" gives currentProgress 3 and
        // maxProgress 10 and draws the bar at 3 of 10; a non-numeric part makes Integer.valueOf
        // throw, and an empty text leaves both at 0.
        if (!TextUtils.isEmpty(rewardProgress)) {
            String[] split = rewardProgress.split("/");
            currentProgress = Integer.valueOf(split[0]);
            maxProgress = Integer.valueOf(split[1]);
            progressBar.setMax(maxProgress);
            progressBar.setProgress(currentProgress);
        }
    }

    /**
     * 前进进度条，领取奖励成功后调用
     */
    private void advanceProgress(int progress) {

        //获取完成的任务并更新进度
        String[] split = taskBean.getProgress().split("/");
        // Bumps the completed count in the "done/total" progress text by one, e.g. "2/5" shows as
        // "3/5"; only the view changes, taskBean keeps its old text.
        int count = Integer.valueOf(split[0]);
        count++;
        speedView.setText(count + "/" + split[1]);

        //更新进度条
        currentProgress = currentProgress + progress;
        // Adds the claimed reward value to the bar, e.g. current 3, reward 2 and max 10 show
        // "5/10".
        progressBar.setProgress(currentProgress);
        rewardSpeedView.setText(currentProgress + "/" + maxProgress);
    }

    private void setupList() {

        // setupList runs in initView before any data arrives, so the adapter starts on the empty
        // tasks list.
        listView = (ListView) findViewById(R.id.listview);

        adapter = new ListItemAdapter<RandomTaskbean.DataBean>(tasks, R.layout.item_advance_task) {
            @Override
            public void bindItemData(final CommonViewHolder holder, final RandomTaskbean.DataBean item, int index) {

                // Hides the connector line above the first row and below the last one, so the
                // chain of rows has open ends.
                if (index == 0) {
                    holder.findView(R.id.v_line_top).setVisibility(View.INVISIBLE);
                }
                if (index == tasks.size() - 1) {
                    holder.findView(R.id.v_line_bottom).setVisibility(View.INVISIBLE);
                }
                holder.setText4(R.id.tv_task_describe, item.getDescription());
                TextView name = (TextView) holder.findView(R.id.tv_tasks_name);
                TextView reward = (TextView) holder.findView(R.id.tv_task_reward);
                TextView statu = (TextView) holder.findView(R.id.tv_task_statu);

                // Row title is the item's name over its first event's threshold followed by the
                // parent's unit, e.g. threshold 7 gives "name" on top and "7" plus the unit below,
                // the lower line in the larger size.
                name.setText(buildStyledTitle(item.getName(), 9, item.getEvents().get(0).getThreshold() + taskBean.getUnit(), 14));

                //显示奖励
                switch (item.getRewards().get(0).getRewardType()) {

                    // The first reward's type picks the label prefix; a type other than 1, 2 or 3
                    // leaves the reward text unchanged.
                    case 1:
                        reward.setText("积分+" + item.getRewards().get(0).getValue());
                        break;
                    case 2:
                        reward.setText("趣豆+" + item.getRewards().get(0).getValue());
                        break;
                    case 3:
                        reward.setText("会员卡+" + item.getRewards().get(0).getValue() + "天");
                        break;
                }

                //设置按钮点击事件
                statu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Decided per click from the bound item: state 4 claims with the first
                        // reward's value, any other state opens the first event's target by its
                        // id.
                        if (item.getTaskState() == 4) {
                            //领取奖励
                            requestReward(item.getId(), item.getRewards().get(0).getValue());
                        } else {
                            //跳转到相应事件
                            TaskEventManager.navigateToEvent(AdvanceTaskActivity.this, item.getEvents().get(0).getEventInfo().getId());
                        }
                    }
                });

                //状态改变时改变UI
                //4为可以领取奖励的状态
                if (item.getTaskState() == 4) {

                    statu.setBackground(getResources().getDrawable(R.drawable.bt_bg_red_5));
                    statu.setText("领取奖励");
                    statu.setClickable(true);

                    name.setBackground(getResources().getDrawable(R.drawable.icon_hexagon_1));
                    holder.findView(R.id.v_line_top).setBackgroundColor(getResources().getColor(R.color.line_login));
                    holder.findView(R.id.v_line_bottom).setBackgroundColor(getResources().getColor(R.color.line_login));
                }
                //7为奖励已领取
                else if (item.getTaskState() == 7) {

                    statu.setBackground(getResources().getDrawable(R.drawable.bt_bg_c6_5));
                    statu.setText("已领取");
                    // setOnClickListener above makes the view clickable, so setClickable(false)
                    // for claimed rows has to come after it to take effect.
                    statu.setClickable(false);

                    name.setBackground(getResources().getDrawable(R.drawable.icon_hexagon_1));
                    holder.findView(R.id.v_line_top).setBackgroundColor(getResources().getColor(R.color.line_login));
                    holder.findView(R.id.v_line_bottom).setBackgroundColor(getResources().getColor(R.color.line_login));
                } else {

                    // Every other state shows the go button, the second hexagon and grey lines,
                    // and stays clickable so it can open the event.
                    statu.setBackground(getResources().getDrawable(R.drawable.bt_bg_go_5));
                    statu.setText("去完成");
                    statu.setClickable(true);

                    name.setBackground(getResources().getDrawable(R.drawable.icon_hexagon_2));
                    holder.findView(R.id.v_line_top).setBackgroundColor(getResources().getColor(R.color.text_666666));
                    holder.findView(R.id.v_line_bottom).setBackgroundColor(getResources().getColor(R.color.text_666666));
                }
            }
        };

        listView.setAdapter(adapter);
    }

    /**
     * Fetches the sub-tasks of the parent task with the session id in the path and replaces the
     * tasks list with the result; runs from initData and again after each claimed reward.
     */
    public void loadTaskDetails() {

        LoadingManager.showLoading(this);

        HttpLoadData<MianTaskBean> httpLoadData = new HttpLoadData<>(MianTaskBean.class, httpTag);
        String url = "/task-service/2.0.0/advanceTask/getAdvanceTaskDetails/" + getSessionId() + "/1/" + taskBean.getId();

        httpLoadData.get(null, url, new DataLoadListener<MianTaskBean>() {
            @Override
            public void onResult(MianTaskBean mianTaskBeen, String msg) {

                LoadingManager.hideLoading();

                // A null body leaves the current rows in place; a body with no items shows the
                // empty view instead.
                if (mianTaskBeen != null) {
                    tasks.clear();
                    tasks.addAll(mianTaskBeen.getData());

                    if (tasks.size() > 0) {
                        setEmptyViewVisible(false);
                    } else {
                        setEmptyViewVisible(true);
                    }

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoaded(int responseCode, String responseMsg) {
                // onLoaded and onFailed only clear the loading indicator, so the list keeps
                // whatever rows it had.
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LoadingManager.hideLoading();
            }
        });

    }

    /**
     * 创建不同大小的字体样式
     *
     * @return Spannable
     */
    private Spannable buildStyledTitle(String mainText, int mainSize, String unitText, int unitSize) {
        // Joins both parts with a newline and sizes each apart, e.g. "签到" and "进阶" make a
        // five-char text with the main size on 0–2 and the unit size on 3–5; the newline gets no
        // span.
        Spannable spannable = new SpannableString(mainText + "\n" + unitText);
        spannable.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(mainSize)), 0, mainText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(unitSize)), spannable.length() - unitText.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * Posts a claim keyed by the login phone and task id; reward is the value handed to
     * advanceProgress once the claim succeeds.
     */
    private void requestReward(int taskId, final int reward) {

        LoadingManager.showLoading(this);
        HttpLoadData<BaseMessageBean> load = new HttpLoadData<>(BaseMessageBean.class, this);
        String url = "/task-service/2.0.0/task/getTaskReward/" + AppPrefs.getInstance().getLoginPhone() + "/" + taskId;
        load.post(new HashMap(), url, new DataLoadListener<BaseMessageBean>() {
            @Override
            public void onResult(BaseMessageBean baseMessageBeen, String msg) {

                LoadingManager.hideLoading();

                if (baseMessageBeen != null) {
                    // 10000 is the only code handled as success; any other code just shows the
                    // server message.
                    if (baseMessageBeen.getCode() == 10000) {

                        new HintDialog(AdvanceTaskActivity.this)
                                .setOnConfirmListener(new HintDialog.OnHintClickListener() {
                                    @Override
                                    public void onConfirm(View v, HintDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .setStatusText("任务奖励领取成功！")
                                .showAutoDismiss();
                        // 加载任务列表
                        loadTaskDetails();
                        // Refreshes the user's assets for the login phone and posts EventMessage
                        // 1201 on the default bus for its subscribers.
                        UserAssetManager.loadAsset(AppPrefs.getInstance().getLoginPhone());
                        EventBus.getDefault().post(new EventMessage(1201));

                        //前进进度条
                        advanceProgress(reward);
                    } else {
                        logInfo(baseMessageBeen.getMessage());
                    }
                } else {
                    logInfo("未知错误");
                }
            }

            @Override
            public void onLoaded(int responseCode, String responseMsg) {
                LoadingManager.hideLoading();
                // Unlike the list request, onLoaded and onFailed here also show the returned
                // message.
                logInfo(responseMsg);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LoadingManager.hideLoading();
                logInfo(errorMsg);
            }
        });
    }
}
