package io.melletec.android.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.widgets.dialog.ShareDialog;

/**
 * Share tasks, opened as the task wall and the BesTV screen open them: the share joins the
 * user in the share activity and offers the WeChat link that carries the user's id in it; WeChat
 * is not installed here, so the share ends in an error.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTaskActivityTest {

    @Test
    public void theTaskWallsShareOffersTheLinkOfTheUsersPlaceInTheActivity() throws Exception {
        String phone = "13800003301";
        Session.logIn(phone);
        ShareTaskActivity activity = Robolectric.buildActivity(ShareTaskActivity.class).setup().get();
        ConvenientBanner<?> banner = activity.findViewById(R.id.convenientBanner);
        Session.waitFor(() -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null);
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        shareToWeChat(activity);
        assertTrue(sharedLink().contains("state=3-" + phone + "#wechat_redirect"));
    }

    @Test
    public void theBesTvShareJoinsItsOwnActivity() throws Exception {
        String phone = "13800003302";
        Session.logIn(phone);
        ShareTaskBestActivity activity = Robolectric.buildActivity(ShareTaskBestActivity.class).setup().get();

        shareToWeChat(activity);
        assertTrue(sharedLink().contains("state=4-" + phone + "#wechat_redirect"));
    }

    private static void shareToWeChat(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.tv_share).performClick();
        Session.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_weixin).performClick();
        Session.waitFor(() -> "分享错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The link that the share (Umeng's stand-in) was given. */
    private static String sharedLink() {
        String last = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareAction")) {
            last = item.msg;
        }
        return last;
    }
}
