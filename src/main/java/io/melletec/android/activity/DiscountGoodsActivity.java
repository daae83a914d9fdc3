/*
 * Shows the detail page for one discounted item, identified by the goods number passed in the
 * starting intent. After the views are bound, initData issues one GET for that item. Its callback
 * fills the title, the prices and the description, and builds the image banner. It also records
 * the buy and coupon URLs, which the go-buy click reads later. Whether the coupon image is visible
 * both reflects whether a coupon URL arrived and decides which of the two URLs that click opens.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;

import io.melletec.android.R;
import io.melletec.android.bean.ShopGoodsBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.data.AnalyticsEvents;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.List;

public class DiscountGoodsActivity extends BaseActivity {

    private TextView originalPriceView;
    private TextView contentView;
    private ImageView couponImage;
    private ConvenientBanner<String> banner;
    private TextView priceView;
    private TextView titleView;
    private FrameLayout imageContainer;

    /**
     * Both start empty so that a missing intent still leaves non-null values for the request path
     * and the analytics call.
     */
    private String goodsNumber = "";
    private String goodsCategory = "";
    /**
     * Empty until the detail response arrives; a go-buy click before then passes an empty URL to
     * WebViewActivity.
     */
    private String buyUrl = "", couponUrl = "";

    /**
     * The same list instance is handed to the banner in setupBanner, so it is cleared and refilled
     * in place rather than replaced.
     */
    private List<String> imageUrls = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_discount_goods;
    }

    @Override
    public void parseIntent(Intent intent) {
        // The extra keys differ in case ("goodsNumber" versus "GoodsCategory"), so senders must
        // use exactly these spellings.
        if (intent != null) {
            goodsNumber = intent.getStringExtra("goodsNumber");
            goodsCategory = intent.getStringExtra("GoodsCategory");
        }

        // getStringExtra returns null for an absent key; normalising to "" keeps the word "null"
        // out of the request path built in requestGoodsDetail.
        if (goodsNumber == null) {
            goodsNumber = "";
        }

        if (goodsCategory == null) {
            goodsCategory = "";
        }
    }

    @Override
    public void initView(View parent) {
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        couponImage = (ImageView) findViewById(R.id.img_shop_title);
        titleView = (TextView) findViewById(R.id.goods_title);
        priceView = (TextView) findViewById(R.id.goods_price);
        originalPriceView = (TextView) findViewById(R.id.yuan_jia);
        contentView = (TextView) findViewById(R.id.goods_content);
        banner = (ConvenientBanner) findViewById(R.id.detail_goods_img);
        imageContainer = (FrameLayout) findViewById(R.id.frame_goods_img);
        // Deferred with post so the sizing runs on the UI thread after the container is attached,
        // passing the screen width as both dimensions.
        imageContainer.post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.setViewSize(imageContainer, CommonUtils.getScreenWidth(), CommonUtils.getScreenWidth());
            }
        });
    }

    @Override
    public void initData(Context context) {
        requestGoodsDetail();
    }

    @Override
    protected String getPageName() {
        return "好折扣商品详情";
    }

    @Override
    protected void setupViews() {
        findViewById(R.id.txet_go_buy).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        couponImage.setOnClickListener(this);
    }

    /**
     * Branches on the view's id. Only the go-buy and back ids have cases, so a click on the coupon
     * image falls to default.
     */
    @Override
    protected void isKeyboardVisible(View view) {
        super.isKeyboardVisible(view);
        switch (view.getId()) {
            case R.id.txet_go_buy:
                // The coupon image's visibility stands in for "a coupon URL exists". With GONE the
                // plain buy URL opens; otherwise the coupon URL opens.
                if (couponImage.getVisibility() == View.GONE) {
                    WebViewActivity.start(this, buyUrl, "好折扣");
                } else {
                    WebViewActivity.start(this, couponUrl, "好折扣");
                }
                break;

            case R.id.img_back:
                finish();
                break;

            default:
                break;
        }

    }

    private void requestGoodsDetail() {
        // The goods number is appended directly to the path, so an empty number requests the bare
        // path.
        new HttpLoadData<ShopGoodsBean>(ShopGoodsBean.class, httpTag).get(null, "/better-discount-service/1.0.0/queryGoodsDetails/" + goodsNumber, new DataLoadListener<ShopGoodsBean>() {
            @Override
            public void onResult(ShopGoodsBean shopGoodsBean, String msg) {
                // A null bean leaves every view in its layout state and logs no analytics event.
                if (shopGoodsBean == null) return;

                titleView.setText(shopGoodsBean.getName());
                priceView.setText("￥" + shopGoodsBean.getDiscountPrice());
                // setFlags replaces all of the paint's flags with strike-through alone, which is
                // why anti-aliasing is switched back on in the next line.
                originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                originalPriceView.getPaint().setAntiAlias(true);
                originalPriceView.setText("￥" + shopGoodsBean.getPrice());
                contentView.setText(shopGoodsBean.getDetails());

                // An empty or null coupon hides the coupon image, and that choice then steers the
                // go-buy click.
                couponUrl = shopGoodsBean.getCoupons();
                if (TextUtils.isEmpty(couponUrl)) {
                    couponImage.setVisibility(View.GONE);
                } else {
                    couponImage.setVisibility(View.VISIBLE);
                }

                buyUrl = shopGoodsBean.getBuyUrl();
                // setup images
                imageUrls.clear();
                // The main image is always first, so the banner has at least one page. For
                // example, a main image plus two non-null detail images gives three URLs.
                imageUrls.add(shopGoodsBean.getImage() + "-style_800x800");
                if (shopGoodsBean.getDetailImage() != null) {
                    for (ShopGoodsBean.DetailImageBean imageModel : shopGoodsBean.getDetailImage()) {
                        if (imageModel != null) {
                            imageUrls.add(imageModel.getImageurl() + "-style_800x800");
                        }
                    }
                }
                // The count passed here decides whether page dots are shown.
                setupBanner(imageUrls.size());
                findViewById(R.id.no_image).setVisibility(View.GONE);
                AnalyticsEvents.logBetterDiscountDetail(DiscountGoodsActivity.this, goodsCategory);
            }

            @Override
            public void onLoaded(int code, String msg) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    private void setupBanner(int size) {
        // Looping is off, so the pages scroll linearly from the main image to the last detail
        // image.
        banner.setCanLoop(false);
        banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView(DiscountGoodsActivity.this, false);
            }
        }, imageUrls);
        //设置指示器是否可见
        if (size > 1) {
            // Dots appear only for two or more pages. In the three-image example they are shown;
            // with the main image alone, no indicator is set.
            banner.setPageIndicator(new int[]{R.drawable.icon_dot, R.drawable.icon_dot_selected})
                    //设置指示器的方向
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }
    }

}
