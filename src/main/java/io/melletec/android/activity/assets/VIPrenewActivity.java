/*
 * Lists renewal products and lets the user open the purchase screen for one of them. initView
 * caches the current point balance and builds the list adapter. initData then loads products from
 * the products endpoint and refreshes the list from the raw response text. Each row's exchange
 * button serializes its own VipRenew to JSON and passes it to PurchaseActivity as "datajson".
 * exchangeProduct holds a point-exchange request that dismisses the given dialog and, on success,
 * lowers the cached balance and reloads the user's asset and VIP data.
 */
package io.melletec.android.activity.assets;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.GetSucBean;
import io.melletec.android.bean.VipRenew;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.MessageConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会员续费
 */
public class VIPrenewActivity extends BaseActivity {


    private ListView listView;
    private ArrayList<VipRenew> productList = new ArrayList<>();
    private ListItemAdapter<VipRenew> adapter;
    /**
     * This is a snapshot taken from UserAssetManager in initView. Within this class, only a
     * successful exchangeProduct changes it afterwards, by subtracting the cost.
     */
    private int balance;

    @Override
    public void initView(View v) {
        setupTitleBar("百视通会员");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        loadBalance();
        initListView();
    }

    @Override
    public void initData(Context appContext) {
        loadProducts();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        // Each bind sets the description, the raw price in tv_point, and voucher text built from
        // getDeductiblePrice.
        adapter = new ListItemAdapter<VipRenew>(productList, R.layout.item_vip_renew) {
            @Override
            public void bindItemData(CommonViewHolder holder, VipRenew data, int position) {
                holder.setText4(R.id.tv_renew_time, data.getProductDesc());

                holder.setText4(R.id.tv_point, "" + data.getPrice());
                TextView tv_price = (TextView) holder.findView(R.id.tv_price);
                tv_price.setText("赠送￥" + data.getDeductiblePrice() + "元代金券");
                // The listener is attached on every bind and captures this row's data, so a reused
                // row view opens the product it currently shows.
                holder.setOnClickListener2(R.id.tv_exchange, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Gson gson = new Gson();
                        String json = gson.toJson(data, VipRenew.class);

                        Intent intent = new Intent(VIPrenewActivity.this, PurchaseActivity.class);
                        intent.putExtra("datajson", json);
                        startActivity(intent);
                    }
                });
            }
        };
        listView.setAdapter(adapter);

    }

    /**
     * 加载余额
     */
    private void loadBalance() {
        // Later changes inside UserAssetManager do not reach this field; it is only read here.
        balance = UserAssetManager.getPoint();
    }

    /**
     * 加载可兑换产品
     */
    private void loadProducts() {
        LoadingManager.showLoading(this);
        HttpLoadData<BaseBean> arrayHttpData = new HttpLoadData<>(BaseBean.class, httpTag);
        String url = "/besttv-service/1.0.0/products";
        arrayHttpData.get(null, url, new DataLoadListener<BaseBean>() {
            @Override
            public void onLoaded(int state, String message) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int state, String message) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(BaseBean data, String message) {
                LoadingManager.hideLoading();
                // The list is parsed from the response text in message rather than the BaseBean;
                // an empty text leaves productList and the list view untouched.
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                CommonUtils.parseJsonList(message, productList, VipRenew.class);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 兑换
     */
    private void exchangeProduct(String productNo, final int cost, final MessageConfirmDialog dialog) {
        // With no session id, no request is made and no loading indicator is shown; the dialog is
        // dismissed only inside the callbacks, so it stays open.
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }
        LoadingManager.showLoading(this);
        HttpLoadData<GetSucBean> httpLoadData = new HttpLoadData<>(GetSucBean.class, httpTag);
        // Both the product number and the session id are path segments; the POST body is an empty
        // map.
        String url = "/besttv-service/1.0.0/exchange/" + productNo + "/" + getSessionId();
        httpLoadData.post(new HashMap<String, String>(), url, new DataLoadListener<GetSucBean>() {
            @Override
            public void onLoaded(int state, String message) {
                LoadingManager.hideLoading();
                dialog.dismiss();
                logInfo(message);
            }

            @Override
            public void onFailed(int state, String message) {
                LoadingManager.hideLoading();
                dialog.dismiss();
                logInfo(message);
            }

            @Override
            public void onResult(GetSucBean data, String message) {
                LoadingManager.hideLoading();
                dialog.dismiss();
                if (data != null) {
                    if (data.isResult()) {
                        // Subtracts the cost locally, so a balance of 5000 and a cost of 3000
                        // leaves 2000. It then asks UserAssetManager to reload assets and VIP
                        // info. A null data skips both the update and any message.
                        balance -= cost;
                        logInfo("兑换成功");
                        UserAssetManager.loadAsset(getSessionId());
                        UserAssetManager.loadVipInfo(getSessionId());
                    } else {
                        logInfo(data.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }


    @Override
    protected String getPageName() {
        return "百视通会员续费";
    }
}
