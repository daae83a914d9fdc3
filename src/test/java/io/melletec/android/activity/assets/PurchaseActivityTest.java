package io.melletec.android.activity.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.melletec.android.activity.Screens.tap;
import static io.melletec.android.activity.Screens.text;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.activity.task.TaskWallActivity;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.widgets.dialog.WatchCoinDialog;

import java.time.LocalDate;

import standin.AppGateway;
import standin.AppGatewayAssets;

/**
 * The BesTV VIP renewal screens (list and grid; nothing in the app opens them, so they open
 * with no extras) and the purchase screen they open with the product chosen, after the home map
 * has loaded the points: paid with points, the product takes its points, adds its month and gives
 * its mall voucher; without enough points the exchange stays closed and leads to the task wall;
 * paid by Alipay it stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    /** A signed-in user with these points, which the app has loaded as the home map does. */
    private static void signedInWith(String phone, int points) throws Exception {
        Session.logIn(phone);
        AppGatewayAssets.givePoints(phone, points, "任务奖励");
        UserAssetManager.loadAsset(phone);
        Session.waitFor(() -> UserAssetManager.getPoint() == points);
    }

    @Test
    public void aMonthPaidWithPointsTakesThemAndAddsTheMonthAndAVoucher() throws Exception {
        String phone = "13800001604";
        signedInWith(phone, 1600);
        VIPrenewActivity renew = Robolectric.buildActivity(VIPrenewActivity.class).setup().get();
        ListView list = renew.findViewById(R.id.listview);
        Session.waitFor(() -> list.getAdapter().getCount() == 3);
        View month = list.getAdapter().getView(1, null, list);
        assertEquals("百视通会员 1 个月", text(month, R.id.tv_renew_time));
        month.findViewById(R.id.tv_exchange).performClick();

        PurchaseActivity buy = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(renew).getNextStartedActivity()).setup().get();
        assertEquals("尊享会员1个月", text(buy, R.id.tv_renew_time));
        assertEquals("需要消耗1500积分", text(buy, R.id.tv_consume_point));
        assertEquals("当前1600积分", text(buy, R.id.tv_point));
        tap(buy.findViewById(R.id.tv_exchange));
        Session.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WatchCoinDialog);
        assertEquals(100, AppGateway.points(phone));
        assertEquals(LocalDate.now().plusMonths(1).toString(), AppGatewayAssets.account(phone).get("vipEnd").getAsString());
        assertEquals(1, AppGatewayAssets.account(phone).get("vouchers").getAsInt());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(buy.isFinishing());
    }

    @Test
    public void withoutEnoughPointsTheExchangeIsClosedAndAlipayStaysUnpaid() throws Exception {
        String phone = "13800001605";
        signedInWith(phone, 100);
        VIPrenew2Activity renew = Robolectric.buildActivity(VIPrenew2Activity.class).setup().get();
        GridView grid = renew.findViewById(R.id.gridview);
        Session.waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);

        PurchaseActivity buy = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(renew).getNextStartedActivity()).setup().get();
        assertEquals("当前积分: 100（积分不足）", text(buy, R.id.tv_point));
        assertFalse(buy.findViewById(R.id.tv_exchange).isClickable());
        ((RadioButton) buy.findViewById(R.id.rb_zfb)).setChecked(true);
        assertEquals("支付金额15.0元", text(buy, R.id.tv_consume_point));
        tap(buy.findViewById(R.id.tv_exchange));
        Session.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", AppGatewayAssets.account(phone).get("vipEnd").getAsString());

        ((RadioButton) buy.findViewById(R.id.rb_point)).setChecked(true);
        tap(buy.findViewById(R.id.tv_obtain));
        assertEquals(TaskWallActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(buy.isFinishing());
    }

    @Test
    public void signedOutThePageOpensWithTheBindingText() {
        AppPrefs.getInstance().setLoginPhone("");
        PurchaseActivity buy = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        assertEquals("立即绑定 \n绑定到", text(buy, R.id.rb_appoint));
    }
}
