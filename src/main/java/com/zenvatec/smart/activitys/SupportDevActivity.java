/*
 * Shows a paged device list with pull-to-refresh. setupRefresh binds the shared devices list to
 * its adapter, hooks the pull callbacks and starts loading page 1. Each load is a DevLoadTask:
 * doInBackground calls fetchDevices off the UI thread, and onPostExecute merges the page through
 * loadFirstPage or loadNextPage, notifies the adapter and ends the refresh. Errors and notices go
 * to messageHandler as 101 toasts.
 */
package com.zenvatec.smart.activitys;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvatec.smart.R;
import com.zenvatec.smart.bo.SmartBizHelper;
import com.zenvatec.smart.util.DateUtil;
import com.zenvatec.smart.util.UiUtil;
import com.zenvatec.smart.vo.DeviceVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.ILoadingLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 支持设备列表
 */
public class SupportDevActivity extends Activity {

	ListView listView;

	/**
	 * Last page merged into the list. A first-page load resets it to 1, and a next-page load
	 * raises it only when the page has items, so after pages 1 and 2 it is 2 and a pull-up asks
	 * for page 3.
	 */
	private int pageNo = 1;
	private int pageOffset = 0;
	/**
	 * Backing list of the adapter; it is changed only from onPostExecute, on the UI thread.
	 */
	private List<DeviceVO> devices;
	private DeviceTypeAdapter deviceAdapter;
    PullToRefreshListView devListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_dev);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		devListView = (PullToRefreshListView) findViewById(R.id.devListView);
		setupRefresh();
		
	}

	private void setupRefresh(){
        configureRefreshLabels();
		// Pull-down reloads page 1 (mode 0); pull-up fetches the page after pageNo (mode 1).
		devListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						DateUtil.formatCurrentTime(SupportDevActivity.this) + "");

				new DevLoadTask(0).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						DateUtil.formatCurrentTime(SupportDevActivity.this) + "");

				new DevLoadTask(1).execute();
			}
		});

		devListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		
     	// Created before the first task starts, so that task's onPostExecute has a list and
     	// adapter to update.
     	devices = new ArrayList<DeviceVO>();
    	deviceAdapter = new DeviceTypeAdapter(SupportDevActivity.this, devices);
    	devListView.setAdapter(deviceAdapter);
     	new DevLoadTask(0).execute();
	}

	/**
	 * A null list means the fetch failed and was already reported, so the shown items stay; an
	 * empty list still clears them.
	 */
	private void loadFirstPage(List<DeviceVO> list) {

		if (list != null && list.size() > 0) {
			pageNo = 1;
			devices.clear();
			devices.addAll(list);
		} else if (list != null && list.size() == 0) {
			pageNo = 1;
			devices.clear();
			devices.addAll(list);
			messageHandler.obtainMessage(101, "")
					.sendToTarget();
		}
	}
	
	/**
	 * An empty or null page leaves pageNo unchanged, so a pull-up retries the same page; with
	 * pageNo 2, an empty page 3 keeps it at 2 and toasts that this is the last page.
	 */
	private void loadNextPage(List<DeviceVO> newList) {

		if (newList != null && newList.size() > 0) {
			pageNo += 1;
			devices.addAll(newList);
		} else if (newList != null && newList.size() == 0) {
			messageHandler.obtainMessage(101,
					"已经到最后一页了！").sendToTarget();
		}
	}
	
	/**
	 * Runs on the background thread. It yields null when no map comes back or handleResultCode
	 * returns -1, and otherwise the map's devTypeList entry.
	 */
	private List<DeviceVO> fetchDevices(int pageNo) {
		Map dataMap = SmartBizHelper.fetchListMap(SupportDevActivity.this, String.valueOf(pageNo));

		if (dataMap == null) {
			messageHandler.obtainMessage(101, "网络不给力！").sendToTarget();
			return null;
		}

		int httpStatus = (Integer) dataMap.get("httpStatus");
		String resultCode = (String) dataMap.get("code");
		String message = (String) dataMap.get("message");

		// No dismiss handler is passed because this screen has no progress dialog.
		int handleCode = SmartBizHelper.handleResultCode(SupportDevActivity.this, null, messageHandler, httpStatus, resultCode, message);

		if (handleCode == -1) {
			return null;
		}

		return (List<DeviceVO>) dataMap.get("devTypeList");
	}
	
	/**
	 * 异步加载数据
	 */
	class DevLoadTask extends AsyncTask<Void, Void, String[]> {

		int mode;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible
		 * on the UI thread, so the result value goes unused.
		 */
		List<DeviceVO> page;

		DevLoadTask(int mode) {
			this.mode = mode;
		}

		protected String[] doInBackground(Void... params) {

			if (mode == 0) {
				page = fetchDevices(1);
			} else if (mode == 1) {
				page = fetchDevices(pageNo + 1);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The list changes here, on the UI thread, where the adapter is told.
			if (mode == 0) {
				loadFirstPage(page);
			} else if (mode == 1) {
				loadNextPage(page);
			}
			// Runs after failures too, so the refresh indicator is always hidden.
			deviceAdapter.notifyDataSetChanged();
			devListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Created on the UI thread along with the activity, so messages sent from the background are
	 * handled there; code 101 toasts the String in obj.
	 */
	private Handler messageHandler = new Handler(new Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 101: {
				String message = (String) msg.obj;
				UiUtil.showToast(SupportDevActivity.this, message, Toast.LENGTH_SHORT);

				break;
			}
			default:
				break;
			}
			return false;
		}
	});
	
	public void supportBackActivity_back(View v){
		SupportDevActivity.this.finish();
	}

	private void configureRefreshLabels(){
		// Only pulling from the start is enabled; the footer labels say to pull up, and then
		// release, to load the next page.
		devListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ILoadingLayout proxy = devListView.getLoadingLayoutProxy(true, false);
		proxy.setPullLabel("");
		proxy.setRefreshingLabel("");
		proxy.setReleaseLabel("");
		ILoadingLayout footerProxy = devListView.getLoadingLayoutProxy(false, true);
		footerProxy.setPullLabel("上拉加载下一页");
		footerProxy.setRefreshingLabel("");
		footerProxy.setReleaseLabel("松开加载下一页");
	}
}
