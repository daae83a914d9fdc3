package io.melletec.android.activity;

import static io.melletec.android.activity.Screens.tap;
import static io.melletec.android.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.widgets.dialog.MessageConfirmDialog;
import io.melletec.android.widgets.dialog.PropDialog;
import io.melletec.android.widgets.dialog.WatchCoinDialog;

import standin.AppGatewayShop;

/**
 * The prop house, opened as the home map opens it (no extras, after the home map loaded the
 * user's assets): a coupon is bought with 趣豆, which the gateway takes, and the list shows the
 * coupons left, each once; the coupon is used in the mall; the props dialog shows the props. Without enough 趣豆 nothing is
 * bought and the dialog leads to the BesTV screen, where 趣豆 are earned.
 */
@RunWith(RobolectricTestRunner.class)
public class PropHouseActivityTest {

    /** Earns 趣豆 by watching, as the BesTV screen reports the minutes watched. */
    private static void watch(int minutes) throws InterruptedException {
        Session.postForm("/besttv-service/1.0.0/watchTvRward/" + AppPrefs.getInstance().getLoginPhone(),
                "watchMinute", String.valueOf(minutes));
    }

    /** Loads the assets as the home map does on resume, then opens the prop house. */
    private static PropHouseActivity open(String phone, int coins) throws InterruptedException {
        UserAssetManager.loadAsset(phone);
        Session.waitFor(() -> UserAssetManager.getCoin() == coins);
        PropHouseActivity activity = Robolectric.buildActivity(PropHouseActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        Session.waitFor(() -> list.getCount() == 3 && list.getChildCount() == 3);
        return activity;
    }

    private static int left(View row) {
        return Integer.parseInt(text(row, R.id.tv_surplus).replaceAll("\\D", ""));
    }

    @Test
    public void aCouponIsBoughtWithCoins() throws Exception {
        String phone = "13800004101";
        Session.logIn(phone);
        watch(40);
        PropHouseActivity activity = open(phone, 40);
        ListView list = activity.findViewById(R.id.listview);
        View row = list.getChildAt(0);
        assertEquals("9", text(row, R.id.tv_discount));
        int before = left(row);

        tap(row.findViewById(R.id.tv_use_coupon));
        MessageConfirmDialog confirm = Screens.showing(MessageConfirmDialog.class);
        assertEquals("当前趣豆40", text(confirm, R.id.tv_current));
        assertEquals("9折卷消耗30趣豆", text(confirm, R.id.tv_consume));
        tap(confirm.findViewById(R.id.tv_confirm));
        WatchCoinDialog done = Screens.showing(WatchCoinDialog.class);
        assertEquals("兑换成功", text(done, R.id.tv_watch_status));
        assertEquals(10, AppGatewayShop.coins(phone));
        Session.waitFor(() -> UserAssetManager.getCoin() == 10);
        Session.waitFor(() -> left(list.getChildAt(0)) == before - 1);
        assertEquals(3, list.getCount());

        tap(done.findViewById(R.id.tv_right));
        Intent mall = Screens.started(activity);
        assertTrue(mall.getStringExtra("web_url").startsWith("http://mall.example/index.html?token="));

        tap(activity.findViewById(R.id.tv_props));
        GridView props = Screens.showing(PropDialog.class).findViewById(R.id.gridview);
        assertEquals(6, props.getCount());
    }

    @Test
    public void withoutEnoughCoinsNothingIsBoughtAndTheDialogLeadsToWatching() throws Exception {
        String phone = "13800004102";
        Session.logIn(phone);
        watch(10);
        PropHouseActivity activity = open(phone, 10);

        tap(((ListView) activity.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.tv_use_coupon));
        MessageConfirmDialog confirm = Screens.showing(MessageConfirmDialog.class);
        assertEquals("趣豆不足，不能完成兑换", text(confirm, R.id.tv_err));
        assertEquals("去赚趣豆", text(confirm, R.id.tv_confirm));
        tap(confirm.findViewById(R.id.tv_confirm));
        Intent next = Screens.started(activity);
        assertEquals(BestvActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!confirm.isShowing());
        assertEquals(10, AppGatewayShop.coins(phone));
    }
}
