/*
 * Edits one profile field chosen by the edit_type extra, whose value is also the title, prefilled
 * from the edit_data extra. Text fields use the edit box; gender swaps it for two radio buttons
 * encoded as "1" and "2". saveInfo posts the login phone as loginId plus the one field mapped from
 * the edit type. A non-null response string counts as success: it records a task event, reloads
 * the profile and closes the screen. parseIntent must have set editType before initView, which
 * calls equals on it.
 */
package io.melletec.android.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.widgets.LoadingManager;

import java.util.HashMap;

/**
 * 设置个人具体信息
 */
public class EditInfoActivity extends BaseActivity {
    private String editType, editData;
    private EditText contentEdit;
    private String content, sexValue;
    private LinearLayout sexLayout;
    private RadioButton manRadio, womanRadio;

    @Override
    public void initView(View view) {
        setupTitleBarWithRightText(editType, "确定");
        TextView rightView = findViewById(R.id.rightCLick);
        rightView.setBackground(getResources().getDrawable(R.drawable.bg_edit_bt));
        rightView.setTextColor(getResources().getColor(R.color.text_999999));
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        contentEdit = (EditText) findViewById(R.id.et_info);
        sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
        manRadio = (RadioButton) findViewById(R.id.man);
        womanRadio = (RadioButton) findViewById(R.id.woman);

        // The edit box is prefilled with the cursor at the end even for gender, where it is hidden
        // and its text is not sent.
        if (!TextUtils.isEmpty(editData)) {
            contentEdit.setText(editData);
            contentEdit.setSelection(editData.length());
        }
        if (editType.equals("设置性别")) {
            sexLayout.setVisibility(View.VISIBLE);
            contentEdit.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(editData)) {
                // Any value other than "1" or "2" leaves both buttons unchecked, so saving then
                // asks for a choice.
                switch (editData) {
                    case "1":
                        manRadio.setChecked(true);
                        break;
                    case "2":
                        womanRadio.setChecked(true);
                        break;
                }
            }
        }
        switch (editType) {
            case "设置昵称":
                break;
            case "设置签名":
                break;
            case "设置专业":
                break;
            case "设置学校":
                break;
        }
    }

    @Override
    protected void isKeyboardVisible(View view) {
        super.isKeyboardVisible(view);
        switch (view.getId()) {
            case R.id.rightCLick:
                saveInfo();
                break;
        }
    }

    private void saveInfo() {
        // Read for every edit type; for gender this text is ignored and sexValue is sent instead.
        content = contentEdit.getText().toString();
        if (editType.equals("设置性别")) {
            if (manRadio.isChecked()) {
                sexValue = "1";
            } else if (womanRadio.isChecked()) {
                sexValue = "2";
            } else {
                logInfo("请选择您的性别");
                return;
            }
        }
        // With no stored login phone the save silently does nothing and no loading indicator
        // appears.
        String loginPhone = AppPrefs.getInstance().getLoginPhone();
        if (TextUtils.isEmpty(loginPhone))
            return;
        LoadingManager.showLoading(this);
        HttpLoadData<BaseBean> loadData = new HttpLoadData<>(null, httpTag);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("loginId", loginPhone);
        // Each edit type fills its own server key; an edit type matching no case sends only
        // loginId.
        switch (editType) {
            case "设置昵称":
                paramMap.put("nickName", content);
                break;
            case "设置签名":
                paramMap.put("signAture", content);
                break;
            case "设置专业":
                paramMap.put("major", content);
                break;
            case "设置学校":
                paramMap.put("schoolName", content);
                break;
            case "设置性别":
                paramMap.put("sex", sexValue);
                break;
        }
        loadData.post(paramMap, "/profile-service/1.0.0/updateProfileUser", new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean o, String s) {
                LoadingManager.hideLoading();
                // Success is judged on the raw response string, not the parsed bean; onLoaded and
                // onFailed only hide the indicator and leave the screen open with no message.
                if (s != null) {
                    logInfo("修改成功");
                    TaskEventManager.getInstance().addEvent(7, 0);
                    // The profile reload uses the session id, while the update itself was keyed by
                    // the login phone.
                    UserAssetManager.loadUserProfile(getSessionId());
                    finish();
                }
            }

            @Override
            public void onLoaded(int i, String s) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int i, String s) {
                LoadingManager.hideLoading();
            }
        });
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void parseIntent(Intent intent) {
        editType = intent.getStringExtra("edit_type");
        editData = intent.getStringExtra("edit_data");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected String getPageName() {
        return "个人具体信息设置";
    }
}
