package com.lanvezo.sh.live.mini.library.operation.play.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.sh.live.mini.library.LiveHostAccess;
import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.operation.home.MainActivity;
import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;
import com.lanvezo.sh.live.mini.library.out.IPlayBehaviorCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

/**
 * A signed-in user on Wi-Fi opens a TV room from the live home; the play screen shows the
 * channel's play bill, plays the live stream (the host hears of it), and without VIP stops after
 * the trial time.
 */
@RunWith(RobolectricTestRunner.class)
public class TvDetailTest {

    @After
    public void closeScreens() {
        LiveHostAccess.closeAll();
    }

    @Test
    public void aTvRoomPlaysItsLiveStreamUntilTheTrialEndsForAUserWithoutVip() {
        StandIns.start();
        final List<String> behaviour = new ArrayList<>();
        BesTVLiveMiniStart.getInstance().setPlayBehaviorCallback(new IPlayBehaviorCallback() {
            @Override
            public void onStart() {
                behaviour.add("start");
            }

            @Override
            public void onPause() {
                behaviour.add("pause");
            }

            @Override
            public void onResume() {
                behaviour.add("resume");
            }

            @Override
            public void onStop() {
                behaviour.add("stop");
            }
        });
        // the device's decoder knows the stream (one hour)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://static.example/live/stream/101.mp4"),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        LiveHostAccess.wifi();
        MainActivity main = LiveHostAccess.openHome("13800000002").get();
        LiveHostAccess.runUntil(() -> main.findViewById(R.id.swipe_target) != null, 5);
        RecyclerView rooms = main.findViewById(R.id.swipe_target);
        LiveHostAccess.runUntil(() -> rooms.getChildCount() > 0, 20);
        rooms.getChildAt(0).performClick();

        TvDetailActivity detail = LiveHostAccess.nextScreen(main, TvDetailActivity.class, 5).get();
        RecyclerView programmes = detail.findViewById(R.id.recycler_view);
        LiveHostAccess.runUntil(() -> programmes.getAdapter().getItemCount() > 0 && behaviour.contains("start"), 20);
        assertEquals("two days of six programmes", 12, programmes.getAdapter().getItemCount());

        SurfaceView surface = detail.findViewById(R.id.player_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        assertEquals(List.of("start"), behaviour);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertEquals(List.of("start", "stop"), behaviour);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("试看结束"));
    }
}
