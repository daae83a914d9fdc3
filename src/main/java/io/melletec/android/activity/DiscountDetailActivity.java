/*
 * Shows the details of one discount goods item whose number comes from the intent.
 * loadGoodsDetails fills in the title, prices, notes and the coupon and buy links, and loads the
 * main image scaled to the screen width. Once the image is laid out, imageTarget sets imageHeight,
 * capped at half the screen, and sizes the transparent header view to match. dispatchTouchEvent
 * then turns vertical drags into changes of that header's height and fades the image in
 * proportion, within bounds set by the header's minimum height and the scroll view's position. A
 * layout listener supplies the scroll view's height and whether its content can scroll.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.melletec.android.R;
import io.melletec.android.bean.ShopGoodsBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.ScaleBitmapTransformation;

/**
 * 商品详情页
 */
@Deprecated
public class DiscountDetailActivity extends BaseActivity {

    private View transparentView; // 顶部View, 可以直接设置大小即可

    private ImageView goodsImage; //商品大图

    private TextView titleView; // 商品标题

    private TextView priceView; // 真实价格

    private TextView originalPriceView; // 原价格

    private TextView contentView; // 商品备注

    private TextView couponButton; // 领券按钮

    /**
     * Stays 0 until the image has been laid out, and while it is 0 the drag handling is skipped.
     */
    private int imageHeight = 0; // 图片实际的高度

    private float lastTouchY = 0; // 上一次触摸点的Y坐标

    /**
     * In dp; it is converted with dpToPx wherever it is compared or applied.
     */
    private final int minHeaderHeight = 100; // 头布局的最小高度

    private int scrollViewHeight = 0; // ScrollView 的高度

    /**
     * Upward drags shrink the header only while this is true.
     */
    private boolean scrollable = true; // 内容是否可以滚动

    private String goodsNumber = "";

    private ScrollView scrollView;

    private String couponUrl = ""; // 优惠券地址
    private String buyUrl = ""; // 购买地址

    @Override
    public void parseIntent(Intent intent) {
        // A missing extra becomes an empty string, so the request URL never ends in the text null.
        if (intent != null) {
            goodsNumber = intent.getStringExtra("goodsNumber");
        }

        if (goodsNumber == null) {
            goodsNumber = "";
        }
    }

