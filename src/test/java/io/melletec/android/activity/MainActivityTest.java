package io.melletec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.widgets.dialog.HintDialog;
import io.melletec.android.widgets.dialog.RandomTaskDialog;
import standin.AppGateway;
import standin.AppGatewayHome;

/**
 * The home map of a signed-in user: the header shows the points, the buildings the gateway hides are hidden on the map and in the menu, the
 * menu opens its screens, and a random task found on the map is taken, done and rewarded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    @Test
    public void theHomeMapShowsTheUserHidesWhatTheGatewayHidesAndOpensTheMenu() throws Exception {
        String phone = "13800002301";
        Session.logIn(phone);
        AppPrefs.getInstance().setShowNewGuide(false);
        AppGatewayHome.showBuilding(1, false);
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            Session.waitFor(() -> home.findViewById(R.id.image_view_bestv_live) != null
                    && home.findViewById(R.id.image_view_bestv_live).getVisibility() == View.VISIBLE);
            assertEquals(View.INVISIBLE, home.findViewById(R.id.image_view_bestv).getVisibility());
            int points = AppGateway.points(phone);
            Session.waitFor(() -> ((TextView) home.findViewById(R.id.text_jifen)).getText().toString().equals(String.valueOf(points)));

            Thread.sleep(600);
            home.findViewById(R.id.img_mian).performClick();
            assertEquals(View.VISIBLE, home.findViewById(R.id.ll_mian).getVisibility());
            RecyclerView menu = home.findViewById(R.id.recycler_view);
            menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            menu.layout(0, 0, 720, menu.getMeasuredHeight());
            View signIn = null;
            for (int i = 0; i < menu.getChildCount(); i++) {
                String label = ((TextView) menu.getChildAt(i).findViewById(R.id.tv_item)).getText().toString();
                assertFalse(label.equals("影视综艺"));
                if (label.equals("签到")) {
                    signIn = menu.getChildAt(i);
                }
            }
            signIn.performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(View.GONE, home.findViewById(R.id.ll_mian).getVisibility());
        } finally {
            AppGatewayHome.showBuilding(1, true);
        }
    }

    @Test
    public void aRandomTaskFoundOnTheMapIsTakenDoneAndRewarded() throws Exception {
        String phone = "13800002302";
        Session.logIn(phone);
        AppPrefs.getInstance().setShowNewGuide(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A figure with a task bubble over it.
        Session.waitFor(() -> bubble(home) != null);
        bubble(home).performClick();
        Session.waitFor(() -> shown(RandomTaskDialog.class) != null);
        RandomTaskDialog offer = shown(RandomTaskDialog.class);
        assertEquals("签到达人", ((TextView) offer.findViewById(R.id.tv_task_name)).getText().toString());
        offer.findViewById(R.id.tv_task_status).performClick();
        Session.waitFor(() -> shown(HintDialog.class) != null);
        assertEquals("任务领取成功！", ((TextView) shown(HintDialog.class).findViewById(R.id.tv_receive_status)).getText().toString());

        // The user signs in (the app uploads event 6), then finds the task again and claims it.
        AppGatewayHome.recordEvent(phone, 6);
        int before = AppGateway.points(phone);
        Session.waitFor(() -> bubble(home) != null);
        bubble(home).performClick();
        Session.waitFor(() -> shown(RandomTaskDialog.class) != null && shown(RandomTaskDialog.class) != offer);
        RandomTaskDialog done = shown(RandomTaskDialog.class);
        assertEquals("1", ((TextView) done.findViewById(R.id.going_speed)).getText().toString());
        assertEquals(View.VISIBLE, done.findViewById(R.id.ll_on_task).getVisibility());
        done.findViewById(R.id.tv_task_status).performClick();
        Session.waitFor(() -> {
            try {
                return AppGateway.points(phone) == before + 20;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void aCampusCodeWithNothingAfterItsMarkerOpensNothing() throws Exception {
        Session.logIn("13800002303");
        AppPrefs.getInstance().setShowNewGuide(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Session.waitFor(() -> AppPrefs.getInstance().getCodePrefix().contains("smartcampus"));
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        home.onActivityResult(2018, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", "http://smartcampus.example/?code="));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    /** A walking figure whose task bubble shows. */
    private static View bubble(MainActivity home) {
        int[] figures = {R.id.image_view_car_1, R.id.image_view_car_2, R.id.image_view_car_3, R.id.image_view_car_4,
                R.id.image_view_car_5, R.id.image_view_car_6, R.id.image_view_car_7, R.id.image_view_car_8,
                R.id.image_view_car_9, R.id.image_view_car_10, R.id.image_view_car_11, R.id.image_view_car_12,
                R.id.image_view_car_13, R.id.image_view_car_14, R.id.image_view_car_15};
        for (int id : figures) {
            View figure = home.findViewById(id);
            if (figure != null && figure.findViewById(R.id.image_view_qipao).getVisibility() == View.VISIBLE) {
                return figure;
            }
        }
        return null;
    }
}
