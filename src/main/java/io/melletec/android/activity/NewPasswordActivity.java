/*
 * Lets the user set a new password for the current user id. Both password fields call checkInput
 * after every edit, which stores their texts, sets inputValid and lets updateSubmitButton enable
 * or disable the submit button. A click then sends the confirmed password to the account service
 * and closes the screen on success.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import io.melletec.android.R;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.listener.AfterTextChangedWatcher;
import io.melletec.android.listener.HttpCallback;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置新密码
 */
public class NewPasswordActivity extends BaseActivity {
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private String newPassword;
    private String confirmPassword;
    private Button submitButton;
    private boolean inputValid = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_password;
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
        setTitleText("修改密码");
        setTitleTextColor(getColorById(R.color.white));
        setBackIconColor(getColorById(R.color.white));
        newPasswordEdit = findViewById(R.id.et_new_password);
        confirmPasswordEdit = findViewById(R.id.et_affirm_password);
        submitButton = findViewById(R.id.retrieve_password);
        submitButton.setOnClickListener(this);
        // Unclickable until checkInput finds a valid pair.
        submitButton.setClickable(false);

        // Both fields share the same check, since the pair must be evaluated again whichever one
        // changes.
        newPasswordEdit.addTextChangedListener(new AfterTextChangedWatcher(new AfterTextChangedWatcher.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                checkInput();
            }
        }));
        confirmPasswordEdit.addTextChangedListener(new AfterTextChangedWatcher(new AfterTextChangedWatcher.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                checkInput();
            }
        }));
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.retrieve_password:
                submitNewPassword();
                break;
        }
    }

    private void checkInput() {
        newPassword = newPasswordEdit.getText().toString();
        confirmPassword = confirmPasswordEdit.getText().toString();
        // Valid only if both are at least 6 characters and equal: abc123 and abc123 pass, abc12
        // twice fails on length, abc123 and abc124 fails on equality.
        if (newPassword.length() >= 6 && confirmPassword.length() >= 6 &&
                newPassword.equals(confirmPassword)) {
            inputValid = true;
        } else {
            inputValid = false;
        }
        updateSubmitButton();
    }

    /**
     * Background and clickability are switched together from inputValid.
     */
    private void updateSubmitButton() {
        if (inputValid) {
            submitButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_select));
            submitButton.setClickable(true);
        } else {
            submitButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_unselect));
            submitButton.setClickable(false);
        }
    }

    private void submitNewPassword() {
        // Only the confirm field is read again, since the button can be clicked only while it
        // equals the new password.
        confirmPassword = confirmPasswordEdit.getText().toString();

        LoadingDialog.show(this);
        HttpLoadData<BaseBean> data = new HttpLoadData<>(BaseBean.class, requestTag);
        Map<String, String> param = new HashMap<>();
        // The password goes in as the passwd parameter through postNotJson, with the user id at
        // the end of the path.
        param.put("passwd", confirmPassword);
        String url = "/account-service/1.0.0/updatePasswd/" + getUserId();
        data.postNotJson(param, url, new HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data, String json) {
                LoadingDialog.dismiss();
                showToast("密码修改成功");
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
                LoadingDialog.dismiss();
            }

            @Override
            public void onError(int code, String message) {
                LoadingDialog.dismiss();
                showToast(message);
            }
        });
    }
}
