package cn.com.qualezo.sdk.show.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.qualezo.sdk.show.listener.VideoAdListener;
import cn.com.qualezo.sdk.show.views.MplusBrowserView;

import com.lanvezo.app.net.ApiClient;
import com.lanvezo.app.view.ThirdPartyResult;
import com.lanvezo.app.view.VideoViewListener;
import com.lanvezo.app.view.VideoViewShell;
import com.lanvezo.h5.ZoneRun;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import standin.PlayerSdkServer;

/**
 * The player's ads as VideoViewShell runs them through the ad SDK: the pause ad of a paused
 * programme, and a click on the pre-roll, which opens its landing page. A stopped ad loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    private ActivityController<Activity> screen;
    private VideoViewShell shell;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Activity.class);
        shell = ZoneRun.player(screen);
        shell.setPlayerEventListner(listener());
    }

    @After
    public void tearDown() {
        shell.release();
        screen.pause().stop().destroy();
    }

    @Test
    public void aPausedProgrammeShowsThePauseAdWhichIsTrackedAndClosedWhenPlayResumes() {
        shell.StartPlay("VOD2803", "FDN2803");
        ZoneRun.until("the programme after its pre-roll", () -> shell.IsPlaying() && events.contains("adEnd"));

        shell.pause();
        ZoneRun.until("the pause ad's view", () -> panel(shell) != null);
        WebView page = panel(shell);
        // The ad's page has loaded in the WebView.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        ZoneRun.until("the pause ad shown", () -> events.contains("pauseAdShown"));
        ZoneRun.until("the show tracked", () -> PlayerSdkServer.tracked().stream().anyMatch(c -> c.startsWith("1:pau-")));
        String ad = adOf("1:pau-");

        shell.play();
        ZoneRun.until("the pause ad gone", () -> events.contains("pauseAdGone"));
        ZoneRun.until("the close tracked", () -> PlayerSdkServer.tracked().contains("3:" + ad));
        assertTrue(panel(shell) == null);
        ZoneRun.until("the programme again", shell::IsPlaying);
    }

    @Test
    public void aClickOnThePreRollOpensItsLandingPageAndTheAdWaitsUntilThePageCloses() {
        shell.StartPlay("VOD2804", "FDN2804");
        ZoneRun.until("the pre-roll", () -> shell.GetAdState() == VideoViewShell.AD_PreState_Showing);
        shell.clickMediaAd();
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MplusBrowserView.class.getName(), landing.getComponent().getClassName());
        String url = landing.getStringExtra("browserurl");
        assertTrue(url, url.startsWith("https://playersdk.example/landing/pre-"));
        String ad = url.substring(url.lastIndexOf('/') + 1);
        ZoneRun.until("the click tracked", () -> PlayerSdkServer.tracked().contains("2:" + ad));

        screen.pause();
        ActivityController<MplusBrowserView> browser = Robolectric.buildActivity(MplusBrowserView.class, landing).setup();
        assertEquals(url, shadowOf(browser.get().webView).getLastLoadedUrl());
        // The page is open, so the ad stays where it is.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(VideoViewShell.AD_PreState_Showing, shell.GetAdState());

        browser.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.get().isFinishing());
        browser.pause().stop().destroy();
        screen.resume();
        ZoneRun.onTop(screen.get());
        shell.startPreAd();
        ZoneRun.until("the programme after the rest of the ad", () -> shell.IsPlaying() && events.contains("adEnd"));
    }

    @Test
    public void anApkFromTheLandingPageIsSavedUnderTheFileNameItsServerGives() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent landing = new Intent().putExtra("browserurl", "https://playersdk.example/landing/pre-1");
        MplusBrowserView browser = Robolectric.buildActivity(MplusBrowserView.class, landing).setup().get();
        browser.onDownloadStart("https://cdn.example/get.apk", "", "attachment; filename=\"game.apk\"",
                "application/vnd.android.package-archive", 100);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
        assertEquals("game.apk", shadowOf(request).getDestination().getLastPathSegment());
    }

    @Test
    public void aVideoAdStoppedAndLoadedAgainLoadsItsSlotAgain() {
        List<View> ready = new CopyOnWriteArrayList<>();
        VideoAd ad = new VideoAd(screen.get(), "slot-preroll-1001", ApiClient.getAdParam());
        ad.setListener(viewsInto(ready));
        ad.loadAd("app");
        ZoneRun.until("the ad's view", () -> ready.size() == 1);
        ad.stop();
        ad.setListener(viewsInto(ready));
        ad.loadAd("app");
        ZoneRun.until("the ad's view again", () -> ready.size() == 2);
    }

    private static VideoAdListener viewsInto(List<View> views) {
        return new VideoAdListener() {
            public void onSkip() {
            }

            public void onProgress(int seconds) {
            }

            public void onViewReady(View view) {
                views.add(view);
            }

            public void onStart() {
            }

            public void onError() {
            }

            public void onComplete() {
            }

            public void onTouch() {
            }

            public void onPaused() {
            }
        };
    }

    /** The ad id of the tracking call that starts with the prefix. */
    private static String adOf(String prefix) {
        for (String call : PlayerSdkServer.tracked()) {
            if (call.startsWith(prefix)) {
                return call.substring(2);
            }
        }
        throw new AssertionError("no tracking call " + prefix);
    }

    /** The pause ad's page, while it is on the shell. */
    private static WebView panel(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = panel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private VideoViewListener listener() {
        return new VideoViewListener() {
            public void onPauseAdClick() {
            }

            public void onPausingAdCloseButtonClick() {
            }

            public void onPreAdClick() {
                events.add("preAdClick");
            }

            public void onCloseBtnShow() {
            }

            public void onPausingAdShow(boolean shown) {
                events.add(shown ? "pauseAdShown" : "pauseAdGone");
            }

            public void onPaused() {
            }

            public void onAdCountDown(int count) {
            }

            public void onBufferingUpdate(int percent) {
            }

            public void onCompletion() {
            }

            public boolean onError(int what, int extra, String message) {
                events.add("error " + what);
                return false;
            }

            public void onPlayerClick() {
            }

            public void onPrepared(long duration, int width, int height) {
            }

            public void onSeekComplete() {
            }

            public void onAdBegin() {
                events.add("adBegin");
            }

            public void onAdCancel() {
            }

            public void onAdEnd() {
                events.add("adEnd");
            }

            public void onBufferEnd() {
            }

            public void onBufferStart() {
            }

            public boolean onNetStreamingReport(int state) {
                return false;
            }
        };
    }
}
