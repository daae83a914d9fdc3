/*
 * Shows a searchable list of TV channels fetched from the server, lets the user pin channels with
 * a like button, and opens a channel's detail screen when a row is tapped. loadData requests the
 * list, updateTvList merges it with the like state cached on disk by channel tid, sorts it, and
 * hands it to TvListAdapter. The adapter keeps allList as the full merged list and displayList as
 * what is shown, and reserves row 0 for a search box that filters allList into displayList. Like
 * taps re-sort both lists and rewrite the disk cache that the next load merges from. The shared
 * loading flag blocks row taps while a request is in flight.
 */
package com.lanvezo.sh.live.mini.library.operation.play.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.DefaultFragment;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.DiskCacheManager;
import com.lanvezo.sh.live.mini.library.base.util.KeyboardUtil;
import com.lanvezo.sh.live.mini.library.base.util.ListUtil;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;
import com.lanvezo.sh.live.mini.library.base.util.ScreenUtils;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.NetworkSettings;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.base.view.EmptyView;
import com.lanvezo.sh.live.mini.library.base.view.dialog.ReminderDialogs;
import com.lanvezo.sh.live.mini.library.base.view.loadingview.LoadingPlayView;
import com.lanvezo.sh.live.mini.library.base.view.swipetorefreshlayout.OnLoadMoreListener;
import com.lanvezo.sh.live.mini.library.base.view.swipetorefreshlayout.OnRefreshListener;
import com.lanvezo.sh.live.mini.library.base.view.swipetorefreshlayout.SwipeToRefreshLayout;
import com.lanvezo.sh.live.mini.library.bean.TvlistModel;
import com.lanvezo.sh.live.mini.library.net.NetWorkStateReceiver;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.api.ApiManager;
import com.lanvezo.sh.live.mini.library.net.util.ImageLoader;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;
import com.lanvezo.sh.live.mini.library.operation.login.MainAppLoginActivity;
import com.lanvezo.sh.live.mini.library.operation.user.SettingActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment obtained through getInstance; its data load starts once, when the base class reports it
 * both prepared and visible.
 */
public class TvListFragment extends DefaultFragment {
    private static final String TAG = "b";
    private SwipeToRefreshLayout refreshLayout;
    private EmptyView emptyView;// 无结果、无网络情况
    private EmptyView searchEmptyView;//搜索结果
    private RecyclerView recyclerView;
    private TvListAdapter adapter;
    private LoadingPlayView loadingView;
    /**
     * True from the start of loadData until either callback runs; row taps are refused with a
     * toast while it is set.
     */
    private boolean loading = false;
    /**
     * Last list received from the server after like state has been merged and sorted; the same
     * object is handed to the adapter's lists.
     */
    private List<TvlistModel.DataBean.ListBean> tvList = new ArrayList<>();

    /**
     * Shared instance returned by getInstance and cleared in onDestroy.
     */
    private static TvListFragment instance;

    @Override
    public int getLayoutId() {
        return R.layout.bestv_fragment_tv;
    }

    @Override
    public void initData(Bundle bundle) {
        // Marks the views as ready so onVisible can start the first load; if the fragment is not
        // yet visible, the load waits for a later onVisible call.
        prepared = true;
        onVisible();
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView)rootView.findViewById(R.id.swipe_target);
        refreshLayout = (SwipeToRefreshLayout)rootView.findViewById(R.id.refresh_view);
        emptyView = (EmptyView)rootView.findViewById(R.id.empty_view);
        searchEmptyView = (EmptyView)rootView.findViewById(R.id.search_empty_view);
        loadingView = (LoadingPlayView)rootView.findViewById(R.id.load_play_view);

