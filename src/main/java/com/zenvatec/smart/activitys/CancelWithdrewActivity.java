/*
 * Shows one withdrawal record, taken from the static WithdrewRecord.selectedRecord, and lets the
 * user cancel it while its status is 0. onCreate fills the text views from the record, and
 * canceltx shows a progress dialog and runs the cancel request on a worker thread. The worker
 * reports back through two main-thread Handlers: dismissHandler closes the dialog and
 * messageHandler shows toasts for message 101. On success the activity sets result 1 and finishes.
 */
package com.zenvatec.smart.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.smart.R;
import com.zenvatec.smart.bo.SmartBizHelper;
import com.zenvatec.smart.util.UiUtil;
import com.zenvatec.smart.vo.ApplyInfo;
import com.zenvatec.smart.vo.Category;

public class CancelWithdrewActivity extends Activity {
	
	private TextView tvCreateTime, tvAmount, tvState, tvAccount, tvRemark;
	private ApplyInfo withdrew;
	private Button cancelButton;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_withdrew);
		// The record must be set before this activity starts, since its getters are called below
		// without a null check.
		withdrew = WithdrewRecord.selectedRecord;
		tvCreateTime = (TextView) findViewById(R.id.tv_createTime);
		tvAmount = (TextView) findViewById(R.id.tv_amount);
		tvState = (TextView) findViewById(R.id.tv_state);
		tvAccount = (TextView) findViewById(R.id.tv_account);
		tvRemark = (TextView) findViewById(R.id.tv_remark);
		cancelButton = (Button) findViewById(R.id.cancel_tx_btn);
		
		String createTime = withdrew.getCallbackUrl();
		double amount = withdrew.getAmount();
		int status = withdrew.getStatus();
		String state = withdrew.getStatusText();
		String remark = withdrew.getReason();
		// Only status 0 makes the cancel button visible; any other status leaves it as the layout
		// defines it.
		if(status == 0){
			cancelButton.setVisibility(View.VISIBLE);
		}
		String account = withdrew.getApplyNo();
		int accountType = withdrew.getPriority();
		// Type 0 replaces the number with the cash label, while types 1 and 2 append a suffix, so
		// "abc" with type 1 shows "abc（微信）". Any other type shows the bare number.
		if(accountType == 0){
			account = "现金";
		}else if(accountType == 1){
			account += "（微信）";
		}else if(accountType == 2){
			account += "（支付宝）";
		}
		tvCreateTime.setText(createTime);
		tvAmount.setText(String.valueOf(amount));
		tvState.setText(state);
		tvAccount.setText(account);
		tvRemark.setText("备注：" + remark);
	}
	
	/**
	 * The request runs off the main thread so the network call cannot block the UI.
	 */
	public void canceltx(View v){
		progressDialog = UiUtil.showProgressDialog(this, "取消申请中...", dismissHandler);
		new Thread(){
			@Override
			public void run() {
				Looper.prepare();
				cancelWithdrewRequest();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}
	
	private void cancelWithdrewRequest() {
		Category category = SmartBizHelper.submitUnbind(this, String.valueOf(withdrew.getTimestamp()));
		// The dialog is closed before the result is checked, so it closes on failure and on
		// success alike.
		dismissHandler.sendEmptyMessage(0);
		if(category == null){
			SmartBizHelper.showErrorMessage(dismissHandler, messageHandler, getString(R.string.network_not_available));
			return;
		}else{
			String errorName = category.getName();
			String errorCode = category.getCode();
			int httpStatus = category.getId();
			int flag = SmartBizHelper.handleResultCode(CancelWithdrewActivity.this, dismissHandler, messageHandler, httpStatus, errorName, errorCode);
			// A flag of -1 means handleResultCode reported an error, so the success path is
			// skipped.
			if(flag == -1)return;
			
			// The toast is posted through messageHandler because this code runs on the worker
			// thread.
			messageHandler.obtainMessage(101, "取消提现成功！").sendToTarget();
			CancelWithdrewActivity.this.setResult(1);
			CancelWithdrewActivity.this.finish();
		}
		
	}

	public void cancel_w_back(View v){
		this.finish();
	}
	
	/**
	 * Both handlers are built during field initialisation on the main thread, so their callbacks
	 * run there, and returning false lets Handler's own handleMessage run too.
	 */
	private Handler messageHandler = new Handler(new Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 101){
				String message = (String) msg.obj;
				UiUtil.showToast(CancelWithdrewActivity.this, message, Toast.LENGTH_SHORT);
			}
			return false;
		}
	});
	
	private Handler dismissHandler = new Handler(new Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			return false;
		}
	});
}
