/*
 * Provides the shared base for the login-style screens: it binds every view from one layout, wires
 * the back image button, the two password eye toggles and the get-code button, and hands
 * screen-specific setup to the subclass through showBackNavigation. That call comes after the
 * views are bound and before the eye and code-button listeners are attached. Sending a code posts
 * user/sendcaptcha with the map from buildParams. On success it stores the send time in
 * VerificationTimeStore and calls startOrResumeCountDown, which works out how much of a 180-second
 * window is left. It then runs a CountDownTimer that swaps the button for countdown text until
 * resetVerifyCodeButton restores it. The timer is the only state that outlives a callback, and
 * onDestroy cancels it.
 */
package com.lanvezo.sh.live.mini.library.operation.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.BaseActivity;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.VerificationTimeStore;
import com.lanvezo.sh.live.mini.library.base.view.dialog.HintDialog2;
import com.lanvezo.sh.live.mini.library.bean.CommonModel;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseMainAppLoginActivity extends BaseActivity {
    protected Button leftButton;
    protected TextView titleView;
    protected ImageButton rightButton;
    protected FrameLayout phoneParent;
    protected EditText phoneEdit;
    protected FrameLayout passwordParent;
    protected EditText passwordEdit;
    protected ImageView passwordStatus;
    protected FrameLayout verifyCodeParent;
    protected EditText verifyCodeEdit;
    protected Button getVerifyCodeButton;
    protected TextView countdownText;
    protected TextView agreementText;
    protected Button confirmButton;
    protected ImageButton leftImageButton;
    protected TextView loginRegisterText;
    protected TextView forgotPasswordText;
    protected FrameLayout forgotPasswordParent;
    protected ImageView forgotPasswordStatus;
    protected EditText forgotPasswordEdit;

    /**
     * Flags flipped by the eye icons just before the matching apply method reads them, so the
     * first tap on either icon sets true and switches that field to plain text.
     */
    private boolean passwordVisible = false;
    private boolean forgotPasswordVisible = false;
    /**
     * Holds only the most recent timer, since startCountDown overwrites it; it stays null until a
     * countdown starts, which is why onDestroy checks for null.
     */
    private CountDownTimer countDownTimer;

    @Override protected int getLayoutId() {
        return R.layout.bestv_activity_base_main_app_login;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first: every line below and the subclass hook dereference the bound fields,
        // which are null until this runs.
        bindViews();

        // The text back button is hidden in favour of the image button, which simply finishes this
        // activity.
        leftButton.setVisibility(View.GONE);
        leftImageButton.setVisibility(View.VISIBLE);
        leftImageButton.setImageResource(R.drawable.bestv_back);
        leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // The subclass hook runs here; in MainAppForgetPasswordActivity it sets the title and
        // calls startOrResumeCountDown, so a countdown can already be running when the listeners
        // below are attached.
        showBackNavigation();

        forgotPasswordStatus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                forgotPasswordVisible = !forgotPasswordVisible;
                toggleForgotPasswordVisibility();
            }
        });
        passwordStatus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                passwordVisible = !passwordVisible;
                // hideBackNavigation is what applies passwordVisible to passwordEdit and its icon,
                // so the flag must be flipped first.
                hideBackNavigation();
            }
        });
        getVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                sendVerifyCode();
            }
        });

    }

    /**
     * Hides the get-code button, shows the countdown text and ticks every 1000 ms for sec seconds.
     * Each tick shows millisUntilFinished/1000 with integer truncation, so 44 900 ms left reads
     * 44. onFinish puts the button back through resetVerifyCodeButton.
     */
    private void startCountDown(int sec) {
        getVerifyCodeButton.setVisibility(View.GONE);
        countdownText.setVisibility(View.VISIBLE);

        // Writes the starting value at once rather than waiting for the first tick.
        setCountDownText(sec + "");
        countDownTimer = new CountDownTimer(sec * 1000, 1000) {
            @Override public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished/1000 + "");
            }

            @Override public void onFinish() {
                resetVerifyCodeButton();
            }
        };
        countDownTimer.start();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and onFinish from touching the views of a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Formats the seconds plus "s" into the countdown string resource, colours the first
     * secText.length() characters white and the rest blue. With "45s", characters 0 to 2 are
     * white, so the white part matches the number only when the format string starts with its
     * placeholder.
     */
    private void setCountDownText(String sec) {
        String secText = sec + "s";
        String finalText = String.format(ResUtil.getString(BaseMainAppLoginActivity.this, R.string.bestv_live_login_countdown_time), secText);
        SpannableStringBuilder builder = new SpannableStringBuilder(finalText);
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(ResUtil.getColor(this, R.color.white));
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(ResUtil.getColor(this, R.color.bestv_live_text_blue));
        builder.setSpan(whiteSpan, 0, secText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(blueSpan, secText.length(), finalText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        countdownText.setText(builder);
    }

    private void bindViews() {
        // Each cast must match the view type in the layout, or a ClassCastException is thrown
        // here; an id missing from the layout gives null and fails later at first use.
        leftButton = (Button) findViewById(R.id.left);
        titleView = (TextView) findViewById(R.id.title);
        rightButton = (ImageButton) findViewById(R.id.right);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        phoneParent = (FrameLayout) findViewById(R.id.phone_parent);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        passwordStatus = (ImageView) findViewById(R.id.password_status);
        passwordParent = (FrameLayout) findViewById(R.id.password_parent);
        verifyCodeEdit = (EditText) findViewById(R.id.verifycode_edit);
        getVerifyCodeButton = (Button) findViewById(R.id.get_verifycode);
        countdownText = (TextView) findViewById(R.id.countdown_time);
        verifyCodeParent = (FrameLayout) findViewById(R.id.verifycode_parent);

        forgotPasswordEdit = (EditText) findViewById(R.id.forgot_password_edit);
        forgotPasswordStatus = (ImageView) findViewById(R.id.forgot_password_status);
        forgotPasswordParent = (FrameLayout) findViewById(R.id.forgot_password_parent);
        confirmButton = (Button) findViewById(R.id.confirm);
        forgotPasswordText = (TextView) findViewById(R.id.forgot_password_text);
        agreementText = (TextView) findViewById(R.id.agreement_text);
        leftImageButton = (ImageButton) findViewById(R.id.leftImage);
        loginRegisterText = (TextView) findViewById(R.id.login_register_text);
    }

    /**
     * Called once from onCreate after bindViews and after the back button is set up; subclasses
     * use it to configure their own step of the screen.
     */
    public abstract void showBackNavigation();

    /**
     * Applies passwordVisible: true shows plain text with the open-eye icon, false uses the
     * password variation with the closed-eye icon. The cursor is then moved to the end so editing
     * continues after the existing text once the input type has changed.
     */
    public void hideBackNavigation() {
        if (passwordVisible) {
            passwordStatus.setImageResource(R.drawable.bestv_eye_see);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            passwordStatus.setImageResource(R.drawable.bestv_eye_no);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    /**
     * Same scheme as hideBackNavigation, applied to forgotPasswordEdit and its icon according to
     * forgotPasswordVisible.
     */
    public void toggleForgotPasswordVisibility() {
        if (forgotPasswordVisible) {
            forgotPasswordStatus.setImageResource(R.drawable.bestv_eye_see);
            forgotPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            forgotPasswordStatus.setImageResource(R.drawable.bestv_eye_no);
            forgotPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        forgotPasswordEdit.setSelection(forgotPasswordEdit.getText().length());
    }

    /**
     * Stays true until the first request that gets past the phone check. From then on
     * resetVerifyCodeButton shows the "again" label.
     */
    public boolean firstSend = true;
    /**
     * Restores the button in place of the countdown. The label depends only on firstSend, so it is
     * the first-time label before any code was requested, for example when startOrResumeCountDown
     * finds no recent send.
     */
    private void resetVerifyCodeButton() {
        getVerifyCodeButton.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.GONE);
        getVerifyCodeButton.setText(ResUtil.getString(this, firstSend ? R.string.bestv_live_login_get_verify_code : R.string.bestv_live_login_get_verify_code_again));
    }

    /**
     * Does nothing but show the invalid-phone dialog when the phone check fails; otherwise it
     * posts the request and handles the reply on the callback.
     */
    public void sendVerifyCode() {
        if (!checkPhoneValid()) {
            return;
        }

        // The parameters come from buildParams, which is empty in this class; subclasses put the
        // phone number and type in it.
        BesTVHttpClient.post("user/sendcaptcha", null, buildParams(), null, 2, new ResultCallback() {
            @Override
            public void onHandleFailed() {
                if (BaseMainAppLoginActivity.this.isFinishing()) {
                    return;
                }
                String errorMsg = ResUtil.getString(BaseMainAppLoginActivity.this, R.string.bestv_live_network_error);
                new HintDialog2(BaseMainAppLoginActivity.this, errorMsg).show();
            }

            @Override
            public void onHandleResult(int responseCode, String response) {
                // Every path that does not return assigns a dialog, so it is never null when shown
                // below.
                HintDialog2 dialog;
                if (responseCode == 200) {
                    CommonModel commonModel = JsonUtil.fromJson(response, CommonModel.class);
                    if(commonModel != null) {
                        if(commonModel.code == 0) {
                            SimpleToastUtil.showToast(BaseMainAppLoginActivity.this, "发送验证码成功");
                            // The time must be saved before startOrResumeCountDown, which reads it
                            // back. With almost no time passed, pastSec is 0 and the countdown
                            // starts from 180.
                            VerificationTimeStore.saveVerificationTime();
                            startOrResumeCountDown();
                            return;
                        } else {
                            String message = ResUtil.getString(BaseMainAppLoginActivity.this, R.string.bestv_live_network_error);
                            // A non-blank server error takes priority over the generic network
                            // message.
                            if(!CommonUtil.isBlank(commonModel.error)) {
                                message = commonModel.error;
                            }
                            dialog = new HintDialog2(BaseMainAppLoginActivity.this, message);
                        }
                    } else {
                        String errorMsg = ResUtil.getString(BaseMainAppLoginActivity.this, R.string.bestv_live_network_error);
                        dialog = new HintDialog2(BaseMainAppLoginActivity.this, errorMsg);
                    }
                } else {
                    String errorMsg = ResUtil.getString(BaseMainAppLoginActivity.this, R.string.bestv_live_network_error);
                    dialog = new HintDialog2(BaseMainAppLoginActivity.this, errorMsg);
                }
                // Showing a dialog on a finishing activity is skipped, matching the guard in
                // onHandleFailed.
                if (!BaseMainAppLoginActivity.this.isFinishing()) {
                    dialog.show();
                }
            }
        });
        // Runs as soon as the request is issued, before any reply, so a failed send still switches
        // later labels to the "again" text.
        firstSend = false;
    }

    protected boolean checkPhoneValid() {
        // The number is trimmed before validation, and the same trimmed form is sent by the
        // subclass.
        String phone = phoneEdit.getText().toString().trim();
        if(!CommonUtil.isPhoneNumber(phone))
        {
            new HintDialog2(BaseMainAppLoginActivity.this, "手机号不合法", "请重新输入").show();
            return false;
        }
        return true;
    }

    // Resumes the countdown if the last captcha was sent less than 180 seconds ago.
    public void startOrResumeCountDown() {
        Long lastVerificationTime = VerificationTimeStore.getVerificationTime();
        // Zero means no send time has been stored, which falls through to resetting the button.
        if(lastVerificationTime!=0) {
            Long currTime = System.currentTimeMillis();
            // Example: a code sent 75 000 ms ago gives pastSec 75, so the countdown resumes at 105
            // seconds; at 180 or more the button is reset instead.
            Long pastSec = (currTime - lastVerificationTime)/1000;
            if(pastSec<180) {
                startCountDown((int) (180 - pastSec));
                return;
            }
        }
        resetVerifyCodeButton();
    }

    /**
     * Returns a new empty map on every call; subclasses override it to supply the send-code
     * parameters.
     */
    public Map<String, String> buildParams() {return new HashMap<>();}
}
