package io.melletec.android.activity.assets;

import static org.junit.Assert.assertEquals;
import static io.melletec.android.activity.Screens.tap;
import static io.melletec.android.activity.Screens.text;

import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.data.UserAssetManager;

import java.time.LocalDate;

import standin.AppGateway;
import standin.AppGatewayAssets;

/**
 * VIP purchase, opened as the BesTV screen opens it (no extras), after the home map has
 * loaded the assets: a card paid with points takes its points (price × 100) and adds its months
 * of VIP; without enough points nothing is ordered; an Alipay payment stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class VipBuyAcyivityTest {

    private static VipBuyAcyivity open(String phone) throws Exception {
        UserAssetManager.loadAsset(phone);
        Session.waitFor(() -> {
            try {
                return UserAssetManager.getPoint() == AppGateway.points(phone);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        VipBuyAcyivity buy = Robolectric.buildActivity(VipBuyAcyivity.class).setup().get();
        GridView cards = buy.findViewById(R.id.gridview);
        Session.waitFor(() -> cards.getAdapter().getCount() == 3);
        cards.getAdapter().getView(0, null, cards);
        return buy;
    }

    @Test
    public void aCardPaidWithPointsTakesThemAndAddsItsMonths() throws Exception {
        String phone = "13800001601";
        Session.logIn(phone);
        AppGatewayAssets.givePoints(phone, 1600, "任务奖励");
        VipBuyAcyivity buy = open(phone);
        assertEquals("消耗积分：1500\n1个月会员", text(buy, R.id.tv_consume));
        tap(buy.findViewById(R.id.bt_buy));
        Session.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, AppGateway.points(phone));
        assertEquals(LocalDate.now().plusMonths(1).toString(), AppGatewayAssets.account(phone).get("vipEnd").getAsString());
    }

    @Test
    public void withoutEnoughPointsOrWithAnUnpaidAlipayNoMonthIsAdded() throws Exception {
        String phone = "13800001602";
        Session.logIn(phone);
        AppGatewayAssets.givePoints(phone, 1400, "任务奖励");
        VipBuyAcyivity buy = open(phone);
        tap(buy.findViewById(R.id.bt_buy));
        assertEquals("当前积分不足", ShadowToast.getTextOfLatestToast());

        ((RadioButton) buy.findViewById(R.id.rb_zfb)).setChecked(true);
        assertEquals("支付金额：￥15.0\n1个月会员", text(buy, R.id.tv_consume));
        tap(buy.findViewById(R.id.bt_buy));
        Session.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1400, AppGateway.points(phone));
        assertEquals("", AppGatewayAssets.account(phone).get("vipEnd").getAsString());
    }
}
