package io.melletec.android.activity.assets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static io.melletec.android.activity.Screens.tap;
import static io.melletec.android.activity.Screens.text;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.activity.MainActivity;
import io.melletec.android.utils.AppPrefs;

import standin.AppGatewayAssets;

/**
 * The points screen, opened from the home map's points once the map has loaded what the
 * gateway shows: the balance with today's and the total earnings, and its entries: the detail
 * gets the balance the screen shows, the rules are the points rules, recharge and withdrawal open
 * their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IntegralActivityTest {

    @Test
    public void theBalanceAndItsEntries() throws Exception {
        String phone = "13800001404";
        Session.logIn(phone);
        AppGatewayAssets.givePoints(phone, 1600, "任务奖励");
        AppPrefs.getInstance().setShowNewGuide(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Session.waitFor(() -> home.findViewById(R.id.image_view_bestv_live) != null
                && home.findViewById(R.id.image_view_bestv_live).getVisibility() == View.VISIBLE);
        tap(home.findViewById(R.id.ly_jifen));
        IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Session.waitFor(() -> text(points, R.id.tv_integral_num).equals("1600"));
        assertEquals("今日增加：1600", text(points, R.id.tv_todayPointEarnings));
        assertEquals("累计：1600", text(points, R.id.tv_totalPointEarning));

        tap(points.findViewById(R.id.tv_integral_detail));
        Intent next = shadowOf(points).getNextStartedActivity();
        IntegralDetailActivity detail = Robolectric.buildActivity(IntegralDetailActivity.class, next).setup().get();
        assertEquals("1600", text(detail, R.id.tv_integral_num));
        assertEquals("累计获得：1600", text(detail, R.id.tv_totalPointEarning));

        tap(points.findViewById(R.id.rightCLick));
        next = shadowOf(points).getNextStartedActivity();
        IntegralQucoinRuleActivity rules = Robolectric.buildActivity(IntegralQucoinRuleActivity.class, next).setup().get();
        ListView list = rules.findViewById(R.id.listview);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Q：什么是积分", text(list.getAdapter().getView(0, null, list), R.id.tv_problem));

        tap(points.findViewById(R.id.tv_recharge));
        assertEquals(RechargeActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
        tap(points.findViewById(R.id.tv_put_forward));
        assertEquals(PutForwardActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
    }
}
