/*
 * Lets a user reset a forgotten password by phone number. The number can arrive prefilled from the
 * launching intent. Text watchers on the four fields keep three validity flags, and
 * updateRetrieveButton enables the submit button only when all three are true. Sending a code
 * calls the SMS endpoint and, when a result comes back, starts a 60-second countdown on the send
 * view. Submitting calls the reset endpoint; on a positive result it signs in with the new
 * password through LoginManager and opens MainActivity. onDestroy stops the countdown and cancels
 * any pending login.
 */
package io.melletec.android.activity.start;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.LoadingListener;
import io.melletec.android.callback.TextWatcherAdapter;
import io.melletec.android.callback.TimerListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.MainActivity;
import io.melletec.android.bean.CodeBean;
import io.melletec.android.bean.RegisterBean;
import io.melletec.android.data.LoginManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.CountDownHelper;
import io.melletec.android.widgets.LoadingManager;

import java.util.HashMap;

public class ForgetPasswordActivity extends BaseActivity {

    private EditText phoneEditText,codeEditText,newPasswordEditText,affirmPasswordEditText;//手机  验证码 新密码 再次输入密码
    private TextView sendCodeView;//发送验证码
    private Button retrievePasswordButton;
    /**
     * Holds the intent extra at first, then is overwritten from the phone field each time a code
     * is sent or a reset is submitted.
     */
    private String phone; // 手机号
    private String code;
    private String newPassword;
    private String affirmPassword;//再次输入密码
    /**
     * Each flag is recomputed by its own watcher, and updateRetrieveButton requires all three to
     * be true.
     */
    private boolean phoneValid =false;
    private boolean codeValid =false;
    private boolean passwordsValid =false;

    /**
     * Created on the first autoLogin call and reused after that, so that onDestroy can cancel
     * whatever request it still has open.
     */
    private LoginManager loginManager = null;

    @Override
    public void parseIntent(Intent intent) {
        useMainLayoutBackground=false;
        // This is null when the extra is absent, so initView checks it before prefilling.
        phone=intent.getStringExtra("phone");
    }

