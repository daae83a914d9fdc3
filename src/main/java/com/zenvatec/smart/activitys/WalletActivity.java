/*
 * Shows the user's wallet balances and points, and opens the charge, withdrawal and
 * withdrawal-record screens. Network calls run on plain threads, and their results come back to
 * the UI thread as messages to messageHandler, which fills the text views; dismissHandler closes
 * the progress dialog. loadUserInfo fetches fresh data at creation. onResume, and each return from
 * a child screen after a refetch, repaint from objects cached by PreferenceUtil. Before
 * ChargeActivity starts, openChargeScreen stores the fetched recharge list in the static
 * rechargeList.
 */
package com.zenvatec.smart.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.smart.R;
import com.zenvatec.smart.bo.SmartBizHelper;
import com.zenvatec.smart.util.PreferenceUtil;
import com.zenvatec.smart.util.UiUtil;
import com.zenvatec.smart.vo.IntegralVO;
import com.zenvatec.smart.vo.UserInfoVO;

import java.util.List;
import java.util.Map;

public class WalletActivity extends Activity {
	private TextView amountView, cashAmountView, uncashAmountView, freezeAmountView, integralView;
	private Button chargeButton, withdrawButton;
	/**
	 * Written on a worker thread in openChargeScreen just before ChargeActivity starts; it is
	 * static and public, so it outlives this instance.
	 */
	public static List rechargeList;
	private ProgressDialog progressDialog;
	/**
	 * userInfoMsg and integralMsg are message codes and must differ from the 101 toast code; the
	 * three fields below are request codes for startActivityForResult, matched in
	 * onActivityResult.
	 */
	private final int userInfoMsg = 2;
	private final int integralMsg = 3;
	private final int rechargeResultMsg = 1; // 充值回调返回消息
	private final int withdrawRequestMsg = 4; // 体现申请提交回调返回消息
	private final int withdrawRecordMsg = 5; // 体现列表提交回调返回消息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet);
		// 强制为竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		amountView = (TextView) findViewById(R.id.amount_tv);

