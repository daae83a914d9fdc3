/*
 * Bottom-anchored dialog that lists the user's tasks under a strip of task-type tabs and lets the
 * user claim rewards, open a task's event or advance screen, or give up the running task. Tapping
 * a tab maps its index to a category number, switches the recycler's item view type and calls
 * loadTasks. loadTasks clears the shared tasks list and hands off to one of three HTTP loaders,
 * whose success callbacks append into that same list and notify taskAdapter. bindTask then fills
 * each row according to its view type and wires the status buttons to receiveReward or giveUpTask.
 * A successful reply from either of those reloads the current category or closes the dialog.
 */
package io.melletec.android.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.activity.task.AdvanceTaskActivity;
import io.melletec.android.adapter.BaseViewHolder;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.TaskRecyclerAdapter;
import io.melletec.android.bean.BaseMessageBean;
import io.melletec.android.bean.DoingTaskBean;
import io.melletec.android.bean.MianTaskBean;
import io.melletec.android.bean.RandomTaskbean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.view.HorizontalListView;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Everything is built in the constructor: views and adapters are created first and the first load
 * runs after them, so refresh and reload rely on taskAdapter already existing.
 */
public class MainTaskDialog extends Dialog implements View.OnClickListener {
    private ImageView backButton;
    private HorizontalListView typeListView;
    private RecyclerView taskListView;
    private ListItemAdapter<String> taskTypeAdapter;
    private TaskRecyclerAdapter<RandomTaskbean.DataBean> taskAdapter;
    /**
     * Labels for the tab strip; selectedType is an index into this list, and its size divides the
     * screen width among the tabs.
     */
    private ArrayList<String> taskTypes = new ArrayList<>();
    /**
     * Backing list shared by taskAdapter and every loader; loadTasks clears it before each load
     * and the network callbacks fill it, so the rows show the last completed response.
     */
    private ArrayList<RandomTaskbean.DataBean> tasks = new ArrayList<>();
    /**
     * Index of the highlighted tab; it starts at 0 to match the initial category 2.
     */
    private int selectedType = 0;
    private Drawable bottomDrawable, pointDrawable, quDuoDrawable, vipDrawable, nullDrawable, dailyDrawable, advanceDrawable;
    private Context context;
    /**
     * Category code passed to loadTasks: 1 loads the running task, 2 the category list and 3 the
     * advance tasks. The default of 2 matches tab 0 and the TYPE_MAIN_TASK view type set in
     * initAdapters.
     */
    private int currentCategory = 2;

