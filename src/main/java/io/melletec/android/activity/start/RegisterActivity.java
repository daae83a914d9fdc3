/*
 * Runs the sign-up screen for a phone number passed in through the launching Intent. Typing in the
 * code and password fields flips two flags, and the register button is enabled only when both
 * hold. The send-code view requests an SMS code and then locks itself for a 60-second countdown.
 * The register button posts the account form; on success it may first show a reward dialog, then
 * logs in with the same phone and password and opens MainActivity. onDestroy stops the shared
 * countdown and any pending login.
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
import io.melletec.android.utils.CountDownHelper;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.InviteDialog;

import java.util.HashMap;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {

    private EditText codeEditText;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private EditText inviteCodeEditText;
    private TextView sendCodeView;
    private Button registerButton;

    /**
     * Set only from the "phone" extra in parseIntent; if the extra is absent it stays null, and
     * string concatenation then puts "null" into the code URL.
     */
    private String phone;
    private String verificationCode;
    private String password;
    private String confirmedPassword;
    private String inviteCode;

    /**
     * Both flags start false and are rewritten only by the text watchers; updateRegisterButton
     * needs both true to enable registration.
     */
    private Boolean codeValid = false;
    private Boolean passwordsMatch = false;
    /**
     * Created on the first autoLogin call and reused after that, so onDestroy can cancel whatever
     * request it still has.
     */
    private LoginManager loginTask = null;

    @Override
    public void parseIntent(Intent intent) {
        useMainLayoutBackground = false;
        phone = intent.getStringExtra("phone");
    }

    @Override
    public void initView(View view) {
        setupTitleBar("注册");
        setTitleBarBackground(R.color.half_transparent);
        setNavigationBarColor(getColorById(R.color.white));
        mainLayout.setBackgroundResource(R.drawable.bg_login);

        codeEditText = (EditText) findViewById(R.id.et_code);
        passwordEditText = (EditText) findViewById(R.id.et_login_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.et_again_password);
        inviteCodeEditText = (EditText) findViewById(R.id.et_invite_code);
        sendCodeView = (TextView) findViewById(R.id.send_code);
        registerButton = (Button) findViewById(R.id.bt_register);

        sendCodeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // setOnClickListener marks a view clickable, so this must come after the listener is
        // attached or the button would accept taps before any field is valid.
        registerButton.setClickable(false);
        codeEditText.addTextChangedListener(new TextWatcherAdapter(new TextWatcherAdapter.TextChangeListener() {
            @Override
            public void onTextChanged(Editable content) {
                // Exactly six characters counts as valid; five or seven both clear the flag.
                codeValid = content.length() == 6;
                updateRegisterButton();
            }
        }));
        passwordEditText.addTextChangedListener(new TextWatcherAdapter(new TextWatcherAdapter.TextChangeListener() {
            @Override
            public void onTextChanged(Editable content) {
                checkPasswords();
            }
        }));
        confirmPasswordEditText.addTextChangedListener(new TextWatcherAdapter(new TextWatcherAdapter.TextChangeListener() {
            @Override
            public void onTextChanged(Editable content) {
                checkPasswords();
            }
        }));
    }

    @Override
    public void initData(Context context) {

    }

    /**
     * Reads both fields on every call, so a change in either box gives the same result whichever
     * watcher fired.
     */
    private void checkPasswords() {
        password = passwordEditText.getText().toString();
        confirmedPassword = confirmPasswordEditText.getText().toString();
        // Without this check, two empty boxes would compare equal ("" equals "") and count as a
        // match.
        if (password.length() == 0 || confirmedPassword.length() == 0) {
            passwordsMatch = false;
        } else {
            passwordsMatch = password.equals(confirmedPassword);
        }
        updateRegisterButton();
    }

    /**
     * Background and clickability always change together, so the button's look matches whether a
     * tap is accepted.
     */
    private void updateRegisterButton() {
        if (codeValid && passwordsMatch) {
            registerButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_select));
            registerButton.setClickable(true);
        } else {
            registerButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_unselect));
            registerButton.setClickable(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Calls the base class first, then acts on the view id; ids other than the two buttons are
     * ignored.
     */
    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        switch (v.getId()) {
            case R.id.send_code:
                sendVerificationCode();
                break;
            case R.id.bt_register:
                registerAccount();
                break;
            default:
                break;
        }
    }

    /**
     * GETs a code for the phone, with the phone and a trailing "/1" as path segments. The loading
     * overlay is hidden in each of the three callbacks.
     */
    private void sendVerificationCode() {
        LoadingManager.showLoading(this);
        new HttpLoadData<>(CodeBean.class, httpTag).get(null,
                "/message-service/1.0.0/sms/verificationCode/" + phone + "/1", new DataLoadListener<CodeBean>() {
                    @Override
                    public void onResult(CodeBean data, String msg) {
                        LoadingManager.hideLoading();
                        // With null data no countdown starts, so the send-code view stays enabled
                        // for another try.
                        if (data == null) return;
                        // An already-sent response only logs the server message; the countdown
                        // below still starts.
                        if (data.getAlreadySent()) {
                            logInfo(data.getMessage());
                        }
                        //倒计时60s
                        CountDownHelper.withListener(new TimerListener() {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The countdown runs 60 s with 1 s ticks; each tick shows whole
                                // seconds left, e.g. 59400 ms / 1000 = "59", and keeps the view
                                // disabled.
                                sendCodeView.setEnabled(false);
                                sendCodeView.setText(millisUntilFinished / 1000 + "");
                                sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_forget_password_un));
                                sendCodeView.setTextColor(getResources().getColor(R.color.color_hint));
                            }

                            @Override
                            public void onFinish() {
                                // Restores the enabled look and label so a new code can be
                                // requested.
                                sendCodeView.setEnabled(true);
                                sendCodeView.setText("发送验证码");
                                sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_forget_password_bt));
                                sendCodeView.setTextColor(getResources().getColor(R.color.line_login));

                            }
                        }).start(60 * 1000L, 1 * 1000L);
                    }

                    @Override
                    public void onLoaded(int errCode, String errMsg) {
                        LoadingManager.hideLoading();
                        logInfo(errMsg);
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        LoadingManager.hideLoading();
                        logInfo(errMsg);
                    }
                });
    }

    /**
     * Reads the fields again at tap time rather than using values cached by the watchers, so the
     * latest text is sent.
     */
    private void registerAccount() {
        verificationCode = codeEditText.getText().toString();
        password = passwordEditText.getText().toString();
        inviteCode = inviteCodeEditText.getText().toString();
        final HttpLoadData<RegisterBean> httpLoader = new HttpLoadData<>(RegisterBean.class, httpTag);
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", verificationCode);
        params.put("password", password);
        // Both password keys carry the password field's value; the watcher has already required it
        // to equal the confirmation box.
        params.put("confirmedPassword", password);
        // The promotion code is sent only when something was typed; an empty box leaves the key
        // out.
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("promotionCode", inviteCode);
        }
        LoadingManager.showLoading(this);
        httpLoader.post(params, "/account-service/1.0.0/account", new DataLoadListener<RegisterBean>() {
            @Override
            public void onResult(RegisterBean data, String msg) {
                LoadingManager.hideLoading();
                if (data == null) return;
                logInfo(data.getMessage());
                if (data.isResult()) {
                    // The dialog text is built in order: points, then coins. For example, point 10
                    // and coin 0 give "您将会获得10积分额外奖励". With no reward the login starts at once.
                    if (data.getPoint() > 0 || data.getCoin() > 0) {
                        String message = "您将会获得";
                        if (data.getPoint() > 0) {
                            message += data.getPoint() + "积分";
                        }
                        if (data.getCoin() > 0) {
                            message += data.getCoin() + "趣豆";
                        }
                        message += "额外奖励";
                        new io.melletec.android.widgets.dialog.InviteDialog(RegisterActivity.this).setContent(message).setOnConfirmListener(new InviteDialog.OnInviteClickListener() {
                            @Override
                            public void onConfirm(View view, InviteDialog inviteDialog) {
                                // On this path login waits for the dialog's confirm tap.
                                autoLogin(phone, password);
                                inviteDialog.dismiss();
                            }
                        }).show();
                    } else {
                        autoLogin(phone, password);
                    }
                } else {
                    // A false result only logs the message, and the user stays on the form.
                    logInfo(data.getMessage());
                }
            }

            @Override
            public void onLoaded(int errCode, String errMsg) {
                LoadingManager.hideLoading();
                logInfo(errMsg);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                LoadingManager.hideLoading();
                logInfo(errMsg);
            }
        });
    }

    /**
     * Reuses one LoginManager and cancels its earlier requests before a new attempt, so repeated
     * calls don't stack logins.
     */
    private void autoLogin(String phone, String password) {
        if (loginTask == null) {
            loginTask = new LoginManager();
        } else {
            //取消pending的任务
            loginTask.cancelRequests();
        }
        loginTask.loginByPassword(phone, password, new LoadingListener() {
            @Override
            public void onLoadingSuccess(String message) {
                logInfo("登录成功");
                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onLoadingFailed(String message) {
                // A failed login still closes the screen without opening MainActivity.
                finish();
            }
        });
    }

    @Override
    protected String getPageName() {
        return "注册";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled through a static helper, so the send-code timer stops with
        // the screen.
        CountDownHelper.cancel();
        if (loginTask != null) {
            loginTask.cancelRequests();
        }
    }

}
