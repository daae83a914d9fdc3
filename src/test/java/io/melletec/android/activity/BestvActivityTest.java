package io.melletec.android.activity;

import static io.melletec.android.activity.Screens.tap;
import static io.melletec.android.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import com.lanvezo.h5.activity.BestvZoneWebActivity;
import com.lanvezo.sh.live.mini.library.operation.login.StartActivity;
import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;
import com.lanvezo.sh.live.mini.library.out.IPlayBehaviorCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.widgets.dialog.WatchCoinDialog;

import standin.AppGatewayShop;

/**
 * The BesTV screen, opened with the bestv_type that the home map passes: 101 opens the live
 * module (after its user agreement), 102 the video zone with the user's phone; once the live
 * module has reported the minutes played and closed, the gateway pays a 趣豆 a minute and the
 * screen shows the new totals. Seconds short of a minute carry over to the next time.
 */
@RunWith(RobolectricTestRunner.class)
// The screen times the watching with the clock of CommonUtils: the test's clock moves it.
@Config(instrumentedPackages = "io.melletec.android.utils")
public class BestvActivityTest {

    private static BestvActivity open(int type) throws InterruptedException {
        // The screen takes a start time of 0 s for "nothing playing"; the app's clock here starts
        // at 0, so it is moved on, as a device's clock always is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BestvActivity.class).putExtra("bestv_type", type);
        BestvActivity activity = Robolectric.buildActivity(BestvActivity.class, intent).setup().get();
        Session.waitFor(() -> text(activity, R.id.text_qibi).matches("\\d+"));
        return activity;
    }

    /** Opens the live module from the screen, agreeing to its user agreement the first time. */
    private static void openLive(BestvActivity activity) throws InterruptedException {
        tap(activity.findViewById(R.id.see_video));
        Session.waitFor(() -> Screens.find(AlertDialog.class) != null || shadowOf(activity).peekNextStartedActivity() != null);
        Dialog agreement = Screens.find(AlertDialog.class);
        if (agreement != null) {
            ((CheckBox) agreement.findViewById(R.id.cb_register_agree)).setChecked(true);
            ((AlertDialog) agreement).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        assertEquals(StartActivity.class.getName(), Screens.started(activity).getComponent().getClassName());
    }

    /** What the live module reports: a programme played for the seconds, then the module closed. */
    private static void livePlays(int seconds) {
        IPlayBehaviorCallback player = BesTVLiveMiniStart.getInstance().getPlayBehaviorCallback();
        player.onStart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        player.onStop();
        BesTVLiveMiniStart.getInstance().getLiveActivityFinishCallback().onFinish();
    }

    @Test
    public void theLiveModuleOpensAndItsMinutesEarnCoins() throws Exception {
        String phone = "13800004201";
        Session.logIn(phone);
        BestvActivity activity = open(101);
        assertEquals("英超NBA直播", text(activity, R.id.tv_type_txt));
        assertEquals("138****4201", text(activity, R.id.text_id_phone));
        assertEquals("0", text(activity, R.id.text_qibi));

        openLive(activity);
        livePlays(150);
        WatchCoinDialog reward = Screens.showing(WatchCoinDialog.class);
        assertEquals(" 本次观看2分钟，获取2趣豆", text(reward, R.id.tv_watch_status));
        assertEquals(2, AppGatewayShop.coins(phone));
        Session.waitFor(() -> text(activity, R.id.text_qibi).equals("2") && text(activity, R.id.text_shijian).equals("2"));
    }

    @Test
    public void theZoneOpensWithTheUsersPhone() throws Exception {
        String phone = "13800004202";
        Session.logIn(phone);
        BestvActivity activity = open(102);
        assertEquals("影视综艺", text(activity, R.id.tv_type_txt));

        tap(activity.findViewById(R.id.see_video));
        Intent zone = Screens.started(activity);
        assertEquals(BestvZoneWebActivity.class.getName(), zone.getComponent().getClassName());
        assertEquals("https://zone.example/h5/index.html?m=" + phone, zone.getStringExtra("h5_url"));
    }

    @Test
    public void secondsShortOfAMinuteCarryOverToTheNextTime() throws Exception {
        String phone = "13800004203";
        Session.logIn(phone);
        BestvActivity activity = open(101);
        openLive(activity);
        livePlays(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(Screens.find(WatchCoinDialog.class));
        assertEquals(0, AppGatewayShop.coins(phone));

        openLive(activity);
        livePlays(90);
        WatchCoinDialog reward = Screens.showing(WatchCoinDialog.class);
        assertEquals(" 本次观看2分钟，获取2趣豆", text(reward, R.id.tv_watch_status));
        assertEquals(2, AppGatewayShop.coins(phone));
    }
}