		cashAmountView = (TextView) findViewById(R.id.cashAmount_tv);
		uncashAmountView = (TextView) findViewById(R.id.uncashAmount_tv);
		freezeAmountView = (TextView) findViewById(R.id.freezeAmount_tv);
		integralView = (TextView) findViewById(R.id.integral_tv);
		chargeButton = (Button) findViewById(R.id.charge_btn);
		chargeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openChargeScreen();
			}
		});
		withdrawButton = (Button) findViewById(R.id.withdrawCash_btn);
		withdrawButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WalletActivity.this, WithdrewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// This request code makes onActivityResult refetch user info when the withdrawal
				// screen returns.
				startActivityForResult(intent, withdrawRequestMsg);
			}
		});

		loadUserInfo();
	}

	/**
	 * Any message closes the dialog if one exists; because it runs on the UI thread, worker
	 * threads close the dialog through it.
	 */
	private Handler dismissHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return false;
		}
	});

	/**
	 * Runs on the UI thread, so worker threads pass it the data for the views; unknown codes are
	 * ignored.
	 */
	private Handler messageHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 101: {
				String message = (String) msg.obj;
				UiUtil.showToast(WalletActivity.this, message, Toast.LENGTH_SHORT);

				break;
			}
			case userInfoMsg: {
				UserInfoVO vo = (UserInfoVO) msg.obj;

				if (vo != null) {
					amountView.setText(String.valueOf(vo.getAmount()));

					cashAmountView.setText(String.valueOf(vo.getCashAmount()));
					uncashAmountView
							.setText(String.valueOf(vo.getUncashAmount()));
					freezeAmountView.setText(String.valueOf(vo
							.getFreezeAmount()));
				}

				break;
			}
			case integralMsg: {
				IntegralVO vo = (IntegralVO) msg.obj;

				if (vo != null) {
					integralView.setText(String.valueOf(vo.getPoint()));
				}

				break;
			}
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 开启充值货币
	 */
	private void openChargeScreen() {
		progressDialog = UiUtil.showProgressDialog(this, "", dismissHandler);

		Thread thread = new Thread() {
			@Override
			public void run() {
				Map dataMap = SmartBizHelper.fetchSummaryMap(WalletActivity.this);
				// Closed before the result is checked, so the dialog goes away on every outcome.
				WalletActivity.this.dismissHandler.sendEmptyMessage(0);

				if (dataMap == null) {
					SmartBizHelper.showErrorMessage(dismissHandler,
							messageHandler, getString(R.string.network_not_available));
					return;
				}

				String resultCode = (String) dataMap.get("code");
				String message = (String) dataMap.get("message");
				int httpStatus = (Integer) dataMap.get("httpStatus");

				int handleCode = SmartBizHelper.handleResultCode(
						WalletActivity.this, dismissHandler, messageHandler, httpStatus,
						resultCode, message);

				if (handleCode == -1) {
					return;
				}

				// Stored before the start call, so the list is in place when ChargeActivity runs.
				rechargeList = (List) dataMap.get("rechargeList");

				Intent intent = new Intent();
				intent.setClass(WalletActivity.this, ChargeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, rechargeResultMsg);
			}
		};
		thread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only requestCode is checked, so data is refreshed whether the child screen returned OK
		// or was cancelled.
		switch (requestCode) {
		case rechargeResultMsg: // 充值回调后的处理，刷新数据
		{
			// After charging, points and profile are refetched too; the two withdrawal cases
			// refetch only user info.
			Thread thread = new Thread() {
				@Override
				public void run() {
					SmartBizHelper.fetchUserInfo(WalletActivity.this);
					SmartBizHelper.fetchIntegral(WalletActivity.this);
					SmartBizHelper.fetchUserProfile(WalletActivity.this);

					// Called off the UI thread; it only reads the cache and posts messages, so the
					// views still change on the UI thread.
					showCachedWallet();
				}
			};
			thread.start();

			break;
		}
		case withdrawRequestMsg: // 提现申请后刷新用户数据
		{
			Thread thread = new Thread() {
				@Override
				public void run() {
					SmartBizHelper.fetchUserInfo(WalletActivity.this);
					showCachedWallet();
				}
			};
			thread.start();

			break;
		}
		case withdrawRecordMsg: // 查看提现记录后的返回处理，刷新数据
		{
			Thread thread = new Thread() {
				@Override
				public void run() {
					SmartBizHelper.fetchUserInfo(WalletActivity.this);
					showCachedWallet();
				}
			};
			thread.start();

			break;
		}
		default:
			break;
		}
	}

	/**
	 * Fetches user info and lets handleResultCode stop the thread on -1, then posts the info.
	 * Points are fetched only after user info succeeded, and a failed points fetch posts an error
	 * with no text.
	 */
	private void loadUserInfo() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				UserInfoVO userInfo = SmartBizHelper.fetchUserInfo(WalletActivity.this);

				if (userInfo == null) {
					SmartBizHelper.showErrorMessage(dismissHandler,
							messageHandler, getString(R.string.network_not_available));
					return;
				}

				int handleCode = SmartBizHelper.handleResultCode(
						WalletActivity.this, dismissHandler, messageHandler,
						userInfo.getHttpStatus(), userInfo.getCode(),
						userInfo.getMessage());

				if (handleCode == -1) {
					return;
				}

				// 显示用户账号信息
				messageHandler.obtainMessage(userInfoMsg, userInfo)
						.sendToTarget();

				// 用户积分信息
				IntegralVO integral = SmartBizHelper.fetchIntegral(WalletActivity.this);

				if (integral != null) {
					messageHandler.obtainMessage(integralMsg, integral)
							.sendToTarget();
				} else {
					SmartBizHelper.showErrorMessage(dismissHandler,
							messageHandler, "");
				}
			}
		};
		thread.start();
	}

	/**
	 * 提现记录
	 */
	public void withdrewRecord(View view) {
		Intent intent = new Intent();
		intent.setClass(WalletActivity.this, WithdrewRecord.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, withdrawRecordMsg);
	}

	public void wallet_back(View view) {
		WalletActivity.this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Also runs right after onCreate, so cached values show before loadUserInfo's network
		// result replaces them.
		this.showCachedWallet();
	}

	/**
	 * Posts only the cached objects that exist, so a missing entry leaves the current text; it can
	 * be called from any thread.
	 */
	private void showCachedWallet() {

		// 账号信息从缓存中获取显示
		UserInfoVO cachedUserInfoVO = (UserInfoVO) PreferenceUtil.getObject(
				WalletActivity.this, "userinfokey");

		if (cachedUserInfoVO != null) {
			messageHandler.obtainMessage(userInfoMsg, cachedUserInfoVO)
					.sendToTarget();
		}

		// 显示用户积分信息从缓存中获取显示
		IntegralVO cachedIntegralVO = (IntegralVO) PreferenceUtil.getObject(
				WalletActivity.this, "userintegralkey");

		if (cachedIntegralVO != null) {
			messageHandler.obtainMessage(integralMsg, cachedIntegralVO)
					.sendToTarget();
		}
	}
}