    @Override
    public void initView(View view) {
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        titleView = (TextView) findViewById(R.id.goods_title);
        priceView = (TextView) findViewById(R.id.goods_price);
        originalPriceView = (TextView) findViewById(R.id.original_yuan_jia);
        contentView = (TextView) findViewById(R.id.goods_content);
        transparentView = findViewById(R.id.view_trans);
        couponButton = (TextView) findViewById(R.id.text_ling_quan);

        // 让透明的占位图片默认透明
        transparentView.setAlpha(0);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        // 商品详情图
        goodsImage = (ImageView) findViewById(R.id.detail_goods_img);

        // Runs on every layout pass. Example: a 1600 px scroll view holding a 1500 px child with
        // no padding is not scrollable.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollViewHeight = scrollView.getHeight();
                int scrollChildHeight = scrollView.getChildAt(0).getHeight();
                scrollable = scrollView.getHeight() < scrollChildHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
            }
        });
    }

    @Override
    public void initData(Context context) {
        loadGoodsDetails();
    }

    @Override
    protected void setupViews() {
        couponButton.setOnClickListener(this);
        findViewById(R.id.txet_go_buy).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    /**
     * Switches on the id of the given view; these three ids belong to the views that setupViews
     * registers with this activity.
     */
    @Override
    protected void isKeyboardVisible(View view) {
        super.isKeyboardVisible(view);
        switch (view.getId()) {
            case R.id.text_ling_quan: // 优惠券
                // couponUrl and buyUrl stay empty until the details have loaded.
                WebViewActivity.start(this, couponUrl, "折扣券");
                break;
            case R.id.txet_go_buy: // 其他商城购买
                WebViewActivity.start(this, buyUrl, "好折扣");
                break;
            case R.id.img_back: // 返回
                finish();
                break;
        }
    }

    /**
     * 加载商品详情
     */
    private void loadGoodsDetails() {
        new HttpLoadData<ShopGoodsBean>(ShopGoodsBean.class, httpTag).get(null, "/better-discount-service/1.0.0/queryGoodsDetails/" + goodsNumber, new DataLoadListener<ShopGoodsBean>() {
            @Override
            public void onResult(ShopGoodsBean result, String errorMsg) {
                if (result == null) {
                    return;
                }

                titleView.setText(result.getName());
                priceView.setText("￥" + result.getDiscountPrice());
                originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                originalPriceView.getPaint().setAntiAlias(true);
                originalPriceView.setText("￥" + result.getPrice());
                contentView.setText(result.getDetails());

                couponUrl = result.getCoupons();
                buyUrl = result.getBuyUrl();

                // 大图
                int w = Integer.parseInt(result.getImageWidth());
                int h = Integer.parseInt(result.getImageHigh());
                String styleFormat = (h - w) > 30 ? "-style_450x600" : "-style_450x450";
                // asBitmap makes the target receive a Bitmap, which imageTarget then casts.
                Glide.with(DiscountDetailActivity.this).load(result.getImage() + styleFormat).asBitmap().
                        transform(new ScaleBitmapTransformation(DiscountDetailActivity.this, CommonUtils.getScreenWidth(), 0)).into(imageTarget);

                if (TextUtils.isEmpty(couponUrl)) { // 没有优惠券信息则不显示取券按钮
                    couponButton.setVisibility(View.GONE);
                } else {
                    couponButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoaded(int errorCode, String errorMsg) {

            }

            @Override
            public void onFailed(int httpCode, String httpError) {

            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: // 拖动
                if (imageHeight == 0 || scrollViewHeight == 0) { // 没有加载好图片无需处理
                    return super.dispatchTouchEvent(event);
                }

                // lastTouchY is updated on each move, so diffY is the movement since the previous
                // event.
                float diffY = event.getY() - lastTouchY;
                int absY = (int) Math.abs(diffY);

                int currentHeight = transparentView.getHeight(); // 获取透明占位图高度
                lastTouchY = event.getY();

                if (diffY < 0) { // 向上拖动，减小透明占位图高度, 大于最小高度才处理，为判断是否允许滚动,允许则隐藏透明占位图和图片
                    // At or below the minimum, the header is pinned to it and the event goes on to
                    // the scroll view.
                    if (currentHeight <= CommonUtils.dpToPx(minHeaderHeight)) {
                        CommonUtils.setViewSize(transparentView, 0, CommonUtils.dpToPx(minHeaderHeight));
                        return super.dispatchTouchEvent(event);
                    }

                    if (!scrollable) {
                        return super.dispatchTouchEvent(event);
                    }

                    // Example: with imageHeight 800, a 600 px header and a 20 px upward move, the
                    // header becomes 580 px and the image alpha 580 / 800 = 0.725.
                    CommonUtils.setViewSize(transparentView, 0, currentHeight - absY);
                    // 减小图片的透明度，慢慢淡出
                    float alpha = (currentHeight - absY) * 1.0f / imageHeight;
                    goodsImage.setAlpha(alpha);
                } else if (diffY > 0) { // 下拉，增加透明占位图高度
                    // The header grows only while the scroll view is at its top; otherwise the
                    // drag scrolls the content.
                    if (scrollView.getScrollY() == 0) {
                        // The header never grows past imageHeight, and at that point the image is
                        // fully opaque.
                        if (currentHeight >= imageHeight) {
                            CommonUtils.setViewSize(transparentView, 0, imageHeight);
                            goodsImage.setAlpha(1f);
                            return super.dispatchTouchEvent(event);
                        }
                        CommonUtils.setViewSize(transparentView, 0, currentHeight + absY);
                        float alpha = (currentHeight + absY) * 1.0f / imageHeight;
                        goodsImage.setAlpha(alpha);
                    } else {
                        return super.dispatchTouchEvent(event);
                    }

                }

                // Returning false without calling super keeps this move from reaching the scroll
                // view, so the header resizes instead of the content scrolling.
                return false;
            case MotionEvent.ACTION_DOWN: // 按下
                lastTouchY = event.getY();
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    private SimpleTarget imageTarget = new SimpleTarget() {
        @Override
        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
            applyBitmap((Bitmap) resource, glideAnimation);
        }

        public void applyBitmap(Bitmap resource, GlideAnimation glideAnimation) {
            goodsImage.setImageBitmap(resource);
            // Posted so that the ImageView's height is read after the new bitmap has been laid
            // out.
            goodsImage.post(new Runnable() {
                @Override
                public void run() {
                    imageHeight = goodsImage.getHeight();
                    // Example: on a 1920 px tall screen the height is capped at 960.
                    if (imageHeight > CommonUtils.getScreenHeight() / 2) {
                        imageHeight = CommonUtils.getScreenHeight() / 2;
                    }
                    CommonUtils.setViewSize(transparentView, goodsImage.getWidth(), imageHeight);
                }
            });
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_discount_detail;
    }
}
