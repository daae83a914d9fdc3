/*
 * Resets a forgotten password using a phone number, an SMS code and a new password typed twice,
 * then logs in with that password. Text watchers on the four fields keep three flags up to date,
 * and updateRetrieveButton makes the submit button clickable only when all three are true. The
 * send-code view requests an SMS code and starts a 60-second countdown. The submit button calls
 * resetPassword, whose success hands off to autoLogin, which opens MainActivity and closes this
 * screen. onDestroy cancels the countdown.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.listener.AfterTextChangedWatcher;
import io.melletec.android.listener.CountDownCallback;
import io.melletec.android.listener.HttpCallback;
import io.melletec.android.listener.LoginCallback;
import io.melletec.android.bean.CodeBean;
import io.melletec.android.bean.RegisterBean;
import io.melletec.android.data.Login;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CountDownHelper;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述： 找回密码
 */
public class ForgetPasswordActivity extends BaseActivity {

    private EditText phoneEdit,codeEdit,newPasswordEdit,confirmPasswordEdit;
    private TextView sendCodeView;
    private Button retrieveButton;

    /**
     * These hold copies of the field contents, taken when a request is built; phone may also come
     * prefilled from the launching intent.
     */
    private String phone,code,newPassword,confirmedPassword;
    /**
     * The three flags are changed only by the watchers and the prefill check, and only
     * updateRetrieveButton reads them.
     */
    private boolean phoneValid = false;
    private boolean codeValid = false;
    private boolean passwordsMatch = false;

    /**
     * Created on the first auto-login and reused by any later attempt.
     */
    private Login login = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void attachContext(Context context) {

    }

    @Override
    public void readExtras(Intent intent) {
        useDefaultStyle = false;
        phone = intent.getStringExtra("phone");
    }

    @Override
    public void initView(View view) {
        setTitleText("忘记密码");
        setTitleBarColorRes(R.color.half_transparent);
        setStatusBarColor(colorOf(R.color.white));
        rootView.setBackgroundResource(R.drawable.bg_login);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        sendCodeView = (TextView) findViewById(R.id.send_code);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_affirm_password);
        retrieveButton = (Button) findViewById(R.id.retrieve_password);

        sendCodeView.setOnClickListener(this);
        retrieveButton.setOnClickListener(this);

        // The button starts unclickable and becomes clickable only through updateRetrieveButton,
        // once all three checks pass.
        retrieveButton.setClickable(false);
        // The phone watcher is attached after this setText, so the flag is set directly here. A
        // preset number only needs 11 characters, while a typed one must also pass
        // CommonUtils.isPhoneNumber.
        if(!TextUtils.isEmpty(phone) && phone.length() == 11) {
            phoneEdit.setText(phone);
            phoneValid = true;
        }

