package io.melletec.android.activity;

import static io.melletec.android.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.melletec.android.R;
import io.melletec.android.Session;

/**
 * Games, opened as the home map opens it (no extras): a small game opens in the web page
 * through the link tracker, and the game site lets the user in with the link's signature; a hot
 * game is downloaded in the browser; a section's header opens its full list.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesActivityTest {

    private static String target(Intent intent, String extra) {
        String url = extra == null ? intent.getDataString() : intent.getStringExtra(extra);
        assertTrue(url, url.startsWith("http://redirect.promo-link.example/redirect?"));
        return Uri.parse(url).getQueryParameter("target");
    }

    @Test
    public void aGameOpensForTheUserAndASectionOpensItsList() throws Exception {
        String phone = "13800004401";
        Session.logIn(phone);
        GamesActivity activity = Robolectric.buildActivity(GamesActivity.class).setup().get();
        GridView small = activity.findViewById(R.id.small_game);
        ListView hot = activity.findViewById(R.id.list_hot_games);
        Session.waitFor(() -> small.getChildCount() == 8 && hot.getChildCount() == 2);

        tap(small.getChildAt(0).findViewById(R.id.ll_item));
        Intent web = Screens.started(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("跳一跳", web.getStringExtra("web_title"));
        HttpURLConnection site = (HttpURLConnection) new URL(target(web, "web_url")).openConnection();
        assertEquals(200, site.getResponseCode());
        try (InputStream in = site.getInputStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("https://gateway.service.example/shop/game/s01.html") && page.contains(phone));
        }

        // The phone's browser, which downloads the game.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, links);
        tap(hot.getChildAt(0).findViewById(R.id.ll_item));
        Intent download = Screens.started(activity);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://gateway.service.example/files/game-h01.apk", target(download, null));
        HttpURLConnection apk = (HttpURLConnection) new URL(target(download, null)).openConnection();
        assertEquals(200, apk.getResponseCode());
        assertEquals("application/vnd.android.package-archive", apk.getContentType());

        tap(activity.findViewById(R.id.tv_small_games));
        Intent list = Screens.started(activity);
        assertEquals("game_small", list.getStringExtra("game_type"));
        SmallGameActivity games = Robolectric.buildActivity(SmallGameActivity.class, list).setup().get();
        RecyclerView all = games.findViewById(R.id.recyclerview);
        Session.waitFor(() -> all.getAdapter().getItemCount() == 10);
    }
}
