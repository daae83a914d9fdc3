/*
 * Lets the user pick a point package, pay for it with Alipay and then refresh the point balance.
 * initData shows the stored balance and fetches the product list into the grid; selectedIndex
 * marks the chosen tile, and updateSelection copies its product id and amounts to the summary text
 * and the pay button. A tap on the pay button, allowed only while ruleAgreed is true, posts the
 * product id to the top-up service, and the returned string is handed to Alipay's PayTask on a
 * worker thread. The pay result comes back to the main thread through payHandler, which on success
 * records a task event and reloads the user's integral and asset data.
 */
package io.melletec.android.activity.assets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.DataBean;
import io.melletec.android.bean.IntegralBean;
import io.melletec.android.bean.PayResult;
import io.melletec.android.bean.RechargeProduct;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.model.EventMessage;
import io.melletec.android.model.PutForward;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 充值
 */

public class RechargeActivity extends BaseActivity {


    private TextView balanceText, pointText, rechargeButton;
    private CheckBox ruleCheckBox;
    private GridView productGrid;
    private ListItemAdapter<RechargeProduct> productAdapter;
    private ArrayList<RechargeProduct> products = new ArrayList<>();
    public final int typeRecharge = 1;
    /**
     * Index into products of the chosen tile. It starts at 0, so the first product is chosen once
     * the list loads.
     */
    private int selectedIndex = 0;//选择的商品项位置
    private int pointBalance;//用户积分余额
    /**
     * Set only by updateSelection. While it is empty, submitRecharge sends nothing, which holds
     * until the product list has loaded with at least one item.
     */
    private String productId = "";
    /**
     * Starts true, so paying is allowed until the box is unchecked; only the checkbox listener
     * changes it.
     */
    private boolean ruleAgreed = true;


    @Override
    public void parseIntent(Intent aIntent) {
        eventBusEnabled = true;
    }

