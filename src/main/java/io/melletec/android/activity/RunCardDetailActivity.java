/*
 * Shows a credit-card task from the Intent extras set by start: points, card name, note, card
 * image URL, application URL and task id. It also collects a name and a phone number. The apply
 * button checks the inputs in order, and if they pass, submitApply posts them to the card-task
 * service for the current user and task id. When isadd() is true, a dialog shows the entered
 * phone, and confirming it opens the "ban_ka" URL in WebViewActivity. Otherwise the server message
 * appears in a one-button dialog.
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
import io.melletec.android.widgets.dialog.MessageDialog;

import java.util.HashMap;

/**
 * The deprecated run card detail.
 */
@Deprecated
public class RunCardDetailActivity extends BaseActivity {

    private Button applyButton;
    private EditText nameInput;
    private EditText phoneInput;

    private TextView rewardPointView;
    private TextView tipsView;
    private TextView discountView;
    private TextView cardNameView;
    private ImageView cardImage;

    /**
     * The extra keys written here must match those read in onReady, in submitApply ("taskid") and
     * in the confirm callback ("ban_ka").
     */
    public static void start(Context context, String ji_fen, String card_name, String card_url, String note, String ban_ka, int taskid) {
        Intent intent = new Intent(context, RunCardDetailActivity.class);
        intent.putExtra("ji_fen", ji_fen);
        intent.putExtra("card_name", card_name);
        intent.putExtra("card_url", card_url);
        intent.putExtra("note", note);
        intent.putExtra("ban_ka", ban_ka);
        intent.putExtra("taskid", taskid);
        context.startActivity(intent);
    }

    @Override
    public void initView(View view) {
        setTitleText("办卡赚钱");
        setTitleBarColor(getColorValue(R.color.white));
        setStatusBarColor(getColorValue(R.color.white));
        applyButton = (Button) findViewById(R.id.button_apply);
        applyButton.setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.edit_name);
        phoneInput = (EditText) findViewById(R.id.edit_phone);

        rewardPointView = (TextView) findViewById(R.id.txt_jiangli_jifen);
        tipsView = (TextView) findViewById(R.id.txt_tips);
        cardNameView = (TextView) findViewById(R.id.txt_card_name);
        discountView = (TextView) findViewById(R.id.txt_you_hui);
        cardImage = (ImageView) findViewById(R.id.img_card);

    }

    @Override
    protected void handleClick(View view) {
        super.handleClick(view);
        switch (view.getId()) {
            case R.id.button_apply:
                String errorStr = "";
                // The first failing check wins. For example, an empty name is reported even when
                // the phone is also empty.
                if (nameInput.getText().toString().length() == 0) {
                    errorStr = "姓名不能为空";
                } else if (phoneInput.getText().toString().length() == 0) {
                    errorStr = "手机号不能为空";
                } else if (!CommonUtils.isMobileNumber(phoneInput.getText().toString())) {
                    errorStr = "手机号不正确";
                }

                // A non-empty errorStr shows a toast, and no request is sent.
                if (errorStr.length() > 0) {
                    showToast(errorStr);
                } else {
                    submitApply();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_run_card_detail;
    }

    @Override
    public void onIntent(Intent intent) {

    }

    @Override
    public void onReady(Context context) {

        // Every extra is optional, and null values leave the layout's default text or image in
        // place.
        if (getIntent() != null) {
            String jifen = getIntent().getStringExtra("ji_fen");
            if (jifen != null) {
                // Unlike the points format elsewhere, no plus sign is added, so "50" is shown as
                // "50积分".
                rewardPointView.setText(jifen + "积分");
            }
            String cardName = getIntent().getStringExtra("card_name");
            if (cardName != null) {
                cardNameView.setText(cardName);
                // The card name is reused inside the tip text, so both views change together.
                tipsView.setText("未满18周岁或成功申办过" + cardName + "，将无法获得奖励");
            }
            // The "note" extra fills the discount view.
            String cardDiscount = getIntent().getStringExtra("note");
            if (cardDiscount != null) {
                discountView.setText(cardDiscount);
            }
            String cardImageUrl = getIntent().getStringExtra("card_url");
            if (cardImageUrl != null) {
                Glide.with(this).load(cardImageUrl).into(cardImage);
            }
        }
    }

    private void submitApply() {
        // No loading dialog is shown, so nothing appears while the request is in progress.
        HttpLoadData loadData = new HttpLoadData<>(AskCardBean.class, context);
        // For example, user 42 and task 7 give ".../cardtask/addusertask/42/7". A missing taskid
        // extra gives 0.
        String path = "/task-service/1.0.0/cardtask/addusertask/" + getUserId() +
                "/" + getIntent().getIntExtra("taskid", 0);
        HashMap<String, String> params = new HashMap<>();
        params.put("name", nameInput.getText().toString());
        params.put("phone", phoneInput.getText().toString());

        loadData.post(params, path, new HttpCallback<AskCardBean>() {
            @Override
            public void onSuccess(AskCardBean askCardBean, String source) {
                if (askCardBean == null) return;
                if (askCardBean.isadd()) {
                    // The sub-content reads phoneInput when the response arrives, so it shows the
                    // field's text at that moment.
                    new MessageDialog(RunCardDetailActivity.this).singleButton().setButtonText("前往银行官网申请").setContent
                            ("请确认使用该手机申请信用卡申请\n 资料越真实全面，通过率越高").setSubContent(phoneInput.getText().toString()).setCallback(new DialogCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            // The URL is read only when the user confirms. TextUtils.isEmpty is
                            // true for both null and "", and in either case the dialog closes
                            // without opening anything.
                            String ban_ka = getIntent().getStringExtra("ban_ka");
                            if (!TextUtils.isEmpty(ban_ka)) {
                                WebViewActivity.start(RunCardDetailActivity.this, ban_ka, "申请信用卡");
                            }
                        }
                    }).showDialog();
                } else {
                    // When isadd() is false, the server message is shown in a dialog whose
                    // callbacks do nothing.
                    String message = askCardBean.getMessage();
                    new MessageDialog(RunCardDetailActivity.this).singleButton().setButtonText("知道了").setContent(message).setCallback(new DialogCallback() {
                        @Override
                        public void onConfirm() {


                        }

                        @Override
                        public void onCancel() {
                        }
                    }).showDialog();
                }
            }

            // onFailure and onError are both empty, so a failed request leaves the screen
            // unchanged.
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

}
