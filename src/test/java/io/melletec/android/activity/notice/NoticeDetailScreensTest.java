package io.melletec.android.activity.notice;

import static io.melletec.android.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.net.UrlManager;
import io.melletec.android.widgets.FullVideoView;

import java.util.HashMap;


/**
 * The notice screens that the notice board opens, with the extras it passes: a notice, the
 * guide videos of 玩转趣谷 (the gateway's answer as is), and the guide video.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDetailScreensTest {

    /** The raw answer of a notice call, made as the notice board makes it (no login header). */
    private static String ask(String path, String json) throws Exception {
        HttpLoadData<Object> load = new HttpLoadData<>(UrlManager.getBesTvUrl(), null, new Object());
        load.setHeader(new HashMap<>());
        return Session.ask(load, path, json);
    }

    @Test
    public void aNoticeShowsItsTitleDateAndTextOrItsHtmlInTheWebView() throws Exception {
        JsonArray notices = JsonParser.parseString(ask("/notice-service/1.0.0/queryNoticeAll/android", null))
                .getAsJsonObject().getAsJsonArray("resultlist");
        for (int i = 0; i < 2; i++) {
            JsonObject notice = notices.get(i).getAsJsonObject();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BulletinBoardDetailActivity.class)
                    .putExtra("title", notice.get("noticeTile").getAsString())
                    .putExtra("content", notice.get("content").getAsString())
                    .putExtra("date", notice.get("noticeDate").getAsString())
                    .putExtra("image", notice.get("image").getAsString());
            BulletinBoardDetailActivity activity = Robolectric.buildActivity(BulletinBoardDetailActivity.class, intent).setup().get();

            assertEquals(notice.get("noticeTile").getAsString(), text(activity.getWindow().getDecorView(), R.id.tv_title));
            assertEquals(notice.get("noticeDate").getAsString(), text(activity.getWindow().getDecorView(), R.id.tv_time));
            boolean html = notice.get("content").getAsString().startsWith("<");
            assertEquals(html ? "" : notice.get("content").getAsString(), text(activity.getWindow().getDecorView(), R.id.tv_content));
            assertEquals(html ? View.VISIBLE : View.GONE, activity.findViewById(R.id.webview).getVisibility());
        }
    }

    @Test
    public void theGuideVideosOfTheGatewayAnswerAreListed() throws Exception {
        String data = ask("/notice-service/1.0.0/queryValleydetail", " {\"deviceType\":\"android\",\"noticeType\":2}");
        JsonArray videos = JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("resultlist");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValleyDetailActivity.class).putExtra("bean_string", data);
        ValleyDetailActivity activity = Robolectric.buildActivity(ValleyDetailActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.listview);
        assertEquals(videos.size(), list.getAdapter().getCount());
        assertTrue(videos.size() > 0);
        for (int i = 0; i < videos.size(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(videos.get(i).getAsJsonObject().get("noticeTile").getAsString(), text(row, R.id.tv_title));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.ly_empty).getVisibility());
    }

    @Test
    public void theGuideVideoPlaysTheAppsVideoAndClosesWhenItEnds() {
        JieCaoVideoActivity activity = Robolectric.buildActivity(JieCaoVideoActivity.class).setup().get();
        FullVideoView video = activity.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(video);

        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.guide_video, shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        shadow.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }
}
