package com.zenvatec.smart.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.smart.R;
import com.zenvatec.smart.bo.SmartBizHelper;
import com.zenvatec.smart.bo.WeixinBO;
import com.zenvatec.smart.util.AppConstants;
import com.zenvatec.smart.util.PreferenceUtil;
import com.zenvatec.smart.util.UiUtil;
import com.zenvatec.smart.vo.ContactInfo;
import com.zenvatec.smart.vo.DeviceVO;
import com.zenvatec.smart.vo.UserInfoVO;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 智能校园首页: signs in to the campus with the app's account, shows the balance and the use of
 * the wallet, and leads to the wallet, the records, the notices, the supported devices, sharing
 * and, by a scanned or typed device code, to the device's panel. The app opens it after writing
 * its account (login_token, login_phone) and any scanned device code (dev_code) into its
 * preferences "zqq_date".
 */
public class SmartMainActivity extends Activity {

	private final int requestScan = 1;
	private final int requestShare = 2;
	private final int userInfoMsg = 2;
	private final int summaryMsg = 3;
	private final int bannerMsg = 4;

	private TextView balanceView, rechargeCountView, rechargeTotalView, paymentCountView, paymentTotalView;
	private ImageView bannerView;
	private ContactInfo banner;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_main);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		balanceView = (TextView) findViewById(R.id.balance_qg);
		rechargeCountView = (TextView) findViewById(R.id.recharge_num_tv_qg);
		rechargeTotalView = (TextView) findViewById(R.id.recharge_expenditure_total_tv_qg);
		paymentCountView = (TextView) findViewById(R.id.consumption_quantity_tv_qg);
		paymentTotalView = (TextView) findViewById(R.id.expenditure_month_tv_qg);
		bannerView = (ImageView) findViewById(R.id.banner_img_qg);

		// 应用的账号作为校园账号登录
		SharedPreferences appPrefs = getSharedPreferences("zqq_date", Context.MODE_PRIVATE);
		final String quguToken = appPrefs.getString("login_token", "");
		final String devCode = appPrefs.getString("dev_code", "");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(AppConstants.ACCESS_TOKEN_QG_KEY, quguToken);
		params.put(AppConstants.REFRESH_TOKEN_QG_KEY, appPrefs.getString("login_refresh_token", ""));
		params.put(AppConstants.CURRENT_USER_PHONE_KEY, appPrefs.getString("login_phone", ""));
		PreferenceUtil.putStrings(this, params);

		progressDialog = UiUtil.showProgressDialog(this, "", dismissHandler);
		new Thread() {
			@Override
			public void run() {
				boolean signedIn = SmartBizHelper.refreshAccessToken(SmartMainActivity.this, messageHandler, quguToken);
				if (signedIn && loadHome()) {
					// 上传未上传的消费记录
					SmartBizHelper.uploadPendingPayments(SmartMainActivity.this);
					if (!devCode.equals("")) {
						openDevice(devCode);
					}
				}
				dismissHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从其它界面返回后刷新余额
		new Thread() {
			@Override
			public void run() {
				loadHome();
			}
		}.start();
	}

	/**
	 * 加载账户、统计与广告; false when the account could not be had.
	 */
	private boolean loadHome() {
		UserInfoVO userInfo = SmartBizHelper.fetchUserInfo(this);
		if (userInfo == null) {
			SmartBizHelper.showErrorMessage(null, messageHandler, getString(R.string.network_not_available));
			return false;
		}
		int handleCode = SmartBizHelper.handleResultCode(this, null, messageHandler,
				userInfo.getHttpStatus(), userInfo.getCode(), userInfo.getMessage());
		if (handleCode == -1) {
			return false;
		}
		messageHandler.obtainMessage(userInfoMsg, userInfo).sendToTarget();

		UserInfoVO summary = SmartBizHelper.fetchUserProfile(this);
		if (summary != null && summary.getHttpStatus() == 200) {
			messageHandler.obtainMessage(summaryMsg, summary).sendToTarget();
		}
		ContactInfo contactInfo = SmartBizHelper.loadQuguAccount(this);
		if (contactInfo != null) {
			messageHandler.obtainMessage(bannerMsg, contactInfo).sendToTarget();
		}
		return true;
	}

	/**
	 * 按设备编号查询设备并打开设备操作界面
	 */
	private void openDevice(String devCode) {
		DeviceVO device = null;
		try {
			device = SmartBizHelper.fetchDevice(this, devCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (device == null) {
			messageHandler.obtainMessage(101, "未找到该设备！（" + devCode + "）").sendToTarget();
			return;
		}
		AppConstants.CURRENT_DEVICE = device;

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			messageHandler.obtainMessage(101, "本机不支持蓝牙！").sendToTarget();
			return;
		}
		if (!adapter.isEnabled()) {
			adapter.enable();
		}
		Intent intent = new Intent(this, OperateActivity2.class);
		intent.putExtra("DEVICE_NAME", device.getName());
		intent.putExtra("DEVICE_ADDRESS", device.getMac().toUpperCase());
		intent.putExtra("RSSI", "");
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestScan && resultCode == RESULT_OK && data != null) {
			// 扫码结果或手动输入的"xxcode=编号", 取出code=后面的内容
			String result = data.getStringExtra("result");
			if (result == null || result.indexOf("code=") <= 0) {
				UiUtil.showToast(this, "信息错误，扫描失败", Toast.LENGTH_SHORT);
				return;
			}
			final String code = result.split("code=", -1)[1].trim();
			new Thread() {
				@Override
				public void run() {
					openDevice(code);
				}
			}.start();
		} else if (requestCode == requestShare && data != null) {
			int select = data.getIntExtra("select", 2);
			if (select == 0 || select == 1) {
				if (!new WeixinBO(this).shareWebpage(select, null)) {
					UiUtil.showToast(this, "分享失败，请先安装微信", Toast.LENGTH_SHORT);
				}
			}
		}
	}

	private Handler dismissHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return false;
		}
	});

	private Handler messageHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 101: {
				UiUtil.showToast(SmartMainActivity.this, (String) msg.obj, Toast.LENGTH_SHORT);
				break;
			}
			case userInfoMsg: {
				UserInfoVO vo = (UserInfoVO) msg.obj;
				balanceView.setText(String.valueOf(vo.getAvailableBalance()));
				break;
			}
			case summaryMsg: {
				UserInfoVO vo = (UserInfoVO) msg.obj;
				rechargeCountView.setText(String.valueOf(vo.getRecharge_count()));
				rechargeTotalView.setText(String.valueOf(vo.getRecharge_amount()));
				paymentCountView.setText(String.valueOf(vo.getPayment_count()));
				paymentTotalView.setText(String.valueOf(vo.getPayment_amount()));
				break;
			}
			case bannerMsg: {
				banner = (ContactInfo) msg.obj;
				bannerView.setVisibility(View.VISIBLE);
				SmartBizHelper.loadImage(SmartMainActivity.this, banner.getEmail(), bannerView);
				break;
			}
			default:
				break;
			}
			return false;
		}
	});

	public void openBanner(View view) {
		if (banner != null) {
			Intent intent = new Intent(this, LandingActivity.class);
			intent.putExtra("landing_url", banner.getPhone());
			intent.putExtra("title", "校园活动");
			startActivity(intent);
		}
	}

	public void scanDevice(View view) {
		startActivityForResult(new Intent(this, MipcaActivityCapture.class), requestScan);
	}

	public void openWallet(View view) {
		startActivity(new Intent(this, WalletActivity.class));
	}

	public void openPayRecord(View view) {
		startActivity(new Intent(this, PayRecordActivity.class));
	}

	public void openConsumeRecord(View view) {
		startActivity(new Intent(this, ConsumeRecordActivity.class));
	}

	public void openNotices(View view) {
		startActivity(new Intent(this, NoticeFrameActivity.class));
	}

	public void openSupportDev(View view) {
		startActivity(new Intent(this, SupportDevActivity.class));
	}

	public void openShare(View view) {
		startActivityForResult(new Intent(this, ShareSelActivity.class), requestShare);
	}

	public void smart_back(View view) {
		finish();
	}
}
