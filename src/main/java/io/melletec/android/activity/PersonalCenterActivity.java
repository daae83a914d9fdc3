/*
 * Shows the user's profile (nickname, signature, sex icon, portrait) and asset figures (points,
 * coins and today's gain for each), and opens related screens from its entries. initData starts
 * two requests, a POST for the profile and a GET for the assets, and each success hands its bean
 * to showProfile or showAsset. Because handleIntent sets registerEvent, onEvent also receives
 * EventMessage codes 1001 and 1002 and routes them to the same two display methods, so the screen
 * can refresh without a new request. AppSwitches can hide the balloon challenge and ranking
 * entries.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.melletec.android.R;
import io.melletec.android.bean.AssetBean;
import io.melletec.android.bean.UserProfileBean;
import io.melletec.android.listener.HttpCallback;
import io.melletec.android.model.EventMessage;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.AppSwitches;
import io.melletec.android.view.LoadingDialog;
import io.melletec.android.widgets.CircleImageView;

import java.util.HashMap;

// 个人中心
public class PersonalCenterActivity extends BaseActivity {
    private TextView coinEarningsView;
    private TextView rankingView;
    private TextView cashCouponView;
    private TextView couponView;
    private TextView balloonChallengeView;
    private LinearLayout integralLayout;
    private LinearLayout qubiLayout;
    private CircleImageView portraitView;
    private ImageView sexView;
    private TextView userNameView;
    private TextView signatureView;
    private TextView pointView;
    private TextView todayPointView;
    private TextView coinView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    @Override
    public void initData(Context context) {
        loadProfile();
        loadAsset();
    }

    @Override
    public void handleIntent(Intent intent) {
        // Sets the inherited registerEvent flag; the messages arrive in onEvent below.
        registerEvent = true;
    }

    @Override
    public void initView(View view) {
        // The title carries the settings icon; its click arrives as rightCLick and opens
        // PersonalInfoActivity.
        setTitleText("个人中心", getResources().getDrawable(R.drawable.icon_seting));
        setTitleTextColor(getColorById(R.color.white));
        setBackIconColor(getColorById(R.color.white));
        portraitView = findViewById(R.id.img_portrait);
        sexView = findViewById(R.id.img_sex);
        userNameView = findViewById(R.id.tv_user_name);
        signatureView = findViewById(R.id.tv_signature);
        pointView = findViewById(R.id.tv_point);
        todayPointView = findViewById(R.id.tv_todayPointEarnings);
        coinView = findViewById(R.id.tv_coin);
        coinEarningsView = findViewById(R.id.tv_todayCoinEarnings);
        qubiLayout = findViewById(R.id.ll_personal_qubi);
        integralLayout = findViewById(R.id.ll_personal_integral);
        rankingView = findViewById(R.id.ranking);
        cashCouponView = findViewById(R.id.cash_coupon);
        couponView = findViewById(R.id.coupon);
        balloonChallengeView = findViewById(R.id.balloon_challenge);
        // Hidden entries are only set to GONE; initListener still registers their click listeners.
        if (AppSwitches.isBalloonChallengeHidden()) {
            balloonChallengeView.setVisibility(View.GONE);
        }
        if (AppSwitches.isRankingHidden()) {
            rankingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        integralLayout.setOnClickListener(this);
        qubiLayout.setOnClickListener(this);
        rankingView.setOnClickListener(this);
        cashCouponView.setOnClickListener(this);
        couponView.setOnClickListener(this);
        balloonChallengeView.setOnClickListener(this);
    }

    @Override
    public void onEvent(EventMessage message) {
        super.onEvent(message);
        // Code 1001 must carry an AssetBean and 1002 a UserProfileBean.UserProfile, since the data
        // is cast without a check; other codes get only the base handling.
        switch (message.getCode()) {
            case 1001:
                showAsset((AssetBean) message.getData());
                break;
            case 1002:
                showProfile((UserProfileBean.UserProfile) message.getData());
                break;
        }
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.rightCLick:
                startActivity(new Intent(PersonalCenterActivity.this, PersonalInfoActivity.class));
                break;
            case R.id.ll_personal_qubi:
                startActivity(new Intent(PersonalCenterActivity.this, QuCoinActivity.class));
                break;
            case R.id.ll_personal_integral:
                startActivity(new Intent(PersonalCenterActivity.this, IntegralActivity.class));
                break;
            case R.id.ranking:
                startActivity(new Intent(PersonalCenterActivity.this, RankingsActivity.class));
                break;
            case R.id.cash_coupon:
                startActivity(new Intent(PersonalCenterActivity.this, CashCouponActivity.class));
                break;
            case R.id.coupon:
                startActivity(new Intent(PersonalCenterActivity.this, MyCouponActivity.class));
                break;
            case R.id.balloon_challenge:
                startActivity(new Intent(PersonalCenterActivity.this, BalloonChallengeActivity.class));
                break;
        }
    }

    private void showProfile(UserProfileBean.UserProfile profile) {
        // A null profile leaves every view unchanged. Otherwise only the sex string 1 selects the
        // boy icon and any other value, null included, the girl icon; the portrait URL gets
        // -style_200x200 appended, with tou_xiang as placeholder and error image.
        if (profile != null) {
            // 昵称
            userNameView.setText(profile.getNickName());
            // 签名
            signatureView.setText(profile.getSignAture());
            // 性别
            if ("1".equals(profile.getSex())) {
                //男
                sexView.setImageDrawable(getResources().getDrawable(R.drawable.sex_boy));
            } else {
                //女
                sexView.setImageDrawable(getResources().getDrawable(R.drawable.sex_girl));
            }
            // 头像
            Glide.with(PersonalCenterActivity.this).load(profile.getImage() + "-style_200x200").dontAnimate()
                    .placeholder(R.drawable.tou_xiang).error(R.drawable.tou_xiang).into(new SimpleTarget<GlideDrawable>() {
                // The SimpleTarget puts the loaded drawable on portraitView itself rather than
                // letting Glide bind an ImageView.
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable>
                        glideAnimation) {
                    portraitView.setImageDrawable(drawable);
                }
            });
        }
    }

    private void showAsset(AssetBean bean) {
        if (bean != null) {
            // Appending an empty string turns each value into text before it is set; today's gains
            // are prefixed with 今日增加：.
            pointView.setText(bean.getPoint() + "");
            todayPointView.setText("今日增加：" + bean.getTodayPointEarning());
            coinView.setText(bean.getCoin() + "");
            coinEarningsView.setText("今日增加：" + bean.getTodayCoinEarning());
        }
    }

    // 查询个人信息
    private void loadProfile() {
        // Without a user id no request is sent.
        if (TextUtils.isEmpty(getUserId())) {
            return;
        }
        // Each of the two loaders shows the dialog and dismisses it in every callback branch.
        LoadingDialog.show(this);
        HttpLoadData<UserProfileBean> data = new HttpLoadData<>(UserProfileBean.class, requestTag);
        String url = "/profile-service/1.0.0/queryUserProfileById/" + getUserId();

        // The profile is fetched by POST with an empty parameter map; a missing profile inside the
        // bean is caught by the null check in showProfile.
        data.post(new HashMap<>(), url,
                new HttpCallback<UserProfileBean>() {
                    @Override
                    public void onSuccess(UserProfileBean data, String json) {
                        LoadingDialog.dismiss();
                        if (data != null) {
                            showProfile(data.getUserProfile());
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(int code, String message) {
                        LoadingDialog.dismiss();
                    }
                });
    }

    // 查询个人资产
    private void loadAsset() {
        if (TextUtils.isEmpty(getUserId())) {
            return;
        }
        LoadingDialog.show(this);
        HttpLoadData<AssetBean> data = new HttpLoadData<>(AssetBean.class, requestTag);

        String url = "/asset-service/1.0.0/asset/" + getUserId();
        // Assets are fetched by GET with no parameters; failures only close the dialog and keep
        // the current figures.
        data.get(null, url, new HttpCallback<AssetBean>() {
            @Override
            public void onSuccess(AssetBean data, String json) {
                LoadingDialog.dismiss();
                if (data != null) {
                    showAsset(data);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.dismiss();
            }

            @Override
            public void onError(int code, String message) {
                LoadingDialog.dismiss();
            }
        });
    }
}
