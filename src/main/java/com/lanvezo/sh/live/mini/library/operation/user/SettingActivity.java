/*
 * Settings screen that toggles two network preferences, shows and clears cached files, and offers
 * logout. `onCreate` binds the views and seeds both switches from `NetworkSettings`, writing each
 * later change straight back. It shows the logout button only for update builds with a non-blank
 * saved token, and computes the cache size once. Size calculation and clearing both cover the same
 * three `FileUtil` directories: images, WebView and ads. Logout asks for confirmation and posts to
 * `user/logout`. On a zero response code it clears stored user info, broadcasts `userInfoUpdate`
 * and hides the button.
 */
package com.lanvezo.sh.live.mini.library.operation.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.BaseActivity;
import com.lanvezo.sh.live.mini.library.base.cache.ChannelConfig;
import com.lanvezo.sh.live.mini.library.base.third.SwitchButton;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.FileUtil;
import com.lanvezo.sh.live.mini.library.base.util.LogUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.NetworkSettings;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.base.view.dialog.LoadingDialog2;
import com.lanvezo.sh.live.mini.library.base.view.dialog.ReminderDialogs;
import com.lanvezo.sh.live.mini.library.bean.CommonModel;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
	/**
	 * Request code passed to `startActivityForResult` by `start`; the calling activity receives it
	 * back in `onActivityResult`.
	 */
	public static int REQUEST_CODE = 89;

	private Button leftButton;
	private TextView titleView;
	private ImageButton rightButton;
	private SwitchButton wifiSwitch;
	private SwitchButton remindSwitch;
	private TextView cacheSizeView;
	private FrameLayout clearCacheLayout;
	private Button confirmButton;
	private ImageButton leftImageButton;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bestv_activity_setting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showBackNavigation();
		hideBackNavigation();
		titleView.setText("设置");
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		leftImageButton.setVisibility(View.VISIBLE);
		leftImageButton.setImageResource(R.drawable.bestv_back);
		leftImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both switches are seeded before their listeners are attached, so restoring the saved
		// state does not write it back to `NetworkSettings`.
		wifiSwitch.setChecked(NetworkSettings.isOnlyWifiPlay());
		remindSwitch.setChecked(NetworkSettings.isMobileNetRemain());
		wifiSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				setWifiEnabled(isChecked);
			}
		});

		remindSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				setRemindEnabled(isChecked);
			}
		});

		// The logout button is shown only when both conditions hold:
		// `ChannelConfig.isUpdateBuild()` is true and a non-blank token is stored.
		if (ChannelConfig.isUpdateBuild() && !CommonUtil.isBlank(UserInfoStore.getSavedToken())) {
			confirmButton.setVisibility(View.VISIBLE);
		} else {
			confirmButton.setVisibility(View.GONE);
		}

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});

		// Computed once here; the label is otherwise changed only by `clearCache`.
		updateCacheSize();
		clearCacheLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearCache();
			}
		});
	}

	private void setWifiEnabled(boolean value) {
		NetworkSettings.setOnlyWifiPlay(value);
	}

	private void setRemindEnabled(boolean value) {
		NetworkSettings.setMobileNetRemain(value);
	}

	private void showBackNavigation() {
		leftButton = (Button) findViewById(R.id.left);
		titleView = (TextView) findViewById(R.id.title);
		rightButton = (ImageButton) findViewById(R.id.right);
		wifiSwitch = (SwitchButton) findViewById(R.id.wifi);
		remindSwitch = (SwitchButton) findViewById(R.id.remind);
		cacheSizeView = (TextView) findViewById(R.id.cache_size);
		clearCacheLayout = (FrameLayout) findViewById(R.id.clear_cache);
		confirmButton = (Button) findViewById(R.id.confirm);
		leftImageButton = (ImageButton) findViewById(R.id.leftImage);
	}

	private void hideBackNavigation() {
	}

	private void showLogoutDialog() {
		ReminderDialogs.showDialog(SettingActivity.this,
				"退出登录",
				"您确定要退出登录嘛？",
				"确定",
				"取消",
				new ReminderDialogs.Callback() {
					@Override
					public void onConfirm() {
						// Only the confirm choice triggers logout; cancel and settings do nothing.
						logout();
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onSettings() {

					}
				});
	}

	private void logout() {
		LoadingDialog2.show(this);
		// Sends an empty parameter map to the logout endpoint.
		BesTVHttpClient.post("user/logout", null, new HashMap(), null, 2, new ResultCallback() {
			@Override
			public void onHandleFailed() {
				LoadingDialog2.dismiss();
				SimpleToastUtil.showToast(SettingActivity.this, "注销失败");
			}

			@Override
			public void onHandleResult(int statusCode, String dataJson) {
				LoadingDialog2.dismiss();
				if (statusCode == 200) {
					CommonModel model = JsonUtil.fromJson(dataJson, CommonModel.class);
					// The model is null-checked before its code is read, and only code 0 counts as
					// success.
					if (model != null && model.code == 0) {
						SimpleToastUtil.showToast(SettingActivity.this, "注销成功");
						UserInfoStore.clearAll();
						// Sent with `Context.sendBroadcast`, so only receivers registered through
						// a context, not through `LocalBroadcastManager`, receive it.
						sendBroadcast(new Intent("userInfoUpdate"));
						confirmButton.setVisibility(View.GONE);
						return;
					}

					String error = "注销失败";
					// The server's error text replaces the default message only when it is
					// non-blank.
					if (model != null && !CommonUtil.isBlank(model.error)) {
						error = model.error;
					}

					SimpleToastUtil.showToast(SettingActivity.this, error);
				} else {
					SimpleToastUtil.showToast(SettingActivity.this, "注销失败");
				}
			}
		});
	}

	private void updateCacheSize() {
		// Each directory's size is read in its own try block, so a failure in one still counts the
		// others. Example: images 3 MB, WebView throws, ads 1 MB gives 4 MB passed to
		// `formatSize`.
		long size = 0;

		File imagePath = FileUtil.getImgDir();

		if (imagePath != null) {
			try {
				long imageCacheSize = FileUtil.getDirSize(imagePath);
				size = size + imageCacheSize;
			} catch (Exception e) {
				LogUtil.logDebug("SettingActivity", "获得ImageCacheDir大小捕获异常:" + e.getMessage());
				e.printStackTrace();
			}
		}

		File webViewPath = FileUtil.getWebViewDir();
		if (webViewPath != null) {
			try {
				long webViewCacheSize = FileUtil.getDirSize(webViewPath);
				size = size + webViewCacheSize;
			} catch (Exception e) {
				LogUtil.logDebug("SettingActivity", "获得WebViewCacheDir大小捕获异常:" + e.getMessage());
				e.printStackTrace();
			}
		}

		File adPath = FileUtil.getAdDir();

		if (adPath != null) {
			try {
				long adCacheSize = FileUtil.getDirSize(adPath);
				size = size + adCacheSize;
			} catch (Exception e) {
				LogUtil.logDebug("SettingActivity", "GetAdCacheDir捕获异常:" + e.getMessage());
			}
		}

		// A total of zero shows the literal "0M" instead of going through `formatSize`.
		if (size > 0) {
			cacheSizeView.setText(FileUtil.formatSize(size));
		} else {
			cacheSizeView.setText("0M");
		}
	}

	private void clearCache() {
		// The deletions below run synchronously on the calling thread, between this `show` and the
		// `dismiss` at the end.
		LoadingDialog2.show(this);

		File imagePath = FileUtil.getImgDir();

		// Only direct children are deleted, and `delete()` results are ignored; `File.delete`
		// leaves a non-empty subdirectory in place.
		if (imagePath != null && imagePath.isDirectory()) {
			File[] files = imagePath.listFiles();
			if (files == null) {
				return;
			}

			for (File file : files) {
				if (file != null) {
					file.delete(); // 删除所有文件
				}
			}
		}

		File webViewPath = FileUtil.getWebViewDir();
		if (webViewPath != null && webViewPath.isDirectory()) {
			File[] files = webViewPath.listFiles();
			if (files == null) {
				return;
			}
			for (File file : files) {
				if (file != null) {
					file.delete(); // 删除所有WEBVIEW文件
				}
			}
		}

		File adPath = FileUtil.getAdDir();

		if (adPath != null && adPath.isDirectory()) {
			File[] files = adPath.listFiles();
			if (files == null) {
				return;
			}
			for (File file : files) {
				if (file != null) {
					file.delete(); // 删除AD文件
				}
			}
		}

		// The label is set to "0M" without re-measuring the directories.
		cacheSizeView.setText("0M");
		LoadingDialog2.dismiss();
	}
}
