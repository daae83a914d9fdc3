/*
 * Builds the personal center: profile header, point and coin balances, a black-card membership
 * area, and entries to the coupon, setting, feedback, ranking and sharing screens. The header is
 * filled from two independent requests, profile and assets, started together in `initData`.
 * Event-bus messages with codes 1001 and 1002 feed the same `showAsset` and `showUserProfile`
 * methods, so pushed updates and fetched data render identically. A VIP profile switches the
 * header into member mode through `showVipState`, which also changes the title bar and the
 * background. The membership end date is kept in `endDate` and forwarded to the black-card
 * screens.
 */
package io.melletec.android.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.assets.BlackCardActivity;
import io.melletec.android.activity.assets.BlackCardPutActivity;
import io.melletec.android.activity.assets.IntegralActivity;
import io.melletec.android.activity.assets.QuCoinActivity;
import io.melletec.android.activity.task.BalloonChallengeActivity;
import io.melletec.android.activity.task.RankingsActivity;
import io.melletec.android.bean.AssetBean;
import io.melletec.android.bean.UserProfileBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.model.EventMessage;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.MapFeatureToggles;
import io.melletec.android.utils.ShareHelper;
import io.melletec.android.widgets.CircleImageView;
import io.melletec.android.widgets.LoadingManager;

import java.util.HashMap;

public class PersonalCenterActivity extends BaseActivity {

    private CircleImageView portraitView;
    private TextView nameText;
    private TextView memberTimeText;

    private TextView pointText;
    private TextView coinText;
    //放上黑卡
    private ImageView putImage;
    private TextView putMemberText;
    //积分
    private LinearLayout integralLayout;
    //趣币
    private LinearLayout quCoinLayout;
    private LinearLayout putLayout;
    private TextView rankingText;
    private View rankingLine;
    private TextView cashCouponText;
    private TextView couponText;
    private TextView settingText;
    private TextView feedBackText;
    private TextView shareAppText;
    /**
     * Filled by `showUserProfile` and passed as the "endDate" extra when opening the black-card
     * screens; it stays empty until a profile arrives.
     */
    private String endDate = "";


    @Override
    public void parseIntent(Intent intent) {
        // These base-class flags choose the header image and the status bar look.
        // `eventBusEnabled` makes this screen receive the messages handled in
        // `handleEventMessage`.
        backgroundDrawable = getDrawableCompat(R.drawable.bg_personal_top_1);
        useMainLayoutBackground = false;
        statusBarLightText = false;
        transparentStatusBar = false;
        eventBusEnabled = true;
    }

