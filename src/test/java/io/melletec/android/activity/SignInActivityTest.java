package io.melletec.android.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.melletec.android.R;
import io.melletec.android.Session;

import standin.AppGateway;

/**
 * Daily sign-in, opened as the home map and the task events open it: the button signs in,
 * the gateway adds the points of the first day in a row, and the screen then shows the days in a
 * row; a second sign-in on the same day is refused with the gateway's message.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Test
    public void signingInAddsTheDaysPointsOnceADay() throws Exception {
        String phone = "13800000404";
        Session.logIn(phone);
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        View button = activity.findViewById(R.id.text_sign);
        Session.waitFor(() -> button.getVisibility() == View.VISIBLE);

        button.performClick();
        View days = activity.findViewById(R.id.ly_lianxu_tian);
        Session.waitFor(() -> days.getVisibility() == View.VISIBLE);
        assertEquals("1天", ((TextView) activity.findViewById(R.id.number_tian)).getText().toString());
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(5, AppGateway.points(phone));

        activity.signIn();
        Session.waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, AppGateway.points(phone));
    }
}
