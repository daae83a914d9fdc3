/*
 * Edits one profile field chosen by the edit_type extra. initView shows either a text box
 * prefilled from edit_data or, for the 设置性别 (set gender) type, a pair of radio buttons. The title
 * bar's right button calls submit, which maps the type to one request parameter and posts it with
 * the login ID to the profile update endpoint. When the reply carries a message, the stored
 * profile is refreshed and the screen closes.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.listener.HttpCallback;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.data.ProfileStore;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.UserSession;
import io.melletec.android.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class EditInfoActivity extends BaseActivity {

    private EditText editText;

    private RadioButton manRadio, womanRadio;

    private LinearLayout sexLayout;

    private String inputValue;

    /**
     * editType serves as the title text and also selects which parameter submit sends; editData is
     * the current value, which for gender is 1 or 2.
     */
    private String editType, editData;

    /**
     * Set only in submit for the gender type; the other types never read it.
     */
    private String sexValue;


    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_info;
    }

    @Override
    public void attachContext(Context context) {

    }

    @Override
    public void readExtras(Intent intent) {
        editType = intent.getStringExtra("edit_type");
        editData = intent.getStringExtra("edit_data");
    }

    @Override
    public void initView(View view) {

        setTitleWithRight(editType, "确定");
        TextView clickTxt = (TextView) findViewById(R.id.rightCLick);
        clickTxt.setBackground(getResources().getDrawable(R.drawable.bg_edit_bt));
        clickTxt.setTextColor(getResources().getColor(R.color.text_999999));

        setTitleBarColor(colorOf(R.color.white));
        setStatusBarColor(colorOf(R.color.white));

        editText = (EditText) findViewById(R.id.et_info);
        sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
        manRadio = (RadioButton) findViewById(R.id.man);
        womanRadio = (RadioButton) findViewById(R.id.woman);

        // Moving the cursor to the end of the prefilled text makes typing extend the value instead
        // of inserting at its start.
        if (!TextUtils.isEmpty(editData)) {
            editText.setText(editData);
            editText.setSelection(editData.length());
        }

        // editType is dereferenced without a null check, so the edit_type extra must always be
        // supplied.
        if (editType.equals("设置性别")) {
            sexLayout.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(editData)) {
                // Codes other than 1 and 2 leave both buttons unchecked, and submit then stops
                // with a toast until one is chosen.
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
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.rightCLick:
                submit();
                break;
        }
    }

    private void submit() {
        // The hidden text box is read even for the gender type, but its value is ignored there
        // because that case sends sexValue instead.
        inputValue = editText.getText().toString();

        if (editType.equals("设置性别")) {
            if (manRadio.isChecked()) {
                sexValue = "1";
            } else if (womanRadio.isChecked()) {
                sexValue = "2";
            } else {
                showToast("请选择您的性别");
                return;
            }
        }

        String userId = UserSession.getInstance().getLoginId();
        // Without a login ID nothing is sent and no dialog is shown, so the tap has no visible
        // effect.
        if (TextUtils.isEmpty(userId)) return;

        LoadingDialog.show(this);
        final HttpLoadData httpLoad = new HttpLoadData<>(null, requestTag);
        Map<String, String> params = new HashMap<>();
        params.put("loginId", userId);
        // Each listed type adds exactly one field besides loginId; a type not listed here sends
        // loginId alone.
        switch (editType) {
            case "设置昵称":
                params.put("nickName", inputValue);
                break;
            case "设置签名":
                params.put("signAture", inputValue);
                break;
            case "设置学校":
                params.put("schoolName", inputValue);
                break;
            case "设置性别":
                params.put("sex", sexValue);
                break;
            case "设置专业":
                params.put("major", inputValue);
                break;
        }
        httpLoad.post(params, "/profile-service/1.0.0/updateProfileUser", new HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, String message) {
                LoadingDialog.dismiss();
                // Success depends on a non-null message, not on the bean; with a null message the
                // dialog closes but the screen stays open.
                if (message != null) {
                    showToast("修改成功");
                    ProfileStore.refreshProfile(currentContext());
                    finish();
                }
            }

            @Override
            public void onError(int httpCode, String repMsg) {
                // Errors and failures only close the dialog, leaving the input in place so the
                // user can try again.
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.dismiss();
            }
        });
    }

}