        phoneEdit.addTextChangedListener(new AfterTextChangedWatcher(
                new AfterTextChangedWatcher.TextChangeListener() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if(s.length() == 11 && CommonUtils.isPhoneNumber(s.toString())) {
                            phoneValid = true;
                        }else {
                            phoneValid = false;
                        }
                        updateRetrieveButton();
                    }
                }
        ));
        codeEdit.addTextChangedListener(new AfterTextChangedWatcher(
                new AfterTextChangedWatcher.TextChangeListener() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only the length is checked, so any six characters count as a complete
                        // code.
                        if(s.length() == 6) {
                            codeValid = true;
                        }else {
                            codeValid = false;
                        }
                        updateRetrieveButton();
                    }
                }
        ));

        newPasswordEdit.addTextChangedListener(new AfterTextChangedWatcher(
                new AfterTextChangedWatcher.TextChangeListener() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        checkPasswords();
                    }
                }
        ));
        confirmPasswordEdit.addTextChangedListener(new AfterTextChangedWatcher(
                new AfterTextChangedWatcher.TextChangeListener() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        checkPasswords();
                    }
                }
        ));

    }

    /**
     * Both password watchers call this, so editing either field re-checks the pair. Both must be
     * at least six characters long and equal: abc123 twice passes, while abc12 twice fails on
     * length.
     */
    private void checkPasswords(){
        newPassword = newPasswordEdit.getText().toString();
        confirmedPassword = confirmPasswordEdit.getText().toString();

        if(newPassword.length()>= 6 && confirmedPassword.length() >= 6
                && newPassword.equals(confirmedPassword)) {
            passwordsMatch = true;
        }else {
            passwordsMatch = false;
        }
        updateRetrieveButton();
    }

    private void updateRetrieveButton(){
        if(phoneValid && codeValid && passwordsMatch) {
            retrieveButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_select));
            retrieveButton.setClickable(true);
        }else {
            retrieveButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_unselect));
            retrieveButton.setClickable(false);
        }
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        int id = view.getId();
        if(id == R.id.retrieve_password) {
            resetPassword();
        }else if(id == R.id.send_code) {
            requestCode();
        }
    }

    /**
     * 获取验证码
     */
    private void requestCode(){
        phone = phoneEdit.getText().toString();
        final HttpLoadData httpLoad = new HttpLoadData<>(CodeBean.class, requestTag);
        // The phone and a fixed trailing 2 become path segments of the request URL; no query
        // parameters are sent.
        String url = "/message-service/1.0.0/sms/verificationCode/" + phone + "/" + 2;
        httpLoad.get(null, url, new HttpCallback<CodeBean>() {
            @Override
            public void onSuccess(CodeBean codeBean, String message) {
                if(codeBean == null) return;
                // When the server reports that a code was already sent, its message is shown, but
                // the countdown below still starts.
                if(codeBean.getAlreadySent()) {
                    showToast(codeBean.getMessage());
                }
                // Counts down 60000 ms in 1000 ms ticks. Each tick disables the view and shows
                // whole seconds left, so 42700 ms displays 42. onFinish re-enables the view and
                // restores its label and colours.
                CountDownHelper.with(new CountDownCallback() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        sendCodeView.setEnabled(false);
                        sendCodeView.setText(millisUntilFinished/1000+"");
                        sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_forget_password_un));
                        sendCodeView.setTextColor(getResources().getColor(R.color.color_hint));
                    }

                    @Override
                    public void onFinish() {
                        sendCodeView.setEnabled(true);
                        sendCodeView.setText("发送验证码");
                        sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_forget_password_bt));
                        sendCodeView.setTextColor(getResources().getColor(R.color.line_login));
                    }
                }).start(60000L,1000L);
            }

            @Override
            public void onError(int httpCode, String repMsg) {
                showToast(repMsg);
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
    }

    private void resetPassword(){
        phone = phoneEdit.getText().toString();
        code = codeEdit.getText().toString();
        newPassword = newPasswordEdit.getText().toString();
        // This dialog stays open through a successful reset and the auto-login that follows; each
        // failing branch closes it.
        LoadingDialog.show(this);
        final HttpLoadData httpLoad = new HttpLoadData<>(RegisterBean.class, requestTag);
        String url = "/account-service/1.0.0/resetPasswd/" + phone;
        Map<String,String> params = new HashMap<>();
        params.put("code", code);
        params.put("passwd", newPassword);
        // The code and new password are sent as parameters of a GET request, with the phone in the
        // path.
        httpLoad.get(params, url, new HttpCallback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean bean, String message) {
                if(bean == null) {
                    LoadingDialog.dismiss();
                    return;
                }
                showToast(bean.getMessage());
                // Only a true result leads to login, and it uses the password just entered.
                if(bean.isResult()) {
                    autoLogin(phone,newPassword);
                }else {
                    LoadingDialog.dismiss();
                }
            }

            @Override
            public void onError(int httpCode, String repMsg) {
                LoadingDialog.dismiss();
                showToast(repMsg);
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.dismiss();
                showToast(message);
            }
        });

    }

    private void autoLogin(String phone, String password){
        // On a repeat attempt, the pending login on the reused instance is cancelled before a new
        // one starts.
        if(login == null) {
            login = new Login(this);
        }else {
            login.cancel();
        }
        login.login(phone, password, new LoginCallback() {
            @Override
            public void onLoginSuccess(String uid) {
                // Only a successful login leaves this screen. On failure the user stays here and
                // the loading dialog closes with the message shown.
                startActivity(new Intent(ForgetPasswordActivity.this,MainActivity.class));
                finish();
            }

            @Override
            public void onLoginFailure(String msg) {
                LoadingDialog.dismiss();
                showToast(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update this screen's views after it is
        // destroyed.
        CountDownHelper.cancel();
    }
}
