package io.melletec.android.activity.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.melletec.android.R;
import io.melletec.android.Session;

/**
 * Task wall, opened as the home map opens it: the welfare banner is loaded; the user is
 * asked to allow the usage statistics (which the trial tasks need) and sent to the settings;
 * each entry the switches show opens its task screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskWallActivityTest {

    @Test
    public void theWallShowsItsBannerAsksForUsageAccessAndOpensEachTask() throws Exception {
        Session.logIn("13800003103");
        // A first run: the user has not let the app read the usage statistics yet.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        TaskWallActivity activity = Robolectric.buildActivity(TaskWallActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ConvenientBanner<?> banner = activity.findViewById(R.id.convenientBanner);
        Session.waitFor(() -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        TextView allow = ShadowDialog.getLatestDialog().findViewById(R.id.message_ok);
        assertEquals("立即前往", allow.getText().toString());
        allow.performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadow.getNextStartedActivity().getAction());

        // The switches that the home map has not turned on keep the ranking and balloon entries out.
        ViewGroup wall = activity.findViewById(R.id.ll_task_wall);
        Class<?>[] opened = {DemoPlayActivity.class, RunCardActivity.class, RegisterRewardActivity.class, ShareTaskActivity.class};
        assertEquals(opened.length, wall.getChildCount());
        for (int i = 0; i < opened.length; i++) {
            Thread.sleep(600); // the screen takes taps at least 500 ms apart
            wall.getChildAt(i).performClick();
            assertEquals(opened[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }
}
