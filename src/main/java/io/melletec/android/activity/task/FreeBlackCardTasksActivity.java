/*
 * Shows the tasks that earn a free black card, built from two server requests whose results are
 * merged only after both have answered. Each resume shows the loading indicator and sends one GET
 * for task type 4 and one for type 5. Each response replaces its own one-entry list and sets its
 * loaded flag. updateTaskList then copies type 4 and then type 5 into allTasks, the list the
 * adapter was built on. Rows show a group header at the start of each group, plus a status label
 * and a claim button whose look and clickability depend on the task state; pressing an enabled
 * button posts a reward claim that, on success, reloads the user profile and closes the screen.
 */
package io.melletec.android.activity.task;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.bean.BaseMessageBean;
import io.melletec.android.bean.BlackCardTaskBean;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.HashMap;

public class FreeBlackCardTasksActivity extends BaseActivity {

    private ListView listView;
    private ListItemAdapter<BlackCardTaskBean.DataBean> adapter;
    /**
     * Holds the type 5 response. Each response clears it and adds the single DataBean returned, so
     * it has at most one entry.
     */
    private ArrayList<BlackCardTaskBean.DataBean> generalTasks = new ArrayList<>();
    /**
     * Holds the type 4 response, with at most one entry. Its size also gives the row index where
     * the second group's header is drawn.
     */
    private ArrayList<BlackCardTaskBean.DataBean> beginnerTasks = new ArrayList<>();
    /**
     * Type 4 entries followed by type 5 entries. updateTaskList clears and refills this list in
     * place and never reassigns it, then notifies the adapter that was constructed with it.
     */
    private ArrayList<BlackCardTaskBean.DataBean> allTasks = new ArrayList<>();
    /**
     * Each flag is set when its type first answers and is never cleared. On later resumes each
     * response therefore rebuilds the list as soon as it arrives instead of waiting for the other
     * one.
     */
    private boolean generalLoaded = false;
    private boolean beginnerLoaded = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than once at creation means task states are fetched again each time
        // the screen returns to the front.
        loadTasks();
    }

    private void loadTasks() {
        LoadingManager.showLoading(this);
        // Both requests are in flight together and can answer in either order, which is why the
        // merge is gated on the two loaded flags.
        loadTasksByType(4);
        loadTasksByType(5);
    }

    @Override
    public void initView(View view) {
        setNavigationBarColor(getColorById(R.color.white));
        setupTitleBar("免费得黑卡");
        setTitleBarBackground(R.color.transparent);
        initListView();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ListItemAdapter<BlackCardTaskBean.DataBean>(allTasks, R.layout.item_black_card_tasks) {
            @Override
            public void bindItemData(CommonViewHolder holder, final BlackCardTaskBean.DataBean item, final int position) {
                final TextView tvDraw = (TextView) holder.findView(R.id.tv_draw_statu);

                // 每组任务的第一项显示分组标题
                if (position == 0 || position == beginnerTasks.size()) {
                    holder.setVisible(R.id.ll_draw, true);
                    if (position == beginnerTasks.size()) {
                        holder.setText4(R.id.tv_draw, "完成以下任务，免费得一个月黑卡");
                    }
                } else {
                    holder.setVisible(R.id.ll_draw, false);
                }

                holder.setImageUrl(R.id.img_task, item.getIconPath());
                holder.setText4(R.id.tv_task_title, item.getName());
                holder.setText4(R.id.tv_task_describe, item.getDescription());

                // The listener is attached before the state checks because setOnClickListener
                // makes a View clickable. The setClickable calls below must run after it, or the
                // disabled states would still accept taps.
                tvDraw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        claimReward(item);
                    }
                });
                // State 4 is the only state that leaves the claim button clickable. States 2 and 5
                // show a status text with a disabled button. State 7 shows the completed label and
                // relabels the button as claimed. Any other state blanks the status and disables
                // the button.
                if (item.getTaskState() == 2) {
                    holder.setText4(R.id.tv_task_statu, "审核中");
                    tvDraw.setBackground(getResources().getDrawable(R.drawable.bg_un_draw_card));
                    tvDraw.setClickable(false);
                } else if (item.getTaskState() == 4) {
                    holder.setText4(R.id.tv_task_statu, "已完成");
                    tvDraw.setBackground(getResources().getDrawable(R.drawable.bg_draw_card));
                    tvDraw.setClickable(true);
                } else if (item.getTaskState() == 5) {
                    holder.setText4(R.id.tv_task_statu, "审核失败");
                    tvDraw.setBackground(getResources().getDrawable(R.drawable.bg_un_draw_card));
                    tvDraw.setClickable(false);
                } else if (item.getTaskState() == 7) {
                    holder.setText4(R.id.tv_task_statu, "已完成");
                    tvDraw.setBackground(getResources().getDrawable(R.drawable.bg_un_draw_card));
                    tvDraw.setClickable(false);
                    tvDraw.setText("已领取");
                } else {
                    holder.setText4(R.id.tv_task_statu, "");
                    tvDraw.setBackground(getResources().getDrawable(R.drawable.bg_un_draw_card));
                    tvDraw.setClickable(false);
                }

                // Tapping the row body opens BlackCardTaskActivity with this task only in states 1
                // and 5. State 2 just logs an under-review notice, and all other states ignore the
                // tap.
                holder.findView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int state = item.getTaskState();
                        if (state == 1 || state == 5) {
                            BlackCardTaskActivity.start(FreeBlackCardTasksActivity.this, item);
                        } else if (state == 2) {
                            logInfo("审核中...");
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    public void loadTasksByType(int typeId) {
        final int type = typeId;
        HttpLoadData<BlackCardTaskBean> loadData = new HttpLoadData<BlackCardTaskBean>(BlackCardTaskBean.class, httpTag);
        // The path ends with the session id, a fixed 1 and the task type; for example, type 4
        // gives .../getBlackCardTask/<session>/1/4.
        String path = "/task-service/2.0.0/task/getBlackCardTask/"+getSessionId()+"/1/"+typeId;
        loadData.get(new HashMap<>(), path, new DataLoadListener<BlackCardTaskBean>() {
            @Override
            public void onLoaded(int requestCode, String result) {
                // Only hides the indicator; no list or flag changes happen in this callback.
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(BlackCardTaskBean result, String path) {
                // A null result leaves this type's flag unset. On the first load that keeps
                // updateTaskList from building the merged list at all.
                if (result != null) {
                    // The switch uses the type captured when the request was made, not anything in
                    // the response. A type other than 4 or 5 stores nothing but still calls
                    // updateTaskList.
                    switch (type) {
                        case 5:
                            generalTasks.clear();
                            generalTasks.add(result.getData());
                            generalLoaded = true;
                            break;
                        case 4:
                            beginnerTasks.clear();
                            beginnerTasks.add(result.getData());
                            beginnerLoaded = true;
                            break;
                    }
                    updateTaskList();
                }
            }

            @Override
            public void onFailed(int requestCode, String result) {
                LoadingManager.hideLoading();
                logInfo(requestCode+"错误");
            }
        });
    }

    private void claimReward(BlackCardTaskBean.DataBean item) {
        HttpLoadData<BaseMessageBean> loadData = new HttpLoadData<BaseMessageBean>(BaseMessageBean.class, httpTag);
        String path = "/task-service/2.0.0/task/getBlackCardTaskReward/"+getSessionId()+"/"+item.getId();
        loadData.post(new HashMap<>(), path, new DataLoadListener<BaseMessageBean>() {
            @Override
            public void onLoaded(int requestCode, String result) {
                LoadingManager.hideLoading();
                logInfo("领取失败");
            }

            @Override
            public void onResult(BaseMessageBean result, String path) {
                LoadingManager.hideLoading();
                if (result != null) {
                    // Code 10000 is the only response treated as success: the profile is reloaded
                    // through UserAssetManager and the activity finishes. Any other code logs the
                    // server's message, and a null result does nothing.
                    if (result.getCode() == 10000) {
                        logInfo("领取成功");
                        UserAssetManager.loadUserProfile(getSessionId());
                        finish();
                    } else {
                        logInfo(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, String result) {
                LoadingManager.hideLoading();
                logInfo(requestCode+"错误");
            }
        });
    }

    private void updateTaskList() {
        // Does nothing until both types have answered at least once. After that it hides the
        // loading indicator and rebuilds allTasks with type 4 entries first, an order the header
        // test in bindItemData relies on. It then toggles the empty view by size and notifies the
        // adapter.
        if (generalLoaded && beginnerLoaded) {
            LoadingManager.hideLoading();
            allTasks.clear();
            allTasks.addAll(beginnerTasks);
            allTasks.addAll(generalTasks);
            if (allTasks.size() > 0) {
                setEmptyViewVisible(false);
            } else {
                setEmptyViewVisible(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }
}
