/*
 * Lists discount coupons that are bought with the user's coin balance and runs the exchange.
 * initData loads the list; each row's use button opens a confirm dialog that compares the price
 * with UserAssetManager.getCoin(). When coins are short, confirming leads to BestvActivity
 * instead; otherwise exchangeDiscount posts the purchase and, on success, shows a result dialog,
 * records a task event, reloads the list and refreshes the balances. A title-bar props entry opens
 * PropDialog unless MapFeatureToggles hides it.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import io.melletec.android.R;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.BuyDiscountBean;
import io.melletec.android.bean.DiscountBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.data.ShopLauncher;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.MapFeatureToggles;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.MessageConfirmDialog;
import io.melletec.android.widgets.dialog.PropDialog;
import io.melletec.android.widgets.dialog.WatchCoinDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 道具屋
 */
public class PropHouseActivity extends BaseActivity {
    private ListView discountListView;
    private ListItemAdapter<DiscountBean> discountAdapter;
    private ArrayList<DiscountBean> discounts = new ArrayList<>();

    @Override
    public void parseIntent(Intent it) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_prop_house;
    }

    @Override
    protected String getPageName() {
        return "道具屋";
    }

    @Override
    public void initView(View view) {
        setupTitleBar("道具屋");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        
        // The listener is set before the toggle check; a hidden view keeps it but can't be
        // clicked.
        findViewById(R.id.tv_props).setOnClickListener(this);
        if (MapFeatureToggles.isPropsHidden()) {
            findViewById(R.id.tv_props).setVisibility(View.GONE);
        }
        
        initListView();
    }

    @Override
    public void initData(Context context) {
        loadDiscounts();
    }

    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        if (v.getId() == R.id.tv_props) {
            new PropDialog(this).show();
        }
    }

    private void initListView() {
        discountListView = (ListView) findViewById(R.id.listview);
        discountAdapter = new ListItemAdapter<DiscountBean>(discounts, R.layout.item_prop_house) {
            @Override
            public void bindItemData(CommonViewHolder holder, final DiscountBean discount, int i) {
                String discountStr = "";
                // Types 1, 2 and 3 give the digits "9", "8" and "5", shown on the row and reused
                // in the dialogs and the purchase description; any other type leaves an empty
                // string.
                switch (discount.getType()) {
                    case 1:
                        discountStr = "9";
                        break;
                    case 2:
                        discountStr = "8";
                        break;
                    case 3:
                        discountStr = "5";
                        break;
                }
                holder.setText4(R.id.tv_discount, discountStr);
                holder.setText4(R.id.tv_qucoin_num, discount.getPrice() + "");
                holder.setText4(R.id.tv_term_validity, "有效期" + discount.getValidDay() + "天");
                holder.setText4(R.id.tv_surplus, "剩余" + discount.getNum() + "张");

                // Only the first rule's limit is shown; an empty rule list leaves the condition
                // text unset.
                DiscountBean.DiscountRule rule = discount.getRulesList().isEmpty() ? null : discount.getRulesList().get(0);
                if (rule != null) {
                    holder.setText4(R.id.tv_coupon_condition, "满" + rule.getLimit() + "元使用");
                }
                // Copied to a final local so the click listener below can use it.
                final String discountDesc = discountStr;

                holder.setOnClickListener2(R.id.tv_use_coupon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageConfirmDialog dialog = new MessageConfirmDialog(PropHouseActivity.this);
                        dialog.setCurrentText("当前趣豆" + UserAssetManager.getCoin()).setConsumeText(discountDesc + "折卷消耗" + discount.getPrice() + "趣豆");
                        // The price is compared with the balance at click time, so a balance
                        // refreshed after an exchange is what the next dialog sees.
                        if (discount.getPrice() > UserAssetManager.getCoin()) {
                            dialog.setErrText("趣豆不足，不能完成兑换").setConfirmText("去赚趣豆").setConfirmListener(new MessageConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(View v, MessageConfirmDialog dialog) {
                                    dialog.dismiss();
                                    startActivity(new Intent(PropHouseActivity.this, BestvActivity.class));
                                }
                            });
                        } else {
                            dialog.setConfirmListener(new MessageConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(View v, MessageConfirmDialog dialog) {
                                    exchangeDiscount(discount.getId(), discountDesc);
                                    dialog.dismiss();
                                }
                            });

                        }
                        dialog.show();
                    }
                });
            }
        };
        discountListView.setAdapter(discountAdapter);
    }

    /**
     * The left button only dismisses, keeping the user here; the right button dismisses and opens
     * the shop through a ShopLauncher.
     */
    private void showExchangeSuccess(String discountText) {
        new WatchCoinDialog(this)
                .setWatchStatus("兑换成功").setHint("获得一张" + discountText + "折商城折扣券").setLeftText("继续兑换").setRightText("去商城使用")
                .setLeftListener(new WatchCoinDialog.OnLeftClickListener() {
                    @Override
                    public void onLeftClick(WatchCoinDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setRightListener(new WatchCoinDialog.OnRightClickListener() {
                    @Override
                    public void onRightClick(WatchCoinDialog dialog) {
                        dialog.dismiss();
                        new ShopLauncher(PropHouseActivity.this);
                    }
                }).show();
    }

    /**
     * The typed BaseBean is ignored; the raw body is parsed as a JSON list into discounts. An
     * empty body keeps the old list, and failures are silent.
     */
    public void loadDiscounts() {
        HttpLoadData<BaseBean> loadData = new HttpLoadData<>(BaseBean.class, httpTag);
        loadData.get(null, "/discount-tickets-service/1.0.0/discount", new DataLoadListener<BaseBean>() {
            @Override
            public void onLoaded(int status, String message) {

            }

            @Override
            public void onResult(BaseBean response, String json) {
                if (!TextUtils.isEmpty(json)) {
                    discounts.clear();
                    CommonUtils.parseJsonList(json, discounts, DiscountBean.class);
                    discountAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int status, String message) {

            }
        });
    }

    /**
     * Returns silently without a session id, because the purchase path needs it; otherwise shows
     * the loading indicator and posts the coupon id and description as form parameters.
     */
    private void exchangeDiscount(String id, final String discountDesc) {
        if (TextUtils.isEmpty(getSessionId()))
            return;

        LoadingManager.showLoading(this);
        HttpLoadData<BuyDiscountBean> data = new HttpLoadData<>(BuyDiscountBean.class, httpTag);
        String url = "/discount-tickets-service/1.0.0/buy/" + getSessionId();
        Map<String, String> params = new HashMap<>();
        params.put("discountId", id);
        params.put("change", "1");
        params.put("describe", "兑换" + discountDesc + "折折扣卷");
        data.postNotJson(params, url, new DataLoadListener<BuyDiscountBean>() {
            @Override
            public void onLoaded(int status, String message) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(BuyDiscountBean response, String json) {
                // On success, task event 4 is recorded, the list is reloaded for new remaining
                // counts, and asset and coin balances are refreshed.
                if (response != null) {
                    if (response.isResult()) {
                        showExchangeSuccess(discountDesc);
                        TaskEventManager.getInstance().addEvent(4, 0);

                        loadDiscounts();
                        UserAssetManager.loadAsset(getSessionId());
                        UserAssetManager.loadQuCoin(getSessionId());
                    } else {
                        // A refused exchange is only logged; the user sees no message.
                        logInfo(response.getMessage());
                    }
                }
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int status, String message) {
                LoadingManager.hideLoading();
            }
        });
    }
}
