package cn.com.qualezo.sdk.show.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.app.net.ApiClient;
import com.lanvezo.app.view.VideoViewShell;
import com.lanvezo.h5.ZoneRun;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;

/**
 * The ad SDK's two facades as an app would use them: AdManager shows a slot's interstitial, and
 * InterstitialAd plays a slot's video ad to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void theFacadesLoadTheirSlotsAndReportTheirAds() {
        StandIns.start();
        ZoneRun.network(RuntimeEnvironment.getApplication(), true);
        ZoneRun.storage();
        ZoneRun.until("the player SDK's start-up", VideoViewShell::IsInitializedComplete);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity screen = controller.get();
        FrameLayout root = new FrameLayout(screen);
        screen.setContentView(root);
        List<String> events = new CopyOnWriteArrayList<>();

        AdManager manager = new AdManager(screen, "slot-pause-2002", ApiClient.getAdParam());
        manager.setListener(new AdManagerListener() {
            public void onAdLoaded(View view) {
                events.add("manager loaded");
            }

            public void onAdShown() {
            }

            public void onAdClicked() {
            }

            public void onAdClosed() {
            }

            public void onAdDismissed() {
            }
        });
        manager.loadAd("app");
        ZoneRun.until("the interstitial", () -> events.contains("manager loaded"));

        InterstitialAd video = new InterstitialAd(screen, "slot-preroll-1001", ApiClient.getAdParam());
        video.setListener(new InterstitialAdListener() {
            public void onAdLoaded() {
                events.add("video loaded");
            }

            public void onAdFailed(int error) {
                events.add("video failed " + error);
            }

            public void onAdViewReady(View v) {
                root.addView(v, new FrameLayout.LayoutParams(640, 360));
            }

            public void onAdClicked() {
            }

            public void onAdClosed() {
                events.add("video ended");
            }

            public void onAdShown() {
                events.add("video shown");
            }

            public void onAdSkipped() {
            }

            public void onAdExposed() {
            }
        });
        video.loadAd("app");
        ZoneRun.until("the video ad's end", () -> events.contains("video ended"));
        assertEquals(List.of("manager loaded", "video loaded", "video shown", "video ended"),
                events.stream().filter(e -> !e.startsWith("video failed")).toList());
        assertTrue(events.stream().noneMatch(e -> e.startsWith("video failed")));
        video.destroy();
        manager.destroy();
        controller.pause().stop().destroy();
    }
}
