/*
 * Handles sign-in or registration with an SMS code. The user enters a phone number, requests a
 * code, may add an invite code, and must keep the consent box ticked. Watchers on the phone and
 * code fields and the checkbox listener keep three flags, and updateRegisterButton enables the
 * register button only when all three are true. Sending a code calls the SMS endpoint and starts a
 * 60-second countdown; registering passes the phone, code and invite code to
 * LoginManager.loginBySms and opens MainActivity on success. Two underlined labels open the
 * agreement pages in WebViewActivity, and Back exits the app when no tokens are stored.
 */
package io.melletec.android.activity.start;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.LoadingListener;
import io.melletec.android.callback.TextWatcherAdapter;
import io.melletec.android.callback.TimerListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.MainActivity;
import io.melletec.android.activity.WebViewActivity;
import io.melletec.android.application.App;
import io.melletec.android.bean.CodeBean;
import io.melletec.android.data.LoginManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.CountDownHelper;
import io.melletec.android.widgets.ClearEditText;
import io.melletec.android.widgets.LoadingManager;

/**
 *
 * 注册页面
 */

public class Login2Activity extends BaseActivity {

    private ClearEditText phoneEditText;
    private EditText codeEditText,inviteCodeEditText;
    private TextView sendCodeView,serviceAgreementView,privacyPolicyView;
    private CheckBox consentCheckBox;
    private Button registerButton;
    /**
     * Starts true, so consent blocks the button only after the box is unticked.
     */
    private boolean consentChecked=true;
    /**
     * A boxed Boolean that starts as false, so unboxing it in updateRegisterButton never meets
     * null.
     */
    private Boolean codeValid =false;
    private boolean phoneValid =false;
    /**
     * The number the last code request was sent for. register reads the phone field again instead
     * of using this value.
     */
    private String sentPhone;//点击发送验证码的手机号存储
    private String lastPhone;

    /**
     * Created on the first register call and reused after that; onDestroy cancels its pending
     * request.
     */
    private LoginManager loginManager = null;

    @Override
    public void parseIntent(Intent intent) {
        useMainLayoutBackground=false;
    }

    @Override
    public void initView(View view) {

        setupTitleBar("登录");
        setTitleBarBackground(R.color.half_transparent);
        setNavigationBarColor(getColorById(R.color.white));
        hideTitleBar();
        mainLayout.setBackgroundResource(R.drawable.bg_login);

        phoneEditText = (ClearEditText) findViewById(R.id.et_phone);
        codeEditText = (EditText) findViewById(R.id.et_code);
        sendCodeView = (TextView) findViewById(R.id.send_code);
        inviteCodeEditText=(EditText) findViewById(R.id.et_invite_code);
        registerButton = (Button) findViewById(R.id.bt_register);
        sendCodeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // Disabled at first because phoneValid and codeValid both start false.
        registerButton.setClickable(false);

        consentCheckBox=(CheckBox) findViewById(R.id.rb_consent_clause);
        serviceAgreementView = (TextView) findViewById(R.id.tv_service_agreement);
        privacyPolicyView=(TextView) findViewById(R.id.tv_privacy_policy);

        // setFlags replaces all of the paint's flags, so anti-aliasing is turned back on right
        // after adding the underline.
        serviceAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceAgreementView.getPaint().setAntiAlias(true);
        serviceAgreementView.setOnClickListener(this);

        privacyPolicyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyView.getPaint().setAntiAlias(true);
        privacyPolicyView.setOnClickListener(this);

        phoneEditText.addTextChangedListener(new TextWatcherAdapter(new TextWatcherAdapter.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {

                // A valid number always refreshes the button. An invalid one refreshes it only
                // when the button is currently clickable, since a button that is already disabled
                // has nothing to change.
                if (editable.length() == 11 && CommonUtils.isPhoneNumber(editable.toString())) {
                    phoneValid=true;
                    updateRegisterButton();
                }else{
                    phoneValid=false;
                    if(registerButton.isClickable()){
                        updateRegisterButton();
                    }
                }
            }
        }));

