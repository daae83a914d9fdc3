package com.lanvezo.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lanvezo.app.media.BestvLiveAudioPlayer;
import com.lanvezo.app.media.BestvLiveAudioPlayerListener;
import com.lanvezo.app.sdkservice.LiveAudioService;
import com.lanvezo.app.service.dailog.FloatingWindowService;
import com.lanvezo.app.service.startup.StartupThread;
import com.lanvezo.app.view.VideoViewShell;
import com.lanvezo.h5.ZoneRun;
import com.lanvezo.tracker.OpenUDID_service_hmt;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.PlayerSdkServer;
import standin.StandIns;

/**
 * The player SDK's services as its start-up and its config start them: the keep-alive pair, the
 * floating prompt, the OpenUDID service, and the live audio service of BestvLiveAudioPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private Application app;

    @Before
    public void setUp() {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        ZoneRun.network(app, true);
        ZoneRun.anyStream(600000);
        ZoneRun.until("the player SDK's start-up", VideoViewShell::IsInitializedComplete);
    }

    @Test
    public void theStartUpStartsTheKeepAlivePairAndTheHelperRestartsBestvService() throws Exception {
        ServiceStarter.started = false;
        new StartupThread(app).run();
        assertEquals(BestvService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(HelpService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        IBinder helper = Robolectric.buildService(HelpService.class).create().get().onBind(new Intent());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.lanvezo.app.service.StrongService");
        assertTrue(helper.transact(1, data, reply, 0));
        assertEquals(BestvService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aFloatingPromptOfTheConfigShowsItsIconWhichOpensItsPage() {
        PlayerSdkServer.setPrompt(app.getPackageName(), Map.of("type", "floating", "icon", "http://cdn.example/ads/icon.png",
                "visit_type", "web", "visit_url", "https://zone.example/h5/index.html"));
        // The SDK's start-up (VERSION_SERVICE) asked for its config; a launch asks again.
        VideoViewShell.InitShellApplicationContext(app, null);
        ZoneRun.until("the floating service bound", () -> shadowOf(app).getNextStartedService() != null
                || !shadowOf(app).getBoundServiceConnections().isEmpty());
        Intent bound = new Intent(app, FloatingWindowService.class).putExtra("operation", 100);
        FloatingWindowService service = Robolectric.buildService(FloatingWindowService.class, bound).create().get();
        service.onBind(bound);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        ZoneRun.until("the floating icon", () -> !windows.getViews().isEmpty());
        android.view.View icon = windows.getViews().get(0);
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("https://zone.example/h5/index.html", page.getDataString());
    }

    @Test
    public void theOpenUdidServiceHandsOutTheTrackersDeviceId() throws Exception {
        IBinder binder = Robolectric.buildService(OpenUDID_service_hmt.class).create().get().onBind(new Intent());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(42);
        data.setDataPosition(0);
        binder.transact(1, data, reply, 0);
        reply.setDataPosition(0);
        assertEquals(42, reply.readInt());
        assertEquals(app.getSharedPreferences("hmtInfo", Context.MODE_PRIVATE).getString("hmt_agent_commonutill_device_id", null), reply.readString());
    }

    @Test
    public void theLiveAudioPlayerPlaysAChannelThroughTheAudioService() {
        IBinder audio = Robolectric.buildService(LiveAudioService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LiveAudioService.class), audio);
        List<String> events = new CopyOnWriteArrayList<>();
        BestvLiveAudioPlayer player = new BestvLiveAudioPlayer(app, new BestvLiveAudioPlayerListener() {
            public void onPrepared() {
                events.add("prepared");
            }

            public void onError(int what, int extra) {
                events.add("error " + what);
            }

            public void onCompletion() {
                events.add("completion");
            }
        });
        player.StartPlay("TV8");
        ZoneRun.until("the channel prepared", () -> events.contains("prepared"));
        player.StartPlay("missing");
        ZoneRun.until("the refused channel's error", () -> events.size() == 2);
        assertEquals(List.of("prepared", "error 2001"), events);
    }
}
