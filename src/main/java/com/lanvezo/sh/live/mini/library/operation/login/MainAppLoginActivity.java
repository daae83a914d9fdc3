/*
 * Runs the phone-and-password login screen on the shared base login layout, or hands login off
 * when the build is not an update build. The static start methods choose the route from
 * ChannelConfig. Update builds open this activity. Other builds show a need-login toast for
 * channel types "1", "3" and "4", and otherwise call the host's login callback if one is
 * registered. On the screen, the confirm button validates the input and posts to user/login, and a
 * usable response ends in finishWithResult. Both fields are emptied on every resume.
 */
package com.lanvezo.sh.live.mini.library.operation.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.cache.ChannelConfig;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.base.view.dialog.HintDialog2;
import com.lanvezo.sh.live.mini.library.base.view.dialog.LoadingDialog2;
import com.lanvezo.sh.live.mini.library.bean.user.LoginModel;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;
import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class MainAppLoginActivity extends BaseMainAppLoginActivity implements
		View.OnClickListener {

	/**
	 * Set by startForResult, cleared by start, and read by finishWithResult to choose between setResult and the
	 * refresh broadcast. It is static, so all instances share it.
	 */
	private static boolean s_startedForResult;

	/**
	 * Outside update builds no activity starts at all. Clearing the shared flag here makes a later
	 * finish broadcast userinfo_refresh instead of setting a result.
	 */
	public static void start(Activity context) {
		if (!ChannelConfig.isUpdateBuild()) {
			if ("1".equals(ChannelConfig.getChannelType())
					|| "3".equals(ChannelConfig.getChannelType())
					|| "4".equals(ChannelConfig.getChannelType())) {
				SimpleToastUtil.showToast(context, context.getResources()
						.getString(R.string.bestv_live_tvdetail_need_login));
			} else {
				// The callback is optional, so with none registered the call does nothing and the
				// user sees no feedback.
				if (BesTVLiveMiniStart.getInstance().getLoginCallback() != null) {
					BesTVLiveMiniStart.getInstance().getLoginCallback()
							.onLogin();
				}
			}
		} else {
			s_startedForResult = false;
			context.startActivity(new Intent(context, MainAppLoginActivity.class));
		}
	}

	/**
	 * Routes exactly like start. In update builds it sets the flag before launching, so finishing
	 * calls setResult(RESULT_OK) and the caller receives requestCode in onActivityResult. Because
	 * the flag is static, a start call made before this screen finishes changes which path it
	 * takes.
	 */
	public static void startForResult(Activity context, int requestCode) {
		if (!ChannelConfig.isUpdateBuild()) {
			if ("1".equals(ChannelConfig.getChannelType())
					|| "3".equals(ChannelConfig.getChannelType())
					|| "4".equals(ChannelConfig.getChannelType())) {
				SimpleToastUtil.showToast(context, context.getResources()
						.getString(R.string.bestv_live_tvdetail_need_login));
			} else {
				if (BesTVLiveMiniStart.getInstance().getLoginCallback() != null) {
					BesTVLiveMiniStart.getInstance().getLoginCallback()
							.onLogin();
				}
			}
		} else {
			s_startedForResult = true;
			context.startActivityForResult(new Intent(context, MainAppLoginActivity.class), requestCode);
		}
	}

	private void login() {
		// The phone number is trimmed but the password below is taken as typed, so leading or
		// trailing spaces count toward password validity.
		String phoneNumber = phoneEdit.getText().toString().trim();
		if (!CommonUtil.isPhoneNumber(phoneNumber)) {
			(new HintDialog2(this, "手机号格式不正确", "请重新输入手机号")).show();
			return;
		}

		String password = passwordEdit.getText().toString();
		if (!CommonUtil.isValidPassword(password)) {
			(new HintDialog2(this, "密码格式不正确", "请重新输入密码")).show();
			return;
		}

		// Both callbacks dismiss this dialog first, so every outcome of the request clears it.
		LoadingDialog2.show(this, "加载中...", 3);

		Map<String, String> params = new HashMap<>();
		params.put("cellphone", phoneNumber);
		params.put("password", password);
		BesTVHttpClient.post("user/login", null, params, null, 2, new ResultCallback() {
			@Override
			public void onHandleFailed() {
				LoadingDialog2.dismiss();
				SimpleToastUtil.showToast(MainAppLoginActivity.this, "网络错误");
			}

			@Override
			public void onHandleResult(int statusCode, String response) {
				LoadingDialog2.dismiss();
				// A non-200 status, an unparsable body or a nonzero code only shows a toast and
				// leaves the screen open for another attempt.
				if (statusCode == HttpURLConnection.HTTP_OK) {
					LoginModel loginModel = JsonUtil.fromJson(response, LoginModel.class);
					if (loginModel != null && loginModel.code == 0) {
						LoginModel.ResultBean result = loginModel.result;
						if (result != null) {
							String token = result.token;
							String userId = result.userId;
							if (!CommonUtil.isBlank(token) && !CommonUtil.isBlank(userId)) {
								UserInfoStore.saveToken(userId);
								SimpleToastUtil.showToast(MainAppLoginActivity.this, "登录成功");
								finishWithResult();
								return;
							}
						}
						SimpleToastUtil.showToast(MainAppLoginActivity.this, "token或者userId返回为空");
						// With code 0 but a blank token or userId, the screen still closes through
						// the same finish path after the warning toast.
						finishWithResult();
					} else {
						// The string concatenation turns the error field into text whatever its
						// type.
						String error = loginModel == null ? "网络错误" : (loginModel.error + "");
						SimpleToastUtil.showToast(MainAppLoginActivity.this, error);
					}
				} else {
					SimpleToastUtil.showToast(MainAppLoginActivity.this, "网络错误");
				}
			}
		});
	}

	/**
	 * Picks the completion signal from s_startedForResult: RESULT_OK for startForResult callers, a
	 * userinfo_refresh broadcast for start callers. finish runs in both cases.
	 */
	private void finishWithResult() {
		if (s_startedForResult) {
			setResult(RESULT_OK);
		} else {
			sendBroadcast(new Intent("userinfo_refresh"));
		}
		finish();
	}

	@Override
	public void showBackNavigation() {
		titleView.setText(ResUtil.getString(this, R.string.bestv_live_login_phone_login));
		confirmButton.setText(ResUtil.getString(this, R.string.bestv_live_login_logining));
		verifyCodeParent.setVisibility(View.GONE);
		forgotPasswordParent.setVisibility(View.GONE);
		passwordEdit.setHint(ResUtil.getString(this, R.string.bestv_live_login_password));
		agreementText.setVisibility(View.GONE);
		loginRegisterText.setVisibility(View.VISIBLE);
		// 点击事件
		forgotPasswordText.setOnClickListener(this); // 忘记密码
		confirmButton.setOnClickListener(this); // 登录
		loginRegisterText.setOnClickListener(this); // 注册
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id against the base layout's fields, and clicks from any other view
		// are ignored.
		if (v.getId() == forgotPasswordText.getId()) {
			MainAppForgetPasswordActivity.start(this);
		} else if (v.getId() == confirmButton.getId()) {
			login();
		} else if (v.getId() == loginRegisterText.getId()) {
			MainAppRegisterActivity.start(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing on every resume also wipes anything typed when the user comes back from the
		// forgot-password or register screens.
		phoneEdit.setText("");
		passwordEdit.setText("");
	}
}
