package com.lanvezo.sh.live.mini.library.operation.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.lanvezo.sh.live.mini.library.LiveHostAccess;
import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.operation.home.MainActivity;
import com.lanvezo.sh.live.mini.library.operation.play.tv.TvListFragment;
import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/**
 * The host opens the module (BestvActivity's calls) → StartActivity (splash ad, sign-in with
 * the host's session) → GuideActivity (first start) → MainActivity with the live rooms and the
 * TV channels.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStartTest {

    @After
    public void closeScreens() {
        LiveHostAccess.closeAll();
    }

    @Test
    public void theHostOpensTheLiveHomeThroughTheSplashAndGuideAndItListsTheLiveRooms() {
        StandIns.start();
        final boolean[] finished = {false};
        BesTVLiveMiniStart.getInstance().setLiveActivityFinishCallback(() -> finished[0] = true);
        Activity host = LiveHostAccess.open("13800000001");
        LiveHostAccess.agree();

        StartActivity start = LiveHostAccess.next(host, StartActivity.class, 5);
        GuideActivity guide = LiveHostAccess.next(start, GuideActivity.class, 30);
        ViewPager pager = guide.findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.findViewById(R.id.come_in).performClick();

        MainActivity main = LiveHostAccess.nextScreen(guide, MainActivity.class, 5).get();
        LiveHostAccess.runUntil(() -> main.findViewById(R.id.swipe_target) != null, 5);
        RecyclerView rooms = main.findViewById(R.id.swipe_target);
        LiveHostAccess.runUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() > 0, 20);
        assertEquals(5, rooms.getAdapter().getItemCount());

        // the TV tab lists the channels under its search row
        ViewPager tabs = main.findViewById(R.id.viewpager);
        tabs.setCurrentItem(1);
        LiveHostAccess.runUntil(() -> TvListFragment.getInstance().getView() != null, 5);
        RecyclerView channels = TvListFragment.getInstance().getView().findViewById(R.id.swipe_target);
        LiveHostAccess.runUntil(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() > 0, 20);
        assertEquals(4 + 1, channels.getAdapter().getItemCount());
        LiveHostAccess.closeAll();
        assertTrue("the host hears that the live screens closed", finished[0]);
    }
}
