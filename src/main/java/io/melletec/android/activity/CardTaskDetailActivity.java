/*
 * Lets the user reserve a name and phone number for a card task. start() packs the task details
 * into extras, and initData shows the points, title, note and image and keeps the register URL.
 * The confirm button validates both inputs before submitTask posts them. On success, the server's
 * isadd flag picks between a dialog that can open the sign-up page in a web view and a dialog that
 * only shows the server message.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import java.util.Map;

/**
 * 各家银行的信用卡信息
 */
public class CardTaskDetailActivity extends BaseActivity {
    private TextView pointView;
    private TextView contentView;
    private TextView titleView;
    private ImageView imageView;
    private Button confirmButton;
    private EditText nameEdit;
    private EditText phoneEdit;

    /**
     * Stays empty unless the intent carries register_url, in which case onConfirm falls back to
     * the ban_ka extra.
     */
    private String registerUrl = "";

    /**
     * The keys set here are the ones initData and submitTask read back: jifen, name, note, picurl,
     * register_url and taskid.
     */
    public static void start(Context context, String jifen, String ming, String picurl, String note, String registerUrl, int taskId) {
        Intent intent = new Intent(context, CardTaskDetailActivity.class);
        intent.putExtra("jifen", jifen);
        intent.putExtra("name", ming);
        intent.putExtra("picurl", picurl);
        intent.putExtra("note", note);
        intent.putExtra("register_url", registerUrl);
        intent.putExtra("taskid", taskId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_reward_detail;
    }

    @Override
    public void initView(View view) {
        setTitleText("预留信息");
        setTitleBarColor(getResColor(R.color.white));
        setStatusBarColor(getResColor(R.color.white));
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        pointView = (TextView) findViewById(R.id.register_point);
        contentView = (TextView) findViewById(R.id.register_content);
        titleView = (TextView) findViewById(R.id.register_title_name);
        imageView = (ImageView) findViewById(R.id.register_img);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        // Each extra is applied only when present, so a missing one leaves the layout's default
        // text or image in place.
        if (getIntent() == null) return;
        String point = getIntent().getStringExtra("jifen");
        if (point != null) {
            // Example: a jifen extra of 50 shows +50 followed by the points label.
            pointView.setText("+" + point + "积分");
        }
        String title = getIntent().getStringExtra("name");
        if (title != null) {
            titleView.setText(title);
        }

        String content = getIntent().getStringExtra("note");
        if (content != null) {
            contentView.setText(content);
        }

        String picUrl = getIntent().getStringExtra("picurl");
        if (picUrl != null) {
            Glide.with(this).load(picUrl).into(imageView);
        }

        String url = getIntent().getStringExtra("register_url");
        if (url != null) {
            registerUrl = url;
        }
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        // The checks run in order and only the first failing message is shown: an empty name, then
        // an empty phone, then a number that CommonUtils.isMobileNumber rejects.
        if (v.getId() == R.id.btn_confirm) {
            String tip = "";
            if (nameEdit.getText().toString().length() == 0) {
                tip = "姓名不能为空";
            } else if (phoneEdit.getText().toString().length() == 0) {
                tip = "手机号不能为空";
            } else if (!CommonUtils.isMobileNumber(phoneEdit.getText().toString())) {
                tip = "手机号不正确";
            }
            if (tip.length() > 0) {
                showToast(tip);
                return;
            }

            // Reached only when all three checks passed.
            submitTask();
        }
    }


    //预留信息
    private void submitTask() {
        LoadingDialog.show(this);
        // A missing taskid extra yields 0, which is still sent in the path.
        int taskId = getIntent().getIntExtra("taskid", 0);
        // Token and task id are path segments; token abc and task 12 give
        // /task-service/1.0.0/cardtask/addusertask/abc/12. Name and phone go in the posted map.
        String url = "/task-service/1.0.0/cardtask/addusertask/" + getToken() + "/" + taskId;
        HttpLoadData httpLoadData = new HttpLoadData<AskCardBean>(AskCardBean.class, requestTag);
        Map<String, String> map = new HashMap<>();
        map.put("name", nameEdit.getText().toString());
        map.put("phone", phoneEdit.getText().toString());
        httpLoadData.post(map, url, new HttpCallback<AskCardBean>() {
            @Override
            public void onSuccess(AskCardBean result, String targetId) {
                LoadingDialog.dismiss();
                // A null result only closes the loading dialog, with no feedback to the user.
                if (result == null) {
                    return;
                }
                // When isadd is true, the dialog shows the entered phone and offers the sign-up
                // page. Otherwise the server message is shown in a dialog whose buttons do nothing
                // beyond closing it.
                if (result.isadd()) {
                    new MessageDialog(CardTaskDetailActivity.this).builder().setConfirmText("前往银行官网申请").setMessage("请确认使用该手机申请信用卡申请\n 资料越真实全面，通过率越高").setPhone(phoneEdit.getText().toString()).setCallback(new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // Without a "register_url" or "ban_ka" extra, confirming does nothing.
                            String url = TextUtils.isEmpty(registerUrl) ? getIntent().getStringExtra("ban_ka") : registerUrl;
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }
                            WebViewActivity.start(CardTaskDetailActivity.this, url, "申请信用卡");
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
                } else {
                    String msg = result.getMessage();
                    new MessageDialog(CardTaskDetailActivity.this).builder().setConfirmText("知道了").setMessage(msg).setCallback(new DialogCallback() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
                }
            }

            // A failure only closes the loading dialog, while an error also shows the error text
            // as a toast.
            @Override
            public void onFail(int state, String errorMsg) {
                LoadingDialog.dismiss();
            }

            @Override
            public void onError(int state, String errorMsg) {
                LoadingDialog.dismiss();
                showToast(errorMsg);
            }
        });
    }
}
