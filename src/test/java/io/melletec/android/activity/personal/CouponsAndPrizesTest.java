package io.melletec.android.activity.personal;

import static org.junit.Assert.assertEquals;
import static io.melletec.android.Session.postForm;
import static io.melletec.android.activity.Screens.tap;
import static io.melletec.android.activity.Screens.text;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.melletec.android.R;
import io.melletec.android.Session;

import standin.AppGatewayAssets;

/**
 * Coupons and prizes, opened as the personal centre and the home's prize dialog open them:
 * two mall vouchers (given with BesTV VIP bought with points) merge into one of their sum; a
 * prize won on the rotary table is claimed once and its 趣豆 buy a prop house coupon, which the
 * user's coupons then list.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsAndPrizesTest {

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void vouchersMergeAndAClaimedPrizeBuysACoupon() throws Exception {
        String phone = "13800001801";
        Session.logIn(phone);
        AppGatewayAssets.givePoints(phone, 3000, "任务奖励");
        for (int i = 0; i < 2; i++) {
            postForm("/besttv-service/1.0.0/exchange/bestv_1m/" + phone, "rewardType", "deductible", "activationType", "direct");
        }
        CashCouponActivity vouchers = Robolectric.buildActivity(CashCouponActivity.class).setup().get();
        ListView list = vouchers.findViewById(R.id.listview);
        Session.waitFor(() -> list.getAdapter().getCount() == 2);
        tap(vouchers.findViewById(R.id.rightCLick));
        row(list, 0).findViewById(R.id.cb_merge).performClick();
        row(list, 1).findViewById(R.id.cb_merge).performClick();
        assertEquals("已选2张代金券\n可合成一张10元代金券", text(vouchers, R.id.tv_select_status));
        tap(vouchers.findViewById(R.id.tv_bg_bt_merger));
        Session.waitFor(() -> "代金券合并成功！".equals(ShadowToast.getTextOfLatestToast()));
        Session.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("10", text(row(list, 0), R.id.tv_cash_num));

        AppGatewayAssets.winPrize(phone, "50趣豆", "coin", 50);
        PrizeHouseActivity prizes = Robolectric.buildActivity(PrizeHouseActivity.class).setup().get();
        ListView prizeList = prizes.findViewById(R.id.listview);
        Session.waitFor(() -> prizeList.getAdapter().getCount() == 1);
        View prize = row(prizeList, 0);
        assertEquals("立即领取", text(prize, R.id.tv_receive));
        prize.findViewById(R.id.tv_receive).performClick();
        Session.waitFor(() -> "领取成功！".equals(ShadowToast.getTextOfLatestToast()));
        Session.waitFor(() -> text(row(prizeList, 0), R.id.tv_receive).equals("已领取"));
        assertEquals(50, AppGatewayAssets.account(phone).get("coin").getAsInt());

        postForm("/discount-tickets-service/1.0.0/buy/" + phone, "discountId", "d9");
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        ListView couponList = coupons.findViewById(R.id.listview);
        Session.waitFor(() -> couponList.getAdapter().getCount() == 1);
        assertEquals("9折折扣券", text(row(couponList, 0), R.id.tv_discount));
        assertEquals("去使用", text(row(couponList, 0), R.id.tv_use_coupon));
    }
}
