/*
 * Shows the signed-in user's discount coupons in a list. initCouponList binds the adapter to the
 * coupons list, and loadCoupons fetches the user's coupons, parses the JSON into that same list in
 * place, notifies the adapter and toggles the empty view. The adapter must exist before a response
 * arrives, since the success callback calls notifyDataSetChanged on it.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.adapter.CommonAdapter;
import io.melletec.android.adapter.ViewHolder;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.DiscountBean;
import io.melletec.android.bean.UserDiscoutsBean;
import io.melletec.android.data.CouponDialog;
import io.melletec.android.listener.HttpCallback;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.view.LoadingDialog;

import java.util.ArrayList;

/**
 * 我的优惠券
 *
 */
public class MyCouponActivity extends BaseActivity {
    private ListView couponListView;
    private CommonAdapter<UserDiscoutsBean> couponAdapter;
    /**
     * Owned by the activity and shared by reference with the adapter; CommonUtils.parseList fills
     * it, and the adapter shows the new rows after notifyDataSetChanged.
     */
    private ArrayList<UserDiscoutsBean> coupons =  new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    public void initData(Context context) {
        loadCoupons();
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void initView(View view) {
        setTitleText("折扣卷");
        setTitleTextColor(getColorById(R.color.white));
        setBackIconColor(getColorById(R.color.white));
        initCouponList();
        // The empty view is shown until loadCoupons finds at least one coupon.
        showEmptyView(true);
    }

    private void initCouponList() {
        couponListView = findViewById(R.id.listview);
        couponAdapter = new CommonAdapter<UserDiscoutsBean>(coupons, R.layout.item_my_coupon) {
            @Override
            public void convert(ViewHolder holder, final UserDiscoutsBean bean, int pos) {

                final TextView useButton = holder.getConvertView().findViewById(R.id.tv_use_coupon);
                holder.setText(R.id.tv_discount, bean.getDiscountName());
                holder.setText(R.id.tv_qucoin_num, bean.getPrice() + "");
                // Only the first rule sets the condition text: no rules shows 暂无门槛, and a first
                // rule with limit 50 shows 满50元使用.
                if (bean.getRulesList().size() == 0){
                    holder.setText(R.id.tv_coupon_condition, "暂无门槛");
                }else {
                    DiscountBean.DiscountRule rule = bean.getRulesList().get(0);

                    if (rule != null) {
                        holder.setText(R.id.tv_coupon_condition, "满" + rule.getLimit() + "元使用");
                    }
                }
                holder.setText(R.id.tv_term_validity, "有效期至" + bean.getEndTime());
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CouponDialog dialog = new CouponDialog(MyCouponActivity.this);
                    }
                });
                //0 不显示、1 已过期、2 去使用
                switch (bean.getStatus()) {
                    case 0:
                        useButton.setVisibility(View.GONE);
                        break;
                    case 1:
                        useButton.setVisibility(View.VISIBLE);
                        useButton.setClickable(false);
                        useButton.setText("已过期");
                        useButton.setBackground(getResources().getDrawable(R.drawable.bg_bt_undo));
                        break;
                    case 2:
                        useButton.setVisibility(View.VISIBLE);
                        useButton.setClickable(true);
                        useButton.setText("去使用");
                        useButton.setBackground(getResources().getDrawable(R.drawable.bg_coupon_bt));
                        break;
                }
            }
        };
        couponListView.setAdapter(couponAdapter);
    }

    // 从服务器读取优惠券
    public void loadCoupons() {
        // Without a user id no request is sent and the empty view stays.
        if (TextUtils.isEmpty(getUserId())) {
            return;
        }
        LoadingDialog.show(this);
        // Unlike the other requests in these screens, this one is created with a null tag instead
        // of requestTag.
        HttpLoadData<BaseBean> data = new HttpLoadData<>(BaseBean.class, null);

        String url = "/discount-tickets-service/1.0.0/userDiscount/" + getUserId();
        data.get(null, url,
                new HttpCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean, String json) {
                        LoadingDialog.dismiss();
                        // An empty response body leaves the list untouched; the empty view then
                        // depends only on whether coupons holds any row.
                        if (!TextUtils.isEmpty(json)) {
                            // 数据
                            CommonUtils.parseList(json, coupons, UserDiscoutsBean.class);
                            couponAdapter.notifyDataSetChanged();
                        }
                        if (null != coupons && coupons.size() == 0) {
                            //显示空页面
                            showEmptyView(true);
                        } else {
                            showEmptyView(false);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Failure only closes the dialog, keeping the current list and empty view.
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(int code, String message) {
                        LoadingDialog.dismiss();
                        showToast(message);
                    }
                });
    }
}
