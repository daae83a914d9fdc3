/*
 * Screen for redeeming a single exchange code. onCreate binds the title bar, reads the intro URL
 * and partner from the intent, then attaches the rule-link and confirm listeners. Confirm rejects
 * a blank code with a hint dialog; otherwise submitCardCode posts the code to "pay/couponPay".
 * Status 200 with code 0 clears the field and finishes with RESULT_OK, which ExchangePortActivity
 * passes on by finishing too; any other code shows the server's error text.
 */
package com.lanvezo.sh.live.mini.library.operation.exchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.BaseActivity;
import com.lanvezo.sh.live.mini.library.base.CommonWebActivity;
import com.lanvezo.sh.live.mini.library.base.util.ActivityUtil;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.view.dialog.HintDialog2;
import com.lanvezo.sh.live.mini.library.bean.CommonModel;
import com.lanvezo.sh.live.mini.library.w.e;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;

import java.util.TreeMap;

public class CardExchangeActivity extends BaseActivity {
    private Context context;
    private EditText cardCodeEdit;
    private Button confirmButton;
    private TextView agreementText;
    private Button leftButton;
    private TextView titleView;
    private ImageButton leftImageButton;
    private ImageButton rightButton;
    /**
     * Filled in onCreate from the "EXCHANGE_INTRO_URL" extra and read only when the rule link is
     * clicked.
     */
    private String ruleUrl = null;
    /**
     * Overwritten in onCreate by the "partner" extra and sent as the request's partner field.
     */
    private String partner = "";

    @Override
    protected int getLayoutId() {
        return R.layout.bestv_activity_card_exchange;
    }

    /**
     * Binds the code field, confirm button, rule link and title bar. The form listeners are added
     * later by hideBackNavigation, which needs these views bound first.
     */
    private void showBackNavigation(){
        cardCodeEdit = findViewById(R.id.card_code_edit);
        confirmButton = findViewById(R.id.confirm);
        agreementText = findViewById(R.id.agreement_text);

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
                CardExchangeActivity.this.finish();
            }
        });
    }

    /**
     * Attaches the rule-link and confirm listeners to the views bound in showBackNavigation, so it
     * must run after that method.
     */
    private void hideBackNavigation() {
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a blank code is rejected here; any other input goes to the server as typed.
                if (CommonUtil.isBlank(cardCodeEdit.getEditableText().toString())) {
                    new HintDialog2(context, "兑换码为空", "请重新输入").show();
                } else {
                    submitCardCode();
                }
            }
        });
    }

    /**
     * The TreeMap sorts the parameters by key: card_no, partner, token. e.g() is called again on
     * each submit.
     */
    private void submitCardCode() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<>();
        paramsTreeMap.put("token", e.g());
        paramsTreeMap.put("card_no", cardCodeEdit.getEditableText().toString());
        paramsTreeMap.put("partner", partner);

        BesTVHttpClient.post("pay/couponPay", null, paramsTreeMap, null, 2, new ResultCallback() {
            @Override
            public void onHandleFailed() {
            }

            @Override
            public void onHandleResult(int statusCode, String responseBody) {
                // Success needs status 200, a non-null parsed model and code 0. Other statuses and
                // a null model end with no message.
                if (200 == statusCode) {
                    CommonModel commonModel = JsonUtil.fromJson(responseBody, CommonModel.class);
                    if (null != commonModel) {
                        if (0 == commonModel.code) {
                            SimpleToastUtil.showToast(context, "兑换成功");
                            cardCodeEdit.setText("");
                            // RESULT_OK lets ExchangePortActivity's onActivityResult finish that
                            // screen as well.
                            finishWithResult();
                        } else {
                            SimpleToastUtil.showToast(context, commonModel.error);
                        }
                    }
                }
            }
        });
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        showBackNavigation();

        ruleUrl = getIntent().getStringExtra("EXCHANGE_INTRO_URL");
        partner = getIntent().getStringExtra("partner");
        // Attached after ruleUrl and partner are set, though the listeners read those fields only
        // when clicked.
        hideBackNavigation();
    }
}
