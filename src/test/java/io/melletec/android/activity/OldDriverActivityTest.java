package io.melletec.android.activity;

import static io.melletec.android.activity.Screens.tap;
import static io.melletec.android.activity.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.view.HorizontalListView;

/**
 * Reading, opened as the home map opens it: with qu_type 趣小说 the novels, with 趣漫画 the
 * comics, each opening its reader; with no extra the news with its type tabs, whose pages load
 * as the list is scrolled to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDriverActivityTest {

    private static OldDriverActivity open(String quType, int rows) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldDriverActivity.class);
        if (quType != null) {
            intent.putExtra("qu_type", quType);
        }
        OldDriverActivity activity = Robolectric.buildActivity(OldDriverActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.scrolling_view);
        Session.waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return activity;
    }

    private static Intent openRow(OldDriverActivity activity, int row) throws InterruptedException {
        tap(((RecyclerView) activity.findViewById(R.id.scrolling_view)).getChildAt(row));
        Intent web = Screens.started(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        return web;
    }

    @Test
    public void novelsAndComicsOpenTheirReader() throws Exception {
        Session.logIn("13800004501");
        OldDriverActivity novels = open("趣小说", 2);
        assertEquals(View.GONE, novels.findViewById(R.id.stickynavlayout_top_view).getVisibility());
        View second = ((RecyclerView) novels.findViewById(R.id.scrolling_view)).getChildAt(1);
        assertEquals("剑与少年", text(second, R.id.tv_content));
        assertEquals("白鹿", text(second, R.id.tv_source));
        Intent novel = openRow(novels, 0);
        assertEquals("星河旅人", novel.getStringExtra("web_title"));
        assertEquals("http://3rd-content.example/novel/book.html?id=b1", novel.getStringExtra("web_url"));

        Intent comic = openRow(open("趣漫画", 2), 0);
        assertEquals("喵星日记", comic.getStringExtra("web_title"));
        String reader = comic.getStringExtra("web_url");
        assertEquals("http://3rd-content.example/novel/index.html?from=groupmessage#/?id=c1&type=8", reader);
        assertEquals(200, ((HttpURLConnection) new URL(reader).openConnection()).getResponseCode());
    }

    @Test
    public void theNewsPagesLoadToTheEndAndATabShowsItsType() throws Exception {
        Session.logIn("13800004502");
        OldDriverActivity news = open(null, 5);
        RecyclerView list = news.findViewById(R.id.scrolling_view);
        HorizontalListView tabs = news.findViewById(R.id.stickynavlayout_top_view);
        assertEquals(3, tabs.getAdapter().getCount());

        list.smoothScrollToPosition(4);
        Session.waitFor(() -> list.getAdapter().getItemCount() == 7);

        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        Session.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("校园新闻：运动会开幕", text(list.getChildAt(0), R.id.tv_content));
        assertEquals("三楼食堂新增麻辣香锅", text(list.getChildAt(1), R.id.tv_content));
    }
}
