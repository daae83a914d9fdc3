/*
 * Shows a paged, pull-to-refresh list of live broadcasts fetched from the "video/tv_recom_list"
 * endpoint, and opens a detail screen when an item is tapped. initData marks the fragment prepared
 * and calls onVisible, which loads page 1. onRefresh resets to page 1 and onLoadMore moves to the
 * next page; both go through loadData, whose callback passes results to updateList and then to the
 * inner adapter. The page, noMoreData and loading fields are shared by these paths and by the
 * adapter's click handler, which ignores taps while a request is in flight. A tap checks the saved
 * login token and the network state before routing to an activity chosen by the item's type.
 */
package com.lanvezo.sh.live.mini.library.operation.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.DefaultFragment;
import com.lanvezo.sh.live.mini.library.base.util.DiskCacheManager;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.ListUtil;
import com.lanvezo.sh.live.mini.library.base.util.LogUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.NetworkSettings;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.base.view.EmptyView;
import com.lanvezo.sh.live.mini.library.base.view.dialog.ReminderDialogs;
import com.lanvezo.sh.live.mini.library.base.view.loadingview.LoadingPlayView;
import com.lanvezo.sh.live.mini.library.base.view.swipetorefreshlayout.OnLoadMoreListener;
import com.lanvezo.sh.live.mini.library.base.view.swipetorefreshlayout.OnRefreshListener;
import com.lanvezo.sh.live.mini.library.base.view.swipetorefreshlayout.SwipeToRefreshLayout;
import com.lanvezo.sh.live.mini.library.bean.LiveListModule;
import com.lanvezo.sh.live.mini.library.net.NetWorkStateReceiver;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.api.ApiManager;
import com.lanvezo.sh.live.mini.library.net.util.ImageLoader;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;
import com.lanvezo.sh.live.mini.library.operation.fifa.FADetailActivity;
import com.lanvezo.sh.live.mini.library.operation.login.MainAppLoginActivity;
import com.lanvezo.sh.live.mini.library.operation.nba.NbaDetailActivity;
import com.lanvezo.sh.live.mini.library.operation.play.chat.TextChatRoomActivity;
import com.lanvezo.sh.live.mini.library.operation.play.tv.TvDetailActivity;
import com.lanvezo.sh.live.mini.library.operation.user.SettingActivity;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lives in a static slot handed out by getInstance, and listens to its own SwipeToRefreshLayout
 * for refresh and load-more gestures.
 */
public class LatestLiveFragment extends DefaultFragment implements OnLoadMoreListener, OnRefreshListener {
    private static final String TAG = "a";
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private LiveListAdapter adapter;
    private SwipeToRefreshLayout refreshLayout;
    private LoadingPlayView loadingView;
    /**
     * Sent as the "len" request parameter on every page request.
     */
    private final int PAGE_SIZE = 20;
    /**
     * One-based page number sent as "p". Reset to 1 by refresh, by the first visible load and by
     * the empty-view retry; incremented only by onLoadMore.
     */
    private int page = 1;
    /**
     * Set by updateList from the size of the last batch, and read by onLoadMore to stop asking for
     * further pages.
     */
    private boolean noMoreData = false;
    private static LatestLiveFragment instance;
    /**
     * True from the start of loadData until either callback runs. Item clicks show a toast and do
     * nothing while it is set.
     */
    private boolean loading = false;

    //暂存用户近期加载的直播页列表
    @Deprecated
    private void cacheLiveList(List<LiveListModule.DataBean.ListBean> listBeanList) {
        // Serialises only the batch just received, not the whole adapter list, under a fixed cache
        // key, so each page load overwrites the previous entry.
        DiskCacheManager.getDefault().put("bestv_last_live_list", ApiManager.gson.toJson(listBeanList));
    }

    /**
     * Page 1 always clears noMoreData. A later page sets it only when its batch is null or empty.
     * For example, page 2 with 0 items gives true and page 2 with 5 items gives false. The flag is
     * pushed to the refresh layout before the adapter either replaces its rows (update false) or
     * appends to them (update true).
     */
    private void updateList(List<LiveListModule.DataBean.ListBean> listBeanList, boolean update) {
        if (page > 1) {
            if (listBeanList == null || listBeanList.isEmpty()) {
                noMoreData = true;
            } else {
                noMoreData = false;
            }
        } else {
            noMoreData = false;
        }
        refreshLayout.setIsNoMoreData(noMoreData);
        adapter.updateData(listBeanList,update);
        //缓存
        cacheLiveList(listBeanList);
    }

