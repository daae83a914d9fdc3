/*
 * Shows renewal products in a grid and opens the purchase screen for the tapped one. initView
 * builds the grid and its adapter over productList. initData then fetches the products endpoint,
 * fills productList from the raw response text and refreshes the adapter. A tap serializes the
 * chosen VipRenew to JSON and hands it to PurchaseActivity under the "datajson" extra.
 */
package io.melletec.android.activity.assets;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.VipRenew;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;

/**
 * 会员续费主页
 */
public class VIPrenew2Activity extends BaseActivity {

    private GridView gridView;
    /**
     * The adapter and the click handler share this list, so it must be filled in place and
     * followed by notifyDataSetChanged for the grid to show new items.
     */
    private ArrayList<VipRenew> productList = new ArrayList<>();
    private ListItemAdapter<VipRenew> adapter;

    @Override
    public void initView(View v) {
        setupTitleBar("会员续费");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        gridView = (GridView) findViewById(R.id.gridview);
        initGrid();
    }

    @Override
    public void initData(Context appContext) {
        loadProducts();
    }

    /**
     * 初始化产品列表
     */
    private void initGrid() {
        adapter = new ListItemAdapter<VipRenew>(productList, R.layout.item_vip_renew_2) {
            @Override
            public void bindItemData(CommonViewHolder holder, VipRenew data, int position) {

            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Ignores a tap index past the loaded items; for example, index 3 with three
                // products is skipped rather than calling get(3).
                if (productList.size() > index) {
                    VipRenew renew = productList.get(index);

                    Gson gson = new Gson();
                    // PurchaseActivity receives the product only as this JSON string.
                    String json = gson.toJson(renew, VipRenew.class);

                    Intent intent = new Intent(VIPrenew2Activity.this, PurchaseActivity.class);
                    intent.putExtra("datajson", json);
                    startActivity(intent);
                }
            }
        });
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
                // Every callback hides the indicator opened by showLoading, so it closes whether
                // the request finishes, fails or returns a result.
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int state, String message) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(BaseBean data, String message) {
                LoadingManager.hideLoading();
                // The list is parsed from the raw response text in message, not from the BaseBean;
                // an empty or null text skips both the parse and the refresh.
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                CommonUtils.parseJsonList(message, productList, VipRenew.class);
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_renew_2;
    }


    @Override
    protected String getPageName() {
        return "百视通会员续费";
    }
}
