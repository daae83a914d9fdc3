/*
 * Registers an account for the phone number passed in the launching Intent. The user requests an
 * SMS verification code, types it, enters a password twice, and submits. A successful result logs
 * in with the same phone and password, then opens MainActivity. Text watchers on the three inputs
 * update the codeValid and passwordMatched flags, and updateSubmitButton makes the register button
 * clickable only while both are true. Requesting a code starts a 60-second countdown on the send
 * view, and onDestroy cancels it.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.callback.AfterTextChangedWatcher;
import io.melletec.android.callback.CountDownCallback;
import io.melletec.android.callback.HttpCallback;
import io.melletec.android.callback.LoginCallback;
import io.melletec.android.bean.CodeBean;
import io.melletec.android.bean.RegisterBean;
import io.melletec.android.data.Login;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CountDownHelper;

import java.util.HashMap;

/*
 * 注册页面-》》输入手机验证注册成功跳转到首页
 */
public class RegisterActivity extends BaseActivity {
    private EditText codeInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private String phone, code, password, confirmedPassword;
    /**
     * Both flags start false, so the button stays disabled until each watcher has seen valid
     * input. They are assigned only with true or false, so unboxing them in updateSubmitButton
     * never meets null.
     */
    private Boolean codeValid = false, passwordMatched = false;
    /**
     * Created on the first login attempt and reused afterwards. loginAndEnter cancels the previous
     * request before it starts another one.
     */
    private Login login = null;
    private TextView sendCodeView;
    private Button registerButton;

    @Override
    public void onIntent(Intent intent) {
        // The phone number comes only from this extra. requestVerificationCode and
        // submitRegistration both read the phone field that is set here.
        needLogin = false;
        phone = intent.getStringExtra("phone");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView(View view) {
        setTitleText("注册");
        setTitleBarBackground(R.color.half_transparent);
        setStatusBarColor(getColorValue(R.color.white));
        rootLayout.setBackgroundResource(R.drawable.bg_login);
        codeInput = (EditText) findViewById(R.id.et_code);
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_again_password);
        sendCodeView = (TextView) findViewById(R.id.send_code);
        registerButton = (Button) findViewById(R.id.bt_register);

        sendCodeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // The button starts out unclickable. Only updateSubmitButton makes it clickable, once both
        // flags are true.
        registerButton.setClickable(false);

        codeInput.addTextChangedListener(new AfterTextChangedWatcher(new AfterTextChangedWatcher.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked, not the characters. For example, "12345" gives false
                // and "123456" gives true.
                if (s.length() == 6) {
                    codeValid = true;
                } else {
                    codeValid = false;
                }
                updateSubmitButton();
            }
        }));
        passwordInput.addTextChangedListener(new AfterTextChangedWatcher(new AfterTextChangedWatcher.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                checkPasswords();
            }
        }));
        confirmPasswordInput.addTextChangedListener(new AfterTextChangedWatcher(new AfterTextChangedWatcher.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                checkPasswords();
            }
        }));
    }

    /**
     * Both fields are read fresh because either watcher can trigger this. An empty field counts as
     * a mismatch, so two empty fields (where "".equals("") would be true) still leave
     * passwordMatched false.
     */
    private void checkPasswords() {
        password = passwordInput.getText().toString();
        confirmedPassword = confirmPasswordInput.getText().toString();
        if (password.length() == 0 || confirmedPassword.length() == 0) {
            passwordMatched = false;
        } else {
            if (password.equals(confirmedPassword)) {
                passwordMatched = true;
            } else {
                passwordMatched = false;
            }
        }
        updateSubmitButton();
    }

    /**
     * The background and the clickability always change together. The button looks active only
     * when it can actually be pressed.
     */
    private void updateSubmitButton() {
        if (codeValid && passwordMatched) {
            registerButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_select));
            registerButton.setClickable(true);
        } else {
            registerButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_unselect));
            registerButton.setClickable(false);
        }
    }

    @Override
    protected void handleClick(View view) {
        super.handleClick(view);
        switch (view.getId()) {
            case R.id.send_code:
                requestVerificationCode();
                break;
            case R.id.bt_register:
                submitRegistration();
                break;
        }
    }

    private void requestVerificationCode() {
        // A GET request with no parameters, where the phone is part of the path. For example,
        // phone 13800000000 gives ".../verificationCode/13800000000/1".
        new HttpLoadData<>(CodeBean.class, context).get(null, "/message-service/1.0.0/sms/verificationCode/" + phone + "/1", new HttpCallback<CodeBean>() {
            @Override
            public void onSuccess(final CodeBean codeBean, String source) {
                if (codeBean == null) return;
                // When the server reports the code as already sent, its message is shown, but the
                // countdown below still starts.
                if (codeBean.getAlreadySent()) {
                    showToast(codeBean.getMessage());
                }
                // start(60 * 1000, 1000) runs for 60000 ms and ticks every 1000 ms. onTick shows
                // whole seconds by integer division, so 59400 ms shows "59". The send view stays
                // disabled until onFinish.
                CountDownHelper.with(new CountDownCallback() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        sendCodeView.setEnabled(false);
                        sendCodeView.setText(millisUntilFinished / 1000 + "");
                        sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_forget_password_un));
                        sendCodeView.setTextColor(getResources().getColor(R.color.color_hint));
                    }

                    @Override
                    public void onFinish() {
                        // Restores the enabled state, the label, the background and the text
                        // colour, so a new code can be requested.
                        sendCodeView.setEnabled(true);
                        sendCodeView.setText("发送验证码");
                        sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_forget_password_bt));
                        sendCodeView.setTextColor(getResources().getColor(R.color.line_login));
                    }
                }).start(60 * 1000, 1000);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * The password field's value fills both password and confirmedPassword. This is possible
     * because the button is clickable only when the two inputs are equal.
     */
    private void submitRegistration() {
        code = codeInput.getText().toString();
        password = passwordInput.getText().toString();
        HttpLoadData loadData = new HttpLoadData<>(RegisterBean.class, context);
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        params.put("confirmedPassword", password);
        loadData.post(params, "/account-service/1.0.0/account", new HttpCallback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean registerBean, String source) {
                if (registerBean == null) return;
                // The server message is shown whatever the result. Logging in happens only when
                // isResult() is true.
                showToast(registerBean.getMessage());
                if (registerBean.isResult()) {
                    loginAndEnter(phone,password);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * Logs in with the credentials just registered. On success it opens MainActivity, and finish()
     * removes this screen from the back stack.
     */
    private void loginAndEnter(String phone, String password) {
        if (login == null) {
            login = new Login(this);
        } else {
            login.cancel();
        }
        login.login(phone, password, new LoginCallback() {
            @Override
            public void onSuccess(String token) {
                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    @Override
    public void onReady(Context context) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown, so onTick and onFinish no longer update sendCodeView after the
        // activity is destroyed.
        CountDownHelper.cancel();
    }
}
