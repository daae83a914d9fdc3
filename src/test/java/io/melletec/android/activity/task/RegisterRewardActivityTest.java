package io.melletec.android.activity.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.widgets.dialog.MessageDialog;

import standin.AppGateway;
import standin.AppGatewayTasks;

/**
 * Register tasks, opened as the task wall opens them: the application opens the partner's
 * register page; a second application is refused with the gateway's message in a dialog; the
 * task in 我的任务 pays its reward once the partner reports the account opened.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterRewardActivityTest {

    @Test
    public void aRegistrationAppliedForOnceIsRewardedAfterThePartnersReport() throws Exception {
        String phone = "13800003203";
        Session.logIn(phone);
        RegisterRewardActivity activity = Robolectric.buildActivity(RegisterRewardActivity.class).setup().get();
        ListView list = list(activity, 0);
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.getAdapter().getView(1, null, list).findViewById(R.id.ly_register).performClick();
        Intent detailIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RegisterRewardDetailActivity detail = Robolectric.buildActivity(RegisterRewardDetailActivity.class, detailIntent).setup().get();
        ((EditText) detail.findViewById(R.id.edit_name)).setText("李四");
        ((EditText) detail.findViewById(R.id.edit_phone)).setText("13712345678");
        detail.findViewById(R.id.btn_confirm).performClick();
        Session.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("https://gateway.service.example/pages/register-2.html",
                shadowOf(detail).getNextStartedActivity().getStringExtra("web_url"));
        Thread.sleep(600); // the screen takes taps at least 500 ms apart
        detail.findViewById(R.id.btn_confirm).performClick();
        Session.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("您已申请过该任务，请勿重复申请", ((TextView) refused.findViewById(R.id.message_text)).getText().toString());

        activity.findViewById(R.id.txt_right_tab).performClick();
        ListView mine = list(activity, 1);
        Session.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        AppGatewayTasks.decide("register", phone, 2, true);
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.ly_register).performClick();
        TextView claim = ShadowDialog.getLatestDialog().findViewById(R.id.tv_receive_reward);
        claim.performClick();
        Session.waitFor(() -> "领取成功".equals(claim.getText().toString()));
        assertEquals(100, AppGateway.points(phone));
    }

    private static ListView list(RegisterRewardActivity activity, int page) {
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(page);
        return fragment.getView().findViewById(R.id.reward_list);
    }
}
