/*
 * Runs a two-step sign-in screen: the user first enters a phone number, which checkPhone sends to
 * the account service, and then either goes to registration or sees the password form, where
 * doLogin submits phone and password through Login. The fields passwordMode, inputValid and
 * consentChecked are shared by the text watchers, the consent checkbox, the left title button and
 * the check callback. updateLoginButton turns them into the button's background and clickability.
 * The same login button calls checkPhone in the phone step and doLogin in the password step. The
 * back key never closes the screen; it leaves the app only when the session lacks a user id or
 * token.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.application.App;
import io.melletec.android.bean.SuccessBean;
import io.melletec.android.data.Login;
import io.melletec.android.listener.HttpCallback;
import io.melletec.android.listener.LoginCallback;
import io.melletec.android.net.HttpClient;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.service.AppReportService;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.UserSession;
import io.melletec.android.view.LoadingDialog;
import io.melletec.android.widgets.ClearEditText;

import java.util.HashMap;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    /**
     * The phone and password forms are shown one at a time; checkPhone swaps them for the password
     * step and the left title button swaps them back.
     */
    private LinearLayout loginPhoneForm;
    private LinearLayout loginPasswordForm;
    private CheckBox consentCheckBox;
    private ClearEditText phoneEditText;
    private EditText passwordEditText;
    private TextView forgetPasswordView;
    private TextView inputTypeView;
    private TextView serviceAgreementView;
    private TextView privacyPolicyView;
    private Button loginButton;
    private String phone;
    private String password;
    /**
     * False during the phone step; checkPhone sets it true when the account exists and the left
     * button sets it false again. The login button click reads it to choose between checkPhone and
     * doLogin.
     */
    private boolean passwordMode = false;
    /**
     * Follows the consent checkbox and starts true, so until the box is unchecked only inputValid
     * decides whether the login button is enabled.
     */
    private boolean consentChecked = true;
    /**
     * Shared by both text watchers, so it holds the result for whichever field was edited last;
     * the left-button handler and checkPhone also overwrite it when switching steps.
     */
    private boolean inputValid = false;
    /**
     * Created on the first doLogin and reused afterwards, with cancel called on it before each
     * later login.
     */
    private Login loginRequest = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void handleIntent(Intent intent) {
        // Sets the inherited needLogin flag to false for this screen.
        needLogin = false;
    }

    @Override
    public void initView(View view) {
        setTitleText("登录");
        setTitleBarColor(R.color.half_transparent);
        setBackIconColor(getColorById(R.color.white));
        // The back arrow stays hidden in the phone step; checkPhone shows it for the password
        // step, and its click (leftClick) returns to the phone step.
        hideLeftButton();
        rootLayout.setBackgroundResource(R.drawable.bg_login);
        phoneEditText = findViewById(R.id.et_phone);
        passwordEditText = findViewById(R.id.et_password);
        inputTypeView = findViewById(R.id.tv_input_type);
        loginPhoneForm = findViewById(R.id.login_fm_1);
        loginPasswordForm = findViewById(R.id.login_fm_2);
        loginButton = findViewById(R.id.bt_login);
        loginButton.setOnClickListener(this);
        // Starts unclickable; only updateLoginButton and checkPhone change this afterwards.
        loginButton.setClickable(false);
        forgetPasswordView = findViewById(R.id.tv_forget_password);
        forgetPasswordView.setOnClickListener(this);
        consentCheckBox = findViewById(R.id.rb_consent_clause);
        serviceAgreementView = findViewById(R.id.tv_service_agreement);
        privacyPolicyView = findViewById(R.id.tv_privacy_policy);
        serviceAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceAgreementView.getPaint().setAntiAlias(true);
        serviceAgreementView.setOnClickListener(this);
        privacyPolicyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyView.getPaint().setAntiAlias(true);
        privacyPolicyView.setOnClickListener(this);

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A phone number counts as valid only at exactly 11 characters that
                // CommonUtils.isMobileNumber accepts, so typing the 11th digit of an accepted
                // number enables the button if consent is checked, and deleting one digit disables
                // it again.
                if (s.length() == 11 && CommonUtils.isMobileNumber(s.toString())) {
                    inputValid = true;
                    updateLoginButton();
                } else {
                    inputValid = false;
                    // When the button is already unclickable there is nothing to turn off, so the
                    // refresh is skipped.
                    if (loginButton.isClickable()) {
                        updateLoginButton();
                    }
                }
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any password of 6 or more characters is accepted here; no other rule is checked
                // before login.
                if (s.length() >= 6) {
                    inputValid = true;
                    updateLoginButton();
                } else {
                    inputValid = false;
                    if (loginButton.isClickable()) {
                        updateLoginButton();
                    }
                }
            }
        });

        consentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                consentChecked = isChecked;
                updateLoginButton();
            }
        });
    }

    /**
     * Background and clickability always change together: the selected style and clickable only
     * when both consentChecked and inputValid are true, otherwise the unselected style and
     * unclickable.
     */
    private void updateLoginButton() {
        if (consentChecked && inputValid) {
            loginButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_select));
            loginButton.setClickable(true);
        } else {
            loginButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_unselect));
            loginButton.setClickable(false);
        }
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                if (passwordMode) {
                    doLogin();
                } else {
                    checkPhone();
                }
                break;
            case R.id.tv_forget_password:
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                // Hands over whatever the phone field holds, an empty string included, as the
                // phone extra of the next screen.
                phone = phoneEditText.getText().toString();
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;
            case R.id.leftClick:
                // 回到手机号输入框
                passwordMode = false;
                hideLeftButton();
                // Clearing the password text fires the password watcher, which sets inputValid
                // false; inputValid is set true only after that, so the phone step, whose number
                // already passed the check, gets an enabled button again.
                passwordEditText.setText("");
                inputValid = true;
                loginButton.setText("下一步");
                updateLoginButton();
                inputTypeView.setText("手机号");
                loginPhoneForm.setVisibility(View.VISIBLE);
                loginPasswordForm.setVisibility(View.GONE);
                break;
            case R.id.tv_privacy_policy:
                // 打开隐私政策
                WebViewActivity.start(this, "http://eula.app.example/policy.html", "隐私政策");
                break;
            case R.id.tv_service_agreement:
                // 打开服务协议
                WebViewActivity.start(this, "http://eula.app.example/aggreement.html", "服务协议");
                break;
        }
    }

    private void doLogin() {
        // Reuses one Login object: the first call creates it, and later calls cancel its previous
        // request before starting a new one.
        if (loginRequest == null) {
            loginRequest = new Login(this);
        } else {
            loginRequest.cancel();
        }
        loginRequest.login(
                phoneEditText.getText().toString(),
                passwordEditText.getText().toString(),
                new LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        // On success the main screen is started and this activity finished, so it
                        // is no longer on the back stack.
                        CommonUtils.showToast("登录成功");
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        LoginActivity.this.finish();
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
    }

    private void checkPhone() {
        // Shows the loading dialog, then sends a GET for the typed number with an empty header
        // map, tagged with requestTag; every callback branch dismisses the dialog.
        LoadingDialog.show(this);
        HttpLoadData<SuccessBean> data = new HttpLoadData<>(SuccessBean.class, requestTag);
        String url = "/account-service/1.0.0/checkPhone/" + phoneEditText.getText().toString();
        data.setHeader(new HashMap<>());
        data.get(null, url, new HttpCallback<SuccessBean>() {
            @Override
            public void onSuccess(SuccessBean data, String json) {
                LoadingDialog.dismiss();
                // A true isData means the number has no account: the registration screen opens
                // with the number and the screen stays in the phone step. Otherwise the password
                // form replaces the phone form.
                if (data.isData()) {
                    // 账号不存在
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    intent.putExtra("phone", phoneEditText.getText().toString());
                    LoginActivity.this.startActivity(intent);
                    passwordMode = false;
                } else {
                    // 账号存在
                    showLeftButton();
                    inputTypeView.setText("登录密码");
                    loginPhoneForm.setVisibility(View.GONE);
                    loginPasswordForm.setVisibility(View.VISIBLE);
                    // The password field starts empty, so the button is disabled and inputValid
                    // reset until the watcher sees 6 characters.
                    loginButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_unselect));
                    loginButton.setText("登录");
                    loginButton.setClickable(false);
                    passwordMode = true;
                    inputValid = false;
                }
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.dismiss();
                showToast(message);
            }

            @Override
            public void onError(int code, String message) {
                LoadingDialog.dismiss();
                showToast(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, passes this activity to HttpClient.cancelHttp for its
        // outstanding requests.
        HttpClient.cancelHttp(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by returning true. With no user id or no token in UserSession,
        // AppReportService is stopped and App.exitApp is called; with both present the key does
        // nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(UserSession.getInstance().getUserId()) ||
                    TextUtils.isEmpty(UserSession.getInstance().getToken())) {
                stopService(new Intent(this, AppReportService.class));
                App.getInstance().exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
