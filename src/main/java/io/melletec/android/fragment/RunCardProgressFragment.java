/*
 * Shows a pull-to-refresh card list requested from the card-task service with a fixed kind of 2 in
 * the path; tapping a card fills and shows the dialog created in onAttachContext. initViews
 * rebuilds the adapter over an emptied list and resets loaded, so each new view triggers a fresh
 * load once it becomes visible. loadProgressList shows a loading overlay only while nothing has
 * loaded yet, and its callbacks either hide that overlay or stop the refresh spinner depending on
 * the same flag.
 */
package io.melletec.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.adapter.SimpleRecyclerAdapter;
import io.melletec.android.adapter.BaseViewHolder;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.CardListBean;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.RunCardTaskDialog;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class RunCardProgressFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SimpleRecyclerAdapter<CardListBean> adapter;

    private List<CardListBean> cardList = new ArrayList<>();
    /**
     * Set only in onResult; because onLoaded and onFailed leave it false, after an error the next
     * time the fragment becomes visible it shows the overlay and retries the load.
     */
    private boolean loaded = false;
    private RunCardTaskDialog dialog = null;

    @Override protected void onFragmentVisible() {
        if (loaded) {
            return;
        }
        loadProgressList();
    }

    @Override protected void onFragmentInvisible() {
    }

    @Override public void readArguments(Bundle bundle) {
        refreshEnabled = true;
    }

    @Override public int getLayoutId() {
        return R.layout.fragment_run_card_progress;
    }

    @Override public void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.run_card_progress_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The view is rebuilt with empty contents and loaded cleared, so onFragmentVisible loads
        // again instead of reusing stale rows.
        cardList.clear();
        loaded = false;
        adapter = new SimpleRecyclerAdapter<CardListBean>(cardList, R.layout.item_process_card_list) {
            @Override public void bindItemData(BaseViewHolder holder, final CardListBean item,
                int position) {
                holder.setImage(R.id.img_bank_card, item.getIconPath());
                holder.setText5(R.id.card_name, item.getName());
                holder.setText5(R.id.text_info_name, "姓名："+item.getSubmitName());
                holder.setText5(R.id.text_info_phone, "手机号："+item.getSubmitPhone());
                holder.setText5(R.id.text_info_time, item.getSubmitDate());
                // The progress label in the row layout is hidden for every item.
                holder.setVisible(R.id.text_jindu, false);

                holder.setOnClickListener3(R.id.run_card_cardview, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Each tap reconfigures the one shared dialog with this card's fields
                        // before showing it; the dialog exists only after onAttachContext has run.
                        dialog
                            .setIconUrl(item.getIconPath())
                            .setTaskName(item.getName())
                            .setPackageName(item.getSubmitPath())
                            .setTaskId(item.getId())
                            .setAppUrl(item.getEventId())
                            .setTaskCode(item.getSubmitPhone())
                            .showDialog();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        refreshLayout.setListViewContained(recyclerView);
    }

    @Override public void onAttachContext(Context context) {
        if (dialog == null) {
            dialog = new RunCardTaskDialog(context);
        }
    }

    private void loadProgressList() {
        if (!loaded) {
            LoadingManager.showLoading(context);
        }
        // Path example: a user id of 42 requests .../cardtask/getalltasklist/42/2.
        new HttpLoadData<BaseBean>(null, requestTag).get(null,
            "/task-service/1.0.0/cardtask/getalltasklist/" + getUserId() + "/2",
            new DataLoadListener<BaseBean>() {

                @Override public void onResult(BaseBean data, String info) {
                    if (!loaded) {
                        LoadingManager.hideLoading();
                    } else {
                        stopRefreshing();
                    }
                    loaded = true;
                    // A null body still counts as loaded, but the list and adapter are left as
                    // they were.
                    if (info == null) {
                        return;
                    }
                    cardList.clear();
                    // The cast holds because cardList is created as an ArrayList in its field
                    // initializer and never reassigned; parsing fills the same instance the
                    // adapter holds.
                    CommonUtils.parseJsonList(info, (ArrayList<CardListBean>) cardList,
                        CardListBean.class);
                    adapter.notifyDataSetChanged();
                }

                // Unlike onResult, these leave loaded unchanged and do not touch the list, so the
                // previous rows remain and the next visibility retries.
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

    @Override public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared after onDestroy so this fragment no longer holds the dialog or its context.
            dialog = null;
        }
    }

    @Override public void onRefresh2() {
        super.onRefresh2();
        loadProgressList();
    }

}
