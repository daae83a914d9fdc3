/*
 * Lets the user buy a membership package with points or through PayHelper. loadSkus fetches the
 * item's SKUs, keeps three known SKU numbers and shows them in a grid. Selecting a cell rebinds
 * the grid, which records selectedSkuNo and rewrites the cost text for the chosen payment mode.
 * The buy button checks points in points mode, then createOrder posts a direct order. With payType
 * 4 the returned order number goes to redeemOrder; with payType 1 the returned data goes to
 * PayHelper, whose callbacks reach onPaySuccess or onPayFailure. Both success paths end in
 * refreshAfterPayment.
 */
package io.melletec.android.activity.assets;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.bean.BlackCardInfoBean;
import io.melletec.android.bean.DataBean;
import io.melletec.android.bean.ItemNoDataBean;
import io.melletec.android.bean.SkuBean;
import io.melletec.android.data.PayHelper;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.model.SkuItemModel;
import io.melletec.android.model.SkuModel;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.view.MyGridView;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会员购买
 */
public class VipBuyAcyivity extends BaseActivity implements PayHelper.PayCallback {

    private RadioGroup paymentGroup;
    /**
     * payMode selects branches in the buy handler and in updateConsumeText, while payType is sent
     * with the order. The payment radio group sets them together: rb_point gives 1 and 4, and
     * rb_zfb gives 2 and 1.
     */
    private int payMode = 1;//支付方式
    private TextView consumeText;
    private MyGridView gridView;
    private ListItemAdapter<SkuBean> skuAdapter;
    /**
     * Index into skuList of the highlighted package; it starts at 0, so the first loaded package
     * is selected by default.
     */
    private int selectedIndex = 0;

    /**
     * Created lazily in the buy handler, only for payMode 2, which is the only mode whose order
     * path calls pay on it.
     */
    private PayHelper payHelper;//支付助手
    private RadioGroup activationGroup;
    private int shippingType = 1;//默认为 1（指定），2 为短信通知
    /**
     * updateConsumeText sets this to price × 100 in points mode, and the buy handler compares it
     * with the user's point balance.
     */
    private float consumePoints;//要花费的积分
    /**
     * Assigned while the grid binds the selected cell, not in the click handler, so it follows
     * selectedIndex only after the adapter has rebound.
     */
    private String selectedSkuNo;//已选中的SKU
    private int payType = 4;//支付方式

    private ArrayList<SkuBean> skuList = new ArrayList<>();

