/*
 * Lists withdrawal records page by page in an XListView and opens CancelWithdrewActivity for a
 * tapped record. fetchRecords fetches the page in currentPage on a worker thread, then on the main
 * thread reads the response map. Depending on its mode it replaces ("init", "ref") or extends
 * ("add") the records list behind a SimpleAdapter. onRefresh and onLoadMore set currentPage and
 * call fetchRecords after 1000 ms, and a failed "add" undoes its page increment. Returning from
 * the cancel screen with result code 1 reloads page 1.
 */
package com.zenvatec.smart.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.zenvatec.smart.R;
import com.zenvatec.smart.bo.SmartBizHelper;
import com.zenvatec.smart.util.UiUtil;
import com.zenvatec.smart.vo.ApplyInfo;
import com.zenvatec.smart.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrewRecord extends Activity implements XListView.OnXListViewListener {

    private SimpleAdapter adapter;
    private XListView listView;
    private Handler mainHandler;
    private RelativeLayout loadLayout;
    /**
     * List position of the last tap, read by the thread the click handler starts.
     */
    private int selectedPosition = 0;
    /**
     * Holds the tapped ApplyInfo. The intent carries no extras, so this static field is what the
     * click handler leaves for the next screen.
     */
    public static ApplyInfo selectedRecord;// 提现记录
    /**
     * Each map has "title", "desc" and "amount" for the adapter's three text views, plus "wvo"
     * holding the ApplyInfo itself.
     */
    public ArrayList<HashMap<String, Object>> records;// 提现记录列表
    private final int pageSize = 2;
    /**
     * 1-based page that the next fetch asks for. fetchRecords copies it before starting its
     * thread.
     */
    private int currentPage = 1;
    private ProgressDialog progressDialog;

    /** create */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrew_record);

        /** 允许在主线程访问网络 */
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        /** 过渡界面 */
        loadLayout = (RelativeLayout) this.findViewById(R.id.re_load);

        /** 初始化listView */
        listView = (XListView) this.findViewById(R.id.techan_xListView);
        listView.setPullLoadEnable(true);
        records = new ArrayList<HashMap<String, Object>>();
        // The keys map in order to w_title, w_desc and w_amount. The adapter reads records
        // directly, so the list is only changed inside tasks posted to the main thread.
        adapter = new SimpleAdapter(WithdrewRecord.this, records, R.layout.list_items, new String[] { "title", "desc",
                "amount" }, new int[] { R.id.w_title, R.id.w_desc, R.id.w_amount });
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // Pull-down refresh is switched off while pull-up loading stays on.
        listView.setPullRefreshEnable(false);
        mainHandler = new Handler();

        // listview 点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        // One is taken off the list position before indexing, so a tap at position
                        // 1 reads records[0]. The ApplyInfo comes from the "wvo" key that
                        // toListItems filled.
                        selectedRecord = (ApplyInfo) records.get(selectedPosition - 1).get("wvo");
                        Intent intent = new Intent();
                        intent.setClass(WithdrewRecord.this, CancelWithdrewActivity.class);
                        // Request code 0 is the one onActivityResult checks for.
                        startActivityForResult(intent, 0);

                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                }.start();

            }
        });

        // 初始加载提现记录
        scheduleInitialLoad();
    }

    /** 取消提现返回 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 0 returning result code 1 triggers a reload. Any other result leaves the
        // list as it is.
        if (requestCode == 0 && resultCode == 1) {
            scheduleInitialLoad();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 返回按钮 */
    public void w_record_back(View v) {
        this.finish();
    }

    /** 1秒后加载第一页 */
    private void scheduleInitialLoad() {
        // The thread only posts to mainHandler, so the page-1 load starts from the main thread
        // after 1000 ms.
        new Thread() {
            public void run() {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page reset happens inside the posted task, so the reset and the
                        // fetch run together on the main thread.
                        currentPage = 1;
                        fetchRecords("init");
                    }
                }, 1000);
            }
        }.start();
    }

    /**
     * What 2 hides the loading overlay, and what 101 shows msg.obj as a toast. Other codes do
     * nothing. It is passed to the SmartBizHelper calls below.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:// 隐藏过渡界面
                    loadLayout.setVisibility(View.GONE);
                    break;
                case 101:// 提示信息
                    String message = (String) msg.obj;
                    UiUtil.showToast(WithdrewRecord.this, message, 0);
                    break;
            }
            return false;
        }
    });

    /**
     * @param mode
     *            init,add,ref
     * 
     */
    private void fetchRecords(final String mode) {
        // The page is copied so the worker requests the page current at call time, even if
        // currentPage changes before the request runs.
        final int page = currentPage;
        new Thread() {
            public void run() {
                // Only the network call runs on this worker thread. The rest is posted to
                // mainHandler, so list and view changes happen on the main thread.
                final Map<String, Object> respMap = (Map<String, Object>) SmartBizHelper.fetchMap(WithdrewRecord.this, String.valueOf(page));
                mainHandler.post(new Runnable() {
                    public void run() {

        // The overlay is hidden and both pull states are ended first, so every outcome below,
        // including failures, leaves the list idle.
        messageHandler.obtainMessage(2).sendToTarget();
        stopListRefresh();

        if (respMap == null) {// 网络不可用
            SmartBizHelper.showErrorMessage(null, messageHandler, getString(R.string.network_not_available));
            if (mode.equals("add")) {
                // This undoes the increment from onLoadMore. For example, if loading page 3 fails,
                // currentPage returns to 2 and the next pull asks for 3 again.
                currentPage = currentPage - 1;
            }
            return;
        }

        Integer httpStatus = (Integer) respMap.get("httpStatus");
        String code = (String) respMap.get("code");
        String information = (String) respMap.get("message");

        // handleResultCode receives the HTTP status, code and message. A result of -1 is handled
        // as failure and any other value as success.
        int resultCodeAction = SmartBizHelper.handleResultCode(WithdrewRecord.this, null, messageHandler, httpStatus,
                code, information);

        if (resultCodeAction == -1) {// 失败
            if (mode.equals("add")) {
                currentPage = currentPage - 1;
            }
            return;
        } else {
            // 初始列表加载
            List<ApplyInfo> wvos = (List<ApplyInfo>) respMap.get("withdrawleList");
            final List<HashMap<String, Object>> listItems = toListItems(wvos);
            if (mode.equals("init")) {
                // An init load turns pull-up back on, since an earlier empty "add" page may have
                // turned it off.
                listView.setPullLoadEnable(true);
                if (listItems != null) {
                    records.clear();
                    records.addAll(listItems);
                }
                // The adapter is notified through refreshRunnable, which also hides the overlay
                // and scrolls to the top.
                updateHandler.post(refreshRunnable);
            }

            // 加载下一页
            if (mode.equals("add")) {
                if (listItems != null) {
                    if (listItems.size() > 0) {
                        // New rows go after the existing ones, and currentPage keeps the value
                        // onLoadMore gave it.
                        records.addAll(listItems);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page marks the end of the records. A reload of page 1 turns
                        // pull-up back on.
                        listView.setPullLoadEnable(false);
                    }
                } else {
                    messageHandler.obtainMessage(101, "加载失败！请稍后重试。").sendToTarget();
                    return;
                }
            } else if (mode.equals("ref")) {// 刷新列表

                if (listItems != null) {
                    records.clear();
                    records.addAll(listItems);
                    // Setting the adapter again makes the list redraw from the replaced records.
                    // currentPage returns to 1, so the next pull-up asks for page 2.
                    listView.setAdapter(adapter);
                    currentPage = 1;
                } else {
                    messageHandler.obtainMessage(101, "刷新失败！请稍后重试。").sendToTarget();
                    return;
                }
            }
        }
                    }
                });
            }
        }.start();

    }

    // 初始加载
    private Handler updateHandler = new Handler();

    /**
     * Runs after an init load: it hides the overlay, notifies the adapter and moves the list back
     * to its first row.
     */
    Runnable refreshRunnable = new Runnable() {
        public void run() {
            loadLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
            // setSelectionAfterHeaderView selects the first item after any header views rather
            // than a header.
            listView.setSelectionAfterHeaderView();
            listView.smoothScrollToPosition(0);
        }
    };

    // 关闭进度框
    private Handler dismissHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // A dialog that was never set is skipped, so the message is harmless when nothing is
            // showing.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return false;
        }
    });

    /**
     * Builds one row map per ApplyInfo in list order. A null list gives an empty list rather than
     * null.
     */
    private List<HashMap<String, Object>> toListItems(List<ApplyInfo> wvos) {
        if (wvos == null) {
            return new ArrayList<HashMap<String, Object>>();
        }

        List<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();

        for (int i = 0; i < wvos.size(); i++) {
            ApplyInfo wvo = wvos.get(i);

            int priority = wvo.getPriority();
            String applyNo = wvo.getApplyNo();
            String callbackUrl = wvo.getCallbackUrl();
            double amount = wvo.getAmount();

            HashMap<String, Object> itemMap = new HashMap<String, Object>();
            // String.valueOf on the double amount, so 12.5 becomes "12.5 元" and 100 becomes "100.0
            // 元".
            itemMap.put("title", String.valueOf(amount) + " 元");
            itemMap.put("desc", callbackUrl);
            // The "desc" column shows the callback URL, and the "amount" column shows the status
            // text.
            itemMap.put("amount", wvo.getStatusText());
            itemMap.put("wvo", wvo);

            listItems.add(itemMap);
        }

        return listItems;
    }

    /** 向下拉的相应函数 */
    @Override
    public void onRefresh() {
        // After 1000 ms on the main thread, this resets to page 1 and replaces the whole list in
        // "ref" mode.
        mainHandler.postDelayed(new Runnable() {
            public void run() {
                currentPage = 1;
                fetchRecords("ref");
            }
        }, 1000);
    }

    /** 向上拉的响应函数 */
    @Override
    public void onLoadMore() {
        mainHandler.postDelayed(new Runnable() {
            public void run() {
                // The increment comes before the fetch, so with currentPage 2 page 3 is requested.
                // fetchRecords sets it back to 2 if that request fails.
                currentPage = currentPage + 1;
                fetchRecords("add");

            }
        }, 1000);
    }

    // 结束刷新状态
    private void stopListRefresh() {
        // Both the pull-down and pull-up indicators are ended whichever one started the fetch, and
        // the refresh-time label is updated.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press finishes the activity. Repeats from holding
        // the key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
        }
        return false;
    }
}