    @Override
    public void initView(View aRootView) {
        setupTitleBar("立即充值");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        balanceText = (TextView) findViewById(R.id.tv_balance);
        pointText = (TextView) findViewById(R.id.tv_point);
        productGrid = (GridView) findViewById(R.id.gv_point_grade);
        ruleCheckBox = (CheckBox) findViewById(R.id.cb_rule);
        rechargeButton = (TextView) findViewById(R.id.tv_recharge);
        rechargeButton.setOnClickListener(this);
        ruleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ruleAgreed = isChecked;
            }
        });
        setupGrid();
    }

    @Override
    public void initData(Context aContext) {
        // The balance text is first filled from the value UserAssetManager holds. Event 1003 in
        // handleEventMessage can replace the text later, but it does not update pointBalance.
        pointBalance = UserAssetManager.getPoint();
        balanceText.setText("积分余额：" + pointBalance);
        loadProducts();
    }

    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        switch (v.getId()) {
            case R.id.tv_recharge:
                if (ruleAgreed) {
                    submitRecharge();
                } else {
                    logInfo("请阅读并同意《充值条款与规则》");
                }
                break;
        }
    }


    @Override
    public void handleEventMessage(EventMessage aEventMessage) {
        super.handleEventMessage(aEventMessage);
        switch (aEventMessage.getCode()) {
            case 1003:
                IntegralBean aBean = (IntegralBean) aEventMessage.getData();
                if (aBean != null) {
                    // Code 1003 is expected to carry an IntegralBean; a null one leaves the text
                    // unchanged.
                    balanceText.setText("积分余额：" + aBean.getPoint());
                }
                break;
        }
    }


    private void setupGrid() {
        productGrid = (GridView) findViewById(R.id.gv_point_grade);
        productAdapter = new ListItemAdapter<RechargeProduct>(products, R.layout.item_recharge) {
            @Override
            public void bindItemData(CommonViewHolder aHolder, RechargeProduct aData, int aPosition) {
                LinearLayout itemView = (LinearLayout) aHolder.findView(R.id.ll_item);
                TextView realText, subjoinText;
                realText = (TextView) aHolder.findView(R.id.tv_recharge_point);
                subjoinText = (TextView) aHolder.findView(R.id.tv_reward_point);
                // Grid item views are recycled, so both branches set the background and every text
                // color; leaving one out would let a tile keep the look of the item it showed
                // last.
                if (selectedIndex == aPosition) {
                    itemView.setBackground(getResources().getDrawable(R.drawable.bg_bt_select_10));
                    realText.setTextColor(getResources().getColor(R.color.white));
                    subjoinText.setTextColor(getResources().getColor(R.color.white));
                    aHolder.setTextColor2(R.id.tv_recharge_money, getColorById(R.color.white));
                } else {
                    itemView.setBackground(getResources().getDrawable(R.drawable.bg_bt_white_10));
                    realText.setTextColor(getResources().getColor(R.color.text_666666));
                    subjoinText.setTextColor(getResources().getColor(R.color.text_999999));
                    aHolder.setTextColor2(R.id.tv_recharge_money, Color.parseColor("#999999"));
                }
                realText.setText(aData.getPoint() + "积分");
                aHolder.setText4(R.id.tv_recharge_money, "￥" + aData.getPrice() + "元");

                // A package with no bonus hides the reward line; otherwise the line shows the
                // bonus count, so a bonus of 200 reads 奖励200积分.
                if (aData.getGivingPoint() == 0) {
                    subjoinText.setVisibility(View.GONE);
                } else {
                    subjoinText.setVisibility(View.VISIBLE);
                    subjoinText.setText("奖励" + aData.getGivingPoint() + "积分");
                }


            }
        };
        productGrid.setAdapter(productAdapter);
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the tile that is already chosen does nothing. Otherwise every tile is
                // redrawn, so the old one loses its highlight and the new one gains it, and the
                // summary follows.
                if (selectedIndex != position) {
                    selectedIndex = position;
                    productAdapter.notifyDataSetChanged();
                    updateSelection();
                }
            }
        });
    }

    private void updateSelection() {
        // With no products there is nothing at selectedIndex, so this returns and productId stays
        // as it was.
        if (products.size() == 0) {
            return;
        }
        RechargeProduct data = products.get(selectedIndex);
        // The credited total is base plus bonus: 1000 base points with a 200 bonus shows 到账1200积分.
        // The button amount is derived from the base point count divided by 100.
        pointText.setText("到账" + (data.getGivingPoint() + data.getPoint()) + "积分");
        rechargeButton.setText("支付宝支付" + data.getPoint() / 100 + "元");
        productId = data.getProductId();
    }

    private Thread payThread;

    private void startAlipay(String orderId) {
        final String payInfo = orderId;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.payV2 blocks until the Alipay flow ends, so it runs on this separate
                // thread, and its result map goes to payHandler instead of touching views here.
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // onDestroy sets payHandler to null, and this check then drops a result that
                // arrives after the screen has gone.
                if (payHandler == null) {
                    return;
                }
                payHandler.sendMessage(msg);
            }
        };
        payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        logInfo("支付成功");
                        // On success this calls addEvent(11, 0) and reloads both integral and
                        // asset data for the session; any other status only shows a failure
                        // notice.
                        TaskEventManager.getInstance().addEvent(11, 0);
                        UserAssetManager.loadIntegral(getSessionId());
                        UserAssetManager.loadAsset(getSessionId());
                    } else {
                        logInfo("支付失败");
                    }
                    break;
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }


    @Override
    protected String getPageName() {
        return "充值";
    }

    private void loadProducts() {
        LoadingManager.showLoading(this);
        HttpLoadData<BaseBean> getData = new HttpLoadData<>(BaseBean.class, httpTag);
        getData.get(null, "/asset-service/1.0.0/point/top_up_products", new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean aT, String aResJson) {
                LoadingManager.hideLoading();
                if (!TextUtils.isEmpty(aResJson)) {
                    // The parsed items go into products, the list the grid adapter reads, and
                    // updateSelection then fills the summary for the item at selectedIndex.
                    CommonUtils.parseJsonList(aResJson, products, RechargeProduct.class);
                    productAdapter.notifyDataSetChanged();
                    updateSelection();
                }
            }

            @Override
            public void onLoaded(int aErrorCode, String aDescription) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int aErrorCode, String aDescription) {
                LoadingManager.hideLoading();
            }
        });

    }

    /**
     * 提交充值请求
     */
    private void submitRecharge() {
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        LoadingManager.showLoading(this);
        HttpLoadData<DataBean> getData = new HttpLoadData<>(DataBean.class, httpTag);
        PutForward.putInfo info = new PutForward.putInfo();
        info.setName("point_top_up_product_id");
        // The product id is read again from the selected item, which matches productId as
        // updateSelection set it. The content parameter is a JSON array holding this one name and
        // value pair.
        info.setValue(products.get(selectedIndex).getProductId());
        PutForward.putInfo[] array = {info};
        HashMap<String, String> params = new HashMap<>();
        params.put("loginId", getSessionId());
        params.put("content", new Gson().toJson(array));
        getData.post(params, "/asset-service/1.0.0/point/top_up", new DataLoadListener<DataBean>() {
            @Override
            public void onResult(DataBean aT, String aResJson) {
                LoadingManager.hideLoading();
                if (aT != null) {
                    // The string in the response's data field is passed to Alipay unchanged as the
                    // order information.
                    startAlipay(aT.getData());
                }
            }

            @Override
            public void onLoaded(int aErrorCode, String aDescription) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int aErrorCode, String aDescription) {
                LoadingManager.hideLoading();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payThread != null) {
            payThread = null;
        }
        // With the handler gone, the payment thread's check skips sending once the activity is
        // destroyed; the thread itself is not stopped.
        payHandler = null;
    }
}
