package com.zenvatec.smart.activitys;

import static com.zenvatec.smart.activitys.CampusTestSupport.openHome;
import static com.zenvatec.smart.activitys.CampusTestSupport.openStarted;
import static com.zenvatec.smart.activitys.CampusTestSupport.signedInUser;
import static com.zenvatec.smart.activitys.CampusTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvatec.smart.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CampusState;
import standin.StandIns;

/**
 * The campus home, as the app opens it, and the wallet: a recharge paid with points, a
 * withdrawal, its cancellation from the withdrawal records, and the recharge records; recharges
 * by WeChat Pay or Alipay that stay unpaid; refused withdrawals; and the campus refusing a user
 * that the app has not signed in, or a token that it does not know.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJourneyTest {

    @Test
    public void rechargeWithPointsThenWithdrawAndCancelFromTheHome() {
        String phone = signedInUser();
        CampusState.STATE.addPoints(phone, 1500);
        SmartMainActivity home = openHome("0.0");

        home.openWallet(null);
        WalletActivity wallet = openStarted(home, WalletActivity.class);
        TextView points = wallet.findViewById(R.id.integral_tv);
        waitUntil("the points", () -> points.getText().toString().equals("1500"));

        // The package of 10 yuan for 1000 points.
        wallet.findViewById(R.id.charge_btn).performClick();
        ChargeActivity charge = openStarted(wallet, ChargeActivity.class);
        GridView grid = charge.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        charge.findViewById(R.id.jf_btn).performClick();
        charge.startPay(null);
        waitUntil("the points recharge", () -> CampusState.STATE.wallet(phone).equals("10.0/10.0/0.0/500"));
        shadowOf(wallet).receiveResult(new Intent(wallet, ChargeActivity.class), Activity.RESULT_OK, null);
        TextView amount = wallet.findViewById(R.id.amount_tv);
        waitUntil("the new balance", () -> amount.getText().toString().equals("10.0"));

        wallet.findViewById(R.id.withdrawCash_btn).performClick();
        WithdrewActivity withdrew = openStarted(wallet, WithdrewActivity.class);
        ((EditText) withdrew.findViewById(R.id.et_withdrew)).setText("4");
        ((EditText) withdrew.findViewById(R.id.et_account)).setText("wx-" + phone);
        withdrew.withdrew(null);
        waitUntil("the withdrawal", () -> CampusState.STATE.wallet(phone).equals("6.0/6.0/4.0/500"));

        wallet.withdrewRecord(null);
        WithdrewRecord records = openStarted(wallet, WithdrewRecord.class);
        ListView list = records.findViewById(R.id.techan_xListView);
        waitUntil("the withdrawal record", () -> records.records.size() == 1);
        assertEquals("4.0 元", records.records.get(0).get("title"));
        assertEquals("申请中", records.records.get(0).get("amount"));
        list.performItemClick(null, 1, 1);
        CancelWithdrewActivity cancel = openStarted(records, CancelWithdrewActivity.class);
        cancel.canceltx(null);
        waitUntil("the cancellation", () -> CampusState.STATE.wallet(phone).equals("10.0/10.0/0.0/500"));
        waitUntil("the end of the cancel's thread", () -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith(CancelWithdrewActivity.class.getName()))));

        home.openPayRecord(null);
        PayRecordActivity payRecords = openStarted(home, PayRecordActivity.class);
        waitUntil("the recharge record", () -> payRecords.records.size() == 1);
        assertEquals("10.0元 (已支付)", payRecords.records.get(0).get("title"));
        assertEquals("积分", payRecords.records.get(0).get("amount"));
    }

    @Test
    public void aRechargeByWeChatOrAlipayStaysUnpaid() {
        String phone = signedInUser();
        SmartMainActivity home = openHome("0.0");
        home.openWallet(null);
        WalletActivity wallet = openStarted(home, WalletActivity.class);
        wallet.findViewById(R.id.charge_btn).performClick();
        ChargeActivity charge = openStarted(wallet, ChargeActivity.class);
        ((GridView) charge.findViewById(R.id.gridview)).performItemClick(null, 0, 0);

        charge.startPay(null);
        waitUntil("WeChat's answer", () -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        charge.findViewById(R.id.zfb_btn).performClick();
        charge.startPay(null);
        waitUntil("Alipay's answer", () -> "6001".equals(ShadowToast.getTextOfLatestToast()));

        PayRecordActivity payRecords = Robolectric.buildActivity(PayRecordActivity.class).setup().get();
        waitUntil("the recharge records", () -> payRecords.records.size() == 2);
        assertEquals("10.0元 (未支付)", payRecords.records.get(0).get("title"));
        assertEquals("支付宝", payRecords.records.get(0).get("amount"));
        assertEquals("微信", payRecords.records.get(1).get("amount"));
        assertEquals("0.0/0.0/0.0/0", CampusState.STATE.wallet(phone));
    }

    @Test
    public void aWithdrawalToAnAccountInChineseOrBeyondTheCashIsRefused() {
        String phone = signedInUser();
        CampusState.STATE.deposit(phone, 5);
        openHome("5.0");
        WithdrewActivity withdrew = Robolectric.buildActivity(WithdrewActivity.class).setup().get();
        EditText amount = withdrew.findViewById(R.id.et_withdrew);
        EditText account = withdrew.findViewById(R.id.et_account);

        amount.setText("2");
        account.setText("微信号");
        withdrew.withdrew(null);
        waitUntil("the refused account", () -> "输入不能含有中文字符！".equals(ShadowToast.getTextOfLatestToast()));

        amount.setText("8");
        account.setText("wx-" + phone);
        withdrew.withdrew(null);
        waitUntil("the refused amount", () -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5.0/5.0/0.0/0", CampusState.STATE.wallet(phone));
    }

    @Test
    public void withoutTheAppsSignInOrWithAStaleTokenTheCampusRefuses() {
        StandIns.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("zqq_date", Context.MODE_PRIVATE).edit().clear().commit();
        SmartMainActivity home = Robolectric.buildActivity(SmartMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SmartMainActivity.class)).setup().get();
        waitUntil("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("--", ((TextView) home.findViewById(R.id.balance_qg)).getText().toString());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("access_token", "a-token-the-server-never-gave").commit();
        Robolectric.buildActivity(WalletActivity.class).setup();
        waitUntil("the wallet's refusal", () -> "用户验证失败！请重新登录。".equals(ShadowToast.getTextOfLatestToast()));
    }
}
