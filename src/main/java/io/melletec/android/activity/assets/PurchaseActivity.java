/*
 * Shows a membership offer passed in as JSON and lets the user buy it with points or through
 * Alipay, with the card activated either directly or by SMS. Two radio groups write paymentType
 * and activationType, which refreshPriceInfo and both purchase paths read. refreshPriceInfo
 * compares pointBalance, loaded in initData, with the offer's point cost to decide whether the
 * exchange button is enabled. A points purchase posts straight to the exchange service. An Alipay
 * purchase first asks the asset service for payment data and passes it to a lazily created
 * PayHelper, whose results come back through onPaySuccess and onPayFailure.
 */
package io.melletec.android.activity.assets;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.task.TaskWallActivity;
import io.melletec.android.bean.DataBean;
import io.melletec.android.bean.GetSucBean;
import io.melletec.android.bean.VipRenew;
import io.melletec.android.data.PayHelper;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.model.PutForward;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.WatchCoinDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买百视通会员
 */

public class PurchaseActivity extends BaseActivity implements PayHelper.PayCallback {

    /**
     * Offer being bought, decoded from the "datajson" extra; it stays null when the extra is
     * missing or empty, and then refreshPriceInfo leaves every view untouched.
     */
    private VipRenew vipRenew;

    private TextView tvRenewTime, tvPrice, tvCashCoupon, tvValidity, tvConsumePoint, tvPoint, tvObtain, tvExchange;

    private RadioGroup rgPayment, rgActivation;
    private RadioButton rbAppoint, rbMessage;

    /**
     * Created on the first Alipay purchase and released and nulled in onDestroy, so a server
     * response arriving after destruction finds it null and skips the payment.
     */
    private PayHelper payHelper;
    /**
     * Local copy of the point balance, read once in initData and reduced locally after a
     * successful exchange; the asset reloads triggered after a purchase are not read back into it.
     */
    private int pointBalance;

