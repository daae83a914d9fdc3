/*
 * Drives an SMS login screen. The user enters an 11-digit phone number, requests a verification
 * code, types a code of at least six characters, optionally opens and fills an invite-code field,
 * and then submits. The phone watcher, the code watcher and the consent checkbox each set one of
 * phoneValid, codeValid and consentChecked, and then call updateButtonState. That method swaps the
 * input icons and enables the submit button only when all three flags hold. Requesting a code
 * calls the message service and starts a 60-second countdown on the send view. Submitting passes
 * phone, code and invite code to LoginManager.loginBySms, and success opens MainActivity.
 */
package io.melletec.android.activity.start;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.MainActivity;
import io.melletec.android.activity.WebViewActivity;
import io.melletec.android.application.App;
import io.melletec.android.bean.CodeBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.LoadingListener;
import io.melletec.android.callback.TextWatcherAdapter;
import io.melletec.android.callback.TimerListener;
import io.melletec.android.data.LoginManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.CountDownHelper;
import io.melletec.android.widgets.ClearEditText;
import io.melletec.android.widgets.LoadingManager;

public class Login3Activity extends BaseActivity {

    /**
     * 手机号
     **/
    private ClearEditText phoneEdit;
    /**
     * 验证码输入框
     **/
    private EditText codeEdit;
    /**
     * 发送验证码
     **/
    private TextView sendCodeView;
    /**
     * 填写邀请码
     **/
    private EditText inviteCodeEdit;
    /**
     * 注册按钮
     **/
    private Button registerButton;
    /**
     * 协议
     **/
    private CheckBox consentBox;
    /**
     * 《服务协议》
     **/
    private TextView serviceAgreementView;
    /**
     * 《隐私协议》
     **/
    private TextView privacyPolicyView;
    /**
     * "邀请码"
     */
    private TextView inviteToggleView;
    /**
     * 输入邀请码的布局
     */
    private LinearLayout inviteLayout;

    /**
     * 电话图标
     */
    private Drawable phoneIconNormal;
    /**
     * Shown on the phone field while phoneValid is true; the normal icon above is shown otherwise.
     */
    private Drawable phoneIconActive;
    /**
     * 密钥图标
     */
    private Drawable passIconNormal;
    /**
     * Shown on the code field while codeValid is true; the normal icon above is shown otherwise.
     */
    private Drawable passIconActive;


    /**
     * Starts true, so consent counts as given until the checkbox listener reports a change; that
     * listener is the only writer.
     */
    private boolean consentChecked = true;
    /**
     * Set by the code watcher: true once the field holds six or more characters.
     */
    private Boolean codeValid = false;
    /**
     * Set by the phone watcher: true only for exactly 11 characters that also pass
     * CommonUtils.isPhoneNumber.
     */
    private boolean phoneValid = false;
    /***
     * 手机号
     ***/
    private String phone;
    /**
     * 登录处理类
     */
    private LoginManager authManager = null;
    private String pendingValue;

    @Override
    public void parseIntent(Intent intent) {
        // Nothing is read from the intent; the only effect is clearing the base-class flag, and
        // initView applies its own background to mainLayout instead.
        useMainLayoutBackground = false;
    }

