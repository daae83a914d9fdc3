/*
 * Runs a two-step password reset on top of the base login screen. The base onCreate calls
 * showBackNavigation, which sets the title, hides the forgot-password and agreement texts, and
 * enters the verify step with the code field and a next button. Next checks the phone and a
 * non-blank code against user/checkPhone, and on code 0 swaps to the reset step, which shows only
 * the new-password field. Confirm revalidates the phone, the password rule and the code, then
 * posts user/resetPassword and finishes on success. confirmButton gets a new listener at each
 * step, so the step is held by whichever listener was set last.
 */
package com.lanvezo.sh.live.mini.library.operation.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.view.dialog.HintDialog2;
import com.lanvezo.sh.live.mini.library.base.view.dialog.LoadingDialog2;
import com.lanvezo.sh.live.mini.library.bean.CommonModel;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class MainAppForgetPasswordActivity extends BaseMainAppLoginActivity {
    public static void start(Activity context) {
        Intent intent = new Intent(context, MainAppForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    private void showVerifyStep() {
        confirmButton.setText(ResUtil.getString(this, R.string.bestv_live_login_next));
        passwordParent.setVisibility(View.GONE);
        verifyCodeParent.setVisibility(View.VISIBLE);
        forgotPasswordParent.setVisibility(View.GONE);
        // Resumes the countdown if a code was sent within the last 180 seconds, so reopening the
        // screen does not allow an immediate resend.
        startOrResumeCountDown();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override  public void onClick(View v) {
                onNextStep();
            }
        });
    }

    private void onNextStep() {
        if (!checkPhoneValid()) {
            return;
        }
        requestCheckCaptcha();
    }


    private void requestCheckCaptcha(){
        String verifyCode = verifyCodeEdit.getText().toString();
        // The code is checked for blankness but not trimmed, unlike the phone number.
        if(CommonUtil.isBlank(verifyCode))
        {
            new HintDialog2(MainAppForgetPasswordActivity.this, "验证码不能为空", "请填写验证码").show();
            return;
        }

        // Both callbacks dismiss this dialog before doing anything else, so it closes on failure
        // as well as on a reply.
        LoadingDialog2.show(this, "加载中...", 3);
        Map<String, String> params = new HashMap<>();
        params.put("cellphone", phoneEdit.getText().toString().trim());
        params.put("captcha", verifyCode);
        BesTVHttpClient.post("user/checkPhone", null, params, null, 2, new ResultCallback() {
            @Override
            public void onHandleFailed() {
                LoadingDialog2.dismiss();
                SimpleToastUtil.showToast(MainAppForgetPasswordActivity.this, "网络错误");
            }

            @Override
            public void onHandleResult(int responseCode, String response) {
                LoadingDialog2.dismiss();
                String msg = "网络错误";

                // A non-200 status or an unparseable body keeps the generic network message; a
                // nonzero code shows the server's error text instead.
                if (responseCode == 200) {
                    CommonModel commonModel = JsonUtil.fromJson(response, CommonModel.class);
                    if (commonModel != null) {
                        if (commonModel.code == 0) {
                            showResetStep();
                            return;
                        } else {
                            msg = commonModel == null ? "网络错误" : commonModel.error + "";
                        }
                    }
                }
                SimpleToastUtil.showToast(MainAppForgetPasswordActivity.this, msg);
            }
        });
    }

    /**
     * The phone and code fields are only hidden, and submitNewPassword still reads both of them,
     * so they must keep their values across this step.
     */
    private void showResetStep() {
        phoneParent.setVisibility(View.GONE);
        passwordParent.setVisibility(View.GONE);
        verifyCodeParent.setVisibility(View.GONE);
        forgotPasswordParent.setVisibility(View.VISIBLE);
        confirmButton.setText(ResUtil.getString(this, R.string.bestv_live_login_confirm));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override  public void onClick(View v) {
                submitNewPassword();
            }
        });
    }

    private void submitNewPassword() {
        if (!checkPhoneValid()) {
            return;
        }
        final String phone = phoneEdit.getText().toString().trim();

        // The password is not trimmed; CommonUtil.isValidPassword decides what is accepted.
        final String password = forgotPasswordEdit.getText().toString();
        if(!CommonUtil.isValidPassword(password))
        {
            HintDialog2 mobileDialog = new HintDialog2(MainAppForgetPasswordActivity.this, "密码不符合规则", "请重新设置");
            mobileDialog.show();
            return;
        }

        // The code verified in the previous step is read again from the hidden field and sent as
        // captcha with the new password.
        String verifyCode = verifyCodeEdit.getText().toString();
        if(CommonUtil.isBlank(verifyCode))
        {
            new HintDialog2(MainAppForgetPasswordActivity.this, "验证码不能为空", "请填写验证码").show();
            return;
        }

        LoadingDialog2.show(this, "加载中...", 3);
        Map<String, String> params = new HashMap<>();
        params.put("cellphone", phone);
        params.put("password", password);
        params.put("captcha", verifyCode);
        BesTVHttpClient.post("user/resetPassword", null, params, null, 2, new ResultCallback() {
            @Override
            public void onHandleFailed() {
                LoadingDialog2.dismiss();
                SimpleToastUtil.showToast(MainAppForgetPasswordActivity.this, "网络错误");
            }

            @Override
            public void onHandleResult(int responseCode, String response) {
                LoadingDialog2.dismiss();
                String msg = "网络错误";

                if (responseCode == 200) {
                    CommonModel commonModel = JsonUtil.fromJson(response, CommonModel.class);
                    if (commonModel != null) {
                        if (commonModel.code == 0) {
                            msg = "修改密码成功";
                            SimpleToastUtil.showToast(MainAppForgetPasswordActivity.this, msg);
                            // On success the toast is shown and the activity finishes, so the user
                            // goes back to the screen that started it.
                            MainAppForgetPasswordActivity.this.finish();
                            return;
                        } else {
                            msg = commonModel == null ? "网络错误" : commonModel.error + "";
                        }
                    }
                }
                SimpleToastUtil.showToast(MainAppForgetPasswordActivity.this, msg);
            }
        });
    }

    @Override
    public void showBackNavigation() {
        // Runs once from the base onCreate, after views are bound, and starts the flow at the
        // verify step.
        titleView.setText(ResUtil.getString(this, R.string.bestv_live_login_forgot_password));
        forgotPasswordText.setVisibility(View.GONE);
        agreementText.setVisibility(View.GONE);
        showVerifyStep();
    }

    @Override
    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("cellphone", phoneEdit.getText().toString().trim());
        params.put("type", "1");
        return params;
    }
}
