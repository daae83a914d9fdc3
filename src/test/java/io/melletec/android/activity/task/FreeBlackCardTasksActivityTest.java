package io.melletec.android.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.net.HttpLoadData;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import standin.AppGatewayTasks;

/**
 * Free black card tasks, opened as the black card screen opens them: a task's record needs
 * a name and a screenshot; with both, the screenshot is uploaded and the record handed in for
 * review; once the reviewer approves, the task's month of black card is claimed, once.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeBlackCardTasksActivityTest {

    @Test
    public void aRecordWithAScreenshotIsReviewedThenItsBlackCardClaimedOnce() throws Exception {
        String phone = "13800003101";
        Session.logIn(phone);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<FreeBlackCardTasksActivity> controller = Robolectric.buildActivity(FreeBlackCardTasksActivity.class).setup();
        FreeBlackCardTasksActivity tasks = controller.get();
        ListView list = tasks.findViewById(R.id.listview);
        Session.waitFor(() -> list.getAdapter().getCount() == 2);

        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_item).performClick();
        Intent taskIntent = shadowOf(app).getNextStartedActivity();
        BlackCardTaskActivity task = Robolectric.buildActivity(BlackCardTaskActivity.class, taskIntent).setup().get();
        assertEquals("开通电子账户", ((TextView) task.findViewById(R.id.tv_task_title)).getText().toString());
        task.findViewById(R.id.tv_confirm).performClick();
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) task.findViewById(R.id.et_name)).setText("王五");
        Thread.sleep(600); // the screen takes taps at least 500 ms apart
        task.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请上传表单提交成功截图！", ShadowToast.getTextOfLatestToast());

        // The screenshot, picked from the gallery.
        Thread.sleep(600);
        task.findViewById(R.id.img_task_screenshot).performClick();
        Intent picker = shadowOf(task).getNextStartedActivityForResult().intent;
        File screenshot = new File(app.getCacheDir(), "form.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(task).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(screenshot)));
        Thread.sleep(600);
        task.findViewById(R.id.tv_confirm).performClick();
        Session.waitFor(task::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());

        controller.pause().resume();
        Session.waitFor(() -> "审核中".equals(state(list)));
        AppGatewayTasks.decide("blackcard", phone, 2, true);
        controller.pause().resume();
        Session.waitFor(() -> "已完成".equals(state(list)));
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_draw_statu).performClick();
        Session.waitFor(tasks::isFinishing);
        assertTrue(Session.ask(new HttpLoadData<>(null, this), "/profile-service/1.0.0/profile/getPersonalInfo/" + phone, null)
                .contains("\"endDate\":\"" + LocalDate.now().plusDays(30) + "\""));

        FreeBlackCardTasksActivity again = Robolectric.buildActivity(FreeBlackCardTasksActivity.class).setup().get();
        ListView claimed = again.findViewById(R.id.listview);
        Session.waitFor(() -> claimed.getAdapter().getCount() == 2);
        TextView draw = claimed.getAdapter().getView(1, null, claimed).findViewById(R.id.tv_draw_statu);
        assertEquals("已领取", draw.getText().toString());
        assertFalse(draw.isClickable());
    }

    private static String state(ListView list) {
        return ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_task_statu)).getText().toString();
    }
}
