/*
 * Shows a register-for-reward task passed in through Intent extras and collects a name and phone
 * number to sign the user up for it. start() packs the points, title, image URL, note, follow-up
 * URL and task id into the Intent, and initData reads them back to fill the views and keeps the
 * follow-up URL in registerUrl. Tapping confirm validates the two fields, then submitRegistration
 * posts them with the session id and task id in the path. On success it opens registerUrl in a
 * WebViewActivity. The extra keys written by start() must match the ones read later.
 */
package io.melletec.android.activity.task;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.callback.ConfirmListener;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.WebViewActivity;
import io.melletec.android.bean.AskCardBean;
import io.melletec.android.data.AnalyticsEvents;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.MessageDialog;

import java.util.HashMap;

public class RegisterRewardDetailActivity extends BaseActivity {

    private Button btnConfirm;
    private EditText editName;
    private EditText editPhone;
    private TextView tvPoint;
    private TextView tvContent;
    private TextView tvTitle;
    private ImageView imgRegister;

    /**
     * Starts as an empty string and is overwritten in initData only by a non-null extra, so
     * WebViewActivity.start never receives null from here.
     */
    private String registerUrl = "";

    /**
     * taskId is stored as an int under "taskid". submitRegistration reads it back with a default
     * of 0, so a launch that bypasses start() posts to task 0.
     */
    public static void start(Context context, String jiFen, String name, String img_url, String content, String register_url,int taskId) {
        Intent intent = new Intent(context, RegisterRewardDetailActivity.class);
        intent.putExtra("jifen", jiFen);
        intent.putExtra("name", name);
        intent.putExtra("picurl", img_url);
        intent.putExtra("note", content);
        intent.putExtra("register_url", register_url);
        intent.putExtra("taskid",taskId);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public void initView(View rootView) {
        setupTitleBar("预留信息");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        editName = (EditText) findViewById(R.id.edit_name);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        tvPoint = (TextView) findViewById(R.id.register_point);
        tvContent = (TextView) findViewById(R.id.register_content);
        tvTitle = (TextView) findViewById(R.id.register_title_name);
        imgRegister = (ImageView) findViewById(R.id.register_img);

        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        // Each extra is applied only when present, so a missing extra leaves its view untouched.
        if (getIntent() == null) {
            return;
        }
        String jiFen = getIntent().getStringExtra("jifen");
        if (jiFen != null) {
            // For example a "jifen" extra of "50" is shown as "+50积分".
            tvPoint.setText("+" + jiFen + "积分");
        }
        String title = getIntent().getStringExtra("name");
        if (title != null) {
            tvTitle.setText(title);
        }
        String content = getIntent().getStringExtra("note");
        if (content != null) {
            tvContent.setText(content);
        }
        String imgUrl = getIntent().getStringExtra("picurl");
        if (imgUrl != null) {
            Glide.with(this).load(imgUrl).into(imgRegister);
        }
        String register_url = getIntent().getStringExtra("register_url");
        if (register_url != null) {
            registerUrl = register_url;
        }
    }

    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        // The checks run in order and stop at the first failure: empty name, then empty phone,
        // then a phone that CommonUtils.isPhoneNumber rejects. That message is logged through
        // logInfo and nothing is submitted.
        if (v.getId() == R.id.btn_confirm) {
            String msg = "";
            if (editName.getText().toString().length() == 0) {
                msg = "姓名不能为空";
            } else if (editPhone.getText().toString().length() == 0) {
                msg = "手机号不能为空";
            } else if (!CommonUtils.isPhoneNumber(editPhone.getText().toString())) {
                msg = "手机号不正确";
            }
            if (msg.length() > 0) {
                logInfo(msg);
                return;
            }
            submitRegistration();
        }
    }

    /**
     * The loading overlay shown here is hidden in each of onResult, onLoaded and onFailed, so
     * every callback path must keep its hideLoading call.
     */
    private void submitRegistration() {
        LoadingManager.showLoading(this);
        HttpLoadData<AskCardBean> data = new HttpLoadData<>(AskCardBean.class, httpTag);
        // For example, session "abc" and task 7 give
        // "/task-service/1.0.0/register/addusertask/abc/7".
        String url = "/task-service/1.0.0/register/addusertask/" + getSessionId()+"/"+getIntent().getIntExtra("taskid",0);
        HashMap<String, String> params = new HashMap<>();
        params.put("name",editName.getText().toString());
        params.put("phone", editPhone.getText().toString());
        data.post(params, url, new DataLoadListener<AskCardBean>() {
            @Override
            public void onResult(AskCardBean object, String originalResult) {
                LoadingManager.hideLoading();
                // A null parsed result ends here without any message. The overlay has already been
                // hidden.
                if (object == null) {
                    return;
                }
                // On success the apply event is logged with the title extra before the web page
                // opens. On refusal the server's message is shown in a single-button dialog whose
                // callbacks do nothing.
                if (object.isadd()) {
                    AnalyticsEvents.logRegisterTaskApply(RegisterRewardDetailActivity.this,getIntent().getStringExtra("name"));
                    WebViewActivity.start(RegisterRewardDetailActivity.this,registerUrl,"注册得奖励");
                } else {
                    String tips = object.getMessage();
                    new MessageDialog(RegisterRewardDetailActivity.this)
                            .hideCancel()
                            .setOkText("知道了")
                            .setMessage(tips).setCallback(new ConfirmListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).showDialog();
                }
            }

            @Override
            public void onLoaded(int code, String message) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                LoadingManager.hideLoading();
                logInfo(errorMsg);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_reward_detail;
    }

    @Override
    protected String getPageName() {
        return "注册得奖励详情";
    }
}
