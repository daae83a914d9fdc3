/*
 * Shows a paged list of trade records in an XListView that loads more pages as the user reaches
 * the end. Each load captures the current pageNo, fetches a result map on a new thread, and posts
 * the handling back to the main thread through xListViewHandler. The type argument picks the
 * handling: "init" and "ref" replace the rows, while "add" appends them, or turns off load-more
 * when a page comes back empty. When an "add" load fails, pageNo is stepped back so the same page
 * is asked for again next time.
 */
package com.zenvatec.smart.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zenvatec.smart.R;
import com.zenvatec.smart.bo.SmartBizHelper;
import com.zenvatec.smart.util.UiUtil;
import com.zenvatec.smart.vo.TradeRecord;
import com.zenvatec.smart.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumeRecordActivity extends Activity implements XListView.OnXListViewListener {
    private XListView mAdapterView;
    private SimpleAdapter adapter;
    private int pageIndex = 0;
    private Handler xListViewHandler;
    private RelativeLayout loadingLayout;
    /**
     * Message code that hides the loading layout; 101 is used for text toasts.
     */
    private final int hideLoadingWhat = 2;

    /**
     * Backing list of the SimpleAdapter: rows are changed in place and the adapter is then
     * notified.
     */
    public ArrayList<HashMap<String, Object>> records;

    // 请求页号
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consume_record);

        // Turns off StrictMode thread checks for this thread, so disk or network calls on the main
        // thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        StrictMode.setThreadPolicy(policy);
        loadingLayout = (RelativeLayout) findViewById(R.id.re_load_xf);

        mAdapterView = (XListView) findViewById(R.id.techan_xListView_xf);
        mAdapterView.setPullLoadEnable(true);
        records = new ArrayList<HashMap<String, Object>>();
        // Each row map's "title", "desc" and "amount" values go to the three view ids in the same
        // order.
        adapter = new SimpleAdapter(this, records, R.layout.list_item_xf, new String[]{"title", "desc", "amount", },
                new int[]{R.id.w_title_xf, R.id.w_desc_xf, R.id.w_amount_xf,});
        mAdapterView.setAdapter(adapter);

        mAdapterView.setXListViewListener(this);
        // Pull-to-refresh is off, so only load-more is offered by the list.
        mAdapterView.setPullRefreshEnable(false);
        xListViewHandler = new Handler();

        scheduleInitLoad();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case hideLoadingWhat:
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case 101:
                    String msgStr = (String) msg.obj;
                    UiUtil.showToast(ConsumeRecordActivity.this, msgStr, Toast.LENGTH_SHORT);
                    break;

                default:
                    break;
            }
            return false;
        }

    });

    private Handler postHandler = new Handler();
    /**
     * Hides the loading layout, redraws the rows and scrolls to the top after a full load.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            loadingLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            mAdapterView.setSelection(0);
            mAdapterView.setSelectionAfterHeaderView();
            mAdapterView.smoothScrollToPosition(0);
        }
    };

    /**
     * The first page is asked for 1 second after onCreate.
     */
    private void scheduleInitLoad() {
        xListViewHandler.postDelayed(new Runnable() {
            public void run() {
                // 加载数据
                pageNo = 1;
                loadRecords("init");
            }
        }, 1000);
    }

    private void loadRecords(final String type) {

        // The page is read before the thread starts, so the request uses the pageNo as it was at
        // call time.
        final int page = pageNo;
        new Thread() {
            public void run() {
                final Map resultMap  =SmartBizHelper.fetchStatusMap(ConsumeRecordActivity.this,String.valueOf(page));
                // The result is handled on the main thread, where xListViewHandler was created,
                // because it touches the list and its views.
                xListViewHandler.post(new Runnable() {
                    public void run() {

        messageHandler.obtainMessage(hideLoadingWhat).sendToTarget();

        // Both spinners are stopped before the result is checked, so they also stop on failure.
        updateRefreshState();

        if ( resultMap== null) {
            SmartBizHelper.showErrorMessage(null, messageHandler, getString(R.string.network_not_available));
            // Example: onLoadMore moves pageNo from 3 to 4; if that fetch fails, it goes back to 3
            // and the next load asks for page 4 again.
            if (type.equals("add")) {
                pageNo = pageNo - 1;
            }
            return;
        }
        // The map holds an Integer under "httpStatus" and Strings under "code" and "message"; the
        // cast unboxes the Integer.
        int statusCode = (int) resultMap.get("httpStatus");
        String errorCode = (String) resultMap.get("code");
        String errorMessage = (String) resultMap.get("message");

        int rc =SmartBizHelper.handleResultCode(ConsumeRecordActivity.this, null, messageHandler, statusCode, errorCode, errorMessage);
        if (rc == -1) {
            if (type.equals("add")) {
                pageNo = pageNo - 1;
            }
            return;
        }

        ArrayList<HashMap<String, Object>> maps =buildRecordMaps( (List<TradeRecord>)resultMap.get("consumeRecordList"));

        // "init" matches neither later branch, so it only replaces the rows and scrolls to the
        // top.
        if (type.equals("init") ) {
             if (maps != null) {
                 records.clear();
                 records.addAll(maps);
             }
            postHandler.post(hideRunnable);
        }
         if (type.equals("add") ) {
            if (maps != null) {
                // An empty page is taken as the end of the data and turns off load-more.
                if(maps.size()>0){
                    records.addAll(maps);
                    adapter.notifyDataSetChanged();
                }else{
                    mAdapterView.setPullLoadEnable(false);
                }

            } else {
                messageHandler.obtainMessage(101, "").sendToTarget();
            }
        } else if (type.equals("ref") ){
            if (maps != null) {
                records.clear();
                records.addAll(maps);
                // Setting the adapter again redraws the list from the start, and pageNo goes back
                // to 1.
                mAdapterView.setAdapter(adapter);
                pageNo = 1;
            } else {
                messageHandler.obtainMessage(101, "").sendToTarget();
            }
        }
                    }
                });
            }
        }.start();

    }

    /**
     * A null list gives an empty list, so no null is returned; each record becomes a row map with
     * its pay time, address and paid amount as a string, and the record itself is stored under an
     * extra key.
     */
    private ArrayList<HashMap<String, Object>> buildRecordMaps(List<TradeRecord> recordList ){

        if (recordList == null) {
            return new ArrayList<>();
        }

        ArrayList<HashMap<String, Object>> records = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < recordList.size(); i++) {
            TradeRecord tradeRecord = recordList.get(i);

            HashMap<String, Object> item = new HashMap<String, Object>();
            double pricepaid = tradeRecord.getPaid();
            String method = tradeRecord.getAddress();
            item.put("title", tradeRecord.getPayTime());
            item.put("desc", method);
            item.put("amount", pricepaid + "");
            item.put("", tradeRecord);
            records.add(item);
        }
        return records;

    }

    @Override
    public void onRefresh() {
        // Resets to page 1 after 1 second and replaces all rows.
        xListViewHandler.postDelayed(new Runnable() {
            public void run() {
                pageNo = 1;
                loadRecords("ref");
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // Advances the page after 1 second and appends the result.
        xListViewHandler.postDelayed(new Runnable() {
            public void run() {
                // 加载数据
                pageNo = pageNo + 1;
                loadRecords("add");
            }
        }, 1000);
    }

    /**
     * Ends both the refresh and load-more states and updates the refresh time label.
     */
    private void updateRefreshState() {

        mAdapterView.stopRefresh();
        mAdapterView.stopLoadMore();
        mAdapterView.setRefreshTime("刚刚");
    }

    public void Consume_back(View view) {
        finish();
    }
}
