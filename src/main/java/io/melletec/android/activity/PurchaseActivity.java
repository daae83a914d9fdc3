/*
 * Lets the user buy a membership described by a VipRenew passed in as JSON, paying either with
 * points or through Alipay. The payment RadioGroup sets paymentType, and the activation RadioGroup
 * sets activationType. refreshPriceInfo redraws the price, the point balance and the exchange
 * button state from renewInfo, paymentType and point. Clicking the exchange view either posts a
 * points exchange directly, or fetches Alipay order data from the server and hands it to a lazily
 * created PayManager, which reports back through onPaySuccess and onPayFailed. Both success paths
 * show the same dialog and ask ProfileStore to refresh points and membership.
 */
package io.melletec.android.activity;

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
import io.melletec.android.bean.DataBean;
import io.melletec.android.bean.GetSucBean;
import io.melletec.android.bean.VipRenew;
import io.melletec.android.data.PayManager;
import io.melletec.android.data.ProfileStore;
import io.melletec.android.listener.HttpCallback;
import io.melletec.android.model.PutForward;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.view.LoadingDialog;
import io.melletec.android.widgets.dialog.WatchCoinDialog;

import java.util.HashMap;

/**
 * 会员购买
 */
public class PurchaseActivity extends BaseActivity implements PayManager.PayCallback {
    //选中支付方式
    private RadioGroup paymentGroup;
    //默认支付方式：积分
    private final int defaultPaymentType = 1;
    /**
     * 1 means points and 2 means Alipay; refreshPriceInfo switches on it, while the click handler
     * only compares against defaultPaymentType, so any value other than 1 takes the Alipay path
     * there.
     */
    private int paymentType = defaultPaymentType;
    //激活方式
    private RadioGroup activationGroup;
    private RadioButton appointButton;
    private RadioButton messageButton;
    private TextView renewTimeView;
    private TextView priceView;
    private TextView cashCouponView;
    private TextView validityView;
    private TextView consumePointView;//消耗积分
    private TextView pointView;
    private TextView obtainView;//获取积分
    private TextView exchangeView;
    //当前用户具有的积分
    private int point;
    //激活方式 1：直接激活到登录手机号，2：以短信形式发送
    private int activationType = 1;

    //续费各种参数包
    private VipRenew renewInfo;

    /**
     * Created on the first Alipay click with this activity as both context and callback, reused
     * for later clicks, and released in onDestroy.
     */
    private PayManager payManager;

