/*
 * Lets the user set a new password by typing it twice, and sends it to the account service. Each
 * edit in either field calls `checkInput`, which records in `passwordOk` whether both entries have
 * at least 6 characters and are equal. `updateSubmitState` then reads that flag to restyle the
 * submit button and turn its clicks on or off. A click on the button reaches `submitPassword`
 * through the id switch in `isKeyboardVisible`. On success the activity closes.
 */
package io.melletec.android.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import io.melletec.android.R;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.TextWatcherAdapter;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.widgets.LoadingManager;

import java.util.HashMap;

public class NewPasswordActivity extends BaseActivity{

    private EditText etNewPassword;
    private EditText etAffirmPassword;
    private String newPassword;
    private String affirmPassword;
    private Button retrievePassword;
    /**
     * Written only by `checkInput` and read only by `updateSubmitState`, so the two must run in
     * that order.
     */
    private boolean passwordOk = false;

    @Override
    public void parseIntent(Intent intent) {
        useMainLayoutBackground = false;
    }


    @Override
    public void initView(View view) {

        setupTitleBar("修改密码");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        etNewPassword = (EditText) findViewById(R.id.et_new_password);

        etAffirmPassword = (EditText) findViewById(R.id.et_affirm_password);
        retrievePassword = (Button) findViewById(R.id.retrieve_password);
        retrievePassword.setOnClickListener(this);
        // The button starts disabled until both fields pass `checkInput`.
        retrievePassword.setClickable(false);

        etNewPassword.addTextChangedListener(new TextWatcherAdapter(new TextWatcherAdapter.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                checkInput();
            }
        }));

        etAffirmPassword.addTextChangedListener(new TextWatcherAdapter(new TextWatcherAdapter.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                checkInput();
            }
        }));
    }

    @Override
    protected void isKeyboardVisible(View view) {
        super.isKeyboardVisible(view);
        // Dispatches on the id of the view passed in, after the base handling. Only the submit
        // button is acted on here.
        switch (view.getId()){
            case R.id.retrieve_password:
                submitPassword();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData(Context context) {

    }

    private void checkInput() {
        newPassword = etNewPassword.getText().toString ();
        affirmPassword = etAffirmPassword.getText().toString();

        // Example: "abc123" twice passes; "abc12" twice fails the length rule; "abc123" and
        // "abc124" fail the equality rule.
        if (newPassword.length ()>=6&&affirmPassword.length ()>=6&&newPassword.equals (affirmPassword)) {
            passwordOk = true;
        } else {
            passwordOk = false;
        }
         updateSubmitState ();
    }

    private void updateSubmitState() {
        if (passwordOk) {
            retrievePassword.setBackground (getResources ().getDrawable (R.drawable.bg_login_bt_select));
            retrievePassword.setClickable(true);
        } else {
            retrievePassword.setBackground (getResources ().getDrawable (R.drawable.bg_login_bt_unselect));
            retrievePassword.setClickable(false);
        }
    }
    /**
     * 发送给后台
     */
    private void submitPassword() {
        // The confirm field is read again at submit time, not taken from the value cached by
        // `checkInput`; the two fields were equal when the button was enabled.
        affirmPassword = etAffirmPassword.getText().toString();
        LoadingManager.showLoading(this);

        HttpLoadData<BaseBean> httpLoadData = new HttpLoadData<> (BaseBean.class,httpTag);
        HashMap<String, String> map = new HashMap<> ();
        // Only the confirmed password is sent, under the "passwd" key, via the non-JSON post
        // method; the session id goes in the URL path.
        map.put("passwd",affirmPassword);
        String url = "/account-service/1.0.0/updatePasswd/" + getSessionId ();

        httpLoadData.postNotJson (map, url,new DataLoadListener<BaseBean> () {
            @Override
            public void onResult(BaseBean result, String rawData) {
                LoadingManager.hideLoading ();
                logInfo("密码修改成功");
                // Any result callback counts as success and closes the screen; the reply body is
                // not inspected.
                finish ();
            }

            @Override
            public void onLoaded(int result, String msg) {
                // Unlike `onResult`, this path logs the message and leaves the screen open so the
                // user can retry.
                logInfo(msg);
                LoadingManager.hideLoading ();
            }

            @Override
            public void onFailed(int status, String msg) {
                LoadingManager.hideLoading ();
                logInfo(msg);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_password;
    }

    @Override
    protected String getPageName() {
        return "修改密码";
    }
}
