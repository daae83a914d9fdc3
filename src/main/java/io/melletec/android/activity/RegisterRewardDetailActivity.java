/*
 * Shows a single register-reward task from the Intent extras written by start: points, name, note,
 * picture URL, register URL and task id. It also collects a name and a phone number. On confirm,
 * the inputs are checked in order. If they pass, submitTask posts them to the task service for the
 * current user and task id while a loading dialog is shown. When isadd() is true the stored
 * registerUrl opens in WebViewActivity; otherwise the server message appears in a one-button
 * dialog.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.callback.DialogCallback;
import io.melletec.android.callback.HttpCallback;
import io.melletec.android.bean.AskCardBean;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.view.LoadingDialog;
import io.melletec.android.widgets.dialog.MessageDialog;

import java.util.HashMap;

/**
 * 注册得奖励详情
 */

public class RegisterRewardDetailActivity extends BaseActivity {
    private Button confirmButton;
    private EditText nameInput;
    private EditText phoneInput;

    private TextView pointView;
    private TextView contentView;
    private TextView titleView;
    private ImageView imageView;

    /*
     * 跳转到详请界面页面的方法
     */
    public static void start(Context context, String jifen, String name, String picurl, String note, String registerUrl, int taskid) {

        // The extra keys must match those read back in onReady ("jifen", "name", "note", "picurl",
        // "register_url") and in submitTask ("taskid").
        Intent intent = new Intent(context, RegisterRewardDetailActivity.class);
        intent.putExtra("jifen", jifen);
        intent.putExtra("name", name);
        intent.putExtra("picurl", picurl);
        intent.putExtra("note", note);
        intent.putExtra("register_url", registerUrl);
        // taskid is stored as an int. submitTask reads it with a default of 0.
        intent.putExtra("taskid", taskid);
        context.startActivity(intent);
    }


    @Override
    public void initView(View view) {
        setTitleText("预留信息");
        setTitleBarColor(getColorValue(R.color.white));
        setStatusBarColor(getColorValue(R.color.white));
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        nameInput = (EditText) findViewById(R.id.edit_name);
        phoneInput = (EditText) findViewById(R.id.edit_phone);

        pointView = (TextView) findViewById(R.id.register_point);
        contentView = (TextView) findViewById(R.id.register_content);
        titleView = (TextView) findViewById(R.id.register_title_name);
        imageView = (ImageView) findViewById(R.id.register_img);

        confirmButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_reward_detail;
    }

    @Override
    public void onIntent(Intent intent) {

    }

    @Override
    public void onReady(Context context) {
        //页面传来的参数
        if (getIntent() != null) {
            // Each extra is optional. A null value leaves the matching view with whatever the
            // layout gave it.
            String jifen = getIntent().getStringExtra("jifen"); //积分的值
            if (jifen != null) {
                // For example, jifen "20" is shown as "+20积分".
                pointView.setText("+" + jifen + "积分");
            }
            String name = getIntent().getStringExtra("name");   //名称
            if (name != null) {
                titleView.setText(name);
            }
            String note = getIntent().getStringExtra("note");   //介绍
            if (note != null) {
                contentView.setText(note);
            }
            String picurl = getIntent().getStringExtra("picurl");   //图片的地址
            if (picurl != null) {
                Glide.with(this).load(picurl).into(imageView);
            }
            String register_url = getIntent().getStringExtra("register_url");
            if (register_url != null) {
                // registerUrl keeps its initial "" when the extra is missing. The success path
                // then opens WebViewActivity with that empty string.
                registerUrl = register_url;
            }


        }


    }

    @Override
    protected void handleClick(View view) {
        super.handleClick(view);
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Only the first failing check sets the message. For example, an empty name
                // combined with a malformed phone reports only the name.
                String errorStr = "";
                if (nameInput.getText().toString().length() == 0) {
                    errorStr = "姓名不能为空";
                } else if (phoneInput.getText().toString().length() == 0) {
                    errorStr = "手机号不能为空";
                } else if (!CommonUtils.isMobileNumber(phoneInput.getText().toString())) {
                    errorStr = "手机号不正确";
                }

                // An empty errorStr means every check passed, and only then is the task submitted.
                if (errorStr.length() > 0) {
                    showToast(errorStr);
                } else {
                    submitTask();
                }

                break;
        }
    }

    /**
     * Set in onReady from the "register_url" extra, then read later in onSuccess.
     */
    private String registerUrl = "";

    /*
     * 注册得奖励详情界面任务提交的方法
     */
    private void submitTask() {
        // The loading dialog is shown before the request. Every callback below hides it, including
        // the path where the response bean is null.
        LoadingDialog.showLoading(this);

        HttpLoadData loadData = new HttpLoadData<>(AskCardBean.class, context);
        // Built from the user id and the task id. For example, user 42 and task 7 give
        // ".../addusertask/42/7". A missing taskid extra puts 0 in its place.
        String path = "/task-service/1.0.0/register/addusertask/" + getUserId() +
                "/" + getIntent().getIntExtra("taskid", 0);
        HashMap<String, String> params = new HashMap<>();
        params.put("name", nameInput.getText().toString());
        params.put("phone", phoneInput.getText().toString());

        loadData.post(params, path, new HttpCallback<AskCardBean>() {
            @Override
            public void onSuccess(AskCardBean askCardBean, String source) {
                // The dialog is hidden first, so it also closes when the bean is null and the
                // method returns early.
                LoadingDialog.hideLoading();
                if (askCardBean == null) return;
                if (askCardBean.isadd()) {
                    WebViewActivity.start(RegisterRewardDetailActivity.this, registerUrl, "注册得奖励");

                } else {
                    String message = askCardBean.getMessage();
                    // Both dialog callbacks are empty, so the dialog only displays the server
                    // message.
                    new MessageDialog(RegisterRewardDetailActivity.this).singleButton().setButtonText("知道了").setContent(message).setCallback(new DialogCallback() {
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
            public void onFailure(int errorCode, String errorMsg) {
                // onFailure only hides the dialog. onError also shows errorMsg in a toast.
                LoadingDialog.hideLoading();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LoadingDialog.hideLoading();
                showToast(errorMsg);
            }
        });
    }

}
