package io.melletec.android.application;

import static org.junit.Assert.assertTrue;

import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.melletec.android.adapter.NotificationClickHandler;

/** Once the app has started, a tap on a push notification goes to the app's handler. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void theAppHandsPushNotificationTapsToItsHandler() {
        assertTrue(PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler()
                instanceof NotificationClickHandler);
    }
}