    @Override
    public void initView(View view) {

        // The title bar is configured and then hidden straight away, so this screen shows no title
        // bar.
        setupTitleBar("登录");
        setTitleBarBackground(R.color.half_transparent);
        setNavigationBarColor(getColorById(R.color.white));
        hideTitleBar();
        mainLayout.setBackgroundResource(R.drawable.bg_login);

        phoneEdit = (ClearEditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        sendCodeView = (TextView) findViewById(R.id.send_code);
        inviteCodeEdit = (EditText) findViewById(R.id.et_invite_code);
        registerButton = (Button) findViewById(R.id.bt_register);
        sendCodeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // Starts unclickable; only updateButtonState makes it clickable, once every flag holds.
        registerButton.setClickable(false);
        consentBox = (CheckBox) findViewById(R.id.rb_consent_clause);
        serviceAgreementView = (TextView) findViewById(R.id.tv_service_agreement);
        inviteToggleView = (TextView) findViewById(R.id.tv_yqm);
        inviteToggleView.setOnClickListener(this);
        // Stays as found in the layout until the invite prompt is tapped in the click handler.
        inviteLayout = (LinearLayout) findViewById(R.id.login_fm_3);


        privacyPolicyView = (TextView) findViewById(R.id.tv_privacy_policy);

        // setFlags replaces the whole flag set with underline only, which clears anti-aliasing;
        // the next line turns it back on.
        serviceAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        serviceAgreementView.getPaint().setAntiAlias(true);// 抗锯齿
        serviceAgreementView.setOnClickListener(this);

        privacyPolicyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyView.getPaint().setAntiAlias(true);
        privacyPolicyView.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcherAdapter(new TextWatcherAdapter.TextChangeListener() {
            @Override
            public void onTextChanged(Editable editable) {

                // The length test runs first, so entries of any other length, e.g. ten digits,
                // never reach isPhoneNumber.
                if (editable.length() == 11 && CommonUtils.isPhoneNumber(editable.toString())) {
                    phoneValid = true;
                    updateButtonState();
                } else {
                    phoneValid = false;
                    // The state is refreshed only when the button is currently clickable, because
                    // that is the case in which it must now be disabled.
                    if (registerButton.isClickable()) {
                        updateButtonState();
                    }
                }

            }
        }));


        codeEdit.addTextChangedListener(new TextWatcherAdapter(new TextWatcherAdapter.TextChangeListener() {
            @Override
            public void onTextChanged(Editable editable) {
                // Only the length is checked: six or more characters of any kind count as valid,
                // with no upper limit.
                if (editable.length() >= 6) {
                    codeValid = true;
                    updateButtonState();
                } else {
                    codeValid = false;
                    if (registerButton.isClickable()) {
                        updateButtonState();
                    }
                }
            }
        }));
        consentBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle refreshes the state, so unchecking disables the button even when
                // phone and code are valid.
                consentChecked = isChecked;
                updateButtonState();
            }
        });

        // The icons must be loaded before updateButtonState runs, because it passes them straight
        // to setCompoundDrawables.
        initIcons();
    }

    /**
     * 初始化输入框的图标
     */
    private void initIcons() {
        //手机号图标初始化
        phoneIconNormal = getResources().getDrawable(R.drawable.icon_phone);
        // setCompoundDrawables draws with the drawable's existing bounds, so each icon is given
        // its minimum size here; without bounds it would draw at zero size.
        phoneIconNormal.setBounds(0, 0, phoneIconNormal.getMinimumWidth(), phoneIconNormal.getMinimumHeight());


        phoneIconActive = getResources().getDrawable(R.drawable.icon_phone2);
        phoneIconActive.setBounds(0, 0, phoneIconActive.getMinimumWidth(), phoneIconActive.getMinimumHeight());

        //验证码图标初始化
        passIconNormal = getResources().getDrawable(R.drawable.icon_pass);
        passIconNormal.setBounds(0, 0, passIconNormal.getMinimumWidth(), passIconNormal.getMinimumHeight());

        passIconActive = getResources().getDrawable(R.drawable.icon_pass2);
        passIconActive.setBounds(0, 0, passIconActive.getMinimumWidth(), passIconActive.getMinimumHeight());
    }

    /**
     * 更新按钮状态
     */
    private void updateButtonState() {
        //更新输入框图标
        if (phoneValid) {
            // Only the left slot is set; top, right and bottom are passed as null.
            phoneEdit.setCompoundDrawables(phoneIconActive, null, null, null);
        } else {
            phoneEdit.setCompoundDrawables(phoneIconNormal, null, null, null);
        }

        if (codeValid) {
            codeEdit.setCompoundDrawables(passIconActive, null, null, null);
        } else {
            codeEdit.setCompoundDrawables(passIconNormal, null, null, null);
        }

        //更新按钮状态
        if (consentChecked && phoneValid && codeValid) {
            // Enabled only when consent, phone and code all hold. For example, a valid phone and a
            // six-character code with the box unchecked leave the unselected background and the
            // button unclickable.
            registerButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_2_select));
            registerButton.setClickable(true);
        } else {
            registerButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_unselect));
            registerButton.setClickable(false);
        }
    }

    @Override
    protected void isKeyboardVisible(View view) {
        // Dispatches on the id of the given view; the ids match the views registered with
        // setOnClickListener(this) in initView.
        switch (view.getId()) {
            case R.id.bt_register:
                register();
                break;
            case R.id.send_code:
                sendVerificationCode();
                break;
            case R.id.tv_privacy_policy:
                // Opens the privacy policy page in WebViewActivity, with the second argument as
                // its title.
                WebViewActivity.start(Login3Activity.this,
                        "http://terms.example/policy.html",
                        "隐私政策");
                break;
            case R.id.tv_service_agreement:
                WebViewActivity.start(Login3Activity.this,
                        "http://terms.example/aggreement.html",
                        "服务协议");
                break;
            case R.id.tv_yqm:
                // Swaps the invite prompt for the invite-code input; nothing on this screen hides
                // the input again.
                inviteToggleView.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 验证码
     */
    private void sendVerificationCode() {
        //发送验证码
        if (phoneValid) {
            // The number is read from the field at request time; the guard above ensures it passed
            // validation.
            phone = phoneEdit.getText().toString();
            LoadingManager.showLoading(Login3Activity.this);
            HttpLoadData<CodeBean> data = new HttpLoadData<>(CodeBean.class, httpTag);
            String url = "/message-service/1.0.0/sms/verificationCode/" + phone + "/1";
            data.get(null, url, new DataLoadListener<CodeBean>() {
                @Override
                public void onResult(CodeBean codeBean, String errMsg) {
                    LoadingManager.hideLoading();
                    // With no bean, no countdown starts and the send view stays enabled for
                    // another attempt.
                    if (codeBean == null) {
                        return;
                    }
                    // An "already sent" reply only logs the server message; the countdown below
                    // still starts.
                    if (codeBean.getAlreadySent()) {
                        logInfo(codeBean.getMessage());
                    }

                    //开启倒计时
                    CountDownHelper.withListener(new TimerListener() {
                        // The countdown runs 60 000 ms with 1 000 ms ticks. Each tick disables the
                        // send view and shows whole seconds left by integer division, e.g. 45 300
                        // ms gives "45秒 重试".
                        @Override
                        public void onTick(long millisUntilFinished) {
                            sendCodeView.setEnabled(false);
                            sendCodeView.setText(millisUntilFinished / 1000 + "秒 重试");
                            sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_forget_password_un));
                            sendCodeView.setTextColor(getResources().getColor(R.color.color_hint));
                        }

                        @Override
                        public void onFinish() {
                            // When the countdown ends, the send view is re-enabled and its default
                            // text and colours are restored.
                            sendCodeView.setEnabled(true);
                            sendCodeView.setText("发送验证码");
                            sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_forget_password_bt));
                            sendCodeView.setTextColor(getResources().getColor(R.color.line_login));
                        }
                    }).start(1000 * 60, 1000);
                }

                @Override
                public void onLoaded(int i, String s) {
                    // This path and the failure path below only hide the loader and log; no
                    // countdown starts.
                    LoadingManager.hideLoading();
                    logInfo(s);
                }

                @Override
                public void onFailed(int i, String errMsg) {
                    LoadingManager.hideLoading();
                    logInfo(errMsg);
                }
            });

        }
    }

    //注册逻辑
    private void register() {
        //调登录
        if (authManager == null) {
            // The manager is created on the first submit; a later submit cancels the previous
            // requests before starting a new login.
            authManager = new LoginManager();
        } else {
            authManager.cancelRequests();
        }

        // The invite code is sent as the field's text, which is an empty string when the field was
        // never filled.
        authManager.loginBySms(phoneEdit.getText().toString(),
                codeEdit.getText().toString(),
                inviteCodeEdit.getText().toString(),
                new LoadingListener() {
                    @Override
                    public void onLoadingSuccess(String s) {
                        logInfo(s);
                        // finish() removes this screen from the back stack, so back from
                        // MainActivity does not return to login.
                        startActivity(new Intent(Login3Activity.this, MainActivity.class));
                        finish();
                    }

                    @Override
                    public void onLoadingFailed(String s) {
                        logInfo(s);
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding LoginManager requests when the screen is destroyed; the null
        // check covers screens where no submit ever happened.
        if (authManager != null) {
            authManager.cancelRequests();
        }
    }

    @Override
    protected String getPageName() {
        return "登录";
    }

    @Override
    public void initData(Context context) {
    }

    // 拦截返回键：未登录时直接退出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so this screen never navigates back. When either stored
        // token is empty the app exits; otherwise nothing happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(AppPrefs.getInstance().getLoginToken()) || TextUtils.isEmpty(AppPrefs.getInstance().getLoginRefreshToken())) {
                App.getInstance().exitApp();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login3;
    }

}