        codeEditText.addTextChangedListener(new TextWatcherAdapter(new TextWatcherAdapter.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Any code of 6 or more characters counts as valid. A shorter code disables the
                // button only if it was enabled.
                if (editable.length() >= 6) {
                    codeValid = true;
                    updateRegisterButton();
                }else{
                    codeValid=false;
                    if(registerButton.isClickable()){
                        updateRegisterButton();
                    }
                }
            }
        }));

        consentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Copies the checkbox state into the flag and refreshes the button.
                consentChecked=b;
                updateRegisterButton();
            }
        });

    }

    /**
     * Background and clickability change together, so the button's look always matches its state.
     */
    private void updateRegisterButton(){

        if(consentChecked&&phoneValid&&codeValid){
            registerButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_select));
            registerButton.setClickable(true);
        }else{
            registerButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_unselect));
            registerButton.setClickable(false);
        }

    }

    /**
     * Branches on the view id across the four views that registered this activity as their click
     * listener.
     */
    @Override
    protected void isKeyboardVisible(View v) {

        switch (v.getId()){

            case R.id.send_code://发送验证码
                sendSmsCode();
                break;

            case R.id.bt_register://注册按钮
                register();
                break;

            case R.id.tv_service_agreement://服务协议
                // Opens the agreement page with a title; the policy case below works the same way.
                WebViewActivity.start(this,"http://eula.example/aggreement.html","服务协议");
                break;

            case R.id.tv_privacy_policy://隐私政策
                WebViewActivity.start(this,"http://eula.example/policy.html","隐私政策");
                break;

            default:

                break;
        }
    }

    private void sendSmsCode(){
        // Returns without a request or a loading indicator when the current phone entry is
        // invalid.
        if(!phoneValid) return;
        sentPhone=phoneEditText.getText().toString();
        LoadingManager.showLoading(this);
        new HttpLoadData<CodeBean>(CodeBean.class,httpTag).get(null, "/message-service/1.0.0/sms/verificationCode/" + sentPhone + "/1", new DataLoadListener<CodeBean>() {
            @Override
            public void onResult(CodeBean result, String message) {
                LoadingManager.hideLoading();
                // On a null result the indicator is hidden and no countdown starts.
                if(result==null){
                    return;
                }
                if(result.getAlreadySent()){
                    logInfo(result.getMessage());
                }
                // A 60000 ms countdown with a 1000 ms step disables the send view and shows the
                // seconds using integer division, for example 45999 shows as "45".
                CountDownHelper.withListener(new TimerListener() {
                    @Override
                    public void onTick(long time) {
                        sendCodeView.setEnabled(false);
                        sendCodeView.setText(time/1000+"");
                        sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_forget_password_un));
                        sendCodeView.setTextColor(getResources().getColor(R.color.color_hint));
                    }

                    @Override
                    public void onFinish() {
                        // Re-enables the send view with its original label and colours.
                        sendCodeView.setEnabled(true);
                        sendCodeView.setText("发送验证码");
                        sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_forget_password_bt));
                        sendCodeView.setTextColor(getResources().getColor(R.color.line_login));
                    }
                }).start(60 * 1000, 1000);
            }

            @Override
            public void onLoaded(int errCode, String message) {
                // Both error callbacks hide the indicator and log the message without starting a
                // countdown.
                LoadingManager.hideLoading();
                logInfo(message);
            }

            @Override
            public void onFailed(int errCode, String message) {
                LoadingManager.hideLoading();
                logInfo(message);
            }
        });

    }


    /**
     * 用户注册
     */
    private void register() {
        // Cancels any earlier request before starting a new one, so only the latest login reports
        // back.
        if (loginManager == null) {
            loginManager = new LoginManager();
        } else {
            loginManager.cancelRequests();
        }


        // Reads all three fields at the moment of the click; the invite code is passed as typed,
        // even when it is empty.
        loginManager.loginBySms(phoneEditText.getText().toString(), codeEditText.getText().toString(), inviteCodeEditText.getText().toString(), new LoadingListener() {
            @Override
            public void onLoadingSuccess(String message) {
                logInfo(message);

                // Success opens MainActivity and finishes this screen so Back cannot return to it.
                startActivity(new Intent(Login2Activity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onLoadingFailed(String message) {

                // Failure only logs the message; the fields and the button stay as they were.
                logInfo(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loginManager != null) {
            loginManager.cancelRequests();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back exits the app when either stored token is empty. Otherwise the key is still
            // consumed, so the screen stays open.
            if (TextUtils.isEmpty(AppPrefs.getInstance().getLoginToken()) || TextUtils.isEmpty(AppPrefs.getInstance().getLoginRefreshToken())) {
                App.getInstance().exitApp();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    @Override
    public void initData(Context context) {

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_login2;
    }

    @Override
    protected String getPageName() {
        return "登录";
    }
}
