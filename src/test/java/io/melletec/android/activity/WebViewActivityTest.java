package io.melletec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.net.JavaScriptInterface;
import io.melletec.android.widgets.CustomWebView;

/**
 * Web pages, opened with the extras of WebViewActivity.start: the page is loaded, and the
 * page's call to the app's bridge "Android" closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void thePageIsLoadedAndItsBridgeClosesIt() throws Exception {
        String phone = "13800000406";
        Session.logIn(phone);
        String url = "https://gateway.service.example/pages/welfare.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("web_url", url).putExtra("web_title", "趣谷福利").putExtra("need_title_bar", true);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        CustomWebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);

        assertEquals(url, shadow.getLastLoadedUrl());
        ((JavaScriptInterface) shadow.getJavascriptInterface("Android")).btnCallback("{}");
        Session.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