    @Override
    public void parseIntent(Intent intent) {
        // The VipRenew arrives as a JSON string under "datajson"; if the extra is missing or
        // empty, renewInfo stays null and refreshPriceInfo draws nothing.
        String data = intent.getStringExtra("datajson");
        if (!TextUtils.isEmpty(data)) {
            renewInfo = new Gson().fromJson(data, VipRenew.class);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase;
    }

    @Override
    public void initView(View root) {
        setTitleText("购买");
        setTitleBarColor(getResColor(R.color.white));
        setStatusBarColor(getResColor(R.color.white));
        renewTimeView = (TextView) findViewById(R.id.tv_renew_time);
        priceView = (TextView) findViewById(R.id.tv_price);
        cashCouponView = (TextView) findViewById(R.id.tv_cash_coupon);
        validityView = (TextView) findViewById(R.id.tv_validity);
        consumePointView = (TextView) findViewById(R.id.tv_consume_point);
        pointView = (TextView) findViewById(R.id.tv_point);
        obtainView = (TextView) findViewById(R.id.tv_obtain);
        exchangeView = (TextView) findViewById(R.id.tv_exchange);

        paymentGroup = (RadioGroup) findViewById(R.id.rg_payment);
        // Each choice stores the payment type and redraws at once, because the amount label and
        // the exchange view's enabled state depend on it; ids other than the two buttons leave
        // paymentType unchanged.
        paymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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

        appointButton = (RadioButton) findViewById(R.id.rb_appoint);
        // The first 8 characters, "激活到指定手机号", get the dark 15dp style. The tail spans are counted
        // back 12 characters from the end, so they only fit a fixed id length. With an
        // 11-character id the text is 21 long and the tail spans cover indices 9 to 20. A shorter
        // id starts them at 9, the line break.
        String appoint = "激活到指定手机号 \n" + getLoginId();
        SpannableString appointSpan = new SpannableString(appoint);
        int appointStart = Math.max(9, appointSpan.length() - 12);
        // Span ends are exclusive, so the range 0 to 8 covers exactly the eight heading characters
        // before the space.
        appointSpan.setSpan(new ForegroundColorSpan(getResColor(R.color.text_222222)), 0, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        appointSpan.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(15.0F)), 0, 8, Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        appointSpan.setSpan(new ForegroundColorSpan(getResColor(R.color.text_666666)), appointStart,
                appointSpan.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        appointSpan.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(15.0F)), appointStart,
                appointSpan.length() - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        appointButton.setText(appointSpan);

        messageButton = (RadioButton) findViewById(R.id.rb_message);
        String message = "暂不绑定激活，我要送给朋友" + "\n\n" + "以短信形式发到登录手机号，包含会员卡号，激活密码和激活地址。";
        SpannableString messageSpan = new SpannableString(message);
        // The heading is 13 characters long, so this range is 0 to 12; with the two line breaks
        // and the 30-character note, the whole text is 45 characters long.
        messageSpan.setSpan(new ForegroundColorSpan(getResColor(R.color.text_222222)), 0,
                "暂不绑定激活，我要送给朋友".length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageSpan.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(15.0F)), 0,
                "暂不绑定激活，我要送给朋友".length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The start is 45 - 30 - 1 = 14, the second line break, and the end is 44, so the note
        // gets the grey 12dp style while the heading keeps 15dp.
        messageSpan.setSpan(new ForegroundColorSpan(getResColor(R.color.text_666666)), messageSpan
                .length() - "以短信形式发到登录手机号，包含会员卡号，激活密码和激活地址。".length() - 1, messageSpan.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageSpan.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(12.0F)), messageSpan.length() - "以短信形式发到登录手机号，包含会员卡号，激活密码和激活地址。"
                        .length() - 1,
                messageSpan.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        messageButton.setText(messageSpan);
        activationGroup = (RadioGroup) findViewById(R.id.rg_activation);
        // Only records the choice; it is read when a request is built in exchangePoints or
        // buyByAlipay, where 1 maps to "direct" and 2 to "sms".
        activationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
    protected void bindClickListeners() {
        super.bindClickListeners();
        // These two views route their clicks to onViewClick; whether the exchange view responds is
        // then switched by refreshPriceInfo through setClickable.
        obtainView.setOnClickListener(this);
        exchangeView.setOnClickListener(this);
    }

    @Override
    public void loadData(Context context) {
        // Reads the cached point balance before the first redraw, so the shortage check in
        // refreshPriceInfo compares against it.
        point = ProfileStore.getPoint();
        refreshPriceInfo();
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_obtain://获取积分
                // Sends the user off to earn points and closes this screen, so coming back means
                // opening the purchase page again.
                startActivity(new Intent(this, TaskWallActivity.class));
                finish();
                break;
            case R.id.tv_exchange://兑换
                // The points path posts the exchange right away; the Alipay path needs payManager
                // to exist first, because buyByAlipay's success callback only pays when it is
                // non-null.
                if (paymentType == defaultPaymentType) {
                    exchangePoints(renewInfo.getProductId(), renewInfo.getPoint());
                } else {
                    if (payManager == null) {
                        payManager = new PayManager(this, this);
                    }
                    buyByAlipay();
                }
                break;
        }
    }

    /**
     * 刷新价格相关的信息
     */
    private void refreshPriceInfo() {
        if (renewInfo == null) {
            return;
        }
        // Type 1 is shown in days and type 2 in months; any other type leaves the renewal label as
        // it was.
        switch (renewInfo.getTimeType()) {
            case 1:
                renewTimeView.setText("尊享会员" + renewInfo.getTime() + "天");
                break;
            case 2:
                renewTimeView.setText("尊享会员" + renewInfo.getTime() + "个月");
                break;
        }
        priceView.setText(renewInfo.getPrice() + "");
        cashCouponView.setText("额外赠送商城代金券￥" + renewInfo.getDeductiblePrice() + "元");
        switch (paymentType) {
            case 1://积分兑换
                consumePointView.setText("需要消耗" + renewInfo.getPoint() + "积分");
                // With 50 points and a product needing 100, the balance is shown with the shortage
                // note in the warning colour, the earn-points link appears, and the exchange view
                // becomes unclickable with the grey background.
                if (point < renewInfo.getPoint()) {//积分不足
                    pointView.setVisibility(View.VISIBLE);
                    pointView.setText("当前积分: " + point + "（积分不足）");
                    pointView.setTextColor(getResColor(R.color.line_login));
                    obtainView.setVisibility(View.VISIBLE);
                    exchangeView.setClickable(false);
                    exchangeView.setBackground(getResDrawable(R.drawable.bg_bt_c66_10));
                } else {
                    pointView.setVisibility(View.VISIBLE);
                    pointView.setText("当前" + point + "积分");
                    pointView.setTextColor(getResColor(R.color.text_999999));
                    obtainView.setVisibility(View.GONE);
                    exchangeView.setClickable(true);
                    exchangeView.setBackground(getResDrawable(R.drawable.bg_bt_select_10));
                }
                break;
            // Alipay ignores the point balance, so the balance and the earn-points link are hidden
            // and the exchange view is always enabled.
            case 2://支付宝支付
                consumePointView.setText("支付金额" + renewInfo.getPrice() + "元");
                pointView.setVisibility(View.GONE);
                obtainView.setVisibility(View.GONE);
                exchangeView.setClickable(true);
                exchangeView.setBackground(getResDrawable(R.drawable.bg_bt_select_10));
                break;
        }
    }

    /**
     * 使用积分兑换
     *
     * @param productId 商品id
     * @param price     需要消耗的积分
     */
    private void exchangePoints(String productId, final int price) {
        String loginId = getLoginId();
        // Without a login id the request is skipped silently, and no loading dialog is shown.
        if (TextUtils.isEmpty(loginId)) {
            return;
        }
        LoadingDialog.showLoading(this);
        HttpLoadData<GetSucBean> getSucBeanHttpLoadData = new HttpLoadData<>(GetSucBean.class, requestTag);
        // The product id and login id go in the path, while the activation type and reward type
        // are sent as form fields through postNotJson.
        String url = "/besttv-service/1.0.0/exchange/" + productId + "/" + loginId;
        HashMap<String, String> map = new HashMap<>();
        switch (activationType) {
            case 1:
                map.put("activationType", "direct");
                break;
            case 2:
                map.put("activationType", "sms");
                break;
        }
        map.put("rewardType", "deductible");
        getSucBeanHttpLoadData.postNotJson(map, url, new HttpCallback<GetSucBean>() {
            @Override
            public void onSuccess(GetSucBean getSucBean, String message) {
                LoadingDialog.hideLoading();
                // A null body only hides the loading dialog and shows no message.
                if (getSucBean != null) {
                    if (getSucBean.isResult()) {
                        // The balance is lowered locally by the product's point cost so the screen
                        // updates at once; ProfileStore is then asked to refresh the stored point
                        // and membership values.
                        point -= price;
                        refreshPriceInfo();
                        showPurchaseSuccess();
                        ProfileStore.refreshPoint(getLoginId());
                        ProfileStore.refreshMembership(getLoginId());
                    } else {
                        showToast(getSucBean.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {
                LoadingDialog.hideLoading();
                showToast(s);
            }

            @Override
            public void onError(int i, String s) {
                LoadingDialog.hideLoading();
                showToast(s);
            }
        });
    }

    /**
     * 使用支付宝购买
     */
    private void buyByAlipay() {
        LoadingDialog.showLoading(this);
        HttpLoadData<DataBean> getPayInfoHttp = new HttpLoadData<>(DataBean.class, requestTag);
        // Three name/value pairs (product id, activation type and reward type) are serialised as a
        // JSON array into the content field, sent alongside loginId.
        PutForward.putInfo putInfo = new PutForward.putInfo();
        putInfo.setName("best_tv_product_id");
        putInfo.setValue(renewInfo.getProductId());

        PutForward.putInfo putInfo2 = new PutForward.putInfo();
        putInfo2.setName("buy_best_tv_activation_type");
        switch (activationType) {
            case 1:
                putInfo2.setValue("direct");
                break;
            case 2:
                putInfo2.setValue("sms");
                break;
        }


        PutForward.putInfo putInfo3 = new PutForward.putInfo();
        putInfo3.setName("buy_best_tv_reward_type");
        putInfo3.setValue("deductible");


        PutForward.putInfo[] putInfos = {putInfo, putInfo2, putInfo3};
        HashMap<String, String> map = new HashMap<>();
        map.put("loginId", getLoginId());

        map.put("content", new Gson().toJson(putInfos));

        getPayInfoHttp.post(map, "/asset-service/1.0.0/alipay/buy_bes_tv",
                new HttpCallback<DataBean>() {
                    @Override
                    public void onSuccess(DataBean dataBean, String message) {
                        LoadingDialog.hideLoading();
                        if (dataBean != null) {
                            if (payManager != null) {
                                // The server's data string goes to the PayManager built with this
                                // activity as its callback; unlike the points path, the local
                                // point count is not changed here.
                                payManager.pay(dataBean.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        showToast(s);
                        LoadingDialog.hideLoading();
                    }

                    @Override
                    public void onError(int i, String s) {
                        showToast(s);
                        LoadingDialog.hideLoading();
                    }
                });
    }


    private void showPurchaseSuccess() {
        //购买成功弹窗
        WatchCoinDialog watchCoinDialog = new WatchCoinDialog(this);
        // Confirming dismisses the dialog and finishes the activity, so both successful purchase
        // paths end this screen.
        watchCoinDialog.setIconVisibility(8)
                .setButtonText("知道了").setTitleText("购买成功")
                .setMessage("会员购买成功").setContent("同时您获得一张商城代金券\n“个人中心”-“代金券”中查收。")
                .setOnConfirmListener(new WatchCoinDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(WatchCoinDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
        watchCoinDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only present if an Alipay click created it.
        if (payManager != null) {
            payManager.release();
            payManager = null;
        }
    }

    @Override
    public void onPaySuccess() {
        showPurchaseSuccess();
        ProfileStore.refreshPoint(getLoginId());
        ProfileStore.refreshMembership(getLoginId());
    }

    @Override
    public void onPayFailed() {
        showToast("支付失败");
    }
}
