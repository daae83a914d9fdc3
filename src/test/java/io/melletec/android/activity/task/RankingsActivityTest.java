package io.melletec.android.activity.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.activity.personal.PersonalInfoActivity;
import io.melletec.android.widgets.dialog.PaiHangDialog;
import io.melletec.android.widgets.dialog.PaiHangWinDialog;

/**
 * Rankings, opened as the home map opens them: the user signs up for the next period once
 * (a second sign-up is refused, and the dialog leads to the profile), and the last period's
 * result shows that the user was not on its board.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingsActivityTest {

    @Test
    public void theUserSignsUpForTheNextPeriodOnce() throws Exception {
        Session.logIn("13800003104");
        RankingsActivity activity = Robolectric.buildActivity(RankingsActivity.class).setup().get();
        View prompt = activity.findViewById(R.id.ly_paihang1);
        Session.waitFor(() -> ((TextView) activity.findViewById(R.id.content1)).getText().length() > 0);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        activity.findViewById(R.id.rightCLick).performClick();
        PaiHangDialog signUp = (PaiHangDialog) ShadowDialog.getLatestDialog();
        String period = ((TextView) signUp.findViewById(R.id.qi_shu_text)).getText().toString();
        assertEquals(true, period.matches("第\\d+期排行榜活动"));
        signUp.findViewById(R.id.message_ok).performClick();
        TextView title = activity.findViewById(R.id.title2);
        Session.waitFor(() -> "报名成功".equals(title.getText().toString()));
        assertEquals(View.GONE, prompt.getVisibility());

        Thread.sleep(600); // the screen takes taps at least 500 ms apart
        activity.findViewById(R.id.rightCLick).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.message_ok).performClick();
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != signUp && ShadowDialog.getLatestDialog() instanceof PaiHangDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.need_ziliao).getVisibility() == View.VISIBLE);
        ShadowDialog.getLatestDialog().findViewById(R.id.message_ok).performClick();
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Thread.sleep(600);
        activity.findViewById(R.id.last_rank_1).performClick();
        Session.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaiHangWinDialog);
        assertEquals("上期未上榜！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_rank)).getText().toString());
    }
}
