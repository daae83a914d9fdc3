package io.melletec.android.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.activity.MainActivity;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.widgets.FullVideoView;
import standin.StandIns;

/**
 * The start: the launcher splash leads a first run through the intro video and the guide
 * pages to the login, a signed-in user straight to the home map, and a user whose login the
 * gateway no longer accepts back to the login.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void grantPermissions() {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Opens the launcher as the system does and returns the screen it goes on to. */
    private Intent splashLeadsTo() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Session.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aFirstRunWatchesTheIntroThenTheGuideLeadsToTheLogin() throws Exception {
        AppPrefs.getInstance().setVersionCode(0);
        AppPrefs.getInstance().setLoginPhone("");
        Intent guide = splashLeadsTo();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        View pages = activity.findViewById(R.id.ly_guide);
        assertEquals(View.GONE, pages.getVisibility());
        FullVideoView video = activity.findViewById(R.id.video_view);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.guide_video));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, pages.getVisibility());

        ViewPager pager = activity.findViewById(R.id.vp);
        View begin = activity.findViewById(R.id.begainButton);
        assertEquals(View.GONE, begin.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, begin.getVisibility());
        begin.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Login3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(10600, AppPrefs.getInstance().getVersionCode());
    }

    @Test
    public void aSignedInUserGoesStraightToTheHomeMap() throws Exception {
        Session.logIn("13800002101");
        AppPrefs.getInstance().setVersionCode(10600);
        Intent next = splashLeadsTo();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLoginTheGatewayNoLongerAcceptsLeadsBackToTheLogin() throws Exception {
        String phone = "13800002102";
        Session.logIn(phone);
        AppPrefs.getInstance().setVersionCode(10600);
        // Another login of the same user (on another phone) replaces the refresh token kept here.
        String kept = AppPrefs.getInstance().getLoginRefreshToken();
        Session.logIn(phone);
        AppPrefs.getInstance().setLoginRefreshToken(kept);

        Intent next = splashLeadsTo();
        assertEquals(Login3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("", AppPrefs.getInstance().getLoginToken());
        assertEquals("", AppPrefs.getInstance().getLoginPhone());
    }
}