    /**
     * update chooses whether the adapter appends (load more) or replaces (first load or refresh).
     * showL false shows the full-screen loading view; refresh and load-more pass true because they
     * show the swipe layout's own indicator instead. The page is read when the request is built,
     * so page 3 sends p=3 with len=20.
     */
    private void loadData(boolean update, boolean showL) {
        SystemClock.currentThreadTimeMillis();
        loading = true;
        if(!showL){
            loadingView.show("加载中...");
        }
        // Hidden up front so a previous "no data" state does not stay visible behind the new
        // request. Each callback decides again whether to show it.
        emptyView.setVisibility(View.GONE);
        Map<String,String> params = new HashMap<>();
        params.put("len", String.valueOf(PAGE_SIZE));
        params.put("p",String.valueOf(page));
        BesTVHttpClient.get("video/tv_recom_list", params, null, new ResultCallback() {
            @Override
            public void onHandleFailed() {
                loading = false;
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
                loadingView.hide();
                updateList(new ArrayList<LiveListModule.DataBean.ListBean>(), update);
                //直播加载失败时，展示EmptyView空布局
                if (page <= 1) {
                    emptyView.showNoData();
                }
            }

            @Override
            public void onHandleResult(int code, String result) {
                loading = false;
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
                loadingView.hide();
                // Only code 200 with a parsed module and non-null data counts as success. The
                // other two branches handle the result in the same way as onHandleFailed.
                if (code == 200) {
                    LiveListModule module = JsonUtil.fromJson(result, LiveListModule.class);
                    if (module != null && module.data != null) {
                        updateList(module.data.list,update);
                        // The empty view is shown only for an empty first page. An empty later
                        // page keeps the rows already shown and relies on noMoreData instead.
                        if (page <= 1 && ListUtil.isEmpty(module.data.list)) {
                            emptyView.showNoData();
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }else{
                        updateList(new ArrayList<LiveListModule.DataBean.ListBean>(), update);
                        //直播加载失败时，展示EmptyView空布局
                        if(page <= 1) {
                            emptyView.showNoData();
                        }
                    }
                } else {
                    updateList(new ArrayList<LiveListModule.DataBean.ListBean>(), update);
                    //直播加载失败时，展示EmptyView空布局
                    if(page <= 1) {
                        emptyView.showNoData();
                    }
                }

            }
        });
    }

    /**
     * Returns the same fragment on every call once it has been created, until it is destroyed.
     */
    public static LatestLiveFragment getInstance() {
        // Not synchronised, so it assumes calls from the main thread.
        if (instance == null) {
            instance = new LatestLiveFragment();
        }
        return instance;
    }

    private void startRefreshing() {
        // Posted to the layout's message queue, so the indicator is switched on after the current
        // call returns rather than inside loadData.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    private void startLoadingMore() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setLoadingMore(true);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.bestv_fragment_latest_live;
    }

    @Override
    public void initData(Bundle saveInstanceState) {
        // Setting prepared before onVisible lets the first load go ahead once the views exist.
        // Listeners are attached afterwards, so gestures cannot start a second request during that
        // first call.
        prepared = true;
        onVisible();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        // Starts over from the first page. loadData(false, …) makes the adapter replace its rows
        // instead of appending to them.
        page= 1;
        loadData(false, true);
        startRefreshing();
    }

    @Override
    public void initViews() {
        // The RecyclerView id is the one the refresh layout looks for as its scroll target. A
        // vertical LinearLayoutManager with the default animator shows one item per row.
        recyclerView = rootView.findViewById(R.id.swipe_target);
        emptyView = rootView.findViewById(R.id.empty_view);
        refreshLayout = rootView.findViewById(R.id.refresh_view);
        loadingView = rootView.findViewById(R.id.load_play_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new LiveListAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore() {
        // Nothing is requested; the load-more indicator is hidden after 2000 ms so the gesture
        // gets visible feedback before it closes.
        if (noMoreData) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setLoadingMore(false);
                }
            }, 2000);
        } else {
            // The page is advanced before the request is built, so after page 1 the next call asks
            // for p=2. It is not rolled back if the request fails.
            page += 1;
            loadData(true, true);
            startLoadingMore();
        }
    }

    @Override
    protected void onVisible() {
        // Both inherited flags must hold. Because prepared is cleared after the load, later
        // visibility changes do not reload until initData sets it again.
        if (!prepared) {
            return;
        }
        if (!visible) {
            return;
        }
        page = 1;
        loadData(false, false);
        prepared = false;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a stop that happens before initViews has assigned the view.
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static slot only if it still points at this fragment, so destroying an older
        // copy does not drop a newer one held there.
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on initViews having already assigned emptyView. Tapping the empty view retries
        // from page 1 with the full-screen loading view, posted to the view's queue.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.post(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        loadData(false,false);
                    }
                });
            }
        });
    }

    /**
     * 电视直播列表适配器
     */
    private class LiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts non-null and is only cleared or appended to, never replaced.
         */
        private List<LiveListModule.DataBean.ListBean> items = new ArrayList<>();

        public void updateData(List<LiveListModule.DataBean.ListBean> newData, boolean update) {
            // A replace with null or empty data still clears the list, which is how failed first
            // loads end up with no rows.
            if (!update) {
                items.clear();
            }
            if (newData != null) {
                items.addAll(newData);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (null == items) {
                return 0;
            }
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final LiveViewHolder liveViewHolder = (LiveViewHolder) holder;
            // Every view state is set on each bind, including visibility, because holders are
            // reused and would otherwise keep the previous item's logo or live badge.
            final LiveListModule.DataBean.ListBean itemData = items.get(position);

            //截图
            ImageLoader.loadImageWithPlaceholder(liveViewHolder.screenshot.getContext(), itemData.pic, liveViewHolder.screenshot, R.drawable.bestv_defaut);
            //类型
            String liveType = itemData.type;
            // An empty type_pic hides the logo. A failed image load also hides it through
            // onLoadException, while a successful load needs no extra step.
            if (TextUtils.isEmpty(itemData.type_pic)) {
                liveViewHolder.logo.setVisibility(View.GONE);
            } else {
                liveViewHolder.logo.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithListener(liveViewHolder.logo.getContext(), itemData.type_pic, liveViewHolder.logo, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onResourceReady2(final GlideDrawable resource, final String model, final Target<GlideDrawable> target, final boolean isFromMemoryCache, final boolean isFirstResource) {
                    }

                    @Override
                    public void onLoadException(final Exception e, final String model, final Target<GlideDrawable> target, final boolean isFirstResource) {
                        liveViewHolder.logo.setVisibility(View.GONE);
                    }

                });
            }
            //状态：1直播中，2未开始
            if ("1".equals(itemData.is_live)) {
                //直播中
                liveViewHolder.liveIcon.setVisibility(View.VISIBLE);
                liveViewHolder.liveIcon.setImageResource(R.drawable.bestv_ic_is_living);
            } else if ("2".equals(itemData.is_live)) {
                liveViewHolder.liveIcon.setVisibility(View.VISIBLE);
                liveViewHolder.liveIcon.setImageResource(R.drawable.bestv_ic_un_start);
            } else {
                liveViewHolder.liveIcon.setVisibility(View.GONE);
            }
            //开播时间
            long startTime = 0L;
            // A null or non-numeric start_time makes parseLong throw NumberFormatException,
            // leaving 0. The value is multiplied by 1000 before formatting, so 1500 becomes
            // 1500000.
            try {
                startTime = Long.parseLong(itemData.start_time);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            liveViewHolder.startTime.setText(CommonUtil.formatDate(startTime * 1000));
            //频道名称
            liveViewHolder.name.setText(itemData.name);
            //观看人数
            liveViewHolder.watchCount.setText(itemData.watch_sum + "人");
            liveViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while a page request runs, because the list may be cleared
                    // or extended when it returns.
                    if(loading){
                        SimpleToastUtil.showToast(getContext(),getResources().getString(R.string.bestv_live_loading_click_warn_description));
                        return;
                    }
                    final String tid = itemData.cid;
                    final String matchId = itemData.match_id;
                    final String rid = itemData.id;
                    LogUtil.logDebug(TAG,"频道ID:"+tid);
                    //已登录：获取下一步操作权限；未登录，跳转登录页
                    if (!CommonUtil.isBlank(UserInfoStore.getSavedToken())) {
                        //网络类型及播放偏好，获取权限
                        final int networkType = NetWorkStateReceiver.getNetworkType(getActivity());
                        // Cases 1 to 3 share one path. If the "only Wi-Fi" setting is on, a
                        // traffic warning is shown and nothing opens. Otherwise, if
                        // isMobileNetRemain is true, a data warning opens the item only on confirm
                        // and then sets the flag to true. Otherwise the item opens directly. Case
                        // 4 clears the flag before opening. Any other value shows a network error
                        // and opens nothing.
                        switch (networkType) {
                            case 1:
                            case 2:
                            case 3:
                                if (NetworkSettings.isOnlyWifiPlay()) {
                                    // 提示 连接Wi-Fi观看
                                    ReminderDialogs.showTrafficWarning(getActivity(), new ReminderDialogs.Callback() {
                                        @Override
                                        public void onConfirm() {
                                        }

                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onSettings() {
                                            SettingActivity.start(getActivity());
                                        }
                                    });
                                    return;
                                } else if (NetworkSettings.isMobileNetRemain()) {
                                    ReminderDialogs.showDataWarning(getActivity(), new ReminderDialogs.Callback() {
                                        @Override
                                        public void onConfirm() {
                                            jumpToDetail(itemData.type, tid, matchId, rid);
                                            // Recorded after the detail screen is started, only
                                            // when the user confirms the data warning.
                                            NetworkSettings.setMobileNetHasRemain(true);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onSettings() {
                                            SettingActivity.start(getActivity());
                                        }
                                    });
                                    return;
                                }
                                break;
                            case 4:
                                NetworkSettings.setMobileNetHasRemain(false);
                                break;
                            default:
                                // 没有网络 或者是网络不给力,提示
                                ReminderDialogs.showNetworkError(getActivity(), null);
                                return;
                        }
                        jumpToDetail(itemData.type, tid, matchId, rid);
                    } else {
                        // Without a saved token the item is never opened; the login screen starts
                        // instead.
                        MainAppLoginActivity.start(getActivity());
                    }
                }
            });
        }

        private void jumpToDetail(String type, String tid, String matchId, String rid) {
            // Each listed type adds an extra only when its value is non-empty. Type "4" passes
            // only tid, under EXTRA_GAME_ID, and drops matchId and rid. Any other type value falls
            // back to TvDetailActivity and adds tid and rid even when they are empty or null.
            Intent intent;
            //Nba
            if ("1".equals(type)) {
                intent = new Intent(getActivity(), NbaDetailActivity.class);;
                if(!TextUtils.isEmpty(tid)){
                    intent.putExtra("EXTRA_TID", tid);
                }
                if(!TextUtils.isEmpty(matchId)) {
                    intent.putExtra("EXTRA_MATCH_ID", matchId);
                }
                if(!TextUtils.isEmpty(rid)){
                    intent.putExtra("EXTRA_RID", rid);
                }
                //FA
            } else if ("2".equals(type)) {
                intent = new Intent(getActivity(), FADetailActivity.class);
                if(!TextUtils.isEmpty(tid)){
                    intent.putExtra("EXTRA_TID", tid);
                }
                if (!TextUtils.isEmpty(matchId)) {
                    intent.putExtra("EXTRA_MATCH_ID", matchId);
                }
                if (!TextUtils.isEmpty(rid)) {
                    intent.putExtra("EXTRA_RID", rid);
                }
                //游戏
            } else if ("4".equals(type)) {
                intent = new Intent(getActivity(), TextChatRoomActivity.class);;
                if(!TextUtils.isEmpty(tid)){
                    intent.putExtra("EXTRA_GAME_ID", tid);
                }
            } else if("3".equals(type)) {
                intent = new Intent(getActivity(), TvDetailActivity.class);
                if(!TextUtils.isEmpty(tid)) {
                    intent.putExtra("EXTRA_TID", tid);
                }
                if(!TextUtils.isEmpty(rid)) {
                    intent.putExtra("EXTRA_RID", rid);
                }
            }else{
                intent = new Intent(getActivity(), TvDetailActivity.class);
                intent.putExtra("EXTRA_TID", tid);
                intent.putExtra("EXTRA_RID", rid);
            }
            getActivity().startActivity(intent);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from the item layout and its child views are found once in the
            // holder constructor, so binding does not search the view tree.
            View itemView = View.inflate(parent.getContext(), R.layout.bestv_item_live_list, null);
            return new LiveViewHolder(itemView);
        }

        private class LiveViewHolder extends RecyclerView.ViewHolder {
            ImageView screenshot;
            ImageView logo;
            ImageView liveIcon;
            TextView startTime;
            TextView name;
            TextView watchCount;

            public LiveViewHolder(View itemView) {
                super(itemView);
                screenshot = itemView.findViewById(R.id.screenshot);
                liveIcon = itemView.findViewById(R.id.iv_is_live);
                logo = itemView.findViewById(R.id.iv_logo);
                startTime = itemView.findViewById(R.id.tv_start_time);
                name = itemView.findViewById(R.id.tv_name);
                watchCount = itemView.findViewById(R.id.tv_number);
            }
        }
    }
}
