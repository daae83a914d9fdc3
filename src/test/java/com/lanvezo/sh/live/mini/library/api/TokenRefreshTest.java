package com.lanvezo.sh.live.mini.library.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.ViewGroup;

import com.lanvezo.sh.live.mini.library.LiveHostAccess;
import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.operation.home.MainActivity;
import com.lanvezo.sh.live.mini.library.operation.vip.VipActivity;
import com.lanvezo.sh.live.mini.library.w.e;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LiveApi;
import standin.StandIns;

/**
 * BesTVHttpClient: when the session token has expired (code 30005) the client renews it
 * (/app/refresh) and replays the request, so the screen still gets its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    /** The server's clock, which the test moves on. */
    private long moved;

    @After
    public void closeScreens() {
        LiveHostAccess.closeAll();
        // the other tests meet the server at its own time (the text live's game still on)
        LiveApi.INSTANCE.advance(-moved);
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheRequestReplayed() {
        StandIns.start();
        MainActivity main = LiveHostAccess.openHome("13800000007").get();
        String token = e.g();
        moved = LiveApi.TOKEN_LIFETIME + 60_000;
        LiveApi.INSTANCE.advance(moved);

        VipActivity.start(main);
        VipActivity vip = LiveHostAccess.next(main, VipActivity.class, 5);
        ViewGroup products = vip.findViewById(R.id.product_layout);
        LiveHostAccess.runUntil(() -> products.getChildCount() > 0, 10);
        assertEquals(2, products.getChildCount());
        assertNotEquals(token, e.g());
    }
}
