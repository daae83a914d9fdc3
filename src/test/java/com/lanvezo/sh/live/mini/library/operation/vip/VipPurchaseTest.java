package com.lanvezo.sh.live.mini.library.operation.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.LiveHostAccess;
import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.operation.home.MainActivity;
import com.lanvezo.sh.live.mini.library.operation.login.MainAppRegisterActivity;
import com.lanvezo.sh.live.mini.library.operation.upgrade.UpgradeDialog;
import com.lanvezo.sh.live.mini.library.operation.upgrade.bean.Upgrade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LiveApi;
import standin.StandIns;

/**
 * A user registers with the SMS captcha, opens the VIP screen, buys a product with Alipay
 * (the billing service answers unpaid) and finds the unpaid order in the order list. The
 * upgrade dialog hears only the app's own download service.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {

    @After
    public void closeScreens() {
        LiveHostAccess.closeAll();
    }

    @Test
    public void aRegisteredUserBuysVipWithAlipayAndTheUnpaidOrderIsListed() {
        StandIns.start();
        MainActivity main = LiveHostAccess.openHome("13800000005").get();

        MainAppRegisterActivity.start(main);
        MainAppRegisterActivity register = LiveHostAccess.next(main, MainAppRegisterActivity.class, 5);
        String phone = "13900000005";
        ((EditText) register.findViewById(R.id.phone_edit)).setText(phone);
        register.findViewById(R.id.get_verifycode).performClick();
        LiveHostAccess.runUntil(() -> LiveApi.INSTANCE.captchaOf(phone) != null, 10);
        ((EditText) register.findViewById(R.id.verifycode_edit)).setText(LiveApi.INSTANCE.captchaOf(phone));
        ((EditText) register.findViewById(R.id.password_edit)).setText("abc12345");
        register.findViewById(R.id.confirm).performClick();
        LiveHostAccess.runUntil(register::isFinishing, 10);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        VipActivity.start(main);
        VipActivity vip = LiveHostAccess.next(main, VipActivity.class, 5);
        ViewGroup products = vip.findViewById(R.id.product_layout);
        LiveHostAccess.runUntil(() -> products.getChildCount() > 0, 10);
        assertEquals(2, products.getChildCount());
        products.getChildAt(0).findViewById(R.id.rl_vip_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.aliPayImg).performClick();
        LiveHostAccess.runUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()), 10);

        vip.startActivity(new android.content.Intent(vip, OrderListActivity.class));
        OrderListActivity orders = LiveHostAccess.next(vip, OrderListActivity.class, 5);
        RecyclerView list = orders.findViewById(R.id.swipe_target);
        LiveHostAccess.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, 10);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("未支付", ((TextView) list.getChildAt(0).findViewById(R.id.pay_status)).getText().toString());
    }

    @Test
    public void theUpgradeDialogIgnoresADownloadStateBroadcastByAnotherApp() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeDialog.create(screen, new Upgrade(), false, null);
        Intent failed = new Intent("com.intent.action.broadcast.upgrade").putExtra("DOWNLOAD_FILE_STATE", 1114);
        screen.sendBroadcast(failed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // UpgradeService's own report of a failed download
        LocalBroadcastManager.getInstance(screen).sendBroadcast(failed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
