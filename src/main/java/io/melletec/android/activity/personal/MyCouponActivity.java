/*
 * Shows the signed-in user's discount coupons in a list and lets a usable coupon open the shop.
 * The adapter is built over the `coupons` field itself, so when `loadCoupons` parses the server
 * reply into that same list, one `notifyDataSetChanged` call is enough to redraw it. The empty
 * view starts visible in `initView` and is only re-evaluated once a result arrives. No request is
 * made without a session id.
 */
package io.melletec.android.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.DiscountBean;
import io.melletec.android.bean.UserDiscoutsBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.data.ShopLauncher;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;

public class MyCouponActivity extends BaseActivity {

    private ListView listView;
    /**
     * Bound to the `coupons` instance below; replacing that field with a new list would leave the
     * adapter drawing the old one.
     */
    private ListItemAdapter<UserDiscoutsBean> couponAdapter;
    private ArrayList<UserDiscoutsBean> coupons = new ArrayList<>();


    @Override
    public void initView(View view) {

        setupTitleBar("折扣券");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        initListView();
        // Shown up front so the page reads as empty until `loadCoupons` reports a non-empty
        // result; if there is no session, or the request fails, it stays visible.
        setEmptyViewVisible(true);
    }

    @Override
    public void initData(Context context) {
        loadCoupons();
    }

    @Override
    public void parseIntent(Intent intent) {

    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        couponAdapter = new ListItemAdapter<UserDiscoutsBean>(coupons, R.layout.item_my_coupon) {

            @Override
            public void bindItemData(CommonViewHolder holder, final UserDiscoutsBean item, int position) {

                TextView tvUseCoupon = (TextView) holder.getItemView().findViewById(R.id.tv_use_coupon);

                holder.setText4(R.id.tv_discount,item.getDiscountName());
                holder.setText4(R.id.tv_qucoin_num,""+item.getPrice());
                // With no rules the coupon is shown as having no spending threshold. Otherwise
                // only the first rule is used: a rule with limit 100 renders "满100元使用".
                if (item.getRulesList().size()==0){
                    holder.setText4(R.id.tv_coupon_condition,"暂无门槛");
                }else{
                    DiscountBean.DiscountRule rule = item.getRulesList().get(0);
                    // A null first rule sets no condition text at all.
                    if (rule!=null){
                        holder.setText4(R.id.tv_coupon_condition,"满"+rule.getLimit()+"元使用");
                    }
                }
                holder.setText4(R.id.tv_term_validity,"有效期至"+item.getEndTime());

                //点击去使用
                tvUseCoupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Built inside the listener, so a new launcher is made on every tap.
                        new ShopLauncher(MyCouponActivity.this);

                    }
                });

                // status: 0 隐藏按钮，1 已过期，2 可使用
                switch (item.getStatus()) {
                    case 2:
                        tvUseCoupon.setVisibility(View.VISIBLE);
                        tvUseCoupon.setClickable(true);
                        tvUseCoupon.setText("去使用");
                        tvUseCoupon.setBackground (getResources ().getDrawable (R.drawable.bg_coupon_bt));
                        break;
                    case 1:
                        tvUseCoupon.setVisibility(View.VISIBLE);
                        tvUseCoupon.setClickable(false);
                        tvUseCoupon.setText ("已过期");
                        tvUseCoupon.setBackground (getResources ().getDrawable (R.drawable.bg_bt_undo));
                        break;
                    case 0:
                        tvUseCoupon.setVisibility(View.GONE);
                        break;
                }
            }
        };
        listView.setAdapter(couponAdapter);
    }

    /**
     * 我的优惠券
     */
    public void loadCoupons() {
        // Without a session id the URL cannot be built, so nothing is loaded and the empty view
        // set in `initView` remains.
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }
        LoadingManager.showLoading(this);
        HttpLoadData<BaseBean> httpLoadData = new HttpLoadData<>(BaseBean.class, httpTag);
        String url = "/discount-tickets-service/1.0.0/userDiscount/" + getSessionId();
        httpLoadData.get(null, url, new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean result, String rawData) {
                LoadingManager.hideLoading();
                // The list is only refilled from a non-empty body, but the empty-view decision
                // below runs either way, using whatever `coupons` now holds.
                if (!TextUtils.isEmpty(rawData)) {
                    // 解析列表数据
                    CommonUtils.parseJsonList(rawData, coupons, UserDiscoutsBean.class);
                    couponAdapter.notifyDataSetChanged();
                }
                if (coupons!=null&&coupons.size()==0){
                    setEmptyViewVisible(true);
                }else{
                    setEmptyViewVisible(false);
                }
            }

            @Override
            public void onLoaded(int result, String msg) {
                // Only dismisses the spinner; the list and the empty view are left as they were.
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int status, String msg) {
                LoadingManager.hideLoading();
                logInfo(msg);
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected String getPageName() {
        return "我的折扣券";
    }
}
