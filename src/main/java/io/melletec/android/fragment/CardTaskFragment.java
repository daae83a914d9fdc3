/*
 * Shows card tasks in a pull-to-refresh list in one of two modes, chosen by the task_type
 * argument. The list loads the first time the fragment becomes visible, again on pull-to-refresh,
 * and whenever an EventBus message with code 1012 arrives; each successful response replaces the
 * whole list. In list mode a tap opens the detail screen; in my-tasks mode it fills and shows one
 * dialog that is created in onAttachContext and dismissed on destroy. dataLoaded decides whether a
 * load shows the blocking loading indicator, for the first load, or ends the refresh spinner, for
 * later loads.
 */
package io.melletec.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import io.melletec.android.R;
import io.melletec.android.activity.task.CardTaskDetailActivity;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.CardListBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.model.EventMessage;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.RunCardTaskDialog;

import java.util.ArrayList;

/**
 * 卡类任务列表
 */

public class CardTaskFragment extends BaseFragment {

    private ListView rewardList;
    private ListItemAdapter<CardListBean> adapter;
    /**
     * Stays 0 if the argument is missing or not recognised; 0 is still sent in the request path,
     * and rows then show an empty content line.
     */
    private int taskType = 0;   //1-任务列表;2-我的任务
    private ArrayList<CardListBean> cardList = new ArrayList<>();
    /**
     * False until the first response of any kind; it picks loading indicator versus spinner and
     * stops onFragmentVisible from reloading.
     */
    private boolean dataLoaded = false;
    /**
     * Built once in onAttachContext and reused for every item tap in my-tasks mode.
     */
    private RunCardTaskDialog runTaskDialog = null;

    @Override
    protected void onFragmentVisible() {
        // Only the first visibility loads; later loads come from refresh or events.
        if (dataLoaded) return;
        loadTaskList();
    }

