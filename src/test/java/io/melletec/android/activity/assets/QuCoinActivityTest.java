package io.melletec.android.activity.assets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static io.melletec.android.activity.assets.AssetsTests.postForm;
import static io.melletec.android.activity.assets.AssetsTests.text;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.melletec.android.R;
import io.melletec.android.Session;

/**
 * J14 points and 趣豆, opened as the home map opens 趣豆: the balance with today's and the total
 * earnings; its detail, opened with the balance the screen passes, lists the 趣豆 earned by
 * watching and those spent on a prop house coupon.
 */
@RunWith(RobolectricTestRunner.class)
public class QuCoinActivityTest {

    @Test
    public void theBalanceAndItsDetailShowTheCoinsEarnedAndSpent() throws Exception {
        String phone = "13800001401";
        Session.logIn(phone);
        postForm("/besttv-service/1.0.0/watchTvRward/" + phone, "watchMinute", "40");
        postForm("/discount-tickets-service/1.0.0/buy/" + phone, "discountId", "d9");

        QuCoinActivity coins = Robolectric.buildActivity(QuCoinActivity.class).setup().get();
        Session.waitFor(() -> text(coins, R.id.tv_qucoin_num).equals("10"));
        assertEquals("今日增加：40", text(coins, R.id.tv_today_income));
        assertEquals("累计：40", text(coins, R.id.tv_cumulative_income));

        coins.findViewById(R.id.tv_qucoin_detail).performClick();
        Intent next = shadowOf(coins).getNextStartedActivity();
        assertEquals(QuCoinDetailActivity.class.getName(), next.getComponent().getClassName());
        QuCoinDetailActivity detail = Robolectric.buildActivity(QuCoinDetailActivity.class, next).setup().get();
        assertEquals("累计消耗：30", text(detail, R.id.tv_totalCoinSpending));
        ViewPager pages = detail.findViewById(R.id.qucoin_detail_view_pager);
        Session.waitFor(() -> pages.getChildCount() == 2);
        ListView income = (ListView) pages.getChildAt(0);
        ListView spending = (ListView) pages.getChildAt(1);
        Session.waitFor(() -> income.getAdapter().getCount() == 1 && spending.getAdapter().getCount() == 1);
        assertEquals("+40", text(income.getAdapter().getView(0, null, income), R.id.tv_change));
        assertEquals("-30", text(spending.getAdapter().getView(0, null, spending), R.id.tv_change));
        assertEquals("兑换折扣券", text(spending.getAdapter().getView(0, null, spending), R.id.tv_shortDescribe));
    }
}
