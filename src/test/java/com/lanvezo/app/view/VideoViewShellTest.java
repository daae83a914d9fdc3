package com.lanvezo.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvezo.app.net.ApiClient;
import com.lanvezo.app.tracker.VideoTracker;
import com.lanvezo.app.util.ConfigFlags;
import com.lanvezo.h5.ZoneRun;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.CdnServer;
import standin.PlayerSdkServer;
import standin.TrackingServer;

/**
 * The player SDK's view as a screen holds it: started by the zone's start-up, it plays a live
 * channel at its first rate through the cache proxy, switches rate, reports the play to the
 * player API and tracks the time watched; the tracker reports the app to the tracking server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewShellTest {

    private ActivityController<Activity> screen;
    private VideoViewShell shell;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Activity.class);
        shell = ZoneRun.player(screen);
        shell.setPlayerEventListner(new Events(events));
    }

    @After
    public void tearDown() {
        ConfigFlags.useProxy = false;
        shell.release();
        screen.pause().stop().destroy();
    }

    @Test
    public void aLiveChannelPlaysThroughTheCacheProxyAtEachRateAndIsReported() throws Exception {
        // The control config of the SDK server turns the proxy on.
        ConfigFlags.useProxy = true;
        shell.StartPlayLive("TV7");
        ZoneRun.until("the live channel", shell::IsPlaying);
        assertEquals(2, shell.getAvailableVideorates().size());
        assertEquals(800, shell.getCurrentVideorate().bitrate);

        // The engine plays the proxy's local URL; the proxy fetches the channel and keeps its
        // segments, so a second read of a segment does not reach the CDN.
        String local = shell.proxyMediaSource.getLocalUrl();
        assertTrue(local, local.startsWith("http://127.0.0.1:"));
        assertTrue(ZoneRun.get(local).contains("seg0.ts"));
        String segment = local.substring(0, local.lastIndexOf('/') + 1) + "seg0.ts";
        assertEquals("TS /live/TV7/800/seg0.ts", ZoneRun.get(segment));
        assertEquals("TS /live/TV7/800/seg0.ts", ZoneRun.get(segment));
        assertEquals(1, CdnServer.served("/live/TV7/800/seg0.ts"));

        shell.SetVideorate(1);
        ZoneRun.until("the second rate", () -> shell.IsPlaying() && shell.getCurrentVideorate().bitrate == 1500);
        String second = shell.proxyMediaSource.getLocalUrl();
        assertEquals("TS /live/TV7/1500/seg1.ts", ZoneRun.get(second.substring(0, second.lastIndexOf('/') + 1) + "seg1.ts"));

        shell.stop();
        assertTrue(VideoTracker.getWatchedTime() > 0);
        ZoneRun.until("the play reports", () -> actions("TV7").containsAll(List.of("VS", "VE")));
        ZoneRun.until("the segment log of the rate played",
                () -> PlayerSdkServer.hlsReports().contains("http://cdn.example/live/TV7/1500/seg1.ts"));
        assertTrue(actionsOfAll().contains("INIT"));
        ZoneRun.until("the tracker's report", () -> !TrackingServer.reportsOf("irs_zone_key").isEmpty());
        assertEquals(List.of("adCancel", "bufferStart", "prepared", "bufferEnd"), events.subList(0, 4));
    }

    @Test
    public void aProgrammeTheServerDoesNotHaveOrTheCdnRefusesIsReportedAsAnError() {
        shell.StartPlay("missing", "FDN1");
        ZoneRun.until("the error of the missing programme", () -> events.contains("error 2001 "));
        ZoneRun.until("its URL error report", () -> actions("missing").contains("ERROR_URL"));

        events.clear();
        shell.StartPlay("blocked", "FDN1");
        ZoneRun.until("the error of the refused programme", () -> events.contains("error 2001 "));
        ZoneRun.until("its play error report", () -> actions("blocked").contains("ERROR_PLAY"));
        assertFalse(shell.IsPlaying());
    }

    @Test
    public void aShellInflatedFromALayoutHoldsOneVideoSurface() {
        View page = LayoutInflater.from(screen.get()).inflate(com.lanvezo.h5.R.layout.view_video_ui, null);
        assertEquals(1, ((VideoViewShell) page.findViewById(com.lanvezo.h5.R.id.videoView)).getChildCount());
    }

    @Test
    public void anEmptyRateListFromTheSdkIsReportedAsAnError() {
        // A play under way (its pre-roll skipped) when the SDK answers with no rates.
        shell.adState = VideoViewShell.AD_PreState_Skipped;
        shell.isStopped = false;
        new VideoViewShellUrlLoadCallback(shell).onSuccess(new ArrayList());
        new VideoViewShellLiveUrlCallback(shell).onSuccess(new ArrayList());
        new VideoViewShellPlaybackUrlCallback(shell).onSuccess(new ArrayList());
        assertEquals(List.of("error 2001 ", "error 2001 ", "error 2001 "), events);
    }

    @Test
    public void onlyAThirdPartyLoginTheSignInServiceAcceptsMakesTheUserVipAndVipsSkipTheAds() {
        List<ThirdPartyResult> results = new ArrayList<>();
        VideoViewShell.ThirdPartyLogin("third-party-unknown", results::add);
        ZoneRun.until("the refused login", () -> results.size() == 1);
        assertEquals(30005, results.get(0).retCode);
        assertFalse(com.lanvezo.app.login.bean.beanThirdPart.getInstance().isVip());

        PlayerSdkServer.addThirdPartyToken("third-party-28");
        VideoViewShell.ThirdPartyLogin("third-party-28", results::add);
        ZoneRun.until("the login", () -> results.size() == 2);
        assertEquals(0, results.get(1).retCode);
        try {
            shell.StartPlay("VOD2801", "FDN2801");
            assertEquals(VideoViewShell.AD_PreState_Skipped, shell.GetAdState());
            ZoneRun.until("the programme without its pre-roll", shell::IsPlaying);
            assertFalse(events.contains("adBegin"));
        } finally {
            VideoViewShell.ThirdPartyLogout(results::add);
            ZoneRun.until("the logout", () -> results.size() == 3);
        }
        assertFalse(com.lanvezo.app.login.bean.beanThirdPart.getInstance().isVip());
        // The server dropped the token logged out: the next call with it is refused. The SDK
        // keeps it until its device signs in again, as the SDK's next start does.
        VideoViewShell.ThirdPartyLogout(results::add);
        ZoneRun.until("the refusal", () -> results.size() == 4);
        assertEquals(30005, results.get(3).retCode);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(1, ApiClient.authenticate(VideoViewShell.getDeviceID(app), ConfigFlags.accessKey, app));
    }

    private static List<String> actions(String tid) {
        List<String> actions = new ArrayList<>();
        for (Map<String, String> log : PlayerSdkServer.logs()) {
            if (tid.equals(log.get("tid")) || tid.equals(log.get("vid"))) {
                actions.add(log.get("action"));
            }
        }
        return actions;
    }

    private static List<String> actionsOfAll() {
        List<String> actions = new ArrayList<>();
        for (Map<String, String> log : PlayerSdkServer.logs()) {
            actions.add(log.get("action"));
        }
        return actions;
    }

    /** What the screen hears from the shell. */
    static final class Events implements VideoViewListener {
        final List<String> events;

        Events(List<String> events) {
            this.events = events;
        }

        public void onPauseAdClick() {
            events.add("pauseAdClick");
        }

        public void onPausingAdCloseButtonClick() {
            events.add("pauseAdClose");
        }

        public void onPreAdClick() {
            events.add("preAdClick");
        }

        public void onCloseBtnShow() {
            events.add("closeShown");
        }

        public void onPausingAdShow(boolean shown) {
            events.add(shown ? "pauseAdShown" : "pauseAdGone");
        }

        public void onPaused() {
            events.add("paused");
        }

        public void onAdCountDown(int count) {
            events.add("countdown " + count);
        }

        public void onBufferingUpdate(int percent) {
        }

        public void onCompletion() {
            events.add("completion");
        }

        public boolean onError(int what, int extra, String message) {
            events.add("error " + what + " " + message);
            return false;
        }

        public void onPlayerClick() {
        }

        public void onPrepared(long duration, int width, int height) {
            events.add("prepared");
        }

        public void onSeekComplete() {
        }

        public void onAdBegin() {
            events.add("adBegin");
        }

        public void onAdCancel() {
            events.add("adCancel");
        }

        public void onAdEnd() {
            events.add("adEnd");
        }

        public void onBufferEnd() {
            events.add("bufferEnd");
        }

        public void onBufferStart() {
            events.add("bufferStart");
        }

        public boolean onNetStreamingReport(int state) {
            return false;
        }
    }
}