    public MainTaskDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        // initView must run before refresh, because loadTasks notifies taskAdapter, which
        // initAdapters creates inside initView.
        initView();
        refresh();
    }

    /**
     * 刷新
     */
    private void refresh() {
        loadTasks(currentCategory);
    }

    private void initView() {
        // Inflated without a parent, so the root's own layout params are dropped and the window
        // attributes below decide the dialog's size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_main_task, null);
        backButton = (ImageView) view.findViewById(R.id.take_back);
        typeListView = (HorizontalListView) view.findViewById(R.id.horizontalListView);
        taskListView = (RecyclerView) view.findViewById(R.id.task_list);
        initAdapters();
        backButton.setOnClickListener(this);
        setContentView(view);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Full width and content height, anchored to the bottom of the screen, with window
            // animations taken from the dialog_style resource.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
            window.setWindowAnimations(R.style.dialog_style);
        }
    }

    private void initAdapters() {
        taskTypes.add("每日");
        taskTypes.add("进阶");
        // setCompoundDrawables draws a drawable only when its bounds are set, so each icon gets
        // its bounds here before the binders use it.
        bottomDrawable = context.getResources().getDrawable(R.drawable.icon_task_item_bottom);
        bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
        pointDrawable = context.getResources().getDrawable(R.drawable.icon_jifen);
        quDuoDrawable = context.getResources().getDrawable(R.drawable.icon_quduo_);
        vipDrawable = context.getResources().getDrawable(R.drawable.icon_vip);
        nullDrawable = context.getResources().getDrawable(R.drawable.icon_null_drawable);
        dailyDrawable = context.getResources().getDrawable(R.drawable.icon_daily);
        advanceDrawable = context.getResources().getDrawable(R.drawable.icon_advance);
        // The points icon is sized as a square whose side is the quDuo icon's minimum height, so
        // both reward icons sit at the same height.
        pointDrawable.setBounds(0, 0, quDuoDrawable.getMinimumHeight(), quDuoDrawable.getMinimumHeight());
        quDuoDrawable.setBounds(0, 0, quDuoDrawable.getMinimumWidth(), quDuoDrawable.getMinimumHeight());
        vipDrawable.setBounds(0, 0, vipDrawable.getMinimumWidth(), vipDrawable.getMinimumHeight());
        nullDrawable.setBounds(0, 0, 0, quDuoDrawable.getMinimumHeight());
        dailyDrawable.setBounds(0, 0, dailyDrawable.getMinimumWidth(), dailyDrawable.getMinimumHeight());
        advanceDrawable.setBounds(0, 0, advanceDrawable.getMinimumWidth(), advanceDrawable.getMinimumHeight());
        taskTypeAdapter = new ListItemAdapter<String>(taskTypes, R.layout.item_task_type) {
            @Override
            public void bindItemData(CommonViewHolder holder, String type, int position) {
                if (type == null) {
                    return;
                }
                TextView tvType = (TextView) holder.findView(R.id.tv_type);
                ImageView ivIcon = (ImageView) holder.findView(R.id.iv_icon);
                // Each tab gets an equal share of the screen width; with two types on a 1080 px
                // wide screen, each tab is 540 px wide.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(CommonUtils.getScreenWidth() / taskTypes.size(), ViewGroup.LayoutParams.MATCH_PARENT);
                holder.getItemView().setLayoutParams(params);
                // Only the selected tab shows its indicator; INVISIBLE keeps the icon's space, so
                // the label does not shift between states.
                if (position == selectedType) {
                    ivIcon.setVisibility(View.VISIBLE);
                } else {
                    ivIcon.setVisibility(View.INVISIBLE);
                }
                tvType.setText(type);
                // The label text picks the left icon, so a label not listed here gets no compound
                // drawable.
                switch (type) {
                    case "每日":
                        tvType.setCompoundDrawables(dailyDrawable, null, null, null);
                        break;
                    case "进阶":
                        tvType.setCompoundDrawables(advanceDrawable, null, null, null);
                        break;

                }
            }
        };
        typeListView.setAdapter(taskTypeAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the tab that is already selected does nothing, so it never starts a
                // duplicate load.
                if (selectedType != position) {
                    selectedType = position;
                    // Redraws the strip so the indicator moves to the newly selected tab.
                    taskTypeAdapter.notifyDataSetChanged();
                    // The tab index maps to a category and an item view type. The view type is
                    // changed before loadTasks, so the rows that arrive are bound with the
                    // matching layout.
                    switch (selectedType) {
                        case 0:
                            currentCategory = 2;
                            taskAdapter.setItemViewType(TaskRecyclerAdapter.TYPE_MAIN_TASK);
                            break;
                        case 1:
                            currentCategory = 3;
                            taskAdapter.setItemViewType(TaskRecyclerAdapter.TYPE_MAIN_TASK_ALT);
                            break;
                        case 2:
                            currentCategory = 1;
                            taskAdapter.setItemViewType(TaskRecyclerAdapter.TYPE_OTHER_TASK);
                            break;
                    }
                    loadTasks(currentCategory);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        taskListView.setLayoutManager(linearLayoutManager);
        // Row binding is delegated to bindTask, which can reach this dialog's drawables and
        // request methods.
        taskAdapter = new TaskRecyclerAdapter<RandomTaskbean.DataBean>(tasks) {
            @Override
            public void bindItemData(BaseViewHolder holder, RandomTaskbean.DataBean data, int position) {
                bindTask(holder, data, position);
            }
        };
        taskAdapter.setItemViewType(TaskRecyclerAdapter.TYPE_MAIN_TASK);
        taskListView.setAdapter(taskAdapter);
    }

    /**
     * Fills one task row. Name, description and first reward are common to every row; after that,
     * the holder's view type decides how progress and the status button are shown and what a tap
     * on that button does.
     */
    private void bindTask(BaseViewHolder holder, final RandomTaskbean.DataBean task, int index) {
        holder.setText5(R.id.tv_task_describe, task.getDescription());
        holder.setText5(R.id.tv_task_name, task.getName());
        TextView textView = (TextView) holder.findView(R.id.tv_task_reward);
        // Only the first reward is shown, and a null or empty reward list skips this part. For
        // example, reward type 2 with value 5 shows the quDuo icon and the text X5.
        if (task.getRewards() != null && task.getRewards().size() != 0) {
            switch (task.getRewards().get(0).getRewardType()) {
                case 1:
                    textView.setCompoundDrawables(pointDrawable, null, null, null);
                    textView.setText("X" + task.getRewards().get(0).getValue());
                    break;
                case 2:
                    textView.setCompoundDrawables(quDuoDrawable, null, null, null);
                    textView.setText("X" + task.getRewards().get(0).getValue());
                    break;
                case 3:
                    textView.setCompoundDrawables(vipDrawable, null, null, null);
                    textView.setText("会员卡  X" + task.getRewards().get(0).getValue());
                    break;
            }
        }
        final TextView tvStatus = (TextView) holder.findView(R.id.tv_task_status);
        // The holder's numeric view type selects the branch; for any value other than 1, 2 or 3,
        // only the common fields above are bound.
        switch (holder.getItemViewType()) {
            case 1:
                holder.setText5(R.id.tv_task_speed, task.getProgress());
                // The listener checks taskState at tap time: state 4 claims the reward by task id,
                // and any other state opens the first linked event, if one exists.
                tvStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (task.getTaskState() == 4) {
                            receiveReward(task.getId());
                        } else {
                            if (task.getEvents().size() > 0) {
                                TaskEventManager.navigateToEvent(context, task.getEvents().get(0).getEventInfo().getId());
                            }
                        }

                    }
                });
                // setOnClickListener makes a view clickable, so the clickable flag is set after
                // it. State 4 offers the claim, state 7 is shown as claimed and disabled, and
                // every other state offers to go to the task.
                if (task.getTaskState() == 4) {
                    tvStatus.setBackground(context.getResources().getDrawable(R.drawable.bt_bg_red_5));
                    tvStatus.setText("领取奖励");
                    tvStatus.setClickable(true);
                } else if (task.getTaskState() == 7) {
                    tvStatus.setBackground(context.getResources().getDrawable(R.drawable.bt_bg_c6_5));
                    tvStatus.setText("已领取");
                    tvStatus.setClickable(false);
                } else {
                    tvStatus.setBackground(context.getResources().getDrawable(R.drawable.bt_bg_go_5));
                    tvStatus.setText("立即前往");
                    tvStatus.setClickable(true);
                }
                break;
            case 2:
                holder.setText5(R.id.tv_task_speed, task.getProgress());
                // Advance rows pass the whole task to AdvanceTaskActivity as a Gson JSON string of
                // RandomTaskbean.DataBean, so that screen receives every serialized field of the
                // bean.
                tvStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Gson gson = new Gson();
                        String json = gson.toJson(task, RandomTaskbean.DataBean.class);
                        AdvanceTaskActivity.start(context, json);
                    }
                });
                tvStatus.setBackground(context.getResources().getDrawable(R.drawable.bt_bg_go_5));
                tvStatus.setText("立即前往");
                tvStatus.setClickable(true);
                break;
            case 3:
                // An id of 0 marks the placeholder row that loadDoingTask adds when there is no
                // running task; in that case ll_on_task is made visible and nothing else is bound.
                if (task.getId() == 0) {
                    holder.setVisible(R.id.ll_on_task, true);
                } else {
                    ProgressBar progressBar = (ProgressBar) holder.findView(R.id.proce_speed);
                    // The progress text is split on '/' into current and total values. For
                    // example, 3/10 shows 3 and 10 and sets the bar to 3 out of a max of 10; text
                    // without a slash leaves these views untouched.
                    if (!TextUtils.isEmpty(task.getProgress())) {
                        String[] progress = task.getProgress().split("/");
                        if (progress.length >= 2) {
                            holder.setText5(R.id.going_speed, progress[0]);
                            holder.setText5(R.id.tv_speed, progress[1]);
                            progressBar.setProgress(Integer.valueOf(progress[0]));
                            progressBar.setMax(Integer.valueOf(progress[1]));
                        }
                    }
                    holder.setImage(R.id.iv_task_icon, task.getIconPath());
                    // This listener claims the reward whatever the state; because the clickable
                    // flag below is set after it, the tap only takes effect when state 4 left the
                    // button enabled.
                    tvStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            receiveReward(task.getId());
                        }
                    });
                    if (task.getTaskState() == 4) {
                        tvStatus.setBackground(context.getResources().getDrawable(R.drawable.bg_bt_task_status));
                        tvStatus.setClickable(true);
                    } else {
                        tvStatus.setBackground(context.getResources().getDrawable(R.drawable.bg_bt_c6_20));
                        tvStatus.setClickable(false);
                    }
                    // The change button gives up this running task by its id.
                    holder.findView(R.id.tv_task_change).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            giveUpTask(task.getId());
                        }
                    });
                }
                break;
        }

    }

    /**
     * 加载任务
     */
    private void loadTasks(int category) {
        // The list is cleared and redrawn at once, so rows from the previous category disappear
        // while the request runs. The category then picks the loader; a category other than 1, 2
        // or 3 leaves the list empty.
        tasks.clear();
        taskAdapter.notifyDataSetChanged();
        switch (category) {
            case 1:
                loadDoingTask();
                break;
            case 2:
                loadTasksByCategory(category);
                break;
            case 3:
                loadAdvanceTasks();
                break;
        }
    }

    /**
     * 加载进阶任务
     */
    private void loadAdvanceTasks() {
        // Fetches the advance tasks for the logged-in phone. The loading indicator is hidden in
        // every callback, and a reply is appended to the list that loadTasks already cleared.
        LoadingManager.showLoading(context);
        HttpLoadData<MianTaskBean> load = new HttpLoadData<>(MianTaskBean.class, context);
        String url = "/task-service/2.0.0/advanceTask/getAdvanceTask/" + AppPrefs.getInstance().getLoginPhone() + "/" + 1;
        load.get(null, url, new DataLoadListener<MianTaskBean>() {
            @Override
            public void onResult(MianTaskBean mianTaskBean, String msg) {
                LoadingManager.hideLoading();
                // A null bean adds nothing and shows no message; onLoaded and onFailed here only
                // hide the indicator.
                if (mianTaskBean != null) {
                    tasks.addAll(mianTaskBean.getData());
                    taskAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoaded(int code, String msg) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingManager.hideLoading();
            }
        });
    }

    /**
     * 加载任务
     */
    private void loadTasksByCategory(int category) {
        // Same flow as loadAdvanceTasks, except that the category is appended to the URL;
        // loadTasks routes only category 2 here.
        LoadingManager.showLoading(context);

        HttpLoadData<MianTaskBean> httpLoadData = new HttpLoadData<>(MianTaskBean.class, context);
        String url = "/task-service/2.0.0/task/getTaskByCategory/" + AppPrefs.getInstance().getLoginPhone() + "/" + 1 + "/" + category;
        httpLoadData.get(null, url, new DataLoadListener<MianTaskBean>() {
            @Override
            public void onResult(MianTaskBean mianTaskBean, String msg) {
                LoadingManager.hideLoading();
                if (mianTaskBean != null) {
                    tasks.addAll(mianTaskBean.getData());
                    taskAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoaded(int code, String msg) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingManager.hideLoading();
            }
        });
    }

    /**
     * 加载进行中的任务
     */
    private void loadDoingTask() {
        tasks.clear();
        taskAdapter.notifyDataSetChanged();
        LoadingManager.showLoading(context);
        // Requests the running task for the logged-in phone.
        new HttpLoadData<DoingTaskBean>(DoingTaskBean.class, context).get(null, "/task-service/2.0.0/task/getDoingTask/" + AppPrefs.getInstance().getLoginPhone(), new DataLoadListener<DoingTaskBean>() {
            @Override
            public void onResult(DoingTaskBean doingTaskBean, String msg) {
                LoadingManager.hideLoading();
                if (doingTaskBean != null) {
                    if (doingTaskBean.getData() != null) {
                        // At most one row is shown: the first running task, or an empty bean as a
                        // placeholder when the list is empty, which lets bindTask show its no-task
                        // view. A null data field adds no row.
                        ArrayList<RandomTaskbean.DataBean> tasks = doingTaskBean.getData();
                        if (tasks.size() == 0) {
                            MainTaskDialog.this.tasks.add(new RandomTaskbean.DataBean());
                            taskAdapter.notifyDataSetChanged();
                        } else {
                            MainTaskDialog.this.tasks.add(tasks.get(0));
                            taskAdapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    // A null reply is reported with a generic toast, while onLoaded and onFailed
                    // toast the message the server sent.
                    CommonUtils.showShortToast("未知错误");
                }
            }

            @Override
            public void onLoaded(int code, String msg) {
                LoadingManager.hideLoading();
                CommonUtils.showShortToast(msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingManager.hideLoading();
                CommonUtils.showShortToast(msg);
            }
        });
    }

    /**
     * 放弃任务
     */
    private void giveUpTask(int id) {
        // Posts an empty form to give up the task with this id. Code 10000 counts as success and
        // closes this dialog through showGiveUpHint; any other code toasts the server's message.
        LoadingManager.showLoading(context);
        HttpLoadData<BaseMessageBean> httpLoadData = new HttpLoadData<>(BaseMessageBean.class, context);
        String url = "/task-service/2.0.0/task/giveupTask/" + AppPrefs.getInstance().getLoginPhone() + "/" + id;
        httpLoadData.post(new HashMap<>(), url, new DataLoadListener<BaseMessageBean>() {
            @Override
            public void onResult(BaseMessageBean baseMessageBean, String msg) {
                LoadingManager.hideLoading();
                if (baseMessageBean != null) {
                    if (baseMessageBean.getCode() == 10000) {
                        showGiveUpHint();
                    } else {
                        CommonUtils.showShortToast(baseMessageBean.getMessage());
                    }
                } else {
                    CommonUtils.showShortToast("未知错误");
                }

            }

            @Override
            public void onLoaded(int code, String msg) {
                LoadingManager.hideLoading();
                CommonUtils.showShortToast(msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingManager.hideLoading();
                CommonUtils.showShortToast(msg);
            }
        });
    }

    /**
     * 领取任务奖励
     */
    private void receiveReward(int id) {
        // Posts to claim the reward of the task with this id. On code 10000 it shows a
        // self-dismissing hint, reloads the current category so the row shows its new state, and
        // reloads the user's assets so they reflect the reward.
        LoadingManager.showLoading(context);
        HttpLoadData<BaseMessageBean> httpLoadData = new HttpLoadData<>(BaseMessageBean.class, context);
        String url = "/task-service/2.0.0/task/getTaskReward/" + AppPrefs.getInstance().getLoginPhone() + "/" + id;
        httpLoadData.post(new HashMap<>(), url, new DataLoadListener<BaseMessageBean>() {
            @Override
            public void onResult(BaseMessageBean baseMessageBean, String msg) {
                LoadingManager.hideLoading();
                if (baseMessageBean != null) {
                    if (baseMessageBean.getCode() == 10000) {
                        new HintDialog(context).setOnConfirmListener(new HintDialog.OnHintClickListener() {
                            @Override
                            public void onConfirm(View v, HintDialog dialog) {
                                dialog.dismiss();
                            }
                        }).setStatusText("任务奖励领取成功！").showAutoDismiss();
                        loadTasks(currentCategory);
                        UserAssetManager.loadAsset(AppPrefs.getInstance().getLoginPhone());
                    } else {
                        CommonUtils.showShortToast(baseMessageBean.getMessage());
                    }
                } else {
                    CommonUtils.showShortToast("未知错误");
                }
            }

            @Override
            public void onLoaded(int code, String msg) {
                LoadingManager.hideLoading();
                CommonUtils.showShortToast(msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingManager.hideLoading();
                CommonUtils.showShortToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and tapping it closes the dialog.
        switch (v.getId()) {
            case R.id.take_back:
                dismiss();
                break;
        }
    }

    /**
     * 提示
     */
    private void showGiveUpHint() {
        // Closes the task dialog first, then shows the self-dismissing hint with the same context.
        dismiss();
        new HintDialog(context).setOnConfirmListener(new HintDialog.OnHintClickListener() {
            @Override
            public void onConfirm(View v, HintDialog dialog) {
                dialog.dismiss();
            }
        }).setStatusText("新任务会在地图中随机\n出现，等你去发现~").showAutoDismiss();
    }

    /**
     * 重新加载任务
     */
    public void reload() {
        // Public way to refetch the selected category from outside the dialog; it does the same as
        // refresh.
        loadTasks(currentCategory);
    }
}
