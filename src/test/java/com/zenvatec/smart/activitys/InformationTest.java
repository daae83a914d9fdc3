package com.zenvatec.smart.activitys;

import static com.zenvatec.smart.activitys.CampusTestSupport.openHome;
import static com.zenvatec.smart.activitys.CampusTestSupport.openStarted;
import static com.zenvatec.smart.activitys.CampusTestSupport.signedInUser;
import static com.zenvatec.smart.activitys.CampusTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvatec.smart.R;
import com.zenvatec.smart.vo.DeviceVO;
import com.zenvatec.smart.vo.GoodsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The campus information reached from the home: the notices and the news with their paging,
 * the supported device types, the banner's landing page and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    /** Pulls the list by dy pixels (down when positive). */
    private static void pull(ListView list, float dy) {
        long now = SystemClock.uptimeMillis();
        float y = dy > 0 ? 50 : 400;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    @Test
    public void noticesNewsAndDeviceTypes() {
        signedInUser();
        SmartMainActivity home = openHome("0.0");

        home.openNotices(null);
        NoticeFrameActivity frame = openStarted(home, NoticeFrameActivity.class);
        ListView notices = ((PullToRefreshListView) frame.getSupportFragmentManager().findFragmentByTag("wenda")
                .getView().findViewById(R.id.noticeListView)).getRefreshableView();
        waitUntil("the notices", () -> notices.getCount() == 3);
        assertEquals("宿舍热水器检修通知", ((GoodsInfo) notices.getItemAtPosition(0)).getGoodsName());

        frame.findViewById(R.id.news_btn).performClick();
        waitUntil("the news tab", () -> frame.getSupportFragmentManager().findFragmentByTag("zhishi") != null
                && frame.getSupportFragmentManager().findFragmentByTag("zhishi").getView() != null);
        ListView news = ((PullToRefreshListView) frame.getSupportFragmentManager().findFragmentByTag("zhishi")
                .getView().findViewById(R.id.noticeListView)).getRefreshableView();
        waitUntil("the first page of news", () -> news.getCount() == 10);
        news.setSelection(9);
        waitUntil("the end of the news", () -> news.getLastVisiblePosition() == 9);
        pull(news, -200);
        waitUntil("the second page of news", () -> news.getCount() == 12);
        assertEquals("校园新闻 12", ((GoodsInfo) news.getItemAtPosition(11)).getGoodsName());

        home.openSupportDev(null);
        SupportDevActivity devices = openStarted(home, SupportDevActivity.class);
        ListView types = ((PullToRefreshListView) devices.findViewById(R.id.devListView)).getRefreshableView();
        waitUntil("the device types", () -> types.getCount() == 3);
        assertEquals("洗衣机", ((DeviceVO) types.getItemAtPosition(0)).getDeviceType_name());
    }

    @Test
    public void bannerOpensItsPageAndSharingNeedsWeChat() {
        signedInUser();
        SmartMainActivity home = openHome("0.0");
        waitUntil("the banner", () -> home.findViewById(R.id.banner_img_qg).isShown());

        home.findViewById(R.id.banner_img_qg).performClick();
        Intent landing = shadowOf(home).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://ad-gateway.example/landing/campus-1", landing.getStringExtra("landing_url"));
        LandingActivity page = Robolectric.buildActivity(LandingActivity.class, landing).setup().get();
        assertEquals("校园活动", ((TextView) page.findViewById(R.id.tv_landing_title)).getText().toString());

        home.openShare(null);
        ShareSelActivity share = openStarted(home, ShareSelActivity.class);
        share.select0(null);
        shadowOf(home).receiveResult(new Intent(home, ShareSelActivity.class), 2, shadowOf(share).getResultIntent());
        assertEquals("分享失败，请先安装微信", ShadowToast.getTextOfLatestToast());
    }
}
