package io.melletec.android.activity;

import static io.melletec.android.activity.Screens.tap;
import static io.melletec.android.activity.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.view.HorizontalListView;

/**
 * The discount shop, opened as the home map opens it (no extras): the banner's ad opens in
 * the web page through the link tracker; a category shows its goods,
 * a goods opens its page with its pictures and prices, whose button opens the coupon (or the shop)
 * in the web page; the older detail page shows the same goods. Scrolling to the end loads the next
 * page until all goods are there; a refresh shows each category once.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountActivityTest {

    private static DiscountActivity open() throws InterruptedException {
        DiscountActivity activity = Robolectric.buildActivity(DiscountActivity.class).setup().get();
        HorizontalListView categories = activity.findViewById(R.id.stickynavlayout_top_view);
        RecyclerView goods = activity.findViewById(R.id.scrolling_view);
        Session.waitFor(() -> categories.getChildCount() == 3 && goods.getChildCount() > 0);
        return activity;
    }

    @Test
    public void aCategorysGoodsOpenTheirPageAndItsShop() throws Exception {
        Session.logIn("13800004301");
        DiscountActivity activity = open();
        HorizontalListView categories = activity.findViewById(R.id.stickynavlayout_top_view);
        RecyclerView goods = activity.findViewById(R.id.scrolling_view);

        ViewGroup banner = activity.findViewById(R.id.convenientBanner);
        ViewPager ads = (ViewPager) banner.getChildAt(0);
        Session.waitFor(() -> ads.getAdapter().getCount() == 1 && ads.getChildCount() == 1);
        tap(ads.getChildAt(0));
        String ad = Screens.started(activity).getStringExtra("web_url");
        assertEquals("https://gateway.service.example/pages/welfare.html", Uri.parse(ad).getQueryParameter("target"));

        categories.performItemClick(categories.getChildAt(1), 1, 1);
        Session.waitFor(() -> goods.getAdapter().getItemCount() == 2 && goods.getChildCount() == 2);
        assertEquals("纯棉T恤", text(goods.getChildAt(0), R.id.text_shop_title));
        assertEquals("¥49.00", text(goods.getChildAt(0), R.id.real_price));
        tap(goods.getChildAt(0).findViewById(R.id.ly_shop_goods));
        Intent page = Screens.started(activity);
        assertEquals(DiscountGoodsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("服饰", page.getStringExtra("GoodsCategory"));

        DiscountGoodsActivity goodsPage = Robolectric.buildActivity(DiscountGoodsActivity.class, page).setup().get();
        Session.waitFor(() -> text(goodsPage, R.id.goods_title).equals("纯棉T恤"));
        assertEquals("￥49.00", text(goodsPage, R.id.goods_price));
        assertEquals("￥79.00", text(goodsPage, R.id.yuan_jia));
        assertEquals(View.GONE, goodsPage.findViewById(R.id.no_image).getVisibility());
        tap(goodsPage.findViewById(R.id.txet_go_buy));
        Intent web = Screens.started(goodsPage);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://gateway.service.example/shop/coupon/G1003.html", web.getStringExtra("web_url"));

        DiscountDetailActivity detail = Robolectric.buildActivity(DiscountDetailActivity.class,
                new Intent(page).setClass(activity, DiscountDetailActivity.class)).setup().get();
        Session.waitFor(() -> text(detail, R.id.goods_title).equals("纯棉T恤"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.text_ling_quan).getVisibility());
        tap(detail.findViewById(R.id.txet_go_buy));
        assertEquals("https://gateway.service.example/shop/goods/G1003.html", Screens.started(detail).getStringExtra("web_url"));
    }

    @Test
    public void scrollingToTheEndLoadsTheRestAndARefreshShowsEachCategoryOnce() throws Exception {
        Session.logIn("13800004302");
        DiscountActivity activity = open();
        HorizontalListView categories = activity.findViewById(R.id.stickynavlayout_top_view);
        RecyclerView goods = activity.findViewById(R.id.scrolling_view);
        assertEquals(4, goods.getAdapter().getItemCount());

        goods.smoothScrollToPosition(3);
        Session.waitFor(() -> goods.getAdapter().getItemCount() == 7);

        SwipeRefreshLayout swipe = activity.findViewById(R.id.SwipeRefreshLayout);
        swipe.setRefreshing(true);
        activity.onRefresh2();
        Session.waitFor(() -> !swipe.isRefreshing());
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals(4, goods.getAdapter().getItemCount());
    }
}
