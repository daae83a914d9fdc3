/*
 * Shows one credit-card task passed in through intent extras and submits the user's name and phone
 * number to apply for it. The static start method packs the task's fields into extras under fixed
 * keys. initData reads them back by the same keys into the header views and keeps the link in
 * bankCardUrl. When the confirm button's view reaches isKeyboardVisible, the inputs are validated
 * and submitApply posts them. A positive result logs an analytics event, opens the saved link in a
 * web view and posts an event message; a negative one shows the server's message in a dialog.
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
import io.melletec.android.model.EventMessage;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.MessageDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class CardTaskDetailActivity extends BaseActivity {

    private EditText editName; //姓名
    private EditText editPhone; //手机号
    private Button btnConfirm; //提交申请
    private TextView pointText; //积分
    private TextView titleText;
    private TextView contentText;
    private TextView activationText; //  可选激活
    private ImageView imageView;
    /**
     * Link opened after a successful application; it keeps its initial value when the launching
     * intent carries no link extra.
     */
    private String bankCardUrl = "";

    /**
     * Every key written here must match the key read back in initData, submitApply or the
     * analytics call; the task id is read as an int there, so a launcher that skips it gets 0.
     */
    public static void start(Context context, String revarsCion, String name, String imgUrl,
                             String detil, String banAnkUrl, boolean needActivation, int taskid) {
        Intent intent = new Intent(context, CardTaskDetailActivity.class);
        intent.putExtra("jifen", revarsCion);
        intent.putExtra("name", name);
        intent.putExtra("picurl", imgUrl);
        intent.putExtra("note", detil);
        intent.putExtra("ban_ka_url", banAnkUrl);
        intent.putExtra("need_activation", needActivation);
        intent.putExtra("taskid", taskid);
        context.startActivity(intent);
    }


    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public void initView(View view) {
        setupTitleBar("预留信息");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        btnConfirm = findViewById(R.id.btn_confirm);
        editName = findViewById(R.id.edit_name);
        editPhone = findViewById(R.id.edit_phone);
        pointText = findViewById(R.id.register_point);
        contentText = findViewById(R.id.register_content);
        titleText = findViewById(R.id.register_title_name);
        imageView = findViewById(R.id.register_img);
        activationText = findViewById(R.id.text_jihuo);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        if (getIntent() != null) {
            // Each extra is applied only when present, so a missing one leaves the layout's own
            // text or image in place.
            String jifen = getIntent().getStringExtra("jifen");
            if (jifen != null) {
                pointText.setText("+" + jifen + "积分");
            }
            String name = getIntent().getStringExtra("name");
            if (name != null) {
                titleText.setText(name);
            }
            String note = getIntent().getStringExtra("note");
            if (note != null) {
                contentText.setText(note);
            }
            String picurl = getIntent().getStringExtra("picurl");
            if (picurl != null) {
                Glide.with(this).load(picurl).into(imageView);
            }
            String deal_link = getIntent().getStringExtra("ban_ka_url");
            if (deal_link != null) {
                bankCardUrl = deal_link;
            }
            // A missing flag defaults to true, so the task shows as needing activation unless the
            // launcher passed false.
            if (getIntent().getBooleanExtra("need_activation", true)) {
                activationText.setText("需要激活");
            } else {
                activationText.setText("无需激活");
            }
        }
    }

    @Override
    protected void isKeyboardVisible(View keyboardView) {
        super.isKeyboardVisible(keyboardView);
        if (keyboardView.getId() == R.id.btn_confirm) {
            // Checks run in order and stop at the first failure: empty name, then empty phone,
            // then a phone that CommonUtils.isPhoneNumber rejects.
            String error = "";
            if (editName.getText().toString().length() == 0) {
                error = "姓名不能为空";
            } else if (editPhone.getText().toString().length() == 0) {
                error = "手机号不能为空";
            } else {
                if (!CommonUtils.isPhoneNumber(editPhone.getText().toString())) {
                    error = "手机号不正确";
                }
            }
            // Any error is only logged, and the request is not sent.
            if (error.length() > 0) {
                logInfo(error);
                return;
            }
            submitApply();
        }
    }

    private void submitApply() {
        // The loading indicator shown here is hidden in each of the three callbacks, whichever one
        // the request ends in.
        LoadingManager.showLoading(this);

        HttpLoadData<AskCardBean> askCardData = new HttpLoadData(AskCardBean.class, httpTag);

        // The path carries the session id and the task id from the launching intent; with no task
        // id extra the path ends in /0.
        String url = "/task-service/1.0.0/cardtask/addusertask/" + getSessionId() + "/"
                + getIntent().getIntExtra("taskid", 0);

        HashMap<String, String> arrayMap = new HashMap();
        arrayMap.put("name", editName.getText().toString());
        arrayMap.put("phone", editPhone.getText().toString());
        askCardData.post(arrayMap, url, new DataLoadListener<AskCardBean>() {
            @Override
            public void onLoaded(int httpStatus, String message) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int httpStatus, String message) {
                LoadingManager.hideLoading();
                logInfo(message);
            }

            @Override
            public void onResult(AskCardBean askCardBean, String message) {
                LoadingManager.hideLoading();
                // A null result leaves the form as it is, with no dialog and no navigation.
                if (askCardBean == null) {
                    return;
                }

                // On success the web view opens with the link stored in initData, and event code
                // 1012 is posted on the default EventBus to any subscribers.
                if (askCardBean.isadd()) {
                    AnalyticsEvents.logCardTaskApply(CardTaskDetailActivity.this, getIntent().getStringExtra("name"));
                    WebViewActivity.start(CardTaskDetailActivity.this, bankCardUrl, "申请信用卡");
                    EventBus.getDefault().post(new EventMessage(1012, null));
                } else {
                    // On refusal the server's message appears in a dialog with only an OK button;
                    // both callbacks are empty, so closing it just leaves the form open for
                    // editing.
                    String warning = askCardBean.getMessage();
                    new MessageDialog(CardTaskDetailActivity.this)
                            .hideCancel()
                            .setOkText("知道了")
                            .setMessage(warning)
                            .setCallback(new ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            }).showDialog();
                }
            }
        });
    }

    @Override
    protected String getPageName() {
        return "办卡赚钱详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_reward_detail;
    }
}
