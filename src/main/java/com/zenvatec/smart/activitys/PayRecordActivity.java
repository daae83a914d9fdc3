/*
 * Lists payment records page by page in an XListView, with pull-to-load-more on and
 * pull-to-refresh off. Each load is posted on mainHandler with a one-second delay. loadData then
 * fetches the page on a new thread through SmartBizHelper and posts the outcome back to the main
 * thread. There the mode "init", "add" or "ref" decides whether records is replaced or appended.
 * records is the adapter's backing list and is only changed inside that main-thread runnable.
 * pageNo is raised before an "add" load and rolled back when that load fails.
 */
package com.zenvatec.smart.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.zenvatec.smart.R;
import com.zenvatec.smart.bo.SmartBizHelper;
import com.zenvatec.smart.util.UiUtil;
import com.zenvatec.smart.vo.PayRecord;
import com.zenvatec.smart.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayRecordActivity extends Activity implements XListView.OnXListViewListener{
	private SimpleAdapter adapter;
	private ProgressDialog progressDialog;
	private PayRecord payRecord;
	/**
	 * Backing list of the SimpleAdapter; changes show only after notifyDataSetChanged or a new
	 * setAdapter.
	 */
	public ArrayList<HashMap<String, Object>> records;
	private RelativeLayout loadingLayout;
	private Handler mainHandler;
	private XListView listView;
	private int pageIndex = 0;
	/**
	 * Message code handled by messageHandler to hide the loading overlay; 101 is the other code,
	 * used for toasts.
	 */
	private final int hideLoadingWhat = 2;
	/**
	 * One-based number of the page to request next.
	 */
	private int pageNo = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.activity_pay_record);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// loadData fetches on its own thread and applies the result through mainHandler. permitAll
		// keeps StrictMode from rejecting disk or network access on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		loadingLayout = (RelativeLayout) findViewById(R.id.re_load_pay);
		listView = (XListView) findViewById(R.id.techan_xListView_pay);
		listView.setPullLoadEnable(true);
		records = new ArrayList<HashMap<String, Object>>();
		// Maps each record's "title_img", "title", "desc" and "amount" values onto the views in
		// list_item_pay.
		adapter = new SimpleAdapter(
                this, 
                records,
                R.layout.list_item_pay,
                new String[] {"title_img", "title", "desc", "amount"},
                new int[] {R.id.title_img, R.id.p_title, R.id.p_desc, R.id.p_amount});
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(false);
		mainHandler = new Handler();
		loadFirstPage();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads from page 1 when an activity started with request code 0 returns
		// RESULT_FIRST_USER.
		if (requestCode == 0 && resultCode == RESULT_FIRST_USER) {
			loadFirstPage();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载第一页
	 */
	private void loadFirstPage() {
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				loadData("init");
			}
			
		}, 1000);
	}

	private void loadData(final String mode) {

		// The page number is copied before the thread starts, so changes to pageNo during the
		// fetch do not alter the request.
		final int page = pageNo;
		new Thread() {
			public void run() {
				final Map resultMap = SmartBizHelper.fetchOrderMap(PayRecordActivity.this, 
				String.valueOf(page));
				mainHandler.post(new Runnable() {
					public void run() {
		
		// The loading overlay is hidden and the list's refresh and load-more indicators are
		// stopped whatever the outcome.
		messageHandler.obtainMessage(hideLoadingWhat).sendToTarget();
		stopListLoading();
		// A null map is treated as no network. For "add", the page counter is rolled back; for
		// example, pageNo 3 falls back to 2, so the next load-more asks for page 3 again.
		if (resultMap == null) {
			SmartBizHelper.showErrorMessage(null,
					messageHandler, getString(R.string.network_not_available));
			if (mode.equals("add")) {
				pageNo--;
			}
			return;
		}
		int httpStatus = (Integer)resultMap.get("httpStatus");
		String resultCode = (String) resultMap.get("code");
	    String resultMessage = (String) resultMap.get("message");		
		// An error code of -1 is treated as a failed request and gets the same rollback as a null
		// map.
		int errorCode = SmartBizHelper.handleResultCode(PayRecordActivity.this, null,
				messageHandler, httpStatus, resultCode, resultMessage);
		if (errorCode == -1) {
			if (mode.equals("add")) {
				pageNo--;
			}
			return;
		}
		// parseRecords returns an empty list rather than null when "payRecordList" is missing.
		List<HashMap<String, Object>> newRecords = parseRecords((List) resultMap.get("payRecordList"));
		if (mode.equals("init")) {
			if (newRecords != null) {
				records.clear();
				records.addAll(newRecords);
			}
			// The first page replaces the list, and refreshRunnable redraws it and scrolls back to
			// the top.
			uiHandler.post(refreshRunnable);
		}
		if (mode.equals("add")) {
			if (newRecords != null) {
				// An empty page turns off pull-to-load, which ends paging until the activity is
				// recreated.
				if(newRecords.size() > 0) {
					records.addAll(newRecords);
					adapter.notifyDataSetChanged();
				}
				else {	
					listView.setPullLoadEnable(false);
				}
			}
			else {
				messageHandler.obtainMessage(101,
						"加载失败！请稍后重试。").sendToTarget();
			}
		}
		else if (mode.equals("ref")) {
			if (newRecords != null) {
				records.clear();
				records.addAll(newRecords);
				// Setting the adapter again rebuilds the list from the replaced records, and
				// paging restarts from page 1.
				listView.setAdapter(adapter);
				pageNo = 1;	
			}
			else {
				messageHandler.obtainMessage(101,
						"刷新失败！请稍后重试。").sendToTarget();
			}
		}
					}
				});
			}
		}.start();
	}

	@SuppressWarnings("rawtypes")
	private List<HashMap<String, Object>> parseRecords(List payList) {
		if (payList == null) {
			return new ArrayList<HashMap<String,Object>>();
		}
		ArrayList<HashMap<String, Object>> records = new ArrayList<HashMap<String,Object>>();
		for (int x = 0; x < payList.size(); x++) {
			PayRecord payRecord = (PayRecord) payList.get(x);
			int feeCategory = payRecord.getChannel();
			double feeAmount = payRecord.getBalance();
			payRecord.getTradeNo();
			payRecord.getPayStatus();
			String tradeStatusDesc = payRecord.getTradeStatusDesc();
			payRecord.getPayMethod();
			String payMethodDesc = payRecord.getPayMethodDesc();
			String payTime = payRecord.getPayer();
			HashMap<String, Object> record = new HashMap<String, Object>();
			if (feeCategory == 0) {
				record.put("title_img", R.drawable.lock);
			}
			record.put("title", String.valueOf(feeAmount) + "元" + " (" + tradeStatusDesc + ")");
			record.put("desc", payTime);
			record.put("amount", payMethodDesc);
			record.put("pvo", payRecord);
			records.add(record);
		}
		return records;
	}
	

	@Override
	public void onRefresh() {
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				loadData("ref");
			}
			
		}, 1000);		
	}

	@Override
	public void onLoadMore() {
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The counter is advanced before the fetch; loadData undoes this if the page
				// fails.
				pageNo++;
				loadData("add");
			}
			
		}, 1000);
	}
	
	private void stopListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	/**
	 * Built with this activity, so it runs on the main thread. Code 101 toasts the String in
	 * msg.obj, and hideLoadingWhat hides the loading overlay.
	 */
	private Handler messageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
			case 101:
				String message = (String) msg.obj;
				UiUtil.showToast(PayRecordActivity.this, message, 0);
				break;
			case hideLoadingWhat:
				loadingLayout.setVisibility(View.GONE);
				break;
			}
			return false;
		}
		
	});
	
	private Handler uiHandler = new Handler();
	/**
	 * Posted after an "init" load: it hides the overlay, refreshes the adapter, and moves the list
	 * to its first row.
	 */
	Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			loadingLayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			listView.setSelection(0);
			listView.setSelectionAfterHeaderView();
			listView.smoothScrollToPosition(0);
		}
		
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{  
	    // Only the first back-key event finishes the activity; repeats from a held key are
	    // ignored.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)  
	    {  	        
	      finish();
	    }
	      return false;
	}
	
	/**
	 * Dismisses progressDialog whenever any message arrives, if one has been set.
	 */
	private Handler dismissHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return false;
		}
	});


	public void pay_record_back(View view) {
		finish();
	}
}
