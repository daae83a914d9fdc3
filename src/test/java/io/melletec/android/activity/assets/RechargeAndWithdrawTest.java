package io.melletec.android.activity.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static io.melletec.android.activity.Screens.tap;
import static io.melletec.android.activity.Screens.text;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.melletec.android.R;
import io.melletec.android.Session;

import standin.AppGateway;
import standin.AppGatewayAssets;

/**
 * Recharge and withdrawal, opened as the points screen opens them: a recharge is an Alipay
 * order that stays unpaid (Alipay's stand-in) unless the payment is made; a withdrawal takes the
 * points of the amount chosen and locks them until paid out.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeAndWithdrawTest {

    @Test
    public void aRechargeStaysUnpaidUntilAlipayPaysAndAWithdrawalTakesThePoints() throws Exception {
        String phone = "13800001501";
        Session.logIn(phone);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        GridView products = recharge.findViewById(R.id.gv_point_grade);
        Session.waitFor(() -> products.getAdapter().getCount() == 3);
        products.performItemClick(null, 1, 1);
        assertEquals("到账3100积分", text(recharge, R.id.tv_point));
        assertEquals("支付宝支付30元", text(recharge, R.id.tv_recharge));
        tap(recharge.findViewById(R.id.tv_recharge));
        Session.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, AppGateway.points(phone));
        PayTask.setNextResultStatusForTest("9000");
        tap(recharge.findViewById(R.id.tv_recharge));
        Session.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));

        AppGatewayAssets.givePoints(phone, 600, "任务奖励");
        PutForwardActivity withdraw = Robolectric.buildActivity(PutForwardActivity.class).setup().get();
        Session.waitFor(() -> text(withdraw, R.id.text_jifen_can_use).equals("可提现积分：600"));
        ((GridView) withdraw.findViewById(R.id.gv_integral_grade)).performItemClick(null, 1, 1);
        ((EditText) withdraw.findViewById(R.id.et_account)).setText("payee@example.com");
        ((EditText) withdraw.findViewById(R.id.et_real_name)).setText("张三");
        assertEquals("消耗积分500", text(withdraw, R.id.tv_consume_num));
        tap(withdraw.findViewById(R.id.tv_put_forward));
        Session.waitFor(() -> "提现成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("可提现积分：100", text(withdraw, R.id.text_jifen_can_use));
        assertEquals(100, AppGateway.points(phone));
        assertEquals(500, AppGatewayAssets.account(phone).getAsJsonArray("withdrawals").get(0)
                .getAsJsonObject().get("point").getAsInt());
    }

    @Test
    public void anAmountBeyondTheCashablePointsOrARechargeWithoutConsentSendsNothing() throws Exception {
        String phone = "13800001502";
        Session.logIn(phone);
        AppGatewayAssets.givePoints(phone, 600, "任务奖励");
        PutForwardActivity withdraw = Robolectric.buildActivity(PutForwardActivity.class).setup().get();
        Session.waitFor(() -> text(withdraw, R.id.text_jifen_can_use).equals("可提现积分：600"));
        ((EditText) withdraw.findViewById(R.id.et_account)).setText("payee@example.com");
        ((EditText) withdraw.findViewById(R.id.et_real_name)).setText("张三");
        assertTrue(withdraw.findViewById(R.id.tv_put_forward).isClickable());
        ((GridView) withdraw.findViewById(R.id.gv_integral_grade)).performItemClick(null, 2, 2);
        assertEquals("消耗积分1000", text(withdraw, R.id.tv_consume_num));
        assertFalse(withdraw.findViewById(R.id.tv_put_forward).isClickable());

        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        GridView products = recharge.findViewById(R.id.gv_point_grade);
        Session.waitFor(() -> products.getAdapter().getCount() == 3);
        ((CheckBox) recharge.findViewById(R.id.cb_rule)).setChecked(false);
        tap(recharge.findViewById(R.id.tv_recharge));
        assertEquals("请阅读并同意《充值条款与规则》", ShadowToast.getTextOfLatestToast());
    }
}
