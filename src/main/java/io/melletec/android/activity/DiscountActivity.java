/*
 * Shows a discount shop screen: an ad banner, a horizontal strip of goods categories, and a
 * two-column grid of goods that loads more pages as the user scrolls to the bottom. initData and
 * onRefresh2 start the goods, category and banner requests together. The first-page goods callback
 * and the category callback both report to onRequestFinished, which hides the loading and refresh
 * indicators once two have arrived. Picking a category switches paging to the by-type endpoint,
 * and each switch bumps typeRequestSeq so that late responses for an earlier selection are
 * dropped. currentPage, loadedPage, loading and totalGoods are shared by both goods loaders and
 * the scroll listener.
 */
package io.melletec.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.adapter.BaseViewHolder;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.SimpleRecyclerAdapter;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.DeviceBean;
import io.melletec.android.bean.GoodsTitleBean;
import io.melletec.android.bean.ShopGoodsBean2;
import io.melletec.android.bean.ShopPageBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.data.AnalyticsEvents;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.LinkUtils;
import io.melletec.android.utils.RoundedCornerTransformation;
import io.melletec.android.view.HorizontalListView;
import io.melletec.android.view.SpacingDecoration;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscountActivity extends BaseActivity {

    private RecyclerView goodsRecyclerView;

    private SimpleRecyclerAdapter<ShopGoodsBean2> goodsAdapter;

    /**
     * Backs the category adapter; loadCategories refills it in place so the adapter keeps working
     * on the same list.
     */
    private ArrayList<GoodsTitleBean> categories = new ArrayList<>();

    /**
     * Backs the goods grid; the loaders append each page, and the list is emptied when a category
     * is picked or when an unfiltered page 0 arrives.
     */
    private ArrayList<ShopGoodsBean2> goodsList = new ArrayList<>();

    /**
     * Side length in pixels of each square goods image, computed once on the first bind.
     */
    private int goodsImageSize = 0; // 商品图片大小

    /**
     * After a response this is overwritten with the page number the server reports.
     */
    private int currentPage = 0; // 准备加载的分页

    /**
     * The scroll listener requests loadedPage + 1 as the next page.
     */
    private int loadedPage = 0; // 已经加载的分页

    /**
     * Total item count reported by the server; paging stops once goodsList.size() equals it.
     */
    private int totalGoods = 0;

    /**
     * Empty means no category is selected, which makes paging use the unfiltered endpoint.
     */
    private String selectedType = ""; // 选中的分类

    /**
     * Title of the last picked category, passed to the goods page as GoodsCategory.
     */
    private String selectedTitle = "";

    private ListItemAdapter<GoodsTitleBean> categoryAdapter;

    /**
     * Counted up by onRequestFinished; reaching 2 hides the loading indicators and resets it to 0.
     */
    private int pendingRequests = 0; // 记录加载WEB请求是否完毕

    private ConvenientBanner<String> convenientBanner;

    /**
     * Banner entries in the same order as networkImages, so one banner position indexes both
     * lists.
     */
    private ArrayList<DeviceBean> deviceBeen = new ArrayList<>();

    private List<String> networkImages = new ArrayList<>(); // 网络图片地址

    /**
     * Position of the highlighted category, or -1 when none is selected.
     */
    private int selectedCategoryIndex = -1;

    private LinearLayout loadMoreLayout;

    private HorizontalListView categoryListView;

    /**
     * Set before each goods request and cleared only by a response that belongs to the current
     * typeRequestSeq.
     */
    private boolean loading = false; // 是否正在加载商品

    /**
     * Incremented on every category change; each goods request captures it and ignores its
     * response if the value no longer matches.
     */
    private int typeRequestSeq = 0; // 分类请求序号

    @Override
    public void parseIntent(Intent intent) {
        refreshEnabled = true;
    }

    @Override
    public void initView(View view) {
        setupTitleBar("好折扣");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        loadMoreLayout = (LinearLayout) findViewById(R.id.load_more);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        categoryListView = (HorizontalListView) findViewById(R.id.stickynavlayout_top_view);
        // Shows the choose_bg highlight only at selectedCategoryIndex, so calling
        // notifyDataSetChanged after changing that index redraws the selection.
        categoryAdapter = new ListItemAdapter<GoodsTitleBean>(categories, R.layout.item_horizontal_discount) {
            @Override
            public void bindItemData(CommonViewHolder holder, GoodsTitleBean data, final int position) {
                if (data == null) {
                    return;
                }
                holder.setText4(R.id.title_discount, data.getTitle());
                holder.setText4(R.id.content_discount, data.getSummary());
                holder.setImageUrl(R.id.img_discount, data.getImageUrl() + "-style_88x68");


                if (selectedCategoryIndex == position) {
                    holder.setVisible(R.id.choose_bg, true);
                } else {
                    holder.setVisible(R.id.choose_bg, false);
                }
            }
        }; //顶部分类的适配器，用作点击效果
        categoryListView.setAdapter(categoryAdapter); //设置适配器

        // 顶部分类的点击事件
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (categories == null || categories.get(position) == null) {
                    return;
                }

                // Tapping the highlighted category clears the filter and reloads the unfiltered
                // first page.
                if (selectedCategoryIndex != -1 && selectedCategoryIndex == position) { // 点击同一个类别, 取消选中，刷新数据
                    selectedType = "";
                    selectedCategoryIndex = -1;
                    loadedPage = currentPage = 0;
                    categoryAdapter.notifyDataSetChanged();
                    LoadingManager.showLoading(DiscountActivity.this);
                    // Pre-set to 1 because only the goods request runs here, so its single
                    // onRequestFinished call reaches 2 and hides the loading view shown above.
                    pendingRequests = 1; // 表示只刷新一部分数据
                    // Makes any by-type response still in flight stale.
                    typeRequestSeq++;
                    // goodsList is not cleared here; the page-0 response clears it inside
                    // loadGoodsPage.
                    loadGoodsPage();
                } else {
                    AnalyticsEvents.logBetterDiscountTypeClick(DiscountActivity.this, categories.get(position).getTitle());
                    selectedTitle = categories.get(position).getTitle();
                    selectedType = categories.get(position).getType();
                    selectedCategoryIndex = position;
                    categoryAdapter.notifyDataSetChanged();
                    loadedPage = currentPage = 0; // 切换数据，参数要置0
                    // Cleared here because loadGoodsByType only appends results.
                    goodsList.clear();
                    goodsAdapter.notifyDataSetChanged();
                    typeRequestSeq++;
                    loadGoodsByType();
                }

            }
        });

        // 商品列表
        goodsRecyclerView = (RecyclerView) findViewById(R.id.scrolling_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        goodsRecyclerView.setLayoutManager(layoutManager);
        SpacingDecoration spacingDecoration = new SpacingDecoration(10);
        goodsRecyclerView.addItemDecoration(spacingDecoration);

        goodsAdapter = new SimpleRecyclerAdapter<ShopGoodsBean2>(goodsList, R.layout.item_discount_recycle) {
            @Override
            public void bindItemData(BaseViewHolder holder, ShopGoodsBean2 data, int position) {
                bindGoodsItem(holder, data, position);
            }
        }; //商品列表的适配器

        goodsRecyclerView.setAdapter(goodsAdapter); //设置适配器
        goodsRecyclerView.setNestedScrollingEnabled(true);

        goodsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // True when the last scroll moved toward the end (dy > 0); load-more fires only after
            // such a movement.
            boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView rcView, int newState) {
                GridLayoutManager layoutManager = (GridLayoutManager) rcView.getLayoutManager();
                // Fires once scrolling settles with the last adapter item visible after a downward
                // scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 && scrolledDown) {
                    // When totalGoods equals the list size, everything is already loaded; for
                    // example, a total of 45 with 45 shown requests nothing more.
                    if (!loading && totalGoods != goodsList.size()) { // 如果不是正在加载，加载下一页
                        currentPage = loadedPage + 1;
                        // The selected category decides which endpoint supplies the next page.
                        if (selectedType.length() > 0) {
                            loadGoodsByType();
                        } else {
                            loadGoodsPage();
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    scrolledDown = true;
                } else {
                    scrolledDown = false;
                }
            }
        });


        swipeRefreshLayout.setScrollingViewContained(stubInflatedView);
        swipeRefreshLayout.setListViewContained(goodsRecyclerView);

        // Runs here with an empty image list; loadBanners fills networkImages and calls it again.
        setupBanner();
    }

    /**
     * 设置商品项数据
     */
    public void bindGoodsItem(BaseViewHolder holder, final ShopGoodsBean2 shopBean, int position) {
        if (shopBean == null) {
            return;
        }
        // Example: with a 1080 px screen and dpToPx(10) returning 30, the size is (1080 - 90) / 2
        // = 495, which leaves three 10 dp gaps across the two columns.
        if (goodsImageSize == 0) { // 根据屏幕宽度计算图片高度和宽度
            goodsImageSize = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(10.0F) * 3) / 2;
        }

        View layout = holder.findView(R.id.ly_goods_img);
        // The container is sized before the image loads so that each cell keeps its square shape.
        CommonUtils.setViewSize(layout, goodsImageSize, goodsImageSize);

        // 设置图片
        ImageView shopImg = (ImageView) holder.findView(R.id.shop_img);
        // The image URL gets a size suffix, and the rounded-corner transform is given the same
        // pixel size as the container.
        Glide.with(this)
                .load(shopBean.getImage() + "-style_300x300")
                .transform(new RoundedCornerTransformation(this, 5, goodsImageSize, goodsImageSize))
                .into(shopImg);
        if (TextUtils.isEmpty(shopBean.getCoupons())) { // 无优惠券信息时不显示优惠券图标
            holder.setVisible(R.id.img_shop_title, false);
        } else {
            holder.setVisible(R.id.img_shop_title, true);
        }
        holder.setText5(R.id.text_shop_title, shopBean.getName());
        holder.setText5(R.id.text_shop_content, shopBean.getSummary());
        holder.setText5(R.id.real_price, "¥" + shopBean.getDiscountPrice());
        // 设置原价文字并增加删除线
        TextView originalPrice = (TextView) holder.findView(R.id.original_price);
        // setFlags replaces every paint flag, so anti-aliasing has to be turned back on on the
        // next line.
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalPrice.getPaint().setAntiAlias(true);
        originalPrice.setText("¥" + shopBean.getPrice());

        // 点击事件
        holder.setOnClickListener3(R.id.ly_shop_goods, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a task event and then opens the goods page with this item's goods number
                // and the selected category title.
                TaskEventManager.getInstance().addEvent(17, 0);
                startActivity(new Intent(DiscountActivity.this, DiscountGoodsActivity.class).
                        putExtra("goodsNumber", shopBean.getGoodsNumber()).putExtra("GoodsCategory", selectedTitle));
            }
        });
    }

    private void setupBanner() {
        // Advances the banner pages automatically every 4000 ms.
        convenientBanner.startTurning(4000L);
        convenientBanner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new NetworkImageHolderView(DiscountActivity.this);
            }
        }, networkImages).setPageIndicator(new int[]{R.drawable.icon_dot, R.drawable.icon_dot_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        convenientBanner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions past the loaded entries are ignored, and an entry without a URL opens
                // nothing.
                if (deviceBeen.size() > position) {
                    DeviceBean deviceBean = deviceBeen.get(position);
                    if (deviceBean != null && !TextUtils.isEmpty(deviceBean.getUrl())) {
                        LinkUtils.openOfferWeb(DiscountActivity.this, getSessionId(), deviceBean);
                    }
                }
            }
        });
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs an ad display for each banner page shown, keyed by that entry's id and
                // location.
                if (deviceBeen != null && position < deviceBeen.size()) {
                    AnalyticsEvents.logAdDisplay(DiscountActivity.this, deviceBeen.get(position).getId(), deviceBeen.get(position).getLocation());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void initData(Context context) {
        // The page-0 goods request and the category request each call onRequestFinished, so the
        // loading view stays until both have answered; the banner request is not counted.
        LoadingManager.showLoading(this);
        loadGoodsPage();
        loadCategories();
        loadBanners();
    }


    /**
     * 加载商品
     */
    private void loadGoodsPage() {
        // Page 0 relies on the full-screen loading or refresh indicator instead of the footer.
        if (currentPage > 0) { // 不是第一页才需要显示加载图标
            animateLoadMore(true);
        }

        loading = true;
        // Captured so that the callbacks know which page and which category generation this
        // request belongs to, even if the fields change meanwhile.
        final int requestPage = currentPage;
        final int requestSeq = typeRequestSeq;

        new HttpLoadData<ShopPageBean>(ShopPageBean.class, httpTag).get(null, "/better-discount-service/1.0.0/queryGoodsList/" + currentPage, new DataLoadListener<ShopPageBean>() {

            @Override
            public void onResult(ShopPageBean result, String errorMsg) {
                // The indicator is settled before the staleness check so that a dropped response
                // still hides it.
                if (requestPage == 0) {
                    onRequestFinished();
                } else {
                    animateLoadMore(false);
                }
                // A category change since this request began makes the response stale: its results
                // are discarded and loading is left to the newer request.
                if (requestSeq != typeRequestSeq) {
                    return;
                }
                if (result == null) {
                    loading = false;
                    return;
                }

                // Tests the field rather than requestPage; a page-0 result replaces the list, for
                // example after a refresh or after deselecting a category.
                if (currentPage == 0) {
                    goodsList.clear();
                }
                totalGoods = result.getTotalElements();
                for (ShopGoodsBean2 item : result.getContent()) {
                    goodsList.add(item);
                }
                goodsAdapter.notifyDataSetChanged();

                // The server's page number becomes both the loaded page and the base for the next
                // request, so the scroll listener then asks for number + 1.
                currentPage = result.getNumber();
                loadedPage = currentPage;

                loading = false;
            }

            @Override
            public void onLoaded(int errorCode, String errorMsg) {
                if (requestPage == 0) {
                    onRequestFinished();
                } else {
                    animateLoadMore(false);
                }
                CommonUtils.showShortToast(errorMsg);
                // Only the current request generation may clear loading, so an older error cannot
                // let a second load start while the newer one is still running.
                if (requestSeq == typeRequestSeq) {
                    loading = false;
                }
            }

            @Override
            public void onFailed(int httpCode, String httpError) {
                if (requestPage == 0) {
                    onRequestFinished();
                } else {
                    animateLoadMore(false);
                }
                CommonUtils.showShortToast(httpError);
                if (requestSeq == typeRequestSeq) {
                    loading = false;
                }
            }
        });
    }


    /**
     * 加载分类
     */
    private void loadCategories() {
        // The category list arrives as a JSON string in the callback's second argument and is
        // parsed into categories in place; the call to onRequestFinished comes first so it is
        // counted even when there is no data.
        new HttpLoadData<BaseBean>(BaseBean.class, httpTag).get(null, "/better-discount-service/1.0.0/queryTitleTypeList", new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean result, String errorMsg) {
                onRequestFinished();
                if (errorMsg == null) {
                    return;
                }
                categories.clear();
                CommonUtils.parseJsonList(errorMsg, categories, GoodsTitleBean.class);
                if (categories == null) {
                    return;
                }
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoaded(int errorCode, String errorMsg) {
                onRequestFinished();
                CommonUtils.showShortToast(errorMsg);
            }

            @Override
            public void onFailed(int httpCode, String httpError) {
                onRequestFinished();
                CommonUtils.showShortToast(httpError);
            }
        });
    }

    /**
     * 根据类型加载商品
     */
    private void loadGoodsByType() {
        // Page 0 uses the full-screen loading view, which is hidden directly rather than through
        // onRequestFinished because no other request runs alongside this one.
        if (currentPage == 0) {
            LoadingManager.showLoading(this);
        } else {
            animateLoadMore(true);
        }

        loading = true;
        final int requestPage = currentPage;
        final int requestSeq = typeRequestSeq;

        // The parameter map is built immediately, so it holds the page number (as a string) and
        // the type current at the time of the call.
        new HttpLoadData<ShopPageBean>(ShopPageBean.class, httpTag).post(new HashMap<String, String>() {
            {
                put("pageNo", currentPage + "");
                put("type", selectedType);
            }
        }, "/better-discount-service/1.0.0/queryGoodsListByType", new DataLoadListener<ShopPageBean>() {
            @Override
            public void onResult(ShopPageBean result, String errorMsg) {
                if (requestPage == 0) {
                    LoadingManager.hideLoading();
                } else {
                    animateLoadMore(false);
                }
                if (requestSeq != typeRequestSeq) {
                    return;
                }
                if (result == null) {
                    loading = false;
                    return;
                }

                // Results are only appended; a new category starts from the list emptied in the
                // click handler.
                totalGoods = result.getTotalElements();
                for (ShopGoodsBean2 data : result.getContent()) {
                    goodsList.add(data);
                }
                goodsAdapter.notifyDataSetChanged();

                currentPage = result.getNumber();
                loadedPage = currentPage;

                loading = false;
            }

            @Override
            public void onLoaded(int errorCode, String errorMsg) {
                if (requestPage == 0) {
                    LoadingManager.hideLoading();
                } else {
                    animateLoadMore(false);
                }
                CommonUtils.showShortToast(errorMsg);
                if (requestSeq == typeRequestSeq) {
                    loading = false;
                }
            }

            @Override
            public void onFailed(int httpCode, String httpError) {
                if (requestPage == 0) {
                    LoadingManager.hideLoading();
                } else {
                    animateLoadMore(false);
                }
                CommonUtils.showShortToast(httpError);
                if (requestSeq == typeRequestSeq) {
                    loading = false;
                }
            }
        });
    }

    /**
     * Example: at start-up the goods callback raises the count to 1 and the category callback
     * raises it to 2, which stops the refresh animation, hides the loading view and resets the
     * count.
     */
    private void onRequestFinished() { // 等待两个请求都完成才隐藏下拉动画
        pendingRequests++;
        if (pendingRequests >= 2) {
            stopRefreshing();
            LoadingManager.hideLoading();
            pendingRequests = 0;
        }
    }

    /**
     * Shows or hides the load-more footer by sliding it 40 dp along Y.
     */
    private void animateLoadMore(Boolean show) {
        // Showing takes 200 ms; hiding takes 300 ms and starts after a further 300 ms delay.
        int duration = show ? 200 : 300;
        float original = CommonUtils.dpToPx(40.0F) * 1.0f;
        if (show) {
            loadMoreLayout.setVisibility(View.VISIBLE);
        }

        // A hide request while the footer is already gone does nothing.
        if (loadMoreLayout.getVisibility() == View.GONE) {
            return;
        }

        PropertyValuesHolder valuesHolder = show ? PropertyValuesHolder.ofFloat("translationY", original, 0) :
                PropertyValuesHolder.ofFloat("translationY", 0, original);

        final ObjectAnimator loadMoreAnim = ObjectAnimator.ofPropertyValuesHolder(loadMoreLayout, valuesHolder);
        loadMoreAnim.setDuration(duration);
        loadMoreAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a finished hide leaves the footer GONE, which is why a show sets it visible
                // before animating.
                if (!show) {
                    loadMoreLayout.setVisibility(View.GONE);
                }
            }
        });

        if (!show) {
            // Holds the hide for 300 ms so the footer stays on screen that long after the response
            // before sliding out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMoreAnim.start();
                }
            }, 300);
        } else {
            loadMoreAnim.start();
        }
    }


    private void loadBanners() {
        new HttpLoadData<BaseBean>(BaseBean.class, httpTag).get(null, "/advertising-service/1.0.0/android/better_discount", new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean result, String errorMsg) {
                // Banner entries arrive as a JSON string in the second argument; an empty string
                // or an empty list leaves the current banner untouched.
                if (!TextUtils.isEmpty(errorMsg)) {
                    deviceBeen.clear();
                    CommonUtils.parseJsonList(errorMsg, deviceBeen, DeviceBean.class);
                    if (deviceBeen != null && deviceBeen.size() > 0) {
                        networkImages.clear();
                        for (DeviceBean bean : deviceBeen) {
                            // Each image URL gets a size suffix and keeps the same index as its
                            // entry in deviceBeen.
                            networkImages.add(bean.getImage() + "-style_690x400");
                        }
                        setupBanner();
                    }
                }
            }

            // Errors and failures are ignored, so whatever banner is already shown stays.
            @Override
            public void onLoaded(int errorCode, String errorMsg) {

            }

            @Override
            public void onFailed(int httpCode, String httpError) {

            }
        });
    }

    @Override
    public void onRefresh2() {
        super.onRefresh2();
        // Resets paging and the category selection, then reloads the categories, the unfiltered
        // first page and the banner; the first two each count toward onRequestFinished.
        currentPage = 0;
        loadedPage = 0;
        selectedType = "";
        selectedCategoryIndex = -1;
        categoryAdapter.notifyDataSetChanged();
        loadCategories();
        loadGoodsPage();
        loadBanners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_discount;
    }

    @Override
    protected String getPageName() {
        return "好折扣";
    }
}
