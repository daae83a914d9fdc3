package io.melletec.android.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.callback.StringCallback;
import io.melletec.android.widgets.dialog.MessageDialog;
import standin.AppGatewayHome;
import standin.StandIns;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The update check against the release the gateway publishes: the same version is the
 * latest; a newer one offers the update, which can be put off, unless the installed version is
 * below the lowest one still allowed, which forces it. The update downloads, and installing it
 * first asks for the permission to install from unknown sources.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    private final AtomicReference<String> outcome = new AtomicReference<>();

    private Dialog check() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new VersionUpdate(activity).checkUpdate(new StringCallback() {
            @Override
            public void onSuccess(String message) {
                outcome.set("latest: " + message);
            }

            @Override
            public void onError(String message) {
                outcome.set("error: " + message);
            }

            @Override
            public void onCancel() {
                outcome.set("put off");
            }
        });
        Session.waitFor(() -> outcome.get() != null
                || ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @After
    public void publishTheInstalledVersion() throws Exception {
        AppGatewayHome.publishRelease(10600, 10600);
    }

    @Test
    public void theInstalledVersionIsTheLatest() throws Exception {
        StandIns.start();
        AppGatewayHome.publishRelease(10600, 10600);
        check();
        assertEquals("latest: 已是最新版本!", outcome.get());
    }

    @Test
    public void aNewerVersionCanBePutOffUnlessTheInstalledOneIsNoLongerAllowed() throws Exception {
        StandIns.start();
        AppGatewayHome.publishRelease(10700, 10500);
        Dialog offer = check();
        assertEquals("检查更新", ((TextView) offer.findViewById(R.id.message_text_title)).getText().toString());
        assertEquals("趣谷 10700：修复已知问题，提升稳定性。", ((TextView) offer.findViewById(R.id.message_text)).getText().toString());
        View putOff = offer.findViewById(R.id.message_cancel);
        assertEquals(View.VISIBLE, putOff.getVisibility());
        putOff.performClick();
        assertEquals("put off", outcome.get());

        outcome.set(null);
        AppGatewayHome.publishRelease(10700, 10700);
        Dialog forced = check();
        assertEquals(View.GONE, forced.findViewById(R.id.message_cancel).getVisibility());
        assertEquals("立即更新", ((TextView) forced.findViewById(R.id.message_ok)).getText().toString());
    }

    @Test
    public void theUpdateDownloadsAndAsksToInstallFromUnknownSources() throws Exception {
        StandIns.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppGatewayHome.publishRelease(10700, 10600);
        Dialog offer = check();
        offer.findViewById(R.id.message_ok).performClick();
        // The downloader's service, which the app starts, runs as the system would run it.
        Application app = RuntimeEnvironment.getApplication();
        // The phone does not let the app install packages yet.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        Session.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TextView ok = offer.findViewById(R.id.message_ok);
        Session.waitFor(() -> ok.getText().toString().equals("点击安装"));
        TextView asked = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals("请求权限", asked.getText().toString());
    }
}
