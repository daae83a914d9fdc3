/*
 * Runs the registration screen on the same base login layout: phone, password, verification code,
 * and agreement text carrying two tappable links. showBackNavigation configures the layout, then
 * wires phone validation on focus loss, the base class's count-down and the agreement links.
 * buildParams gives the base class a sorted map of the phone number and type "0". Submitting
 * checks the phone, the password and a non-blank code, then posts to user/register. A success with
 * a non-blank token and userId stores a value, broadcasts userinfo_refresh and finishes.
 */
package com.lanvezo.sh.live.mini.library.operation.login;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.CommonWebActivity;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.base.view.dialog.HintDialog2;
import com.lanvezo.sh.live.mini.library.base.view.dialog.LoadingDialog2;
import com.lanvezo.sh.live.mini.library.bean.user.LoginModel;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MainAppRegisterActivity extends BaseMainAppLoginActivity implements
		View.OnClickListener {

	/**
	 * There is no for-result variant, so callers learn of a completed registration only through
	 * the userinfo_refresh broadcast.
	 */
	public static void start(Activity context) {
		context.startActivity(new Intent(context, MainAppRegisterActivity.class));
	}

	@Override
	public void showBackNavigation() {
		titleView.setText(ResUtil.getString(this, R.string.bestv_live_login_register));
		confirmButton.setText(ResUtil.getString(this, R.string.bestv_live_login_register_complete));
		forgotPasswordParent.setVisibility(View.GONE);
		forgotPasswordText.setVisibility(View.GONE);
		passwordEdit.setHint(ResUtil.getString(this, R.string.bestv_live_login_set_password));
		forgotPasswordEdit.setVisibility(View.GONE);

		// onClick acts only on confirmButton, so clicks arriving from forgotPasswordText do
		// nothing.
		forgotPasswordText.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// 焦点监听、倒计时与协议链接
		setupFocusListener();
		startOrResumeCountDown();
		setupAgreementLinks();
	}

	@Override
	public Map buildParams() {
		return buildPhoneParams();
	}

	/**
	 * 为协议文字设置可点击的链接
	 */
	private void setupAgreementLinks() {
		// The spans are applied to the text already set on agreementText, so that text must be at
		// least 14 characters or setSpan throws.
		CharSequence charStr = agreementText.getText();
		SpannableString string = new SpannableString(charStr);
		// The first link covers characters 1 to 6 (end index 7 is exclusive) and opens
		// CommonWebActivity with page type 3. The second covers characters 8 to 13 and opens page
		// type 2.
		string.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(MainAppRegisterActivity.this, CommonWebActivity.class);
				intent.putExtra("EXTRA_WEB_PAGE_TYPE", 3);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false); // 取消下划线
				ds.setColor(ResUtil.getColor(MainAppRegisterActivity.this,R.color.bestv_live_text_blue));       // 设置链接颜色
			}
		}, 1, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		string.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(MainAppRegisterActivity.this, CommonWebActivity.class);
				intent.putExtra("EXTRA_WEB_PAGE_TYPE", 2);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Both links end up drawn in the same blue without an underline. This one sets its
				// paint without first applying the default link style.
				ds.setUnderlineText(false); // 取消下划线
				ds.setColor(ResUtil.getColor(MainAppRegisterActivity.this,R.color.bestv_live_text_blue));       // 设置链接颜色
			}
		}, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//set点击后颜色为透明，否则会一直出现高亮
		agreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));

		// The spans only take effect once this spanned copy replaces the plain text.
		agreementText.setText(string);
		//防止SpannableString点击事件失效
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void setupFocusListener() {
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// 手机号输入框失去焦点时校验手机号
				if (!hasFocus) {
					// The result is discarded here, since the only aim is to prompt early.
					// submitRegister checks the number again.
					checkPhoneValid();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == confirmButton.getId()) {
			submitRegister();
		}
	}

	private void submitRegister() {
		// An invalid number stops the submit before anything else is read. checkPhoneValid comes
		// from the base class.
		boolean validPhone = checkPhoneValid();
		if (!validPhone) {
			return ;
		}

		String phoneNumber = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (!CommonUtil.isValidPassword(password)) {
			(new HintDialog2(this, "密码不符合规则", "请重新设置")).show();
			return;
		}

		// The code is only checked for being blank, not for its length or format.
		String captcha = verifyCodeEdit.getText().toString();
		if (CommonUtil.isBlank(captcha)) {
			(new HintDialog2(this, "验证码不能为空", "请填写验证码")).show();
			return;
		}

		LoadingDialog2.show(this, "加载中...", 3);
		Map<String, String> params = new HashMap<>();
		params.put("cellphone", phoneNumber);
		params.put("password", password);
		params.put("captcha", captcha);

		BesTVHttpClient.post("user/register", null, params, null, 2, new ResultCallback() {
			@Override
			public void onHandleFailed() {
				LoadingDialog2.dismiss();
				SimpleToastUtil.showToast(MainAppRegisterActivity.this, "网络错误");
			}

			@Override
			public void onHandleResult(int statusCode, String response) {
				// Handled like login with two differences: a blank token or userId keeps the
				// screen open, and success always broadcasts rather than setting a result.
				LoadingDialog2.dismiss();
				if (statusCode == HttpURLConnection.HTTP_OK) {
					LoginModel loginModel = JsonUtil.fromJson(response, LoginModel.class);
					if (loginModel != null && loginModel.code == 0) {
						LoginModel.ResultBean result = loginModel.result;
						if (result != null) {
							String token = result.token;
							String userId = result.userId;
							if (!CommonUtil.isBlank(token) && !CommonUtil.isBlank(userId)) {
								UserInfoStore.saveToken(userId);
								SimpleToastUtil.showToast(MainAppRegisterActivity.this, "注册成功");
								Intent intent = new Intent("userinfo_refresh");
								sendBroadcast(intent);
								finish();
								return;
							}
						}
						SimpleToastUtil.showToast(MainAppRegisterActivity.this, "token或者userId返回为空");
					} else {
						String error = loginModel == null ? "网络错误" : (loginModel.error + "");
						SimpleToastUtil.showToast(MainAppRegisterActivity.this, error);
					}
				} else {
					SimpleToastUtil.showToast(MainAppRegisterActivity.this, "网络错误");
				}
			}
		});
	}

	/**
	 * TreeMap keeps keys sorted, so iteration order is cellphone then type no matter the insertion
	 * order. The type value is always "0".
	 */
	public TreeMap buildPhoneParams(){
		TreeMap treeMap = new TreeMap();
		treeMap.put("cellphone",phoneEdit.getText().toString().trim());
		treeMap.put("type","0");
		return treeMap;
	}
}
