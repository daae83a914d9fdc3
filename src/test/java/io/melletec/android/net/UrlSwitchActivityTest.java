package io.melletec.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.melletec.android.R;

/**
 * The environment switch: it reports the switch, and the app keeps the release gateway,
 * whichever environment is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlSwitchActivityTest {

    @Test
    public void theEnvironmentSwitchKeepsTheReleaseGateway() {
        UrlSwitchActivity screen = Robolectric.buildActivity(UrlSwitchActivity.class).setup().get();
        assertEquals("当前环境： 线上环境", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        screen.findViewById(R.id.btn_test).performClick();
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(UrlManager.RELEASE, UrlManager.getEnvironment());
        assertEquals("https://gateway.service.example", UrlManager.getBaseUrl());
    }
}
