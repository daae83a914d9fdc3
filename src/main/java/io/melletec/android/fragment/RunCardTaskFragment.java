/*
 * Shows a pull-to-refresh list of card tasks requested with a fixed kind of 1; each row shows the
 * bounty and a formatted applicant count, and a tap opens the run-card detail screen with that
 * card's fields. initViews empties the shared list and resets loaded, so a rebuilt view reloads
 * when it is next visible; pull-to-refresh reloads through onRefresh2. Load callbacks either hide
 * the first-load overlay or stop the refresh spinner, depending on loaded.
 */
package io.melletec.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.task.RunCardDetailActivity;
import io.melletec.android.adapter.SimpleRecyclerAdapter;
import io.melletec.android.adapter.BaseViewHolder;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.CardListBean;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;

@Deprecated
public class RunCardTaskFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SimpleRecyclerAdapter<CardListBean> adapter;

    private ArrayList<CardListBean> cardList = new ArrayList<>();
    /**
     * Set in onResult and cleared when the view is rebuilt in initViews. After an error, the next
     * time the fragment becomes visible the load is retried.
     */
    private boolean loaded = false;

    @Override protected void onFragmentVisible() {
        if (loaded) {
            return;
        }
        loadTaskList();
    }

    @Override protected void onFragmentInvisible() {
    }

    @Override public void readArguments(Bundle bundle) {
        refreshEnabled = true;
    }

    @Override public int getLayoutId() {
        return R.layout.fragment_run_card_task;
    }

    @Override public void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.run_card_task_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter built below wraps this same list, so it must be emptied in place rather than
        // reassigned.
        cardList.clear();
        loaded = false;
        adapter = new SimpleRecyclerAdapter<CardListBean>(cardList, R.layout.item_run_card_list) {
            @Override public void bindItemData(BaseViewHolder holder, final CardListBean item,
                int position) {
                holder.setImage(R.id.img_bank_card, item.getIconPath());
                holder.setText5(R.id.card_name, item.getName());
                holder.setText5(R.id.shenqing_people, formatApplyCount(item.getCompletedNum()));
                holder.setText5(R.id.card_content1, item.getNote());
                // Shows the item's bounty as text; for example, 30 becomes "30" followed by the
                // points label.
                holder.setText5(R.id.text_jifen, String.valueOf(item.getBounty()) + "积分");

                holder.setOnClickListener3(R.id.run_card_cardview, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The detail screen receives the bounty as text and the raw icon URL,
                        // whereas the register list appends a style suffix.
                        RunCardDetailActivity.start(context, String.valueOf(item.getBounty()),
                            item.getName(), item.getIconPath(), item.getNote(), item.getSubmitPath(),
                            item.getEventId(), item.getId());
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        refreshLayout.setListViewContained(recyclerView);
    }

    /**
     * This list uses no dialog, so attaching needs no setup.
     */
    @Override public void onAttachContext(Context context) {

    }

    /**
     * Counts below 10000 print as the plain number with the applicant label; from 10000 up, the
     * count is divided by 10000 as a float, so 12345 gives "1.2345" and 10000 gives "1.0" before
     * the ten-thousand label.
     */
    private String formatApplyCount(int num) {
        if (num < 1000) {
            return num + "人申请";
        } else if (num < 10000) {
            return num + "人申请";
        } else if (num >= 10000) {
            return String.valueOf(num / 10000f) + "万人申请";
        }
        return "";
    }

    private void loadTaskList() {
        if (!loaded) {
            LoadingManager.showLoading(context);
        }
        // Path example: a user id of 42 requests .../cardtask/getalltasklist/42/1, the same
        // endpoint the progress list calls with 2.
        new HttpLoadData<BaseBean>(null, requestTag).get(null,
            "/task-service/1.0.0/cardtask/getalltasklist/" + getUserId() + "/1",
            new DataLoadListener<BaseBean>() {

                @Override public void onResult(BaseBean data, String info) {
                    if (!loaded) {
                        LoadingManager.hideLoading();
                    } else {
                        stopRefreshing();
                    }
                    loaded = true;
                    // A null body still marks the list loaded, so it is not refetched when it
                    // becomes visible, and the current rows are kept.
                    if (info == null) {
                        return;
                    }
                    cardList.clear();
                    CommonUtils.parseJsonList(info, cardList, CardListBean.class);
                    adapter.notifyDataSetChanged();
                }

                // onLoaded and onFailed only end the progress indicator; the rows already shown
                // stay in place.
                @Override public void onLoaded(int code, String message) {
                    if (!loaded) {
                        LoadingManager.hideLoading();
                    } else {
                        stopRefreshing();
                    }
                }

                @Override public void onFailed(int code, String message) {
                    if (!loaded) {
                        LoadingManager.hideLoading();
                    } else {
                        stopRefreshing();
                    }
                }
            });
    }


    @Override public void onRefresh2() {
        super.onRefresh2();
        loadTaskList();
    }
}
