package io.melletec.android.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import io.melletec.android.R;
import io.melletec.android.Session;

/**
 * Notices, opened as the home map opens them: the gateway's notices are listed, a notice
 * opens its detail with its extras, 玩转趣谷 opens the guide videos with the gateway's answer,
 * and the guide entry opens the guide video.
 */
@RunWith(RobolectricTestRunner.class)
public class BulletinBoardActivityTest {

    @Test
    public void theNoticesAndTheirEntriesOpenTheirScreens() throws Exception {
        Session.logIn("13800000405");
        BulletinBoardActivity activity = Robolectric.buildActivity(BulletinBoardActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ListView list = activity.findViewById(R.id.listview);
        Session.waitFor(() -> list.getAdapter().getCount() == 2);

        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_item).performClick();
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(BulletinBoardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("签到规则调整", detail.getStringExtra("title"));
        assertEquals("2019-03-01", detail.getStringExtra("date"));

        activity.findViewById(R.id.ll_common_problem).performClick();
        Session.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent videos = shadow.getNextStartedActivity();
        assertEquals(ValleyDetailActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(2, JsonParser.parseString(videos.getStringExtra("bean_string")).getAsJsonObject()
                .getAsJsonArray("resultlist").size());

        Thread.sleep(600); // the screen takes taps at least 500 ms apart
        activity.findViewById(R.id.ll_novice_guidance).performClick();
        assertEquals(JieCaoVideoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
