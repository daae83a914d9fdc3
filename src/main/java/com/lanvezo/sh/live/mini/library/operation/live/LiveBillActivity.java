/*
 * Shows a vertical schedule of live TV programs grouped by day, fetched from the "live/tvs" path.
 * onCreate looks up the views, configures the toolbar, list, refresh layout and retry click, then
 * calls loadBills. The loadBills callback parses the JSON into RecommendLiveBillModel and hands it
 * to renderBills. renderBills flattens the per-day lists into listItems plus a parallel dayItems
 * list, rebuilds the day-header decoration from dayItems and gives the rows to BillAdapter, whose
 * view holder compares each row with its neighbours to choose visible times, dividers and colors.
 * The order in onCreate matters: views must be found before they are configured, and the adapter
 * must exist before renderBills runs.
 */
package com.lanvezo.sh.live.mini.library.operation.live;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.BaseActivity;
import com.lanvezo.sh.live.mini.library.base.util.ListUtil;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;
import com.lanvezo.sh.live.mini.library.base.view.EmptyView;
import com.lanvezo.sh.live.mini.library.base.view.loadingview.LoadingPlayView;
import com.lanvezo.sh.live.mini.library.base.view.swipetorefreshlayout.OnLoadMoreListener;
import com.lanvezo.sh.live.mini.library.base.view.swipetorefreshlayout.SwipeToRefreshLayout;
import com.lanvezo.sh.live.mini.library.base.view.timeline.BillDay;
import com.lanvezo.sh.live.mini.library.base.view.timeline.BillItemDecoration;
import com.lanvezo.sh.live.mini.library.bean.live.RecommendLiveBillModel;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveBillActivity extends BaseActivity {

    //视图
    private EmptyView emptyView;
    private SwipeToRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingPlayView loadingView;

    private TextView titleView;
    private Button leftButton;
    private ImageButton leftImageButton;
    private ImageButton rightButton;

    private BillAdapter adapter;
    /**
     * Holds one BillDay per row of listItems at the same index, so the header decoration can look
     * up a row's day by its adapter position.
     */
    private ArrayList<BillDay> dayItems;
    /**
     * Flattened rows of every day, rebuilt from scratch on each parsed response; stays null until
     * the first non-null model arrives.
     */
    private ArrayList<RecommendLiveBillModel.ListBean> listItems;

    @Override
    protected int getLayoutId() {
        return R.layout.bestv_activity_live_bill;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // showBackNavigation only fills the view fields and hideBackNavigation dereferences them,
        // so swapping these two calls would throw on the first view access.
        super.onCreate(savedInstanceState);
        //查找视图
        showBackNavigation();
        //初始化视图
        hideBackNavigation();
        //加载直播单
        loadBills(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before showBackNavigation has stored the
        // loading view.
        if (loadingView != null)
            loadingView.hide();
    }

    /**
     * Only looks up views by id and stores them in fields; every later method uses these fields,
     * so this must run first.
     */
    private void showBackNavigation() {
        refreshLayout = (SwipeToRefreshLayout) findViewById(R.id.refresh_view);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        loadingView = (LoadingPlayView) findViewById(R.id.load_play_view);

        leftButton = (Button) findViewById(R.id.left);
        titleView = (TextView) findViewById(R.id.title);
        rightButton = (ImageButton) findViewById(R.id.right);
        leftImageButton = (ImageButton) findViewById(R.id.leftImage);
    }

    /**
     * Sets a fixed title with a back image that finishes the activity, attaches a vertical list
     * with the adapter, and makes the refresh layout a container with pull-to-refresh off and no
     * more data to load.
     */
    private void hideBackNavigation() {
        titleView.setText("直播单");
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        leftImageButton.setVisibility(View.VISIBLE);
        leftImageButton.setImageResource(R.drawable.bestv_back);
        leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveBillActivity.this.finish();
            }
        });
        //设置播放列表
        LinearLayoutManager linearManeger = new LinearLayoutManager(this);
        linearManeger.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearManeger);
        adapter = new BillAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshEnabled(false);             //设置是否刷新
        refreshLayout.setIsNoMoreData(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loading more is not supported, so the callback just clears the loading-more
                // state and the footer does not keep spinning.
                refreshLayout.setLoadingMore(false);
            }
        });
        //加载失败时，可重试
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the spinner shown; loadBills hides emptyView again before the new
                // request.
                loadBills(true);
                //重新加载列表
            }
        });
    }

    //是否显示加载圈
    private void loadBills(boolean isShowProgress) {
        //显示圈圈
        if (isShowProgress)
            loadingView.show("加载中...");
        //隐藏错误
        emptyView.setVisibility(View.GONE);
        //请求列表
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onHandleResult(int resultCode, String responseBody) {
                // Both outcome paths stop the refresh indicator and the loading view first, so the
                // screen never stays in a loading state after a reply.
                refreshLayout.setRefreshing(false);
                loadingView.hide();
                // Only status 200 is parsed; any other code shows the no-network view. A non-null
                // model is rendered before an overlay is chosen, so a non-empty error field
                // reaches showError even though rows were already handed to the adapter.
                if (resultCode == 200) {
                    RecommendLiveBillModel billResult = JsonUtil.fromJson(responseBody, RecommendLiveBillModel.class);
                    if (billResult != null) {
                        renderBills(billResult);
                        if (!ListUtil.isEmpty(listItems)) {          //列表中有数据显示列表
                            if (TextUtils.isEmpty(billResult.error)) {
                                //显示列表
                                emptyView.setVisibility(View.GONE);
                            } else {
                                //显示错误信息
                                emptyView.showError(billResult.error);
                            }
                        } else {
                            // Reached when renderBills left listItems empty, because the model had
                            // no days or only days with empty lists.
                            emptyView.showNoData();
                        }
                    } else {
                        //显示无数据
                        emptyView.showNoData();
                    }
                } else {
                    //显示网络错误
                    emptyView.showNoNetwork();
                }
            }

            @Override
            public void onHandleFailed() {
                refreshLayout.setRefreshing(false);
                loadingView.hide();
                // A failed request shows the no-data view, not the no-network one.
                emptyView.showNoData();
            }
        };
        BesTVHttpClient.get("live/tvs", "", null, callback);
    }

    public class BillAdapter extends RecyclerView.Adapter {
        private List<RecommendLiveBillModel.ListBean> items = new ArrayList<>();
        /**
         * Index of the currently airing row, set by renderBills; with -1 every row counts as after
         * it.
         */
        private int highlightPosition = -1;

        public void setHighlightPosition(int position) {
            this.highlightPosition = position;
        }

        /**
         * With append false the previous rows are cleared first; the new rows are added into the
         * adapter's own list, so later changes to the membership of dataList do not reach it, and
         * the whole list is redrawn.
         */
        public void setItems(List<RecommendLiveBillModel.ListBean> dataList, boolean append) {
            if (!append) {
                items.clear();
            }
            items.addAll(dataList);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BillViewHolder vh = (BillViewHolder) holder;
            vh.bind(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bestv_item_live_bill, parent, false);
            return new BillViewHolder(v);
        }

        class BillViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView timeView;
            public TextView nameView;
            public ImageView statusView;
            public View topDivider;
            public View dayDivider;

            public BillViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                timeView = (TextView) itemView.findViewById(R.id.time);
                nameView = (TextView) itemView.findViewById(R.id.name);
                statusView = (ImageView) itemView.findViewById(R.id.status);
                topDivider = itemView.findViewById(R.id.top_dashview);
                dayDivider = itemView.findViewById(R.id.day_line);
            }

            /**
             * Example: if rows 2 and 3 are both day Mon at 20:00 and row 4 is Tue, row 3 gets an
             * invisible time, a visible top divider and a visible day line.
             */
            public void bind(int position) {
                RecommendLiveBillModel.ListBean item = items.get(position);
                timeView.setText(item.time);
                nameView.setText(item.title);
                RecommendLiveBillModel.ListBean lastItem = null;
                if (position > 0) {
                    lastItem = items.get(position - 1);
                }
                RecommendLiveBillModel.ListBean nextItem = null;
                if (position + 1 < items.size()) {
                    nextItem = items.get(position + 1);
                }
                //调整时间显示
                if (lastItem != null) {
                    // INVISIBLE rather than GONE keeps the time column's space, so names stay
                    // aligned. The day field is filled in by renderBills, so rows must pass
                    // through it before binding.
                    if (lastItem.day.equals(item.day) && lastItem.time.equals(item.time)) {
                        timeView.setVisibility(View.INVISIBLE);
                    } else {
                        timeView.setVisibility(View.VISIBLE);
                    }
                    if (lastItem.day.equals(item.day)) {
                        topDivider.setVisibility(View.VISIBLE);
                    } else {
                        topDivider.setVisibility(View.INVISIBLE);
                    }
                } else {
                    timeView.setVisibility(View.VISIBLE);
                    topDivider.setVisibility(View.INVISIBLE);
                }
                // The day line marks the last row of each day, including the last row of the whole
                // list.
                if (nextItem == null || !nextItem.day.equals(item.day)) {
                    dayDivider.setVisibility(View.VISIBLE);
                } else {
                    dayDivider.setVisibility(View.GONE);
                }
                //调整文本
                if (1 == item.isNow) {
                    timeView.setTextColor(Color.RED);
                    nameView.setTextColor(Color.RED);
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setImageResource(R.drawable.bestv_live_red);
                } else {
                    // Other rows after highlightPosition are light gray and those at or before it
                    // dark gray; when no row is live, every row is light gray.
                    if (position > highlightPosition) {
                        timeView.setTextColor(ResUtil.getColor(LiveBillActivity.this, R.color.bestv_live_text_light_gray));
                        nameView.setTextColor(ResUtil.getColor(LiveBillActivity.this, R.color.bestv_live_text_light_gray));
                    } else {
                        timeView.setTextColor(ResUtil.getColor(LiveBillActivity.this, R.color.bestv_live_text_dark_gray));
                        nameView.setTextColor(ResUtil.getColor(LiveBillActivity.this, R.color.bestv_live_text_dark_gray));
                    }
                    statusView.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    /**
     * The decoration currently attached, kept so it can be removed before a new one is added.
     */
    private BillItemDecoration itemDecoration = null;

    /**
     * Rebuilds both parallel lists from the per-day model, replaces the header decoration, fills
     * the adapter, marks the live row and scrolls.
     */
    private void renderBills(RecommendLiveBillModel result) {
        //显示列表
        dayItems = new ArrayList<>();
        listItems = new ArrayList<>();
        List<RecommendLiveBillModel.DataBean> days = result.data;
        int nowIndex = -1;
        // Clears the old rows and decoration and returns. listItems is left empty, so the caller
        // shows the no-data view.
        if (ListUtil.isEmpty(days)) {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
                itemDecoration = null;
            }
            adapter.setItems(listItems, false);
            return;
        }
        // Each row gets its day copied in and a matching BillDay entry, keeping dayItems and
        // listItems the same length.
        for (RecommendLiveBillModel.DataBean day : days) {
            for (RecommendLiveBillModel.ListBean item : day.list) {
                dayItems.add(new BillDay(day.day));
                item.day = day.day;
                listItems.add(item);
                if (1 == item.isNow) {
                    // If several rows are flagged live, the last one wins.
                    nowIndex = listItems.size() - 1;
                }
            }
        }
        // The old decoration is removed before the new one is added, so day headers are not drawn
        // twice.
        BillItemDecoration decoration = createItemDecoration();
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        recyclerView.addItemDecoration(decoration);
        itemDecoration = decoration;

        adapter.setItems(listItems, false);
        adapter.setHighlightPosition(nowIndex);
        // Example: a live row at index 12 scrolls to position 7; a live row at index 3, or none
        // (-1), scrolls to the last row instead.
        if (nowIndex > 5) {
            recyclerView.scrollToPosition(nowIndex - 5);
        } else {
            recyclerView.scrollToPosition(listItems.size() - 1);
        }
    }

    @NonNull
    private BillItemDecoration createItemDecoration() {
        return new BillItemDecoration(dayItems, this, new BillItemDecoration.HeaderTextProvider() {
            @Override
            public String getHeaderText(int position) {
                BillDay item = dayItems.get(position);
                if (item == null) {
                    return "-1";
                } else {
                    return item.getDay();
                }
            }

            @Override
            public String getHeaderTextOrEmpty(int position) {
                BillDay item = dayItems.get(position);
                if (item == null) {
                    return "";
                } else {
                    return item.getDay();
                }
            }
        }, ResUtil.getDimensionPixelSize(this, R.dimen.dp_46), ResUtil.getDimensionPixelSize(this, R.dimen.dp_18));
    }
}