    @Override
    public void initView(View view) {
        setupTitleBar("");

        setTitleBarBackground(R.color.transparent);
        setLeftIcon(R.drawable.white_back);
        setNavigationBarColor(getColorById(R.color.white));
        // The header area covers the status bar plus 168dp of content, so it reaches under the
        // transparent title bar.
        setBackgroundMinHeight(CommonUtils.getStatusBarHeight() + CommonUtils.dpToPx(168.0F));

        portraitView = (CircleImageView) findViewById(R.id.img_portrait);
        nameText = (TextView) findViewById(R.id.tv_user_name);
        memberTimeText = (TextView) findViewById(R.id.tv_member_time);
        pointText = (TextView) findViewById(R.id.tv_point);
        coinText = (TextView) findViewById(R.id.tv_coin);

        putImage = (ImageView) findViewById(R.id.img_put);
        putMemberText = (TextView) findViewById(R.id.tv_put_member);

        integralLayout = (LinearLayout) findViewById(R.id.ll_personal_integral);
        quCoinLayout = (LinearLayout) findViewById(R.id.ll_personal_qubi);
        putLayout = (LinearLayout) findViewById(R.id.ll_put);
        rankingText = (TextView) findViewById(R.id.ranking);
        rankingLine = findViewById(R.id.line_ranking);
        cashCouponText = (TextView) findViewById(R.id.cash_coupon);
        couponText = (TextView) findViewById(R.id.coupon);
        settingText = (TextView) findViewById(R.id.seting);
        feedBackText = (TextView) findViewById(R.id.feed_back);
        shareAppText = (TextView) findViewById(R.id.share_app);

        // With this toggle on, the ranking entry and its divider are both hidden, so no stray line
        // is left behind.
        if (MapFeatureToggles.isToggleN()) {
            rankingText.setVisibility(View.GONE);
            rankingLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupViews() {
        // Every clickable entry is routed to this activity and resolved by id in
        // `isKeyboardVisible`.
        integralLayout.setOnClickListener(this);
        quCoinLayout.setOnClickListener(this);
        rankingText.setOnClickListener(this);
        cashCouponText.setOnClickListener(this);
        couponText.setOnClickListener(this);
        settingText.setOnClickListener(this);
        feedBackText.setOnClickListener(this);
        shareAppText.setOnClickListener(this);
        putImage.setOnClickListener(this);
        putMemberText.setOnClickListener(this);
        portraitView.setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        loadProfile();
        loadAsset();
    }

    @Override
    public void handleEventMessage(EventMessage message) {
        super.handleEventMessage(message);
        switch (message.getCode()) {
            // The casts assume the sender put an `AssetBean` under 1001 and a profile `DataBean`
            // under 1002; any other payload type throws a ClassCastException here.
            case 1001:
                AssetBean assetBean = (AssetBean) message.getData();
                showAsset(assetBean);
                break;
            case 1002:
                UserProfileBean.DataBean profile = (UserProfileBean.DataBean) message.getData();
                showUserProfile(profile);
                break;
            default:
                break;
        }
    }


    @Override
    protected void isKeyboardVisible(View view) {
        super.isKeyboardVisible(view);
        switch (view.getId()) {
            // `rightCLick` and `tv_put_member` forward the stored end date. `img_put` opens the
            // same black-card screen without it, so that screen gets no end date from this path.
            case R.id.rightCLick:
                Intent intent1 = new Intent(PersonalCenterActivity.this, BlackCardActivity.class);
                intent1.putExtra("endDate",endDate);
                startActivity(intent1);
                break;

            case R.id.img_put:
                Intent intent3 = new Intent(PersonalCenterActivity.this, BlackCardActivity.class);
                startActivity(intent3);
                break;
            //积分
            case R.id.ll_personal_integral:
                Intent newintent0 = new Intent(PersonalCenterActivity.this, IntegralActivity.class);
                startActivity(newintent0);
                break;
            //趣币
            case R.id.ll_personal_qubi:
                Intent intent = new Intent(PersonalCenterActivity.this, QuCoinActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_put_member:
                Intent intent2 = new Intent(PersonalCenterActivity.this, BlackCardPutActivity.class);
                intent2.putExtra("endDate",endDate);
                startActivity(intent2);
                break;
            //排行榜
            case R.id.ranking:
                Intent ranking = new Intent(PersonalCenterActivity.this, RankingsActivity.class);
                startActivity(ranking);
                break;
            // `balloon_challenge` and `rightCLick` get no listener in `setupViews`; they only act
            // if some other code sends clicks from those views here.
            case R.id.balloon_challenge:
                Intent challenge = new Intent(PersonalCenterActivity.this, BalloonChallengeActivity.class);
                startActivity(challenge);
                break;


            case R.id.cash_coupon:
                Intent cash_coupon = new Intent(PersonalCenterActivity.this, CashCouponActivity.class);
                startActivity(cash_coupon);
                break;
            case R.id.coupon:
                Intent coupon = new Intent(PersonalCenterActivity.this, MyCouponActivity.class);
                startActivity(coupon);
                break;

            case R.id.seting:
                Intent seting = new Intent(PersonalCenterActivity.this, PersonalInfoActivity.class);
                startActivity(seting);
                break;
            case R.id.feed_back:
                Intent feed_back = new Intent(PersonalCenterActivity.this, FeedBackActivity.class);
                startActivity(feed_back);
                break;
            case R.id.share_app:
                ShareHelper helper = new ShareHelper(PersonalCenterActivity.this);
                helper.setShareSource("app_share");

                helper.setShareIcon(R.drawable.icon_share_app);
                // The share text, icon and target link are fixed. The source tag "app_share" marks
                // this as a share of the app itself.
                helper.setWebUrl("https://redirect.quest.example/redirect?target=http%3A%2F%2Fdownload.quest.example%2F&eventId=shareDownload");
                helper.setShareTitle("边玩边赚，尽在星游");
                helper.setShareDescription("星游-大学生移动社交娱乐综合平台");
                helper.showShareDialog();
                break;
        }
    }

    private void showUserProfile(UserProfileBean.DataBean profileBean) {
        UserProfileBean.UserProfile basic = profileBean.getBasic();
        // Stored before the null check on `basic`, so the end date is kept even when no basic
        // profile comes back.
        endDate = profileBean.getEndDate();
        if (basic != null) {
            nameText.setText(basic.getNickName());
            boolean isMale = basic.getSex().equals("1");
            // A size suffix is appended to the image URL to request a 200x200 variant. The default
            // avatar is used both while loading and on error.
            Glide.with(this).load(basic.getImage() + "-style_200x200").dontAnimate()
                    .placeholder(R.drawable.tou_xiang)
                    .error(R.drawable.tou_xiang).into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    // Glide delivers an untyped resource here, so it is cast to `GlideDrawable`
                    // before being placed in the circular portrait.
                    showDrawable((GlideDrawable) resource,(GlideAnimation<? super GlideDrawable>) glideAnimation);
                }

                public void showDrawable(GlideDrawable resource,  GlideAnimation<? super GlideDrawable> glideAnimation) {
                    portraitView.setImageDrawable(resource);
                }
            });

            //是否黑卡会员
            boolean member = profileBean.isVip();
            // Member mode is only switched on, never off. It is also skipped entirely when `basic`
            // is null, even if `isVip` is true.
            if (member) {
                showVipState(profileBean.getEndDate());
            }

        }
    }


