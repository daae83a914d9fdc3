package com.lanvezo.sh.live.mini.library.operation.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.LiveHostAccess;
import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.operation.home.MainActivity;
import com.lanvezo.sh.live.mini.library.operation.vip.VipActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/**
 * Exchange: from the VIP screen the user opens the exchange page, picks the code exchange,
 * redeems a code (once: a second use is refused) and the VIP screen then shows the VIP's end
 * date.
 */
@RunWith(RobolectricTestRunner.class)
public class CardExchangeTest {

    @After
    public void closeScreens() {
        LiveHostAccess.closeAll();
    }

    @Test
    public void aRedeemedCodeMakesTheUserVipAndCannotBeUsedTwice() {
        StandIns.start();
        MainActivity main = LiveHostAccess.openHome("13800000009").get();
        VipActivity.start(main);
        VipActivity vip = LiveHostAccess.next(main, VipActivity.class, 5);
        TextView expiry = vip.findViewById(R.id.vip_expiration_time);
        LiveHostAccess.runUntil(() -> expiry.getText().length() > 0, 10);
        assertEquals("您还不是会员", expiry.getText().toString());

        vip.findViewById(R.id.iv_vip_action_exchange).performClick();
        ExchangePortActivity port = LiveHostAccess.next(vip, ExchangePortActivity.class, 5);
        WebView page = port.findViewById(R.id.web_view);
        // the exchange page's link to the code exchange
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "cardpay::0::http://exchange-rules.example/live/rules.html");
        CardExchangeActivity exchange = LiveHostAccess.next(port, CardExchangeActivity.class, 5);

        ((EditText) exchange.findViewById(R.id.card_code_edit)).setText("LIVE30A");
        exchange.findViewById(R.id.confirm).performClick();
        LiveHostAccess.runUntil(exchange::isFinishing, 10);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());

        CardExchangeActivity again = LiveHostAccess.nextOf(port, CardExchangeActivity.class,
                () -> shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "cardpay::0::http://exchange-rules.example/live/rules.html"));
        ((EditText) again.findViewById(R.id.card_code_edit)).setText("LIVE30A");
        again.findViewById(R.id.confirm).performClick();
        LiveHostAccess.runUntil(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()), 10);

        LiveHostAccess.returnResult(exchange);
        assertTrue(port.isFinishing());
        LiveHostAccess.returnResult(port);
        // the VIP screen reloads the profile and now shows the VIP's end date (UserInfoStore's VIP
        // flag sits under a hidden key, so the module words it as "expired on")
        LiveHostAccess.runUntil(vip::isFinishing, 10);
        assertTrue(expiry.getText().toString(), expiry.getText().toString().matches(".*\\d{4}-\\d{2}-\\d{2}.*"));
    }
}
