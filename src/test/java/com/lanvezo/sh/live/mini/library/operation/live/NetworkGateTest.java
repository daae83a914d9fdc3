package com.lanvezo.sh.live.mini.library.operation.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.LiveHostAccess;
import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.util.store.NetworkSettings;
import com.lanvezo.sh.live.mini.library.operation.home.MainActivity;
import com.lanvezo.sh.live.mini.library.operation.play.tv.TvDetailActivity;
import com.lanvezo.sh.live.mini.library.operation.user.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandIns;

/**
 * The live list's network rules: on a mobile network nothing plays while "only Wi-Fi" is set (its
 * dialog leads to the settings); once the user turns it off there (and asks to be reminded of
 * mobile data), a room opens after the data-usage warning.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkGateTest {

    @After
    public void closeScreens() {
        LiveHostAccess.closeAll();
    }

    @Test
    public void onMobileDataOnlyWifiBlocksPlayUntilTurnedOffInTheSettings() {
        StandIns.start();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        MainActivity main = LiveHostAccess.openHome("13800000008").get();
        LiveHostAccess.runUntil(() -> main.findViewById(R.id.swipe_target) != null, 5);
        RecyclerView rooms = main.findViewById(R.id.swipe_target);
        LiveHostAccess.runUntil(() -> rooms.getChildCount() > 0, 20);

        rooms.getChildAt(0).performClick();
        AlertDialog onlyWifi = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) onlyWifi.findViewById(android.R.id.message)).getText().toString().contains("仅Wi-Fi"));
        assertNull(shadowOf(main).peekNextStartedActivity());
        onlyWifi.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        SettingActivity settings = LiveHostAccess.next(main, SettingActivity.class, 5);
        settings.findViewById(R.id.wifi).performClick();
        settings.findViewById(R.id.remind).performClick();
        assertFalse(NetworkSettings.isOnlyWifiPlay());
        assertTrue(NetworkSettings.isMobileNetRemain());
        settings.finish();

        rooms.getChildAt(0).performClick();
        AlertDialog dataWarning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dataWarning.findViewById(android.R.id.message)).getText().toString().contains("流量"));
        dataWarning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LiveHostAccess.next(main, TvDetailActivity.class, 5);
    }
}