        // Tapping the empty or no-network view retries with the full loading overlay.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        // Pull-to-refresh reloads without the overlay, because the refresh layout shows its own
        // indicator, which the callbacks stop.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KeyboardUtil.hideKeyboard(getActivity());
                loadData(false);
            }
        });
        // Load-more is disabled: the whole list comes in one request, so the listener only ends
        // the load-more state at once.
        refreshLayout.setIsNoMoreData(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshLayout.setLoadingMore(false);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new TvListAdapter();
        recyclerView.setAdapter(adapter);

        // Returns false so the touch still reaches the list for scrolling; the keyboard is hidden
        // as soon as the list is touched.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                KeyboardUtil.hideKeyboard(getActivity());
                return false;
            }
        });
    }

    @Override
    protected void onVisible() {
        // Runs the load at most once per initData call, since prepared is reset right after.
        if (prepared && visible) {
            loadData(true);
            prepared = false;
        }
    }

    /**
     * Finds an item by reference (==), not by equals, so only the exact object held in the list
     * matches; returns -1 if absent.
     */
    private int indexOf(List<TvlistModel.DataBean.ListBean> list, TvlistModel.DataBean.ListBean targe) {
        for (int i = 0; i < list.size(); i++) {
            if (targe == list.get(i)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Adapter whose row 0 is always the search box; row n (n >= 1) shows displayList.get(n - 1).
     */
    private class TvListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Adapter row of the last tapped channel, i.e. its displayList index plus one for the
         * search row.
         */
        private int lastClickPosition = -5;

        /**
         * Last filter text applied; repeated text-change events with the same value are ignored.
         */
        public String searchKey = "";
        /**
         * Rows currently shown, either the full list or the latest search result.
         */
        public List<TvlistModel.DataBean.ListBean> displayList = new ArrayList<>();
        /**
         * Complete merged list that every search filters from; it is only replaced through
         * setAllList.
         */
        public List<TvlistModel.DataBean.ListBean> allList = new ArrayList<>();

        /**
         * @see #setList(List, boolean, boolean)
         */
        private boolean searchMode = false;

        /**
         * Copies the entries into allList, so later clears of the caller's list do not empty it.
         */
        public void setAllList(List<TvlistModel.DataBean.ListBean> list) {
            allList.clear();
            allList.addAll(list);
        }

        public void setList(List<TvlistModel.DataBean.ListBean> list, boolean append) {
            setList(list, append, false);
        }

        /**
         * With append false the shown rows are replaced, otherwise added to; a null list only
         * clears or keeps the rows. In search mode an empty result shows the no-result view and
         * disables pull-to-refresh so a refresh cannot overwrite the filter.
         */
        public void setList(List<TvlistModel.DataBean.ListBean> list, boolean append, boolean searchMode) {
            this.searchMode = searchMode;

            if (!append) {
                displayList.clear();
            }

            if (list != null ) {
                displayList.addAll(list);
            }
            notifyDataSetChanged();

            if (searchMode) {
                if (displayList.size() == 0) {
                    searchEmptyView.showNoSearchResult();
                    refreshLayout.setRefreshEnabled(false);
                } else {
                    searchEmptyView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Outside search mode an empty list shows no rows at all, not even the search box;
            // otherwise one extra row holds the search box, e.g. 5 channels give 6 rows.
            if (!searchMode && displayList.size() == 0) {
                return 0;
            }

            return displayList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // View type -1 marks the search row and is what onCreateViewHolder checks to inflate
            // the search layout; all other rows use the default type.
            if (position == 0) {
                return -1;
            }

            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The search row wires its delete button and text watcher each time it is bound.
            if (position == 0) {
                final SearchViewHolder searchHolder = (SearchViewHolder) holder;

                searchHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchHolder.input.setText("");
                        KeyboardUtil.hideKeyboard(getActivity());
                    }
                });

                searchHolder.input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String key = s.toString();
                        Log.e("jdoe", "searchkey:" + key);

                        // An empty filter hides the delete button and re-enables pull-to-refresh
                        // that an empty search result may have disabled.
                        if (TextUtils.isEmpty(key)) {
                            searchHolder.deleteButton.setVisibility(View.GONE);
                            refreshLayout.setRefreshEnabled(true);
                        } else {
                            searchHolder.deleteButton.setVisibility(View.VISIBLE);
                        }

                        // The delete button state is updated before this check, so it stays
                        // correct even when the text is unchanged.
                        if (key.equals(searchKey)) {
                            return ;
                        }

                        searchKey = key;

                        List<TvlistModel.DataBean.ListBean> searchList = new ArrayList<>();

                        // Items with an empty name are skipped; the rest match when the key is a
                        // case-sensitive substring of name, title or title2. An empty key matches
                        // every remaining item, so clearing the box restores the full list in
                        // search mode.
                        for (TvlistModel.DataBean.ListBean item : allList) {
                            if (!TextUtils.isEmpty(item.name) && (item.name.contains(key) || item.title.contains(key) || item.title2.contains(key))) {
                                searchList.add(item);
                            }
                        }

                        setList(searchList, false, true);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                return ;
            }

            TvItemViewHolder itemHodler = (TvItemViewHolder)holder;
            // Subtracts one because row 0 is the search box; row 3 shows displayList.get(2).
            final TvlistModel.DataBean.ListBean item = displayList.get(position - 1);

            ImageLoader.loadImageWithPlaceholder(itemHodler.screenshot.getContext(),item.pic, itemHodler.screenshot , R.drawable.bestv_defaut_tv);
            ImageLoader.loadImage(itemHodler.logo.getContext(), item.icon , itemHodler.logo);
            itemHodler.tvNameView.setText(item.name);
            itemHodler.itemNameView.setText(item.title);
            itemHodler.nextItemNameView.setText(item.title2);
            // The pin icon reflects the item's like state, which survives reloads through the disk
            // cache.
            if (!item.isLike) {
                itemHodler.topView.setImageResource(R.drawable.bestv_tv_top);
            } else {
                itemHodler.topView.setImageResource(R.drawable.bestv_tv_top_like);
            }
            itemHodler.topView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Like time is the tap time, or 0 when unliked, so the most recently liked
                    // channel sorts first.
                    item.isLike = !item.isLike;
                    item.likeTiem = item.isLike ? System.currentTimeMillis() : 0;
                    // Both lists are re-sorted so the shown order and the order a later search
                    // filters from agree; the result is then saved for the next load to merge.
                    sortByLike(displayList);
                    // 将新排序提交到全局
                    sortByLike(allList);
                    notifyDataSetChanged();
                    saveTvListCache(allList);
                }
            });
            itemHodler.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loading) {
                        SimpleToastUtil.showToast(getContext(), getResources().getString(R.string.bestv_live_loading_click_warn_description));
                        return ;
                    }
                    // Looks up the row by identity in displayList, adding one for the search row,
                    // since the adapter position captured at bind time may be stale after sorting.
                    lastClickPosition = indexOf(displayList, item) + 1;
                    notifyItemChanged(lastClickPosition);
                    final String tid = item.tid;
                    // Without a saved token the user is sent to login instead of the detail
                    // screen.
                    if (!CommonUtil.isBlank(UserInfoStore.getSavedToken())) {
                        Intent intent = null;
                        // Network types 1 to 3 go through the play settings checks, type 4 clears
                        // the mobile-data reminder flag and opens directly, and any other value
                        // shows a network error.
                        switch (NetWorkStateReceiver.getNetworkType(getActivity())) {
                            case 1:
                            case 2:
                            case 3:
                                // Both warning dialogs leave the local intent null, so the start
                                // block after the switch does nothing on those paths.
                                if (NetworkSettings.isOnlyWifiPlay()) {
                                    ReminderDialogs.showTrafficWarning(getActivity(),new ReminderDialogs.Callback(){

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
                                } else if (NetworkSettings.isMobileNetRemain()) {
                                    ReminderDialogs.showDataWarning(getActivity(),new ReminderDialogs.Callback(){

                                        @Override
                                        public void onConfirm() {
                                            // Confirming records the reminder flag and starts the
                                            // detail screen here, because the outer intent was
                                            // left null when the dialog was shown.
                                            NetworkSettings.setMobileNetHasRemain(true);
                                            Intent intent = new Intent(getActivity(), TvDetailActivity.class);
                                            intent.putExtra("EXTRA_TID", tid);
                                            getActivity().startActivity(intent);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onSettings() {
                                            SettingActivity.start(getActivity());
                                        }
                                    });
                                } else {
                                    intent = new Intent(getActivity(), TvDetailActivity.class);
                                }

                                break;
                            case 4:
                                NetworkSettings.setMobileNetHasRemain(false);
                                intent = new Intent(getActivity(), TvDetailActivity.class);
                                break;
                            default:
                                ReminderDialogs.showNetworkError(getActivity(), null);
                                break;
                        }

                        // Only the paths that built an intent reach here; the channel is
                        // identified to the detail screen by its tid.
                        if (intent != null) {
                            intent.putExtra("EXTRA_TID", tid);
                            getActivity().startActivity(intent);
                        }
                    } else {
                        MainAppLoginActivity.start(getActivity());
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Picks the search layout for the type returned by getItemViewType for row 0.
            if (viewType == -1) {
                View itemView = View.inflate(parent.getContext(), R.layout.bestv_item_tvlist_search, null);
                return new SearchViewHolder(itemView);
            }

            View itemView = View.inflate(parent.getContext(), R.layout.bestv_item_tvlist, null);
            return new TvItemViewHolder(itemView);
        }
    }

    private class TvItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView screenshot;
        public ImageView logo;
        public ImageView topView;
        public TextView tvNameView;
        public TextView itemNameView;
        public TextView nextItemNameView;

        public TvItemViewHolder(View itemView) {
            super(itemView);
            screenshot = (ImageView)itemView.findViewById(R.id.screenshot);
            logo = (ImageView)itemView.findViewById(R.id.logo);
            topView = (ImageView)itemView.findViewById(R.id.top_view);
            tvNameView= (TextView)itemView.findViewById(R.id.tv_name);
            itemNameView = (TextView)itemView.findViewById(R.id.item_name);
            nextItemNameView = (TextView)itemView.findViewById(R.id.next_item_name);
        }
    }

    private class SearchViewHolder extends RecyclerView.ViewHolder {
        public EditText input;
        public ImageView deleteButton;

        public SearchViewHolder(View itemView) {
            super(itemView);
            input = (EditText)itemView.findViewById(R.id.input);
            deleteButton = (ImageView)itemView.findViewById(R.id.delete);
            // The delete button starts hidden and appears only once the filter text is non-empty.
            deleteButton.setVisibility(View.GONE);
            input.setFocusable(true);
            input.setFocusableInTouchMode(true);
            // Runs on every layout pass of the input's view tree. When the list is shorter than
            // two thirds of the screen, e.g. under 1280 px on a 1920 px screen, the input keeps
            // focus; otherwise focus is cleared.
            input.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = recyclerView.getHeight();
                    if (height < ScreenUtils.getScreenHeight(getActivity()) *2.0d / 3) {
                        // 软键盘弹起时保持焦点
                        input.requestFocus();
                    } else {
                        input.clearFocus();
                    }
                }
            });
        }
    }

    /**
     * 1 按照点赞时间排序
     * 2 按照列表原始序号
     * @param list
     */
    private void sortByLike(List<TvlistModel.DataBean.ListBean> list) {
        // Liked items come before unliked ones, liked items order by like time from newest to
        // oldest, and unliked items by their server order. Example: A liked at 100, B liked at
        // 200, C unliked at position 0, D unliked at position 3 gives B, A, C, D.
        Collections.sort(list, new Comparator<TvlistModel.DataBean.ListBean>() {
            @Override
            public int compare(TvlistModel.DataBean.ListBean o1, TvlistModel.DataBean.ListBean o2) {
                if (o1.isLike && o2.isLike) {
                    if (o1.likeTiem < o2.likeTiem) {
                        return 1;
                    } else if (o1.likeTiem > o2.likeTiem) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else if (o1.isLike && !o2.isLike) {
                    return -1;
                } else if (!o1.isLike && o2.isLike) {
                    return 1;
                } else {// 序号升序
                    if (o1.lastpostion > o2.lastpostion) {
                        return 1;
                    } else if (o1.lastpostion < o2.lastpostion) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });
    }

    private void loadData(final boolean showLoading) {
        // The flag is set before the request, so row taps are blocked until a callback clears it.
        loading = true;
        if (showLoading) {
            loadingView.show("加载中...");
        }
        SystemClock.currentThreadTimeMillis();
        // Any earlier error view is hidden before the request, so the list shows again if it
        // succeeds.
        emptyView.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("cid","2");
        // Fetches the channel list with a fixed cid parameter; both callbacks clear the flag and
        // both indicators before updating the list.
        BesTVHttpClient.get("video/tv_list", params, null, new ResultCallback() {
            @Override
            public void onHandleResult(int code, String jsonResult) {
                loading = false;
                refreshLayout.setRefreshing(false);
                loadingView.hide();

                // A 200 reply that cannot be parsed or has no data is shown as no network; any
                // other code is shown as no data. Every non-success path empties the list.
                if (code == 200) {
                    TvlistModel tvList = JsonUtil.fromJson(jsonResult, TvlistModel.class);
                    if (tvList != null && tvList.data != null) {
                        updateTvList(tvList.data.list);

                        emptyView.setVisibility(View.GONE);
                    } else {
                        updateTvList(null);
                        emptyView.showNoNetwork();
                    }
                } else {
                    updateTvList(null);
                    emptyView.showNoData();
                }

                // Only loads with the overlay scroll the search row out of view; pull-to-refresh
                // keeps the user's position.
                if (showLoading) {
                    adjustScrollPosition();
                }
            }

            @Override
            public void onHandleFailed() {
                loading = false;
                refreshLayout.setRefreshing(false);
                loadingView.hide();
                updateTvList(null);
                emptyView.showNoNetwork();

                if (showLoading) {
                    adjustScrollPosition();
                }
            }
        });
    }

    private void updateTvList(List<TvlistModel.DataBean.ListBean> newList) {
        // A null or empty result clears the shown rows but leaves allList and the caches
        // untouched.
        if (ListUtil.isEmpty(newList)) {
            adapter.setList(new ArrayList<TvlistModel.DataBean.ListBean>(), false);
            return ;
        }

        // The previous merged list, with like state, is read before anything is written, so a new
        // server list can inherit it.
        String oldListJson = DiskCacheManager.getDefault().getString("bestv_tv_list");
        List<TvlistModel.DataBean.ListBean> oldList = ApiManager.gson.fromJson(oldListJson, new TypeToken<List<TvlistModel.DataBean.ListBean>>(){}.getType());

        // 更新新列表
        saveNetTvListCache(newList);
        tvList = newList;

        // Server positions and like state are only applied when a cached list exists; then each
        // new item takes isLike and likeTiem from the cached item with the same tid.
        if (oldList != null && oldList.size() != 0) {
            for (int i=0; i < tvList.size(); i++) {
                TvlistModel.DataBean.ListBean item = tvList.get(i);
                // 记录列表原始序号
                item.lastpostion = i;
                for (TvlistModel.DataBean.ListBean oldItem : oldList) {
                    if (item.tid.equals(oldItem.tid)) {
                        item.isLike = oldItem.isLike;
                        item.likeTiem = oldItem.likeTiem;
                    }
                }
            }

            sortByLike(tvList);
        }

        // 同时更新displayList和allList
        adapter.setAllList(tvList);
        adapter.setList(tvList, false);

        saveTvListCache(tvList);

    }

    /**
     * Stores the merged list with like state under the key that updateTvList reads back on the
     * next load.
     */
    private void saveTvListCache(List<TvlistModel.DataBean.ListBean> list) {
        DiskCacheManager.getDefault().put("bestv_tv_list", ApiManager.gson.toJson(list));
    }

    /**
     * Stores the raw server list under its own key, separate from the merged list.
     */
    private void saveNetTvListCache(List<TvlistModel.DataBean.ListBean> tvList) {
        DiskCacheManager.getDefault().put("bestv_tv_list_fromnet", ApiManager.gson.toJson(tvList));
    }

    /**
     * Every caller gets one shared static instance, created lazily on the first call, until it is
     * destroyed.
     */
    public static TvListFragment getInstance() {
        if (instance == null) {
            instance = new TvListFragment();
        }

        return instance;
    }

    /**
     * Scrolls so the first channel is at the top and the search row is scrolled off. If row 0 is
     * still the first visible one, the list moves another 35 dp.
     */
    private void adjustScrollPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        layoutManager.scrollToPosition(1);
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            recyclerView.scrollBy(0, ResUtil.dpToPx(getActivity(), 35));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return super.onCreateView(inflater, container, bundle);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 清除可能的loading
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared reference is cleared only when it still points to this fragment, so a newer
        // instance is not dropped.
        if (instance == this) {
            instance = null;
        }
    }
}
