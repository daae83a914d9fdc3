package io.melletec.android.activity.assets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static io.melletec.android.Session.postForm;
import static io.melletec.android.activity.Screens.text;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.bean.IntegralBean;
import io.melletec.android.net.HttpLoadData;

import standin.AppGatewayAssets;

/**
 * Points and 趣豆, opened as the home map opens 趣豆: the balance with today's and the total
 * earnings; its detail, opened with the balance the screen passes, lists the 趣豆 earned by
 * watching and those spent on a prop house coupon. The points detail, opened with the points the
 * points screen passes, likewise lists the points earned and spent.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsAndCoinsTest {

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

    @Test
    public void thePointsDetailShowsThePointsEarnedAndSpent() throws Exception {
        String phone = "13800001402";
        Session.logIn(phone);
        AppGatewayAssets.givePoints(phone, 600, "任务奖励");
        postForm("/besttv-service/1.0.0/exchange/bestv_7d/" + phone, "rewardType", "deductible", "activationType", "direct");
        String points = Session.ask(new HttpLoadData<>(null, new Object()), "/asset-service/1.0.0/point/" + phone, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralDetailActivity.class)
                .putExtra("integralDetail", new Gson().toJson(new Gson().fromJson(points, IntegralBean.class), IntegralBean.class));
        IntegralDetailActivity detail = Robolectric.buildActivity(IntegralDetailActivity.class, intent).setup().get();
        assertEquals("100", text(detail, R.id.tv_integral_num));
        assertEquals("累计获得：600", text(detail, R.id.tv_totalPointEarning));
        assertEquals("累计消耗：500", text(detail, R.id.tv_totalPointSpending));
        ViewPager pages = detail.findViewById(R.id.integral_detail_view_pager);
        Session.waitFor(() -> pages.getChildCount() == 2);
        ListView income = (ListView) pages.getChildAt(0);
        ListView spending = (ListView) pages.getChildAt(1);
        Session.waitFor(() -> income.getAdapter().getCount() == 1 && spending.getAdapter().getCount() == 1);
        assertEquals("+600", text(income.getAdapter().getView(0, null, income), R.id.tv_change));
        assertEquals("-500", text(spending.getAdapter().getView(0, null, spending), R.id.tv_change));
    }
}