    /** 1：积分支付  2：支付宝支付（默认积分支付） */
    private final int defaultPaymentType = 1;
    /**
     * Read when the exchange button is tapped; any value other than 1 takes the Alipay branch.
     */
    private int paymentType = defaultPaymentType;
    /** 1：立即激活  2：短信兑换码激活（默认立即激活方式） */
    private int activationType = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase;
    }

    @Override
    public void parseIntent(Intent intent) {
        // An empty or missing extra leaves vipRenew null, while malformed JSON makes Gson throw
        // during parsing.
        String vipRenewJson = intent.getStringExtra("datajson");
        if (!TextUtils.isEmpty(vipRenewJson)) {
            vipRenew = new Gson().fromJson(vipRenewJson, VipRenew.class);
        }
    }

    @Override
    public void initView(View view) {
        setupTitleBar("购买");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        tvRenewTime = findViewById(R.id.tv_renew_time);
        tvPrice = findViewById(R.id.tv_price);
        tvCashCoupon = findViewById(R.id.tv_cash_coupon);
        tvValidity = findViewById(R.id.tv_validity);
        tvConsumePoint = findViewById(R.id.tv_consume_point);
        tvPoint = findViewById(R.id.tv_point);
        tvObtain = findViewById(R.id.tv_obtain);
        tvExchange = findViewById(R.id.tv_exchange);

        rgPayment = findViewById(R.id.rg_payment);
        // Each change of payment method redraws the price and the button state, because points
        // mode can disable the exchange button and Alipay mode always enables it.
        rgPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_point:
                        paymentType = 1;
                        refreshPriceInfo();
                        break;
                    case R.id.rb_zfb:
                        paymentType = 2;
                        refreshPriceInfo();
                        break;
                }
            }
        });

        /** 提示绑定信息，先获取用户sessionID */
        rbAppoint = findViewById(R.id.rb_appoint);
        // The trailing spans start 15 characters before the end, or at 5 (the line break) when the
        // session id is under 11 characters. With
        // an 11-character id the text is 9 + 11 = 20 long and those spans cover 5 to 19.
        Spannable spannableAppoint = new SpannableString("立即绑定 \n绑定到" + getSessionId());
        int appointStart = Math.max(5, spannableAppoint.length() - 15);
        spannableAppoint.setSpan(new ForegroundColorSpan(getColorById(R.color.text_222222)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableAppoint.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(15)), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableAppoint.setSpan(new ForegroundColorSpan(getColorById(R.color.text_666666)), appointStart, spannableAppoint.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableAppoint.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(15)), appointStart, spannableAppoint.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        rbAppoint.setText(spannableAppoint);

        /** 暂不绑定信息 */
        rbMessage = findViewById(R.id.rb_message);
        String defaultContent = "暂不绑定";
        String smsPrompt = "通过短信发给示例账号。";
        Spannable spannableMessage = new SpannableString(defaultContent + "\n" + smsPrompt);
        spannableMessage.setSpan(new ForegroundColorSpan(getColorById(R.color.text_222222)), 0, defaultContent.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableMessage.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(15)), 0, defaultContent.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // With the 11-character prompt the text is 4 + 1 + 11 = 16 long, so these two spans run
        // from 4 (the line break) to 15.
        spannableMessage.setSpan(new ForegroundColorSpan(getColorById(R.color.text_666666)), spannableMessage.length() - smsPrompt.length() - 1, spannableMessage.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableMessage.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(15)), spannableMessage.length() - smsPrompt.length() - 1, spannableMessage.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        rbMessage.setText(spannableMessage);

        rgActivation = findViewById(R.id.rg_activation);
        // Only records the choice; whichever purchase path runs later sends it as "direct" for 1
        // or "sms" for 2.
        rgActivation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_appoint:
                        activationType = 1;
                        break;
                    case R.id.rb_message:
                        activationType = 2;
                        break;
                }
            }
        });
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The two ids registered here are the ones that isKeyboardVisible below switches on.
        tvObtain.setOnClickListener(this);
        tvExchange.setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        // The cached balance is read before the first refresh so that the points check has a value
        // to compare against.
        pointBalance = UserAssetManager.getPoint();
        refreshPriceInfo();
    }

    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        switch (v.getId()) {
            case R.id.tv_obtain:
                Intent intent = new Intent(this, TaskWallActivity.class);
                startActivity(intent);
                // Finishing after opening the task wall keeps this page from staying beneath it.
                finish();
                break;
            case R.id.tv_exchange:
                // Points mode spends points directly; otherwise PayHelper is created once and
                // reused for later taps before the Alipay order is submitted.
                if (paymentType == 1) {
                    // 积分支付
                    exchangeProduct(vipRenew.getProductId(), vipRenew.getPoint());
                } else {
                    // 支付宝支付
                    if (payHelper == null) {
                        payHelper = new PayHelper(this, this);
                    }
                    submitPurchase();
                }
                break;
        }
    }

    /** 刷新价格信息 */
    private void refreshPriceInfo() {
        // For timeType, 1 shows the duration in days and 2 shows it in months; any other value
        // leaves tvRenewTime unchanged.
        if (vipRenew != null) {
            // 会员信息
            switch (vipRenew.getTimeType()) {
                case 1:
                    tvRenewTime.setText("尊享会员" + vipRenew.getTime() + "天");
                    break;
                case 2:
                    tvRenewTime.setText("尊享会员" + vipRenew.getTime() + "个月");
                    break;
            }
            // 价格
            tvPrice.setText("" + vipRenew.getPrice());
            // 代金券
            tvCashCoupon.setText("额外赠送商城代金券￥" + vipRenew.getDeductiblePrice() + "元");

            // In points mode the button is enabled only when pointBalance covers the cost. For
            // example, a balance of 500 against a cost of 800 marks the shortfall, shows the
            // task-wall link and disables the exchange button. Alipay mode hides both point views
            // and always enables the button.
            switch (paymentType) {
                case 1:
                    // 积分
                    tvConsumePoint.setText("需要消耗" + vipRenew.getPoint() + "积分");
                    // 判断积分余额
                    if (pointBalance < vipRenew.getPoint()) {
                        // 积分不足
                        tvPoint.setVisibility(View.VISIBLE);
                        tvPoint.setText("当前积分: " + pointBalance + "（积分不足）");
                        tvPoint.setTextColor(getColorById(R.color.line_login));
                        tvObtain.setVisibility(View.VISIBLE);
                        tvExchange.setClickable(false);
                        tvExchange.setBackground(getDrawableCompat(R.drawable.bg_bt_c66_10));
                    } else {
                        tvPoint.setVisibility(View.VISIBLE);
                        tvPoint.setText("当前" + pointBalance + "积分");
                        tvPoint.setTextColor(getColorById(R.color.text_999999));
                        tvObtain.setVisibility(View.GONE);
                        tvExchange.setClickable(true);
                        tvExchange.setBackground(getDrawableCompat(R.drawable.bg_bt_select_10));
                    }
                    break;
                case 2:
                    // 支付宝
                    tvConsumePoint.setText("支付金额" + vipRenew.getPrice() + "元");
                    tvPoint.setVisibility(View.GONE);
                    tvObtain.setVisibility(View.GONE);
                    tvExchange.setClickable(true);
                    tvExchange.setBackground(getDrawableCompat(R.drawable.bg_bt_select_10));
                    break;
            }
        }
    }

    /** 积分支付 */
    private void exchangeProduct(String productId, final int point) {
        // Without a session id a tap does nothing, since the id forms the last segment of the
        // request path.
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }
        LoadingManager.showLoading(this);
        HttpLoadData httpLoadData = new HttpLoadData<>(GetSucBean.class, httpTag);

        String url = "/besttv-service/1.0.0/exchange/" + productId + "/" + getSessionId();

        Map<String, String> param = new HashMap<>();
        // 兑换选项：deductible(代金券)
        param.put("rewardType", "deductible");
        // 卡激活方式：direct 立即使用、sms 短信
        switch (activationType) {
            case 1:
                param.put("activationType", "direct");
                break;
            case 2:
                param.put("activationType", "sms");
                break;
        }

        httpLoadData.postNotJson(param, url, new DataLoadListener<GetSucBean>() {

            @Override
            public void onResult(GetSucBean getSucBean, String totalCount) {
                // The loading indicator is hidden first on every callback path, including when the
                // body is null.
                LoadingManager.hideLoading();
                if (getSucBean == null) {
                    return;
                }
                if (getSucBean.isResult()) {
                    // 花费积分，刷新积分状态
                    pointBalance = pointBalance - point;
                    refreshPriceInfo();
                    showSuccessDialog();
                    // Event 10 is also recorded in onPaySuccess, so both payment methods report a
                    // purchase the same way.
                    TaskEventManager.getInstance().addEvent(10, 0);
                    UserAssetManager.loadAsset(getSessionId());
                    UserAssetManager.loadVipInfo(getSessionId());
                } else {
                    logInfo(getSucBean.getMessage());
                }
            }

            @Override
            public void onLoaded(int code, String msg) {
                LoadingManager.hideLoading();
                logInfo(msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingManager.hideLoading();
                logInfo(msg);
            }
        });
    }

    /** 支付宝支付 */
    private void submitPurchase() {
        LoadingManager.showLoading(this);
        HttpLoadData httpLoadData = new HttpLoadData<>(DataBean.class, httpTag);
        // Order details go as name/value pairs: the product id, the activation method and the
        // fixed reward type "deductible".
        List<PutForward.putInfo> putInfoList = new ArrayList<>();

        PutForward.putInfo putInfoID = new PutForward.putInfo();
        putInfoID.setName("best_tv_product_id");
        putInfoID.setValue(vipRenew.getProductId());
        putInfoList.add(putInfoID);

        PutForward.putInfo putInfoActivationType = new PutForward.putInfo();
        putInfoActivationType.setName("buy_best_tv_activation_type");
        switch (activationType) {
            case 1:
                putInfoActivationType.setValue("direct");
                break;
            case 2:
                putInfoActivationType.setValue("sms");
                break;
        }
        putInfoList.add(putInfoActivationType);

        PutForward.putInfo putInfoRewardType = new PutForward.putInfo();
        putInfoRewardType.setName("buy_best_tv_reward_type");
        putInfoRewardType.setValue("deductible");
        putInfoList.add(putInfoRewardType);

        // Converted to an array so that Gson writes the pairs as a JSON array string into the
        // content field.
        PutForward.putInfo[] putInfos = new PutForward.putInfo[putInfoList.size()];
        putInfoList.toArray(putInfos);

        Map<String, String> map = new HashMap<>();
        map.put("loginId", getSessionId());
        map.put("content", new Gson().toJson(putInfos));

        httpLoadData.post(map, "/asset-service/1.0.0/alipay/buy_bes_tv", new DataLoadListener<DataBean>() {
            @Override
            public void onResult(DataBean dataBean, String totalCount) {
                LoadingManager.hideLoading();
                // pay is skipped when the body is null or when onDestroy has already released
                // payHelper; the outcome comes back through onPaySuccess or onPayFailure, since
                // this activity was passed in as the callback.
                if (dataBean != null && payHelper != null) {
                    payHelper.pay(dataBean.getData());
                }
            }

            @Override
            public void onLoaded(int code, String msg) {
                logInfo(msg);
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int code, String msg) {
                logInfo(msg);
                LoadingManager.hideLoading();
            }
        });
    }

    private void showSuccessDialog() {
        // Only the right button is shown, and tapping it both closes the dialog and finishes this
        // page, which ends the flow after either payment method.
        WatchCoinDialog coinDialog = new WatchCoinDialog(PurchaseActivity.this);
        coinDialog.setLeftVisibility(View.GONE)
                .setRightText("知道了")
                .setTitleText(null)
                .setWatchStatus("会员购买成功")
                .setHint("同时您获得一张商城代金券\n“个人中心”-“代金券”中查收。")
                .setRightListener(new WatchCoinDialog.OnRightClickListener() {
                    @Override
                    public void onRightClick(WatchCoinDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
        coinDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payHelper != null) {
            payHelper.release();
            payHelper = null;
        }
    }

    @Override
    public void onPaySuccess() {
        showSuccessDialog();
        TaskEventManager.getInstance().addEvent(10, 0);
        UserAssetManager.loadAsset(getSessionId());
        UserAssetManager.loadVipInfo(getSessionId());
    }

    @Override
    public void onPayFailure() {
        // Only reports the failure through logInfo; nothing is reset, so the exchange button stays
        // enabled for another try.
        logInfo("支付失败");
    }

    @Override
    protected String getPageName() {
        return "购买百视通会员";
    }
}