    @Override
    public void initView(View v) {
        setupTitleBar("购买会员");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        gridView=(MyGridView)findViewById(R.id.gridview);
        initSkuGrid();

        paymentGroup = (RadioGroup) findViewById(R.id.rg_payment);
        paymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each case updates both payment fields and recomputes the cost text; a checked id
                // matching neither case leaves them unchanged.
                switch (i) {
                    case R.id.rb_point:
                        payMode = 1;
                        payType=4;
                        updateConsumeText();
                        break;
                    case R.id.rb_zfb:
                        payType=1;
                        payMode = 2;
                        updateConsumeText();
                        break;
                }
            }
        });

        //激活方式
        activationGroup = (RadioGroup) findViewById(R.id.rg_activation);
        activationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_appoint:
                        shippingType = 1;
                        break;
                    case R.id.rb_message:
                        shippingType = 2;
                        break;
                }
            }
        });

        // This assignment comes after initSkuGrid, which works because updateConsumeText returns
        // early while skuList is empty, and only loadSkus adds to it.
        consumeText = (TextView) findViewById(R.id.tv_consume);

    }

    /**
     * 初始化套餐选择
     */
    private void initSkuGrid() {
        skuAdapter = new ListItemAdapter<SkuBean>(skuList, R.layout.item_vip_sku) {
            @Override
            public void bindItemData(CommonViewHolder holder, SkuBean data, int position) {
                TextView cardText = (TextView) holder.findView(R.id.tv_card);
                TextView rebateText = (TextView) holder.findView(R.id.tv_rebate);
                String nameString = "";
                String priceString = "￥" + formatPrice(data.getPrice());
                String oldPriceString = "￥" + formatPrice(data.getOriginPrice());
                // Every cell shows the same "限时折扣" prefix followed by the struck-through original
                // price.
                strikeOriginalPrice(rebateText, "限时折扣", oldPriceString);

                // Maps the three known SKU numbers to a card label; any other SKU would get an
                // empty label, though loadSkus keeps only these three.
                switch (data.getSkuNo()) {
                    case "best_tv_l2_m_1"://月卡
                        nameString = " 月卡";
                        break;
                    case "best_tv_l2_m_3":
                        nameString = " 季卡";
                        break;
                    case "best_tv_l2_m_12":
                        nameString = " 年卡";
                        break;
                }

                // Binding also keeps selection state: the cell at selectedIndex updates
                // selectedSkuNo and the cost text each time it is bound.
                if (selectedIndex == position) {
                    //表示选中
                    highlightSelected(cardText, nameString, priceString);
                    selectedSkuNo = data.getSkuNo();
                    updateConsumeText();
                } else {
                    highlightUnselected(cardText, nameString, priceString);

                }
            }

        };
        gridView.setAdapter(skuAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-tapping the selected cell does nothing. A new position triggers a full
                // rebind, and binding the new position updates selectedSkuNo and the cost text.
                if (position != selectedIndex) {
                    selectedIndex = position;
                    skuAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The activity itself is registered as the buy button's click listener.
        findViewById(R.id.bt_buy).setOnClickListener(this);
    }


    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        // Only the buy button is acted on. In points mode the order is refused with a message when
        // consumePoints exceeds the current balance, for example 3000 needed against 2500 held.
        if (v.getId() == R.id.bt_buy) {
            switch (payMode) {
                case 1:
                    if (consumePoints > UserAssetManager.getPoint()) {
                        logInfo("当前积分不足");
                    } else {
                        createOrder(payType);
                    }
                    break;
                case 2:
                    // One PayHelper is reused for later purchases on this screen.
                    if (payHelper == null) {
                        payHelper = new PayHelper(this, this);
                    }
                    createOrder(payType);
                    break;
            }
        }
    }

    @Override
    public void initData(Context appContext) {
        loadSkus();
    }

    /**
     * 更新消耗文字
     */
    private void updateConsumeText() {
        if (skuList.size() == 0) {
            return;
        }
        // Reads selectedIndex directly, so it must stay inside skuList; the grid reports only
        // positions of loaded items.
        SkuBean bean = skuList.get(selectedIndex);
        String title = "";
        String extra = "";
        switch (bean.getSkuNo()) {
            case "best_tv_l2_m_1"://月卡
                extra = "1个月会员";
                break;
            case "best_tv_l2_m_3":
                extra = "三个月会员";
                break;
            case "best_tv_l2_m_12":
                extra = " 1年会员";
                break;
        }
        switch (payMode) {
            case 1:
                // A price of 30 gives consumePoints 3000 and the title "消耗积分：3000"; the int cast
                // drops any fraction only for display.
                consumePoints = bean.getPrice() * 100;
                title = "消耗积分：" + (int) consumePoints;
                break;
            case 2:
                // Money mode shows the raw float price and leaves consumePoints at whatever points
                // value it last held.
                title = "支付金额：￥" + bean.getPrice();
                break;
        }
        Spannable ssb = new SpannableString(title + "\n" + extra);
        // The title gets 15sp, and the last extra.length() characters get 12sp, so the newline
        // between them keeps the default size. With an empty extra, the second span has zero
        // length.
        ssb.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(15)), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(12)), ssb.length() - extra.length(), ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        consumeText.setText(ssb);
    }

    /**
     * 加载会员套餐
     */
    private void loadSkus() {
        LoadingManager.showLoading(this);
        HttpLoadData<BlackCardInfoBean> data = new HttpLoadData<>(BlackCardInfoBean.class, httpTag);
        String url = "/item-service/1.0.0/item/getByItemNo/bes_tv";
        data.get(null, url, new DataLoadListener<BlackCardInfoBean>() {
            @Override
            public void onLoaded(int code, String message) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int code, String message) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(BlackCardInfoBean bean, String message) {
                LoadingManager.hideLoading();
                if (bean != null) {
                    ItemNoDataBean dataBean = bean.getData();
                    if (dataBean != null) {
                        // Only the three known SKU numbers are appended, in server order, to the
                        // existing skuList; any other SKU is dropped.
                        for (SkuBean skuBean : dataBean.getSkuList()) {
                            String skuNo=skuBean.getSkuNo();
                            switch (skuNo){
                                case "best_tv_l2_m_1"://月卡
                                    skuList.add(skuBean);
                                    break;
                                case "best_tv_l2_m_3":
                                    skuList.add(skuBean);
                                    break;
                                case "best_tv_l2_m_12":
                                    skuList.add(skuBean);
                                    break;
                            }
                        }
                        skuAdapter.notifyDataSetChanged();
                    } else {
                        // A null data part shows the server message, while a null bean shows
                        // nothing.
                        logInfo(bean.getMessage());
                    }
                }
            }
        });
    }


    /**
     * 创建订单
     */
    private void createOrder(final int payType) {
        LoadingManager.showLoading(this);
        HttpLoadData<DataBean> data = new HttpLoadData<>(DataBean.class, httpTag);
        // The session id is a path segment. The body is a JSON SkuItemModel with one SKU at
        // quantity 1, the given payType, shippingType as a string and specific type 3.
        String url = "/order-service/1.0.0/order/direct_order/" + getSessionId();
        SkuItemModel item = new SkuItemModel();
        SkuModel skuModel = new SkuModel();
        skuModel.setSkuNo(selectedSkuNo);
        skuModel.setNumber(1);
        ArrayList<SkuModel> list = new ArrayList<>();
        list.add(skuModel);
        item.setPayType(payType);
        item.setShippingType("" + shippingType);
        item.setSpecificType(3);
        item.setBuySkuList(list);
        String json = new Gson().toJson(item);
        data.post(json, url, new DataLoadListener<DataBean>() {
            @Override
            public void onLoaded(int code, String message) {
                logInfo(message);
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int code, String message) {
                logInfo(message);
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(DataBean bean, String message) {
                LoadingManager.hideLoading();
                if (bean != null) {
                    // Branches on the final parameter captured at call time, not the field, so a
                    // radio change while the request is in flight does not alter this branch.
                    switch (payType) {
                        case 1:
                            // For payType 1 the data goes to PayHelper. payHelper is set by then
                            // because payType 1 comes only with payMode 2, whose buy path creates
                            // the helper before ordering.
                            if (!TextUtils.isEmpty(bean.getData())) {
                                if (payHelper != null) {
                                    payHelper.pay(bean.getData());
                                }
                            } else {
                                logInfo(bean.getMessage());
                            }
                            break;
                        case 4:
                            // For payType 4, a code of 10000 passes the data string to redeemOrder
                            // as the order number; any other code shows the message.
                            if (bean.getCode() == 10000) {
                                redeemOrder(bean.getData());
                            } else {
                                logInfo(bean.getMessage());
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * 兑换订单
     */
    private void redeemOrder(String orderNo) {
        LoadingManager.showLoading(this);
        HttpLoadData<DataBean> data = new HttpLoadData<>(DataBean.class, httpTag);
        // Settles a points order with the session id and order number as path segments and an
        // empty map as body. Only code 10000 leads to refreshAfterPayment.
        String url = "/payment-service/1.0.0/point/payment_send_goods_order/" + getSessionId() + "/" + orderNo;
        data.post(new HashMap<String, String>(), url, new DataLoadListener<DataBean>() {
            @Override
            public void onLoaded(int code, String message) {
                logInfo(message);
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int code, String message) {
                logInfo(message);
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(DataBean bean, String message) {
                LoadingManager.hideLoading();
                if (bean != null) {
                    if (bean.getCode() == 10000) {
                        logInfo("兑换成功");
                        refreshAfterPayment();
                    } else {
                        logInfo(bean.getMessage());
                    }
                }
            }
        });
    }


    @Override
    public void onPaySuccess() {
        // PayHelper calls this back because it was created with this activity as its callback.
        logInfo("支付成功");
        refreshAfterPayment();
    }

    @Override
    public void onPayFailure() {
        logInfo("支付失败");
    }

    /**
     * 付费后刷新
     */
    private void refreshAfterPayment() {
        // Used by both success paths: records event (10, 0) with TaskEventManager, then reloads
        // assets and VIP info for the session.
        TaskEventManager.getInstance().addEvent(10, 0);
        UserAssetManager.loadAsset(getSessionId());
        UserAssetManager.loadVipInfo(getSessionId());
    }

    /**
     * 显示选中
     */
    private void highlightSelected(TextView cardText, String cardName, String price) {
        // Builds "name\nprice" and styles its two ends separately: the name in white at 15sp and
        // the price in white at 24sp, then sets the selected background.
        String val = cardName + "\n" + price;
        SpannableString spannable = new SpannableString(val);
        spannable.setSpan(new ForegroundColorSpan(getColorById(R.color.white)), 0, cardName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(15)), 0, cardName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(getColorById(R.color.white)), spannable.length() - price.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(24)), spannable.length() - price.length(), spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        cardText.setText(spannable);
        cardText.setBackground(getResources().getDrawable(R.drawable.bg_fm_c33));
    }

    /**
     * 显示未选中
     */
    private void highlightUnselected(TextView cardText, String cardName, String price) {
        // Same layout as highlightSelected but with darker text colors and the white background,
        // so switching states changes only colors and background.
        String val = cardName + "\n" + price;
        SpannableString spannable = new SpannableString(val);
        spannable.setSpan(new ForegroundColorSpan(getColorById(R.color.text_333333)), 0, cardName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(15)), 0, cardName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(getColorById(R.color.text_262626)), spannable.length() - price.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(24)), spannable.length() - price.length(), spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        cardText.setText(spannable);
        cardText.setBackground(getResources().getDrawable(R.drawable.bg_fm_white));
    }

    /**
     * 让价格有删除线
     */
    private void strikeOriginalPrice(TextView textView, String prefix, String price) {
        String val = prefix + "  " + price;
        SpannableString spannable = new SpannableString(val);

        // Strikes only the trailing price; in "限时折扣  ￥30", only "￥30" gets the line.
        spannable.setSpan(new StrikethroughSpan(), spannable.length() - price.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * 对价格格式化
     */
    private String formatPrice(float price) {
        // Drops the decimal part when it is effectively zero: 30.0 gives "30" and 19.5 gives
        // "19.5". A fraction of 0.000001 or less counts as zero.
        int val = (int) price;
        if (price - val > 0.000001) {
            return price + "";
        }
        return val + "";
    }

    @Override
    public void parseIntent(Intent intent) {

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_buy;
    }

}
