package io.melletec.android.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.activity.BestvActivity;
import io.melletec.android.bean.MianTaskBean;
import io.melletec.android.bean.RandomTaskbean;
import io.melletec.android.net.HttpLoadData;

import java.time.LocalDate;

/**
 * Advance tasks, opened as the main task dialog opens them (the task as JSON): a step that
 * the user reached pays its reward once and shows it claimed; a step not reached leads to the
 * screen where it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvanceTaskActivityTest {

    @Test
    public void aReachedStepPaysOnceAndAStepToDoLeadsToItsScreen() throws Exception {
        String phone = "13800003102";
        Session.logIn(phone);
        watch(phone, 30);
        RandomTaskbean.DataBean live = null;
        for (RandomTaskbean.DataBean task : advanceTasks(phone)) {
            if (task.getName().equals("英超NBA直播")) {
                live = task;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvanceTaskActivity.class)
                .putExtra("data_json", new Gson().toJson(live, RandomTaskbean.DataBean.class));
        AdvanceTaskActivity activity = Robolectric.buildActivity(AdvanceTaskActivity.class, intent).setup().get();
        assertEquals("完成看直播进阶可获得会员+11天", ((TextView) activity.findViewById(R.id.tv_task_describe)).getText().toString());
        ListView steps = activity.findViewById(R.id.listview);
        Session.waitFor(() -> steps.getAdapter().getCount() == 3);
        assertEquals("领取奖励", button(steps, 0).getText().toString());
        assertEquals("去完成", button(steps, 1).getText().toString());

        button(steps, 0).performClick();
        Session.waitFor(() -> "已领取".equals(button(steps, 0).getText().toString()));
        assertFalse(button(steps, 0).isClickable());
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.tv_task_speed)).getText().toString());
        assertEquals("1/11", ((TextView) activity.findViewById(R.id.tv_task_reward_speed)).getText().toString());
        assertTrue(Session.ask(new HttpLoadData<>(null, this), "/profile-service/1.0.0/profile/getPersonalInfo/" + phone, null)
                .contains("\"endDate\":\"" + LocalDate.now().plusDays(1) + "\""));

        button(steps, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BestvActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("bestv_type", 0));
    }

    private static TextView button(ListView steps, int position) {
        return steps.getAdapter().getView(position, null, steps).findViewById(R.id.tv_task_statu);
    }

    /** Watches live TV for some minutes, as the BesTV screen reports it. */
    private void watch(String phone, int minutes) throws InterruptedException {
        assertTrue(Session.postForm("/besttv-service/1.0.0/watchTvRward/" + phone, "watchMinute", String.valueOf(minutes))
                .contains("\"result\":true"));
    }

    /** The advance tasks, as the main task dialog loads them. */
    private RandomTaskbean.DataBean[] advanceTasks(String phone) throws InterruptedException {
        String json = Session.ask(new HttpLoadData<>(null, this), "/task-service/2.0.0/advanceTask/getAdvanceTask/" + phone + "/1", null);
        return new Gson().fromJson(json, MianTaskBean.class).getData().toArray(new RandomTaskbean.DataBean[0]);
    }
}