    @Override
    protected void onFragmentInvisible() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register_reward;
    }

    @Override
    public void readArguments(Bundle bundle) {
        if (bundle != null) {
            String type = bundle.getString("task_type");
            if ("list".equals(type)) {
                //任务列表
                taskType = 1;
            } else if ("my_list".equals(type)) {
                //我的任务
                taskType = 2;
            }
        }
        // Set here because BaseFragment reads both flags in onCreateView, which runs after
        // readArguments.
        refreshEnabled = true;
        eventBusEnabled = true;
    }

    @Override
    public void onReceiveEvent(EventMessage msg) {
        // The base checks run first; a 1012 message then reloads the list, and once data has
        // loaded the reload ends through the refresh spinner.
        super.onReceiveEvent(msg);
        if (msg.getCode() == 1012) {
            //收到刷新任务列表消息
            loadTaskList();
        }
    }

    @Override
    public void initViews(View rootView) {
        rewardList = (ListView) findView(R.id.reward_list);
        adapter = new ListItemAdapter<CardListBean>(cardList, R.layout.item_list_card_task) {
            @Override
            public void bindItemData(CommonViewHolder holder,final CardListBean bean, int position) {
                // The icon URL is the server path plus a size suffix, with the error-card drawable
                // shown while loading or on failure.
                holder.setImageUrlWithPlaceholder(R.id.register_img, R.drawable.icon_err_card,
                        bean.getIconPath() + "-style_213x144");
                holder.setText4(R.id.register_title_name,bean.getName());
                if (taskType == 1) {
                    holder.setText4(R.id.register_content,bean.getNote());
                } else if (taskType == 2) {
                    holder.setText4(R.id.register_content,"进行中");
                } else {
                    holder.setText4(R.id.register_content,"");
                }
                // List mode shows bounty, other modes show taskBounty; a value of 50 is shown as
                // "+50" followed by the points label.
                if (taskType == 1) {
                    holder.setText4(R.id.register_point,"+" + String.valueOf(bean.getBounty())
                            + "积分");
                } else {
                    holder.setText4(R.id.register_point,"+" +
                            String.valueOf(bean.getTaskBounty()) + "积分");
                }
                if (bean.isNeedActivation()) {
                    holder.setText4(R.id.text_jihuo,"需要激活");
                } else {
                    holder.setText4(R.id.text_jihuo,"无需激活");
                }
                // bean is final, so the listener captures this row's item; because ListView reuses
                // rows, the listener is set again on every bind.
                holder.setOnClickListener2(R.id.ly_register, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (taskType == 1) {
                            //任务列表，点击查看任务详情
                            CardTaskDetailActivity.start(context,String.valueOf(bean.getBounty()),
                                    bean.getName(), bean.getIconPath() + "-style_213x144",
                                    bean.getNote(), bean.getSubmitPath(),
                                    bean.isNeedActivation(), bean.getId());
                        } else if (taskType == 2) {
                            //直接运行已申请的卡任务
                            runTaskDialog.setIconUrl(bean.getIconPath() + "-style_213x144")
                                    .setTaskName(bean.getName())
                                    .setTaskCode(bean.getSubmitPhone())
                                    .setPackageName(bean.getSubmitPath())
                                    .setAppUrl(bean.getEventId())
                                    .setTaskId(bean.getId())
                                    .showDialog();
                        }
                    }
                });
            }
        };
        rewardList.setAdapter(adapter);
        refreshLayout.setListViewContained(rewardList);
    }

    @Override
    public void onAttachContext(Context context) {
        // onAttachContext runs on each onCreateView; the null check keeps one dialog across view
        // recreation until releaseDialog clears it.
        if (runTaskDialog == null) {
            runTaskDialog = new RunCardTaskDialog(context);
        }
    }

    private void releaseDialog() {
        if (runTaskDialog != null) {
            if (runTaskDialog.isShowing()) {
                runTaskDialog.dismiss();
            }
            // Nulled after dismissal so that a later onAttachContext builds a new dialog.
            runTaskDialog = null;
        }
    }

    private void loadTaskList() {
        if (!dataLoaded) {
            // Only the first load blocks with the loading indicator; refreshes rely on the swipe
            // spinner.
            LoadingManager.showLoading(context);
        }
        // The path ends with the user id and the mode, for example user U in mode 2 gives
        // ".../getalltasklist/U/2"; requestTag lets BaseFragment cancel the request on destroy.
        new HttpLoadData<BaseBean>(null,requestTag).get(null, "/task-service/1.0.0/cardtask" +
                "/getalltasklist/" + getUserId() + "/" + taskType,
                new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean baseBean,String data) {
                // Checked before dataLoaded is set, so the first response hides the loading
                // indicator and later ones stop the spinner.
                if (!dataLoaded) {
                    LoadingManager.hideLoading();
                } else {
                    stopRefreshing();
                }
                dataLoaded = true;
                // A null body leaves the previous list and empty-view state as they were.
                if (data == null) return;
                // Cleared before parsing, so the response replaces the list the adapter already
                // holds instead of adding to it.
                cardList.clear();
                CommonUtils.parseJsonList(data,cardList,CardListBean.class);
                adapter.notifyDataSetChanged();
                if (cardList.size() == 0) {
                    setEmptyViewVisible(true);
                } else {
                    setEmptyViewVisible(false);
                }
            }

            @Override
            public void onLoaded(int code,String msg) {
                // dataLoaded is set on every outcome, so becoming visible again does not retry a
                // failed first load; it is set after updateLoadState, so a first-load error still
                // hides the loading indicator.
                updateLoadState();
                dataLoaded = true;
                showToast(msg);
            }

            @Override
            public void onFailed(int errCode,String errMsg) {
                updateLoadState();
                dataLoaded = true;
                showToast(errMsg);
            }
        });
    }

    private void updateLoadState() {
        // Used by both error paths: the list shown before stays, and the empty view follows its
        // size.
        if (!dataLoaded) {
            LoadingManager.hideLoading();
        } else {
            stopRefreshing();
        }
        if (cardList.size() == 0) {
            setEmptyViewVisible(true);
        } else {
            setEmptyViewVisible(false);
        }
    }

    @Override
    public void onRefresh2() {
        super.onRefresh2();
        // Pull-to-refresh reloads; since dataLoaded is normally true by then, completion stops the
        // spinner instead of hiding a loading dialog.
        loadTaskList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is released after the base has unregistered from EventBus and cancelled
        // requests.
        releaseDialog();
    }
}
