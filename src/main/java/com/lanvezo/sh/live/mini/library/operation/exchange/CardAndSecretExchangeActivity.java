/*
 * Screen for redeeming a card by number plus password. It reads the intro URL, partner and
 * optional prefilled credentials from the launching intent, checks both fields on confirm, and
 * posts them to "pay/cardPay" behind a loading dialog. Status 200 with code 0 clears the fields
 * and finishes with RESULT_OK, which makes ExchangePortActivity close too; any other code shows
 * the server's error text. The eye icon toggles the password between masked and visible, tracked
 * in passwordVisible.
 */
package com.lanvezo.sh.live.mini.library.operation.exchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.BaseActivity;
import com.lanvezo.sh.live.mini.library.base.CommonWebActivity;
import com.lanvezo.sh.live.mini.library.base.util.ActivityUtil;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.view.dialog.HintDialog2;
import com.lanvezo.sh.live.mini.library.base.view.dialog.LoadingDialog2;
import com.lanvezo.sh.live.mini.library.bean.CommonModel;
import com.lanvezo.sh.live.mini.library.w.e;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.api.ApiManager;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;

import java.util.TreeMap;

public class CardAndSecretExchangeActivity extends BaseActivity {
    /**
     * Set to this in onCreate before any listener can fire; the dialogs, toasts and the rule-page
     * intent all use it.
     */
    private Context context;
    private EditText cardCodeEdit;
    private EditText cardPwdEdit;
    private ImageView cardPwdShow;
    private Button confirmButton;
    private TextView agreementText;
    private Button leftButton;
    private TextView titleView;
    private ImageButton leftImageButton;
    private ImageButton rightButton;
    /**
     * Replaced in onCreate by the "partner" intent extra and sent unchanged with the exchange
     * request.
     */
    private String partner = "";
    /**
     * Starts false; only setPasswordVisible changes it, and each eye click flips it.
     */
    private boolean passwordVisible = false; // 密码可见

    /**
     * onCreate always overwrites this with the "EXCHANGE_INTRO_URL" extra, which is null when that
     * extra is absent, so this initial value is never what the rule link opens.
     */
    private String ruleUrl = "http://exchange-rules.example/";

    /**
     * Keeps the flag, the eye icon and the input type in step. Visible uses plain text; hidden
     * adds the password variation so the characters are masked.
     */
    private void setPasswordVisible(boolean isShow) {
        if (isShow) {
            this.passwordVisible = true;
            cardPwdShow.setImageResource(R.drawable.bestv_eye_see);
            cardPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            this.passwordVisible = false;
            cardPwdShow.setImageResource(R.drawable.bestv_eye_no);
            cardPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }

        // Changing the input type can move the caret, so it is put back at the end of the current
        // text.
        cardPwdEdit.setSelection(cardPwdEdit.getText().length());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bestv_activity_card_secret_exchange;
    }

    /**
     * Binds the form and title bar views and attaches every click listener. onCreate must call it
     * before touching cardCodeEdit or cardPwdEdit, which are null until then.
     */
    private void showBackNavigation() {
        cardCodeEdit = findViewById(R.id.card_code_edit);
        cardPwdEdit = findViewById(R.id.card_pwd_edit);
        cardPwdShow = findViewById(R.id.card_pwd_show);
        confirmButton = findViewById(R.id.confirm);
        agreementText = findViewById(R.id.agreement_text);

        cardPwdShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordVisible(!passwordVisible);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBackNavigation();
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ruleUrl is read at click time, so it reflects the value onCreate set after these
                // listeners were attached.
                if (!CommonUtil.isBlank(ruleUrl)) {
                    Intent intent = new Intent(context, CommonWebActivity.class);
                    intent.putExtra("EXTRA_WEB_PAGE_TYPE", 99);
                    intent.putExtra("EXTRA_URL", ruleUrl);
                    intent.putExtra("EXTRA_TITLE", "会员兑换规则");
                    startActivity(intent);
                    ActivityUtil.disableActivityAnimation(context);
                } else {
                    SimpleToastUtil.showToast(context, "没有规则说明");
                }
            }
        });

        leftButton = findViewById(R.id.left);
        titleView = findViewById(R.id.title);
        leftImageButton = findViewById(R.id.leftImage);
        rightButton = findViewById(R.id.right);

        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        titleView.setText("Acme会员兑换");

        leftImageButton.setVisibility(View.VISIBLE);
        leftImageButton.setImageResource(R.drawable.bestv_back);
        leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardAndSecretExchangeActivity.this.finish();
            }
        });
    }

    /**
     * Checks the card number first, then the password, and shows one hint dialog for the first
     * blank field. Only when both are filled does it build and post the request.
     */
    private void hideBackNavigation() {
        if (CommonUtil.isBlank(cardCodeEdit.getEditableText().toString())) {
            new HintDialog2(context, "卡号为空", "请重新输入").show();
        } else if (CommonUtil.isBlank(cardPwdEdit.getEditableText().toString())) {
            new HintDialog2(context, "密码为空", "请重新输入").show();
        } else {
            LoadingDialog2.show(context, "兑换中...", 3);

            // The TreeMap keeps the parameters sorted by key: card_no, card_pwd, partner, token.
            TreeMap<String, String> paramsTreeMap = new TreeMap<>();
            // e.g() is called again on each submit.
            paramsTreeMap.put("token", e.g());
            paramsTreeMap.put("card_no", cardCodeEdit.getEditableText().toString());
            paramsTreeMap.put("card_pwd", cardPwdEdit.getEditableText().toString());
            paramsTreeMap.put("partner", partner);
            ApiManager.toJsonBodyWithJsonType(paramsTreeMap);

            BesTVHttpClient.post("pay/cardPay", null, paramsTreeMap, null, 2, new ResultCallback() {
                @Override
                public void onHandleFailed() {
                    LoadingDialog2.dismiss();
                }

                @Override
                public void onHandleResult(int statusCode, String responseBody) {
                    // Both callbacks close the loading dialog before anything else, so no outcome
                    // leaves it open.
                    LoadingDialog2.dismiss();
                    // A non-200 status or a null parsed model ends with no message. Only code 0
                    // counts as success; any other code shows commonModel.error as a toast.
                    if (200 == statusCode) {
                        CommonModel commonModel = JsonUtil.fromJson(responseBody, CommonModel.class);
                        if (null != commonModel) {
                            if (0 == commonModel.code) {
                                SimpleToastUtil.showToast(context, "兑换成功");
                                cardCodeEdit.setText("");
                                cardPwdEdit.setText("");
                                finishWithResult();
                            } else {
                                SimpleToastUtil.showToast(context, commonModel.error);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * RESULT_OK tells the launching screen that the exchange succeeded; ExchangePortActivity then
     * finishes with RESULT_OK itself.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Views and listeners must exist before the extras below prefill the edit texts.
        showBackNavigation();

        ruleUrl = getIntent().getStringExtra("EXCHANGE_INTRO_URL");
        partner = getIntent().getStringExtra("partner");

        String cardCode = getIntent().getStringExtra("cardCoupons");
        String cardPwd = getIntent().getStringExtra("cardPwd");
        // Prefills only when both the card number and password extras are non-blank; one of them
        // alone is ignored.
        if (!CommonUtil.isBlank(cardCode) && !CommonUtil.isBlank(cardPwd)) {
            cardCodeEdit.setText(cardCode);
            cardPwdEdit.setText(cardPwd);
        }
    }
}
