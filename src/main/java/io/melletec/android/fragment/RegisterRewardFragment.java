/*
 * Shows a pull-to-refresh list of register-reward tasks from the task service, where readArguments
 * picks a list kind that both the request path and each row's rendering depend on. The first time
 * the fragment becomes visible, loadRegisterList shows a loading overlay and requests the list;
 * later loads come from pull-to-refresh through onRefresh2. The loaded flag, shared by every load
 * callback, decides whether a callback hides the overlay or stops the refresh spinner. Tapping a
 * row opens a detail screen for kind 1, or fills and shows the dialog made in onAttachContext for
 * kind 2.
 */
package io.melletec.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.task.RegisterRewardDetailActivity;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.CardListBean;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.RegisterRewardDialog;

import java.util.ArrayList;

public class RegisterRewardFragment extends BaseFragment {
    private ListView listView;
    private ListItemAdapter<CardListBean> adapter;

    /**
     * List kind: 1 for the "list" argument, 2 for "my_list", otherwise 0; it is both the last
     * segment of the request path and the switch for row text and tap action.
     */
    private int taskType = 0;
    private ArrayList<CardListBean> cardList = new ArrayList<>();
    /**
     * False until the first load callback arrives; while false, callbacks hide the loading
     * overlay, and afterwards they stop the pull-to-refresh spinner instead.
     */
    private boolean loaded = false;
    private RegisterRewardDialog dialog = null;

    @Override
    protected void onFragmentVisible() {
        if (loaded) {
            return;
        }
        loadRegisterList();
    }

    @Override
    protected void onFragmentInvisible() {

    }

    @Override
    public void readArguments(Bundle bundle) {
        if (bundle != null) {
            String type = bundle.getString("task_type");
            // A missing or unmatched "task_type" leaves taskType at 0.
            if ("list".equals(type)) {
                taskType = 1;
            } else if ("my_list".equals(type)) {
                taskType = 2;
            }
        }
        // Turns on pull-to-refresh handling in the base fragment for every list kind.
        refreshEnabled = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register_reward;
    }

    @Override
    public void initViews(View view) {
        listView = (ListView) findView(R.id.reward_list);

        adapter = new ListItemAdapter<CardListBean>(cardList, R.layout.item_list_register_reward) {
            @Override
            public void bindItemData(CommonViewHolder holder, final CardListBean item, int position) {
                // The same suffixed icon URL is passed to the detail screen and the dialog below,
                // so the row, screen and dialog all use one URL form.
                holder.setImageUrlWithPlaceholder(R.id.register_img, R.drawable.icon_err_card,item.getIconPath()+ "-style_213x144");
                holder.setText4(R.id.register_title_name, item.getName());
                if (taskType == 1) {
                    holder.setText4(R.id.register_content, item.getNote());
                } else if (taskType == 2) {
                    holder.setText4(R.id.register_content, "进行中");
                } else {
                    holder.setText4(R.id.register_content, "");
                }
                // Kind 1 shows the item's bounty, while kinds 2 and 0 show the task bounty; for
                // example, a task bounty of 50 renders "+50" followed by the points label.
                if (taskType == 1) {
                    holder.setText4(R.id.register_point, "+" + String.valueOf(item.getBounty()) + "积分");
                }else {
                    holder.setText4(R.id.register_point, "+" + String.valueOf(item.getTaskBounty()) + "积分");
                }

                holder.setOnClickListener2(R.id.ly_register, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (taskType == 1) {
                            RegisterRewardDetailActivity.start(context, String.valueOf(item.getBounty()),
                                    item.getName(), item.getIconPath() + "-style_213x144", item.getNote(), item.getSubmitPath(), item.getId());
                        } else if (taskType == 2) {
                            // Relies on onAttachContext having created the dialog; rows of kind 0
                            // do nothing on tap.
                            dialog
                                    .setIconUrl(item.getIconPath()+ "-style_213x144")
                                    .setTaskName(item.getName())
                                    .setRewardId(item.getSubmitPhone())
                                    .setWebUrl(item.getSubmitPath())
                                    .setTaskIndex(item.getId())
                                    .showDialog();
                        }

                    }
                });
            }
        };

        listView.setAdapter(adapter);
        refreshLayout.setListViewContained(listView);
    }

    /**
     * Creates the dialog once per instance; because dismissDialog clears it on destroy, a later
     * attach would build a fresh one.
     */
    @Override
    public void onAttachContext(Context context) {
        if (dialog == null) {
            dialog = new RegisterRewardDialog(context);
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Dropping the reference lets the dialog and its context be collected after destroy.
            dialog = null;
        }
    }

    private void loadRegisterList() {
        if (!loaded) {
            LoadingManager.showLoading(context);
        }
        // Path example: a user id of 42 with kind 2 requests .../register/getalltasklist/42/2.
        new HttpLoadData<BaseBean>(null, requestTag)
                .get(null,
                        "/task-service/1.0.0/register/getalltasklist/" + getUserId() + "/" + taskType,
                        new DataLoadListener<BaseBean>() {

                            @Override
                            public void onResult(BaseBean data, String info) {
                                if (!loaded) {
                                    LoadingManager.hideLoading();
                                } else {
                                    stopRefreshing();
                                }
                                // Set even when info is null, so this response counts as the first
                                // load and the fragment will not refetch on becoming visible.
                                loaded = true;
                                if (info == null) {
                                    return;
                                }

                                // The adapter holds this same list instance, so it is cleared and
                                // refilled in place rather than replaced before notifying.
                                cardList.clear();
                                CommonUtils.parseJsonList(info, cardList, CardListBean.class);
                                adapter.notifyDataSetChanged();

                                /**
                                 * 判断数据是否为空
                                 */
                                if (cardList.size() == 0) {
                                    setEmptyViewVisible(true);
                                } else {
                                    setEmptyViewVisible(false);
                                }
                            }

                            // onLoaded and onFailed both end the overlay or spinner and set the
                            // empty view from the list's current contents, so earlier rows stay
                            // visible; they then mark the fragment loaded and show the server
                            // message.
                            @Override
                            public void onLoaded(int code, String message) {
                                updateViewState();
                                loaded = true;
                                showToast(message);
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                updateViewState();
                                loaded = true;
                                showToast(message);
                            }
                        });
    }

    /**
     * Must run before the caller sets loaded: on the first load loaded is still false, so the
     * loading overlay is hidden, and afterwards the refresh spinner is stopped.
     */
    private void updateViewState() {
        if (!loaded) {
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
        loadRegisterList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

}
