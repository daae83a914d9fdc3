package io.melletec.android.activity.assets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static io.melletec.android.activity.Screens.tap;
import static io.melletec.android.activity.Screens.text;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.melletec.android.R;
import io.melletec.android.Session;

import standin.AppGatewayAssets;

/**
 * The black card, opened as the personal centre's banner opens it: the month card's price and
 * the card's pictures; its purchase screen offers the month card, then the year card when chosen,
 * each with its discount; the order goes to Alipay, which answers unpaid, so no VIP is added.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackCardActivityTest {

    @Test
    public void aBlackCardOrderPaidByAlipayStaysUnpaid() throws Exception {
        String phone = "13800001603";
        Session.logIn(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlackCardActivity.class);
        BlackCardActivity card = Robolectric.buildActivity(BlackCardActivity.class, intent).setup().get();
        Session.waitFor(() -> text(card, R.id.open_member).startsWith("10.0元起"));
        ListView pictures = card.findViewById(R.id.mlist);
        assertEquals(2, pictures.getAdapter().getCount());

        tap(card.findViewById(R.id.open_member));
        Intent next = shadowOf(card).getNextStartedActivity();
        BlackCardPutActivity put = Robolectric.buildActivity(BlackCardPutActivity.class, next).setup().get();
        Session.waitFor(() -> text(put, R.id.tv_total).equals("总计￥10.0\n一个月会员"));
        assertEquals("3折  ￥30.0", text(put, R.id.tv_rebate_month));
        tap(put.findViewById(R.id.rl_card_year));
        assertEquals("总计￥99.0\n一年会员", text(put, R.id.tv_total));

        tap(put.findViewById(R.id.tv_put));
        Session.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", AppGatewayAssets.account(phone).get("vipEnd").getAsString());
    }
}