    @Override
    public void initView(View view) {

        setupTitleBar("忘记密码");
        setTitleBarBackground(R.color.half_transparent);
        setNavigationBarColor(getColorById(R.color.white));
        mainLayout.setBackgroundResource(R.drawable.bg_login);

        phoneEditText = (EditText) findViewById(R.id.et_phone);
        codeEditText = (EditText) findViewById(R.id.et_code);
        sendCodeView = (TextView) findViewById(R.id.send_code);
        newPasswordEditText=(EditText) findViewById(R.id.et_new_password);
        affirmPasswordEditText=(EditText) findViewById(R.id.et_affirm_password);
        retrievePasswordButton = (Button) findViewById(R.id.retrieve_password);

        sendCodeView.setOnClickListener(this);
        retrievePasswordButton.setOnClickListener(this);

        // The button starts disabled because codeValid and passwordsValid begin false, even when a
        // prefilled phone sets phoneValid.
        retrievePasswordButton.setClickable(false);

        // Prefills only an 11-character extra and marks it valid from its length alone. The
        // watcher is added after this, so this setText does not run it.
        if(!TextUtils.isEmpty(phone)&&phone.length()==11){
            phoneEditText.setText(phone);
            phoneValid=true;
        }

        phoneEditText.addTextChangedListener(new TextWatcherAdapter(new TextWatcherAdapter.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // A number is valid only at exactly 11 characters that also pass
                // CommonUtils.isPhoneNumber. For example, 10 digits give false, and the 11th digit
                // may turn it true.
                phoneValid=editable.length()==11&& CommonUtils.isPhoneNumber(editable.toString());
                updateRetrieveButton();
            }
        }));

        codeEditText.addTextChangedListener(new TextWatcherAdapter(new TextWatcherAdapter.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
               // The code must be exactly 6 characters; typing a 7th makes it invalid again.
               codeValid=editable.length()==6;
                updateRetrieveButton();
            }
        }));

        newPasswordEditText.addTextChangedListener(new TextWatcherAdapter(new TextWatcherAdapter.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The new-password and confirm watchers both call checkPasswords, so editing
                // either field rechecks the pair.
                checkPasswords();
            }
        }));

        affirmPasswordEditText.addTextChangedListener(new TextWatcherAdapter(new TextWatcherAdapter.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                checkPasswords();
            }
        }));

    }

    /**
     * Both entries must be at least 6 characters and equal. For example, "abc123" and "abc123"
     * give true, while "abc1234" and "abc123" give false.
     */
    private void checkPasswords() {
        newPassword=newPasswordEditText.getText().toString();
        affirmPassword=affirmPasswordEditText.getText().toString();
        passwordsValid=newPassword.length()>=6&&affirmPassword.length()>=6&&newPassword.equals(affirmPassword);
        updateRetrieveButton();
    }

    /**
     * Background and clickability change together, so the button's look always matches whether it
     * responds. This runs after every flag update.
     */
    private void updateRetrieveButton() {
        if (phoneValid&&codeValid&&passwordsValid) {
            retrievePasswordButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_select));
            retrievePasswordButton.setClickable(true);
        } else {
            retrievePasswordButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_unselect));
            retrievePasswordButton.setClickable(false);
        }
    }
    /**
     * Branches on the view id. The two ids handled are the views that registered this activity as
     * their click listener in initView.
     */
    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        switch (v.getId()) {
            case R.id.send_code://发送验证码
                sendVerificationCode();
                break;
            case R.id.retrieve_password://找回密码
                resetPassword();
                break;

            default:
                break;
        }
    }



    /**
     * Reads the phone straight from the field and puts it in the SMS path. Every callback hides
     * the loading indicator shown here.
     */
    private void sendVerificationCode(){
        phone=phoneEditText.getText().toString();
        LoadingManager.showLoading(this);
        new HttpLoadData<CodeBean>(CodeBean.class,httpTag).get(null, "/message-service/1.0.0/sms/verificationCode/" + phone + "/2", new DataLoadListener<CodeBean>() {

            @Override
            public void onResult(CodeBean result, String message) {
                LoadingManager.hideLoading();
                // On a null result the indicator is hidden and no countdown starts, so the send
                // view stays enabled.
                if(result==null){
                    return;
                }
                // alreadySent only adds a log message; the countdown below starts either way.
                if(result.getAlreadySent()){
                    logInfo(result.getMessage());
                }
                // start(60 * 1000, 1000) means a 60000 ms span with a 1000 ms step. onTick shows
                // time/1000 using integer division, so 45999 is displayed as "45".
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
                        // Restores the enabled state, the original label and the normal colours,
                        // so a new code can be requested.
                        sendCodeView.setEnabled(true);
                        sendCodeView.setText("发送验证码");
                        sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_forget_password_bt));
                        sendCodeView.setTextColor(getResources().getColor(R.color.line_login));
                    }
                }).start(60 * 1000, 1000);
            }

            @Override
            public void onLoaded(int errCode, String message) {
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
     * The confirm field is not sent. Only the button's enabled state ties this request to
     * checkPasswords having matched the two entries.
     */
    private void resetPassword(){
        phone=phoneEditText.getText().toString();
        code=codeEditText.getText().toString();
        newPassword=newPasswordEditText.getText().toString();

        // The indicator is hidden on every path except a positive result. In that case it stays
        // visible while autoLogin runs, and autoLogin hides it only if login fails.
        LoadingManager.showLoading(this);

        HttpLoadData<RegisterBean> data=new HttpLoadData<RegisterBean>(RegisterBean.class,httpTag);
        HashMap<String,String> params=new HashMap<>();
        // The code and new password go as parameters, and the phone goes in the request path.
        params.put("code",code);
        params.put("passwd",newPassword);

        data.get(params, "/account-service/1.0.0/resetPasswd/" + phone, new DataLoadListener<RegisterBean>() {
            @Override
            public void onResult(RegisterBean result, String message) {
                if(result==null){
                    LoadingManager.hideLoading();
                    return;
                }
                logInfo(result.getMessage());
                // A true result signs in with the phone and newPassword values read from the
                // fields at the start of resetPassword.
                if(result.isResult()){


                    autoLogin(phone,newPassword);

                }else{
                    LoadingManager.hideLoading();
                }
            }

            @Override
            public void onLoaded(int errCode, String message) {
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
     * Reuses a single LoginManager and cancels its earlier request before starting a new one, so
     * only the latest login reports back. On success it opens MainActivity and finishes this
     * screen.
     */
    private void autoLogin(String phone, String password) {
        if (loginManager == null) {
            loginManager = new LoginManager();
        } else {
            loginManager.cancelRequests();
        }

        loginManager.loginByPassword(phone, password, new LoadingListener() {
            @Override
            public void onLoadingSuccess(String message) {
                logInfo("登录成功");
                startActivity(new Intent(ForgetPasswordActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onLoadingFailed(String message) {
                LoadingManager.hideLoading();
                logInfo(message);
            }
        });
    }

    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    @Override
    public void initData(Context context) {

    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected String getPageName() {
        return "忘记密码";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown that sendVerificationCode started.
        CountDownHelper.cancel();
        if (loginManager != null) {
            loginManager.cancelRequests();
        }
    }
}