    private void showAsset(AssetBean assetBean) {
        if (assetBean != null) {

            // Appending "" turns the numeric balances into text for `setText`.
            pointText.setText(assetBean.getPoint() + "");
            coinText.setText(assetBean.getCoin() + "");
        }
    }

    //显示黑卡
    private void showVipState(String endDate) {

        Drawable drawable = getResources().getDrawable(R.drawable.icon_member);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 必须设置图片大小，否则不显示
        nameText.setCompoundDrawables(null, null, drawable, null);
        memberTimeText.setTextColor(getResources().getColor(R.color.color_member));
        memberTimeText.setText(endDate + " 到期");
        // In member mode the "put card" layout is swapped for the member text entry, which opens
        // `BlackCardPutActivity` with the end date.
        putLayout.setVisibility(View.GONE);
        putMemberText.setVisibility(View.VISIBLE);
        setupTitleBarWithRightText("", "黑卡权益");
        setRightTextColor(R.color.tv_White);

        // The header image is changed to the member variant. `applyBackground` is needed because
        // the field alone was only read when the page was set up.
        backgroundDrawable = getDrawableCompat(R.drawable.bg_personal_top_2);
        applyBackground();
    }

    private void loadProfile() {
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }
        LoadingManager.showLoading(this);
        HttpLoadData<UserProfileBean> httpLoadData = new HttpLoadData<>(UserProfileBean.class, httpTag);
        String url = "/profile-service/1.0.0/profile/getPersonalInfo/" + getSessionId();
        HashMap<String, String> params = new HashMap<>();
        // Asks for the basic section only and not the bonus section; `showUserProfile` reads
        // `getBasic`.
        params.put("basic", "1");
        params.put("bonus", "0");
        httpLoadData.get(params, url, new DataLoadListener<UserProfileBean>() {
            @Override
            public void onResult(UserProfileBean result, String rawData) {
                LoadingManager.hideLoading();
                // A reply without a data section is ignored, so the header keeps its layout
                // defaults.
                if (result != null && result.getData() != null) {
                    showUserProfile(result.getData());
                }
            }

            @Override
            public void onLoaded(int result, String msg) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int status, String msg) {
                LoadingManager.hideLoading();
            }
        });
    }


    private void loadAsset() {
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }
        // This request shows its own spinner, separate from the profile request. Each callback
        // path hides it again.
        LoadingManager.showLoading(this);

        HttpLoadData<AssetBean> httpLoadData = new HttpLoadData<>(AssetBean.class, httpTag);
        String url = "/asset-service/1.0.0/asset/" + getSessionId();
        httpLoadData.get(null, url, new DataLoadListener<AssetBean>() {
            @Override
            public void onResult(AssetBean result, String rawData) {
                LoadingManager.hideLoading();
                // A null result leaves the point and coin texts untouched.
                if (result != null) {
                    showAsset(result);
                }
            }

            @Override
            public void onLoaded(int result, String msg) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int status, String msg) {
                LoadingManager.hideLoading();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_center_2;
    }

    @Override
    protected String getPageName() {
        return "个人中心";
    }
}
