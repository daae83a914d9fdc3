package com.lanvezo.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvezo.app.view.VideoViewShell;
import com.lanvezo.h5.activity.BestvVideoPlayActivity;
import com.lanvezo.h5.activity.BestvZoneWebActivity;
import com.lanvezo.h5.listener.LoadListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.MiguPayServer;
import standin.StandIns;

/**
 * The zone as BestvActivity opens it: the zone page for the user's phone, a programme of the page
 * played after its pre-roll ad, the page callback told, the done listener called when the zone
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BestvZoneLauncherTest {

    @Before
    public void setUp() {
        StandIns.start();
        ZoneRun.network(RuntimeEnvironment.getApplication(), true);
        ZoneRun.storage();
        BestvZoneLauncher.init(RuntimeEnvironment.getApplication());
        ZoneRun.until("the player SDK's start-up", VideoViewShell::IsInitializedComplete);
    }

    @Test
    public void theZonePagePlaysAProgrammeAfterItsPreRollAndTellsTheHost() throws Exception {
        ActivityController<Activity> hostScreen = Robolectric.buildActivity(Activity.class).setup();
        Activity host = hostScreen.get();
        boolean[] done = {false};
        List<String> page = new ArrayList<>();
        BestvZoneLauncher.getInstance().open(host, () -> done[0] = true, "13800000026");
        BestvZoneLauncher.getInstance().setPageCallback(new Recorder(page));

        Intent zone = shadowOf(host).getNextStartedActivity();
        assertEquals("https://zone.example/h5/index.html?m=13800000026", zone.getStringExtra("h5_url"));
        hostScreen.pause();
        ActivityController<BestvZoneWebActivity> zoneScreen = Robolectric.buildActivity(BestvZoneWebActivity.class, zone).setup();
        WebView web = (WebView) ((ViewGroup) zoneScreen.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(zone.getStringExtra("h5_url"), shadowOf(web).getLastLoadedUrl());

        // The user taps the programme of the page: the WebView hands the link to its client.
        Matcher vod = Pattern.compile("href=\"(bestv://playersdk\\?vid=[^\"]+)\"").matcher(ZoneRun.get(zone.getStringExtra("h5_url")));
        assertTrue(vod.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, vod.group(1)));
        Intent play = shadowOf(zoneScreen.get()).getNextStartedActivity();
        assertEquals("VOD1001", play.getStringExtra("vid"));
        ZoneRun.stream("http://cdn.example/node/program/VOD1001/800/index.m3u8", 60000);
        zoneScreen.pause();
        ActivityController<BestvVideoPlayActivity> player = Robolectric.buildActivity(BestvVideoPlayActivity.class, play).setup();
        ZoneRun.onTop(player.get());
        VideoViewShell shell = player.get().findViewById(R.id.videoView);
        assertEquals(List.of("start"), page);

        ZoneRun.until("the pre-roll ad", () -> shell.GetAdState() == VideoViewShell.AD_PreState_Showing);
        ZoneRun.until("the programme after the ad", shell::IsPlaying);
        assertEquals(VideoViewShell.AD_PreState_Finished, shell.GetAdState());

        player.pause().stop().destroy();
        assertEquals(List.of("start", "pause", "finish"), page);
        zoneScreen.resume().pause().stop().destroy();
        assertTrue(done[0]);
    }

    @Test
    public void aZonePageSlowerToStartThanTheLauncherWaitsStillTellsTheHostWhenItCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] done = {false};
        BestvZoneLauncher.getInstance().open(host, () -> done[0] = true, "13800000028");
        Intent zone = shadowOf(host).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Robolectric.buildActivity(BestvZoneWebActivity.class, zone).setup().pause().stop().destroy();
        assertTrue(done[0]);
    }

    @Test
    public void theZonePagesMiguButtonsOrderAMembershipAndCancelOnlyAPaidOne() throws Exception {
        String phone = "13800000027";
        Intent zone = new Intent(RuntimeEnvironment.getApplication(), BestvZoneWebActivity.class)
                .putExtra("h5_url", BestvZoneLauncher.DEFAULT_URL + "?m=" + phone);
        ActivityController<BestvZoneWebActivity> zoneScreen = Robolectric.buildActivity(BestvZoneWebActivity.class, zone).setup();
        WebView web = (WebView) ((ViewGroup) zoneScreen.get().findViewById(android.R.id.content)).getChildAt(0);
        String html = ZoneRun.get(zone.getStringExtra("h5_url"));
        String subscribe = link(html, "action=subscibe");
        String unsubscribe = link(html, "action=unsubscribe");
        String token = subscribe.substring(subscribe.indexOf("token=") + 6);

        // Ordering opens the Migu pay page of the new order in the zone's page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, subscribe);
        ZoneRun.until("the pay page", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/mobile/pay_page?order="));
        assertEquals("unpaid", MiguPayServer.orderStatus(token));

        // Nothing is paid, so there is no membership to cancel (the pay server refuses).
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, unsubscribe);
        ZoneRun.until("the refusal", () -> "取消失败,请重试!".equals(ShadowToast.getTextOfLatestToast()));

        MiguPayServer.markPaid(token);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, unsubscribe);
        ZoneRun.until("the cancellation", () -> "已取消会员包月".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cancelled", MiguPayServer.orderStatus(token));
        zoneScreen.pause().stop().destroy();
    }

    private static String link(String html, String part) {
        Matcher m = Pattern.compile("href=\"(bestv://playersdk\\?[^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(html);
        assertTrue(part, m.find());
        return m.group(1);
    }

    static final class Recorder implements LoadListener {
        final List<String> events;

        Recorder(List<String> events) {
            this.events = events;
        }

        public void onStart() {
            events.add("start");
        }

        public void onSuccess() {
            events.add("pause");
        }

        public void onError() {
            events.add("resume");
        }

        public void onFinish() {
            events.add("finish");
        }
    }
}
