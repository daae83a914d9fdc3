/*
 * Drives a two-step phone-and-password login screen, with isPasswordStep choosing which step the
 * shared button performs. In the phone step, a valid 11-digit number plus consent enables the
 * button, and tapping it calls checkPhone. A server reply with isData true opens RegisterActivity
 * with the number; a false reply switches the layout to the password step. In the password step,
 * phoneValid is reused as the password-length flag, and tapping calls
 * LoginManager.loginByPassword, which opens MainActivity on success. The leftClick id returns to
 * the phone step, and the back key exits the app when no login tokens are stored.
 */
package io.melletec.android.activity.start;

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
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.MainActivity;
import io.melletec.android.activity.WebViewActivity;
import io.melletec.android.application.App;
import io.melletec.android.bean.SuccessBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.LoadingListener;
import io.melletec.android.data.LoginManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.net.UrlSwitchActivity;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.ClearEditText;
import io.melletec.android.widgets.LoadingManager;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

    /**
     * 手机号码
     **/
    private ClearEditText phoneEdit;
    /**
     * 密码
     **/
    private EditText passwordEdit;
    /**
     * 忘记密码
     **/
    private TextView forgetPasswordView;
    /**
     * 输入方式提示
     **/
    private TextView inputTypeView;
    /**
     * 登录区布局
     **/
    private LinearLayout phoneLayout;
    /**
     * 密码区布局
     **/
    private LinearLayout passwordLayout;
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

    //是否进行密码页面的输入
    private boolean isPasswordStep = false;
    /**
     * Starts true, so consent counts as given until the checkbox listener reports a change.
     */
    private boolean consentChecked = true;

    //当前步骤的输入是否有效
    private boolean phoneValid = false;
    /**
     * 下一步按钮
     **/
    private Button nextButton;
    /**
     * 切换地址的按钮
     */
    private Button urlSwitchButton;

    /***
     * 手机号码
     ***/
    private String phone;
    /**
     * 登录处理类
     */
    private LoginManager authManager = null;
    private String pendingValue;

    @Override
    public void parseIntent(Intent intent) {
        // Nothing is read from the intent; this only clears the base-class flag, because initView
        // sets its own background on mainLayout.
        useMainLayoutBackground = false;
    }

    @Override
    public void initView(View view) {

        setupTitleBar("登录");
        setTitleBarBackground(R.color.half_transparent);
        setNavigationBarColor(getColorById(R.color.white));
        // The title bar is hidden in the phone step and shown again only when checkPhone switches
        // to the password step.
        hideTitleBar();
        mainLayout.setBackgroundResource(R.drawable.bg_login);

        phoneEdit = (ClearEditText) findViewById(R.id.et_phone);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        inputTypeView = (TextView) findViewById(R.id.tv_input_type);
        phoneLayout = (LinearLayout) findViewById(R.id.login_fm_1);
        passwordLayout = (LinearLayout) findViewById(R.id.login_fm_2);
        nextButton = (Button) findViewById(R.id.bt_login);
        urlSwitchButton = (Button) findViewById(R.id.btn_url_switch);
        nextButton.setOnClickListener(this);
        // Starts unclickable; updateLoginButton and the password-step switch in checkPhone are the
        // places that change this.
        nextButton.setClickable(false);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        forgetPasswordView.setOnClickListener(this);

        urlSwitchButton.setOnClickListener(this);

        consentBox = (CheckBox) findViewById(R.id.rb_consent_clause);
        serviceAgreementView = (TextView) findViewById(R.id.tv_service_agreement);
        privacyPolicyView = (TextView) findViewById(R.id.tv_privacy_policy);

        // setFlags replaces every paint flag with underline, which clears anti-aliasing; the next
        // line restores it.
        serviceAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        serviceAgreementView.getPaint().setAntiAlias(true);// 抗锯齿
        serviceAgreementView.setOnClickListener(this);

        privacyPolicyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyView.getPaint().setAntiAlias(true);
        privacyPolicyView.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A valid entry needs exactly 11 characters that also pass
                // CommonUtils.isPhoneNumber; for any other length the length test fails first.
                if (editable.length() == 11 && CommonUtils.isPhoneNumber(editable.toString())) {
                    phoneValid = true;
                    updateLoginButton();
                } else {
                    phoneValid = false;
                    // The state is refreshed only when the button is currently clickable, since
                    // only then does it need disabling.
                    if (nextButton.isClickable()) {
                        updateLoginButton();
                    }
                }

            }
        });


        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The password watcher writes the same phoneValid flag as the phone watcher, so in
                // the password step the flag means the password has at least six characters.
                if (editable.length() >= 6) {
                    phoneValid = true;
                    updateLoginButton();
                } else {
                    phoneValid = false;
                    if (nextButton.isClickable()) {
                        updateLoginButton();
                    }
                }
            }
        });
        consentBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                consentChecked = isChecked;
                updateLoginButton();
            }
        });
    }

    /**
     * 更新按钮状态
     */
    private void updateLoginButton() {
        // One flag serves both steps, so the button depends on consent plus whichever input the
        // current step shows.
        if (consentChecked
                && phoneValid) {
            nextButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_select));
            nextButton.setClickable(true);
        } else {
            nextButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_unselect));
            nextButton.setClickable(false);
        }
    }

    @Override
    protected void isKeyboardVisible(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                // The same button checks the phone in the first step and logs in in the password
                // step.
                if (isPasswordStep) {
                    login();
                } else {
                    checkPhone();
                }
                break;
            case R.id.btn_url_switch:
                startActivity(new Intent(this, UrlSwitchActivity.class));
                break;
            case R.id.leftClick:
                // Returns to the phone step and hides the title bar that the password step showed.
                isPasswordStep = false;
                hideTitleBar();
                passwordEdit.setText("");
                //回到手机号输入，手机号此前已校验通过
                phoneValid = true;
                nextButton.setText("下一步");
                updateLoginButton();
                inputTypeView.setText("手机号");
                phoneLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_forget_password:
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                // Whatever the phone field holds is passed under the "phone" extra, without
                // checking phoneValid.
                phone = phoneEdit.getText().toString();
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;
            case R.id.tv_privacy_policy:
                WebViewActivity.start(LoginActivity.this,
                        "http://terms.example/policy.html",
                        "隐私政策");
                break;
            case R.id.tv_service_agreement:
                WebViewActivity.start(LoginActivity.this,
                        "http://terms.example/aggreement.html",
                        "服务协议");
                break;
        }
    }

    /**
     * 密码登录
     */

    private void login() {
        // The manager is created on the first login; a repeat login cancels the previous requests
        // first.
        if (authManager == null) {
            authManager = new LoginManager();
        } else {
            authManager.cancelRequests();
        }

        authManager.loginByPassword(phoneEdit.getText().toString(),
                passwordEdit.getText().toString(),
                new LoadingListener() {
                    @Override
                    public void onLoadingSuccess(String s) {

                        logInfo(s);
                        // finish() drops this screen from the back stack once MainActivity is
                        // started.
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }

                    @Override
                    public void onLoadingFailed(String s) {
                        logInfo(s);
                    }
                }
        );
    }

    /**
     * 验证手机号码
     */
    private void checkPhone() {
        //等待控制
        LoadingManager.showLoading(LoginActivity.this);
        //网络验证
        HttpLoadData<SuccessBean> data = new HttpLoadData<>(SuccessBean.class, httpTag);
        // The path ends with the current field text, which the enabled button implies passed
        // validation.
        String url = "/account-service/1.0.0/checkPhone/" + phoneEdit.getText().toString();
        // An empty header map is set on this request before it is sent.
        data.setHeader(new HashMap<>());
        data.get(null, url, new DataLoadListener<SuccessBean>() {
            @Override
            public void onResult(SuccessBean successBean, String s) {
                LoadingManager.hideLoading();
                // isData true leads to registration; isPasswordStep stays false, so this screen
                // remains in the phone step behind RegisterActivity.
                if (successBean.isData()) {
                    // 跳转到注册页面
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    intent.putExtra("phone",phoneEdit.getText().toString());
                    startActivity(intent);
                    isPasswordStep = false;
                } else {
                    // Otherwise the screen switches to the password step: title bar shown,
                    // password layout visible, button relabelled.
                    showTitleBar();
                    inputTypeView.setText("登录密码");
                    phoneLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.VISIBLE);
                    // The button is disabled and phoneValid cleared at this point, so the password
                    // watcher must see six or more characters before login can be tapped.
                    nextButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_unselect));
                    nextButton.setText("登录");
                    nextButton.setClickable(false);
                    isPasswordStep = true;
                    phoneValid = false;
                }
            }
            @Override
            public void onLoaded(int i, String s) {
                // This path and the failure path only hide the loader and log; the screen stays in
                // the phone step.
                LoadingManager.hideLoading();
                logInfo(s);
            }

            @Override
            public void onFailed(int i, String s) {
                LoadingManager.hideLoading();
                logInfo(s);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding LoginManager requests on destroy; the manager is null when no
        // login was ever attempted.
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
        // The back key is always consumed. When either stored token is empty the app exits;
        // otherwise the key does nothing, even in the password step.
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
        return R.layout.activity_login;
    }

}
