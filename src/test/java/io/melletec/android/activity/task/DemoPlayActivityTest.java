package io.melletec.android.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.widgets.dialog.StandardTaskDialog;

import java.io.File;
import java.io.InputStream;

import standin.AppGateway;

/**
 * Trial tasks, opened as the task wall opens them: a trial is taken, its APK downloaded
 * through the link tracker and handed to the installer; once installed it moves to 我的试玩,
 * where the app is opened and, after its minutes of use, the reward is paid once.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoPlayActivityTest {

    private static final String APP = "com.example.qunews";

    @Test
    public void aTrialIsDownloadedInstalledUsedAndRewardedOnce() throws Exception {
        String phone = "13800003201";
        Session.logIn(phone);
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.setCanRequestPackageInstalls(true);
        DemoPlayActivity activity = Robolectric.buildActivity(DemoPlayActivity.class).setup().get();
        ListView all = list(activity, 0);
        Session.waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 3);

        all.getAdapter().getView(0, null, all).findViewById(R.id.ly_try_app).performClick();
        StandardTaskDialog dialog = (StandardTaskDialog) ShadowDialog.getLatestDialog();
        TextView start = dialog.findViewById(R.id.tv_start_task);
        start.performClick();
        Session.waitFor(() -> "下载完成，点击安装".equals(start.getText().toString()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "zqqdownload/" + install.getData().getLastPathSegment());
        try (InputStream in = new java.util.zip.ZipFile(apk).getInputStream(new java.util.zip.ZipEntry("package.txt"))) {
            assertEquals(APP, new String(in.readAllBytes(), "UTF-8"));
        }

        // The system installs it; the user closes the dialog and finds the task in 我的试玩.
        install(packages);
        dialog.dismiss();
        Session.waitFor(() -> all.getAdapter().getCount() == 2);
        activity.findViewById(R.id.txt_right_tab).performClick();
        ListView mine = list(activity, 1);
        Session.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.ly_try_app).performClick();
        StandardTaskDialog trial = (StandardTaskDialog) ShadowDialog.getLatestDialog();
        TextView open = trial.findViewById(R.id.tv_start_task);
        TextView claim = trial.findViewById(R.id.tv_receive_reward);
        open.performClick();
        assertEquals(APP, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // Not used yet: nothing to report, the claim can be tried again.
        claim.performClick();
        assertEquals("领取奖励", claim.getText().toString());
        // Used for one minute of three: the gateway wants more.
        long now = System.currentTimeMillis();
        use(app, now - 600_000, now - 540_000);
        claim.performClick();
        Session.waitFor(() -> "试玩不足3分钟，请继续体验".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("领取奖励", claim.getText().toString());
        assertEquals(0, AppGateway.points(phone));
        // Three minutes more: the reward is paid.
        use(app, now - 300_000, now - 120_000);
        claim.performClick();
        Session.waitFor(() -> "领取成功".equals(claim.getText().toString()));
        assertEquals(50, AppGateway.points(phone));

        // A second claim, from a new dialog, is refused.
        trial.dismiss();
        Session.waitFor(() -> mine.getAdapter().getCount() == 0);
        StandardTaskDialog again = new StandardTaskDialog(activity).setTaskId(1).setPackageName(APP).setTaskMode(1);
        again.showDialog();
        TextView claimAgain = again.findViewById(R.id.tv_receive_reward);
        claimAgain.performClick();
        Session.waitFor(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, AppGateway.points(phone));
        assertTrue(claimAgain.isClickable());
    }

    private static ListView list(DemoPlayActivity activity, int page) {
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(page);
        return fragment.getView().findViewById(R.id.list_standard_task);
    }

    /** The installer's part: the app is there, with a launcher screen. */
    private static void install(ShadowPackageManager packages) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(APP, APP + ".MainActivity");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    /** The system's usage statistics: the app was in the foreground from one time to another. */
    private static void use(Application app, long from, long to) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(APP, from, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usage).addEvent(APP, to, UsageEvents.Event.MOVE_TO_BACKGROUND);
    }
}
