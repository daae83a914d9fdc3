package io.melletec.android.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import org.robolectric.shadows.ShadowToast;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.activity.WebViewActivity;
import io.melletec.android.widgets.dialog.RunCardTaskDialog;

import standin.AppGateway;
import standin.AppGatewayTasks;

/**
 * Card tasks, opened as the task wall opens them: a card is applied for with a name and a
 * phone, which opens the bank's page and moves the card to 我的任务; its reward is refused until
 * the bank reports the card opened, then paid once.
 */
@RunWith(RobolectricTestRunner.class)
public class RunCardActivityTest {

    @Test
    public void aCardAppliedForIsRewardedOnceTheBankReportsIt() throws Exception {
        String phone = "13800003202";
        Session.logIn(phone);
        Application app = RuntimeEnvironment.getApplication();
        RunCardActivity activity = Robolectric.buildActivity(RunCardActivity.class).setup().get();
        ListView list = list(activity, 0);
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.getAdapter().getView(0, null, list).findViewById(R.id.ly_register).performClick();
        Intent detailIntent = shadowOf(app).getNextStartedActivity();
        assertEquals("招财信用卡", detailIntent.getStringExtra("name"));
        CardTaskDetailActivity detail = Robolectric.buildActivity(CardTaskDetailActivity.class, detailIntent).setup().get();
        assertEquals("+800积分", ((TextView) detail.findViewById(R.id.register_point)).getText().toString());
        ((EditText) detail.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) detail.findViewById(R.id.edit_phone)).setText("13912345678");
        detail.findViewById(R.id.btn_confirm).performClick();
        Session.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent bank = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), bank.getComponent().getClassName());
        assertEquals("https://gateway.service.example/pages/card-1.html", bank.getStringExtra("web_url"));

        // The application reloads the lists: the card is now one of 我的任务.
        Session.waitFor(() -> list.getAdapter().getCount() == 1);
        activity.findViewById(R.id.txt_right_tab).performClick();
        ListView mine = list(activity, 1);
        Session.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.ly_register).performClick();
        RunCardTaskDialog dialog = (RunCardTaskDialog) ShadowDialog.getLatestDialog();
        TextView claim = dialog.findViewById(R.id.tv_receive_reward);
        claim.performClick();
        Session.waitFor(() -> "领取奖励".equals(claim.getText().toString()));
        assertEquals("银行尚未确认您的办卡，请审核通过后再领取", ShadowToast.getTextOfLatestToast());

        AppGatewayTasks.decide("cardtask", phone, 1, true);
        claim.performClick();
        Session.waitFor(() -> "领取成功".equals(claim.getText().toString()));
        assertEquals(800, AppGateway.points(phone));
        dialog.dismiss();
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.ly_register).performClick();
        TextView again = ShadowDialog.getLatestDialog().findViewById(R.id.tv_receive_reward);
        again.performClick();
        Session.waitFor(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(800, AppGateway.points(phone));
        assertTrue(again.isClickable());
    }

    private static ListView list(RunCardActivity activity, int page) {
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(page);
        return fragment.getView().findViewById(R.id.reward_list);
    }
}
