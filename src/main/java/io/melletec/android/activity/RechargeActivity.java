/*
 * Lets the user pick a points top-up product and pay for it with the Alipay SDK. initData shows
 * the stored balance and loads the products, after which showSelectedProduct fills the
 * credited-points text, the pay button label and selectedProductId for selectedIndex. Pressing the
 * recharge button while ruleAgreed holds posts the chosen product id, receives an order string,
 * and runs PayTask on a new thread whose result comes back through payHandler. Balance changes
 * arrive later as event code 1003 in handleEventMessage.
 */
package io.melletec.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.adapter.CommonAdapter;
import io.melletec.android.adapter.ViewHolder;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.DataBean;
import io.melletec.android.bean.IntegralBean;
import io.melletec.android.bean.PayResult;
import io.melletec.android.bean.RechargeProduct;
import io.melletec.android.callback.HttpCallback;
import io.melletec.android.data.ProfileStore;
import io.melletec.android.model.EventMessage;
import io.melletec.android.model.PutForward;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 立即充值
 */
public class RechargeActivity extends BaseActivity {
    private TextView balanceText;
    private TextView pointText;
    private TextView rechargeButton;
    private CheckBox ruleCheckBox;
    private GridView productGrid;

    private CommonAdapter<RechargeProduct> productAdapter;
    /**
     * Read once from ProfileStore in initData; later updates go straight to balanceText instead.
     */
    private int balance;
    private ArrayList<RechargeProduct> products = new ArrayList<>();
    /**
     * The Message.what tag that links the pay thread's result to payHandler.
     */
    public final int payMessageCode = 1;
    /**
     * 0 preselects the first product. It is shared by the adapter's highlight, the grid clicks,
     * showSelectedProduct and submitRecharge.
     */
    private int selectedIndex = 0;
    /**
     * Empty until showSelectedProduct runs with loaded products; submitRecharge returns at once
     * while it is empty.
     */
    private String selectedProductId = "";
    /**
     * Starts true, so recharging is allowed until the user unchecks the rule box.
     */
    private boolean ruleAgreed = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Turns on registerEventBus; handleEventMessage below depends on receiving the
        // points-change event.
        registerEventBus = true;
    }

    @Override
    public void initView(View view) {
        setTitleText("立即充值");
        setTitleTextColor(getResColor(R.color.white));
        setRightTextColor(getResColor(R.color.white));

        balanceText = findViewById(R.id.tv_balance);
        pointText = findViewById(R.id.tv_point);

        productGrid = findViewById(R.id.gv_point_grade);
        ruleCheckBox = findViewById(R.id.cb_rule);
        rechargeButton = findViewById(R.id.tv_recharge);

        rechargeButton.setOnClickListener(this);
        ruleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ruleAgreed = isChecked;
            }
        });

        setupProductGrid();
    }

    @Override
    public void initData(Context context) {
        balance = ProfileStore.getPoint();
        balanceText.setText("积分余额：" + balance);
        loadProducts();
    }

    @Override
    protected void handleClick(View view) {
        super.handleClick(view);
        if (view.getId() == R.id.tv_recharge) {
            if (ruleAgreed) {
                submitRecharge();
            } else {
                showToast("请阅读并同意《充值条款与规则》");
            }
        }
    }

    private void setupProductGrid() {
        productGrid = findViewById(R.id.gv_point_grade);
        productAdapter = new CommonAdapter<RechargeProduct>(products, R.layout.item_recharge) {
            @Override
            public void convert(ViewHolder holder, RechargeProduct data, int position) {
                LinearLayout titleLayout = (LinearLayout) holder.getView(R.id.ll_item);
                TextView pointText = (TextView) holder.getView(R.id.tv_recharge_point);
                TextView rewardText = (TextView) holder.getView(R.id.tv_reward_point);
                // The selected cell gets the highlighted background and white text; others get the
                // white background and grey text, set in both branches for recycled cells.
                if (selectedIndex == position) {
                    titleLayout.setBackground(RechargeActivity.this.getResources().getDrawable(R.drawable.bg_bt_select_10));
                    pointText.setTextColor(RechargeActivity.this.getResources().getColor(R.color.white));
                    rewardText.setTextColor(RechargeActivity.this.getResources().getColor(R.color.white));
                } else {
                    titleLayout.setBackground(RechargeActivity.this.getResources().getDrawable(R.drawable.bg_bt_white_10));
                    pointText.setTextColor(RechargeActivity.this.getResources().getColor(R.color.text_666666));
                    rewardText.setTextColor(RechargeActivity.this.getResources().getColor(R.color.text_999999));
                }
                pointText.setText(data.getPoint() + "积分");
                //是否有奖励
                if (data.getGivingPoint() == 0) {
                    rewardText.setVisibility(View.GONE);
                } else {
                    rewardText.setVisibility(View.VISIBLE);
                    rewardText.setText("奖励" + data.getGivingPoint() + "积分");
                }
            }
        };
        productGrid.setAdapter(productAdapter);
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //控制点击item只针对没有选中的点击生效
                if (selectedIndex != i) {
                    selectedIndex = i;
                    // Redraws every cell so the highlight moves to the new position.
                    productAdapter.notifyDataSetChanged();
                    // Refreshes the labels and selectedProductId for the new choice.
                    showSelectedProduct();
                }
            }
        });
    }

    private void showSelectedProduct() {
        // With no products, the labels and selectedProductId stay unset.
        if (products.size() == 0) return;
        RechargeProduct currentInfo = products.get(selectedIndex);
        // Credited points are the bonus plus the base, e.g. point 1000 and givingPoint 100 show
        // "到账1100积分".
        pointText.setText("到账" + (currentInfo.getGivingPoint() + currentInfo.getPoint()) + "积分");
        // The price uses integer division of point by 100, e.g. 1000 points shows "10元".
        rechargeButton.setText("支付宝支付" + currentInfo.getPoint() / 100 + "元");
        selectedProductId = currentInfo.getProductId();
    }

    /**
     * payV2 blocks until the payment flow ends, so it runs on a new thread and hands its result
     * map to payHandler as a message.
     */
    private void startAlipay(String paycode) {
        final String orderInfo = paycode;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = payMessageCode;
                msg.obj = result;
                // 页面销毁后handler已释放
                Handler handler = payHandler;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == payMessageCode) {
                // The message object is the result map built by payV2 in startAlipay.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    showToast("支付成功");
                    //刷新用户信息
                    ProfileStore.loadUserInfo(getLoginId());
                    // The points reload is what later brings the 1003 event that updates
                    // balanceText.
                    ProfileStore.loadPoint(getLoginId());
                } else {
                    showToast("支付失败");
                }
            }
        }
    };

    /**
     * 查询充值档位
     */
    private void loadProducts() {
        LoadingDialog.showLoading(this);
        new HttpLoadData<BaseBean>(BaseBean.class, requestTag).get(null,
                "/asset-service/1.0.0/point/top_up_products", new HttpCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean obj, String result) {
                        LoadingDialog.hideLoading();
                        if (!TextUtils.isEmpty(result)) {
                            // Fills products from the raw result string; an empty result leaves
                            // the grid and labels unchanged.
                            CommonUtils.parseList(result, products, RechargeProduct.class);
                            productAdapter.notifyDataSetChanged();
                            //列表加载成功后默认选中第一个选项
                            showSelectedProduct();
                        }
                    }

                    @Override
                    public void onFailure(int code, String content) {
                        LoadingDialog.hideLoading();
                    }

                    @Override
                    public void onError(int code, String content) {
                        LoadingDialog.hideLoading();
                    }
                });
    }

    private void submitRecharge() {
        // Returns before showing the loading indicator, so nothing happens before products have
        // loaded.
        if (TextUtils.isEmpty(selectedProductId)) return;
        LoadingDialog.showLoading(this);
        HttpLoadData<DataBean> httpLoadData = new HttpLoadData<DataBean>(DataBean.class, requestTag);
        //封装参数
        PutForward.putInfo putinfoName = new PutForward.putInfo();
        putinfoName.setName("point_top_up_product_id");
        // Reads the id from products at selectedIndex, the same product whose id
        // showSelectedProduct stored.
        putinfoName.setValue(products.get(selectedIndex).getProductId());
        PutForward.putInfo[] putinfos = new PutForward.putInfo[]{putinfoName};
        HashMap<String, String> map = new HashMap<>();
        map.put("loginId", getLoginId());
        // content is a JSON array holding one name/value pair for the product id.
        map.put("content", new Gson().toJson(putinfos));

        httpLoadData.post(map, "/asset-service/1.0.0/point/top_up", new HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean obj, String result) {
                LoadingDialog.hideLoading();
                if (obj != null) {
                    // The response data is the order string passed to PayTask.
                    startAlipay(obj.getData());
                }
            }

            @Override
            public void onFailure(int code, String content) {
                LoadingDialog.hideLoading();
            }

            @Override
            public void onError(int code, String content) {
                LoadingDialog.hideLoading();
            }
        });
    }

    @Override
    public void handleEventMessage(EventMessage event) {
        super.handleEventMessage(event);
        //积分数发生改变
        if (event.getCode() == 1003) {
            // The event data is cast to IntegralBean; a null payload leaves the balance text
            // unchanged.
            IntegralBean data = (IntegralBean) event.getData();
            if (data != null) {
                balanceText.setText("积分余额：" + data.getPoint());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放handler
        payHandler = null;
    }
}
