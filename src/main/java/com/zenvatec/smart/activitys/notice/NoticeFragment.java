/*
 * Shows notices as GoodsInfo rows in a pull-to-refresh list, one page at a time. setupList, run
 * from onViewCreated, sets labels and listeners, binds a NoticeAdapter to the notices list and
 * starts a first NoticeLoadTask. Each task calls requestNotices in the background. Back on the UI
 * thread, refreshNotices replaces the rows with page 1, or loadNextPage appends and advances
 * currentPage. loadTasks tracks unfinished tasks so onDestroyView can cancel them, and messages
 * reach the user as toasts through messageHandler.
 */
package com.zenvatec.smart.activitys.notice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvatec.smart.R;
import com.zenvatec.smart.activitys.NoticeAdapter;
import com.zenvatec.smart.bo.SmartBizHelper;
import com.zenvatec.smart.util.DateUtil;
import com.zenvatec.smart.util.UiUtil;
import com.zenvatec.smart.vo.GoodsInfo;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公告信息列表
 *
 */
public class NoticeFragment extends ListFragment {

    PullToRefreshListView refreshListView;
    ListView listView;
    private NoticeAdapter noticeAdapter;
    private List<GoodsInfo> notices;
    /**
     * Last page whose rows were added. Pull-up asks for currentPage + 1.
     */
    private int currentPage = 1;
    private int pageCount = 0;
    /**
     * Tasks add themselves when created and remove themselves in onPostExecute, so this holds only
     * unfinished tasks.
     */
    private final List<NoticeLoadTask> loadTasks = new ArrayList<NoticeLoadTask>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_notice, null);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.noticeListView);
        setupList();

    }

    private void setupList() {
        configureLoadingLabels();

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新时触发
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新：" + DateUtil.formatCurrentTime(getActivity()));
                // Mode 0 reloads page 1.
                new NoticeLoadTask(0).execute();
            }

            //上拉加载更多时触发
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新：" + DateUtil.formatCurrentTime(getActivity()));
                // Mode 1 requests the page after currentPage.
                new NoticeLoadTask(1).execute();
            }
        });

        // The callback is empty, so paging happens only by pulling up.
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            //该listview是否滑动到到底部
            @Override
            public void onLastItemVisible() {
            }
        });

        notices = new ArrayList<GoodsInfo>();
        noticeAdapter = new NoticeAdapter(getActivity(), notices);
        // The adapter shares the notices list, so tasks change it and then notify the adapter.
        refreshListView.setAdapter(noticeAdapter);

        //start
        new NoticeLoadTask(0).execute();
    }

    /**
     * Mode 0 reloads page 1 and mode 1 loads the next page. Any other value changes nothing. The
     * page is fetched in doInBackground; the list changes and the adapter is notified in
     * onPostExecute on the UI thread.
     */
    class NoticeLoadTask extends AsyncTask<Void, Void, String[]> {
        // 0: 刷新第一页, 1: 加载下一页
        int mode;
        /**
         * Set in doInBackground and read in onPostExecute. It stays null when the fetch fails or
         * the mode is neither 0 nor 1.
         */
        List<GoodsInfo> page;

        NoticeLoadTask(int mode) {
            this.mode = mode;
            // Registered on the UI thread before execute, so a task can be cancelled even before
            // it starts.
            loadTasks.add(this);
        }

        @Override
        protected String[] doInBackground(Void... params) {

            if (mode == 0) {
                // The result is kept in page; doInBackground itself returns null.
                page = requestNotices(1);

            } else if (mode == 1) {
                // currentPage is read on the worker thread at run time.
                page = requestNotices(currentPage + 1);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Cancelled tasks get onCancelled instead of this, so they never change the list after
            // the view is destroyed.
            loadTasks.remove(this);
            applyResult(result);
        }

        protected void applyResult(String[] result) {
            if (mode == 0) {
                refreshNotices(page);
            } else if (mode == 1) {
                loadNextPage(page);
            }

            // The adapter is notified and the indicator ended for every outcome, so a failed load
            // still stops the spinner.
            noticeAdapter.notifyDataSetChanged();
            refreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * 刷新资讯列表函数
     */
    private void refreshNotices(List<GoodsInfo> noticeList) {

        // Both non-null branches reset to page 1 and replace the rows. An empty page 1 just clears
        // the list with no message, and a null page keeps the rows already shown.
        if (noticeList != null && noticeList.size() > 0) {
            currentPage = 1;
            notices.clear();
            notices.addAll(noticeList);
        } else if (noticeList != null && noticeList.size() == 0) {
            currentPage = 1;
            notices.clear();
            notices.addAll(noticeList);
        }
    }

    /**
     * 加载资讯下一页函数
     */
    private void loadNextPage(List<GoodsInfo> noticeList) {
        // Takes page currentPage + 1 and advances only when rows arrived. An empty page shows a
        // last-page toast, and null changes nothing.
        if (noticeList != null && noticeList.size() > 0) {
            ++currentPage;
            notices.addAll(noticeList);
        } else if (noticeList != null && noticeList.size() == 0) {
            messageHandler.obtainMessage(101, "已经到最后一页了！").sendToTarget();
        }
    }

    /**
     * 发送请求，获取资讯
     *
     * @param pageIndex 页号
     * @return
     */
    private List<GoodsInfo> requestNotices(int pageIndex) {
        FragmentActivity activity = getActivity();
        // No activity means the fragment is detached, and the null result makes the task change
        // nothing.
        if (activity == null) {
            return null;
        }
        // The page number is sent as a string, and a null map is treated as no network.
        Map<String, Object> respMap = (Map<String, Object>) SmartBizHelper.fetchPagedMap(activity, String.valueOf(pageIndex), 2);
        if (respMap == null) {    //网络不可用
            // The toast is sent through messageHandler because this runs on the worker thread.
            messageHandler.obtainMessage(101, "网络不给力！").sendToTarget();
            return null;
        }
        Integer httpStatus = (Integer) respMap.get("httpStatus");
        String code = (String) respMap.get("code");
        String information = (String) respMap.get("message");
        int resultCodeAction = SmartBizHelper.handleResultCode(activity, null, messageHandler, httpStatus, code, information);
        // Only -1 counts as failure. Otherwise the rows come from the "noticeList" entry.
        if (resultCodeAction == -1) {//失败
            return null;
        }
        return (List<GoodsInfo>) respMap.get("noticeList");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cancels each unfinished task with interruption so none writes into the list after the
        // view is gone.
        for (NoticeLoadTask task : loadTasks) {
            task.cancel(true);
        }
        loadTasks.clear();
        super.onDestroyView();
    }

    private void configureLoadingLabels() {
        ILoadingLayout refreshLabels;

        // BOTH allows pull-down refresh and pull-up paging.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        //刷新标签
        refreshLabels = refreshListView.getLoadingLayoutProxy(true, false);
        refreshLabels.setPullLabel("下拉刷新");
        refreshLabels.setRefreshingLabel("刷新中...");
        refreshLabels.setReleaseLabel("松开刷新");

        //加载标签
        refreshLabels = refreshListView.getLoadingLayoutProxy(false, true);
        refreshLabels.setPullLabel("上拉加载下一页");
        refreshLabels.setRefreshingLabel("加载中...");
        refreshLabels.setReleaseLabel("松开加载下一页");
    }

    /**
     * Created on the main thread with the fragment. It shows msg.obj as a toast for what 101, and
     * only while an activity is attached.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 101:
                    String message = (String) msg.obj;
                    if (getActivity() != null) {
                        UiUtil.showToast(getActivity(), message, 0);
                    }
                    break;
            }

        }
    };
}
