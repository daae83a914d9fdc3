/*
 * Membership card page that fetches one catalogue item over HTTP, shows its month and year prices
 * in two styled text blocks, puts the item's first image at the top and lists the rest below.
 * initView wires the views, the image adapter and a scroll listener. initData triggers
 * fetchItemInfo, whose result callback fills monthSku, yearSku and imageUrls, then calls showPrice
 * and refreshes the adapter. A floating purchase bar appears and disappears with scroll position.
 * Both purchase controls open BlackCardPutActivity carrying the endDate received in the launching
 * intent.
 */
package io.melletec.android.activity.assets;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.bean.BlackCardInfoBean;
import io.melletec.android.bean.ItemImageBean;
import io.melletec.android.bean.ItemNoDataBean;
import io.melletec.android.bean.SkuBean;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.view.MListView;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;

public class BlackCardActivity extends BaseActivity {

    private String endDate = "";
    private View fitsView;
    private ScrollView scrollView;
    private ImageView topImage;
    private TextView openMemberButton;
    private TextView putDescText;
    private LinearLayout putLayout;
    private MListView imageList;
    private ListItemAdapter<String> imageAdapter;
    private SkuBean monthSku, yearSku;
    /**
     * Backing list shared with imageAdapter; fetchItemInfo appends to it and then notifies the
     * adapter.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    public void parseIntent(Intent bundle) {
        // Sets the inherited appearance fields: a custom top drawable, no main-layout background,
        // and a status bar that is neither light-text nor transparent. endDate is kept to forward
        // when a purchase control is tapped.
        backgroundDrawable = getDrawableCompat(R.drawable.bg_member_top);
        useMainLayoutBackground = false;
        statusBarLightText = false;
        transparentStatusBar = false;
        endDate = bundle.getStringExtra("endDate");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_black_card;
    }

    @Override
    public void initView(View rootView) {
        setNavigationBarColor(getColorById(R.color.white));
        applyMemberBackground();
        fitsView = findViewById(R.id.view_fits);
        // On API 19 and up the spacer is shown and sized to the status bar height. Because
        // parseIntent sets useMainLayoutBackground to false, only the API level decides here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !useMainLayoutBackground) {
            fitsView.setVisibility(View.VISIBLE);
            CommonUtils.setViewSize(fitsView, 0, CommonUtils.getStatusBarHeight());
        }

        topImage = (ImageView) findViewById(R.id.img_top);
        putLayout = (LinearLayout) findViewById(R.id.ll_put);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        imageList = (MListView) findViewById(R.id.mlist);
        openMemberButton = (TextView) findViewById(R.id.open_member);
        putDescText = (TextView) findViewById(R.id.tv_put_desc);

        // Layout changes among putLayout's children animate, except that children going away skip
        // the disappear animation.
        LayoutTransition lt = new LayoutTransition();
        lt.disableTransitionType(LayoutTransition.DISAPPEARING);
        putLayout.setLayoutTransition(lt);

        setupImageList();
        setupScrollListener();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        openMemberButton.setOnClickListener(this);
        findViewById(R.id.image_top_back).setOnClickListener(this);
        findViewById(R.id.tv_put).setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        fetchItemInfo();
    }

    private void setupImageList() {
        imageAdapter = new ListItemAdapter<String>(imageUrls, R.layout.item_black_card_img) {
            @Override
            public void bindItemData(CommonViewHolder holder, String url, int position) {
                holder.setImageUrl(R.id.image, url);
                // The divider v_line shows only under the last image. The check reads imageUrls,
                // the same list the adapter holds.
                if (position == imageUrls.size() - 1) {
                    holder.setVisible(R.id.v_line, true);
                } else {
                    holder.setVisible(R.id.v_line, false);
                }
            }
        };
        imageList.setAdapter(imageAdapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupScrollListener() {
        // Scroll change listeners on ScrollView need API 23, so below that level putLayout is
        // never toggled by scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Hysteresis around 500 dp: scrolling down past 550 dp shows putLayout, and
                    // scrolling up below 450 dp hides it. Between the two, the current state
                    // stays. At density 2 the limits are 1100 px and 900 px.
                    if (scrollY > oldScrollY) {
                        if (putLayout.getVisibility() == View.GONE && scrollY > CommonUtils.dpToPx(500.0F) + CommonUtils.dpToPx(50.0F)) {
                            putLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (scrollY < oldScrollY) {
                        if (putLayout.getVisibility() == View.VISIBLE && scrollY < CommonUtils.dpToPx(500.0F) - CommonUtils.dpToPx(50.0F)) {
                            putLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    private void showPrice() {
        // Needs both SKUs. If either is missing from the response, the button and description keep
        // their layout text.
        if (monthSku == null || yearSku == null) {
            return;
        }
        String descText = monthSku.getPrice() + "元起  立即开通";
        String joinText = "加速赚钱、省钱";
        // The joined text has the price line first. The second-line spans are counted back from
        // the end, so the seven characters of joinText after the newline get 12 sp, while the
        // first line gets 18 sp.
        Spannable spannable = new SpannableString(descText + "\n" + joinText);
        spannable.setSpan(new ForegroundColorSpan(getColorById(R.color.text_333333)), 0, descText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(18.0F)), 0, descText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getColorById(R.color.text_333333)), spannable.length()-joinText.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(12.0F)), spannable.length()-joinText.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        openMemberButton.setText(spannable);

        // The description uses the same two-line scheme: tip1 at 13 sp, and tip2, located from the
        // end of the string, at 11 sp.
        String tip1 = "加速赚钱、省钱 会员权益只需" + monthSku.getPrice() + "元起";
        String tip2 = "边看边赚惠省钱 会员权益" + yearSku.getPrice() + "元/年";
        Spannable spanDesc = new SpannableString(tip1+"\n"+tip2);
        spanDesc.setSpan(new ForegroundColorSpan(getColorById(R.color.text_333333)), 0, tip1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanDesc.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(13.0F)), 0, tip1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanDesc.setSpan(new ForegroundColorSpan(getColorById(R.color.text_333333)), spanDesc.length()-tip2.length(), spanDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanDesc.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(11.0F)), spanDesc.length()-tip2.length(), spanDesc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        putDescText.setText(spanDesc);
    }

    @Override
    protected void isKeyboardVisible(View view) {
        super.isKeyboardVisible(view);
        int id = view.getId();
        if (id == R.id.image_top_back) {
            finish();

        } else if (id == R.id.open_member || id == R.id.tv_put) {
            Intent intent = new Intent(this, BlackCardPutActivity.class);
            intent.putExtra("endDate", endDate);
            startActivity(intent);
        }
    }

    private void fetchItemInfo() {
        // The loading indicator is hidden again in each of the three callbacks below.
        LoadingManager.showLoading(this);
        HttpLoadData<BlackCardInfoBean> loadData = new HttpLoadData<>(BlackCardInfoBean.class, httpTag);
        String url = "/item-service/1.0.0/item/getByItemNo/fnvalley_black_card";
        loadData.get(null, url, new DataLoadListener<BlackCardInfoBean>() {
            @Override
            public void onResult(BlackCardInfoBean data, String message) {
                LoadingManager.hideLoading();
                if (data != null) {
                    ItemNoDataBean itemNoData = data.getData();
                    if (itemNoData != null) {
                        // 取价格
                        ArrayList<SkuBean> list = itemNoData.getSkuList();
                        // Picks SKUs by number. Other numbers are ignored, and if a number
                        // repeats, the later entry wins.
                        for (SkuBean item : list) {
                            switch (item.getSkuNo()) {
                                case "fnvalley_black_card_month":
                                    monthSku = item;
                                    break;

                                case "fnvalley_black_card_year":
                                    yearSku = item;
                                    break;
                            }
                        }
                        showPrice();

                        // 取图片
                        ArrayList<ItemImageBean> images = itemNoData.getItemImageList();

                        // Index 0 is loaded into topImage with Glide and never enters the list.
                        // Indexes 1 and up are appended in order, so three images give one header
                        // and two list rows. An empty list leaves both untouched.
                        for (int i = 0; i < images.size(); i++) {
                            if (i != 0) {
                                imageUrls.add(images.get(i).getUrl());
                            } else {
                                Glide.with(BlackCardActivity.this).load(images.get(i).getUrl()).into(topImage);
                            }
                        }
                        imageAdapter.notifyDataSetChanged();
                        // Scrolls back to the top once prices and images are in place.
                        scrollView.scrollTo(0, 0);
                    } else {
                        // An item response without inner data only logs the response message.
                        logInfo(data.getMessage());
                    }
                }
            }

            @Override
            public void onLoaded(int code, String message) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int code, String message) {
                LoadingManager.hideLoading();
            }
        });
    }
}
