package cn.com.qualezo.sdk.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.qualezo.sdk.core.constant.ClickAction;
import cn.com.qualezo.sdk.core.constant.EventType;
import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.model.AdMaterial;
import cn.com.qualezo.sdk.model.ItemList;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad server's two answer formats, its JSON ad pods and VAST, read into ads and materials with
 * their tracking URLs by event; and the slot init it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AdResponseParserTest {

    @Test
    public void aJsonPodGivesItsAdsMaterialsAndTrackingByEvent() {
        ItemList list = AdResponseParser.parseAdResponse("{\"status\":\"success\",\"adpod\":[{\"type\":\"itst\","
                + "\"cu\":\"https://ad.example/cb\",\"cta\":3,\"btu\":\"https://ad.example/land\",\"mtr\":["
                + "{\"type\":\"jpg\",\"url\":\"http://cdn.example/a.jpg\",\"cu\":\"https://ad.example/m\",\"w\":\"400\","
                + "\"h\":\"300\",\"len\":\"5\",\"tracking\":[{\"et\":\"1\",\"tku\":[\"https://t.example/show\"]}]},"
                + "{\"type\":\"jpg\",\"url\":\"\",\"text\":\"\"}],"
                + "\"tracking\":[{\"et\":\"2\",\"tku\":[\"https://t.example/click\"]}]}]}");
        AdInfo ad = list.getItems().get(0);
        assertEquals("itst", ad.getCloseUrl());
        assertEquals("https://ad.example/cb", ad.getAdId());
        assertEquals(ClickAction.JumpToApp, ClickAction.fromCode(ad.getType()));
        assertEquals("https://ad.example/land", ad.getTitle());
        assertEquals(List.of("https://t.example/click"), ad.getExtras().get(EventType.Click.getCode()));
        // A material with neither a URL nor a text is left out.
        assertEquals(1, ad.getImageList().size());
        AdMaterial material = ad.getImageList().get(0);
        assertEquals("jpg", material.getId());
        assertEquals("https://ad.example/m", material.getSign());
        assertEquals(400, material.getWidth());
        assertEquals(5, material.getDuration());
        assertEquals(List.of("https://t.example/show"), material.getExtras().get(EventType.Show.getCode()));

        assertTrue(AdResponseParser.parseAdResponse("{\"status\":\"failure\"}").getItems() == null);
    }

    @Test
    public void aVastLinearAdGivesItsMediaWithItsClickAndEveryQuartileTracked() {
        ItemList list = AdResponseParser.parseAdResponse("<VAST version=\"2.0\"><Ad id=\"7\"><InLine>"
                + "<AdSystem>s</AdSystem><AdTitle>t</AdTitle><Impression>https://t.example/imp</Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:15.000</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">https://t.example/start</Tracking>"
                + "<Tracking event=\"firstQuartile\">https://t.example/q1</Tracking>"
                + "<Tracking event=\"midpoint\">https://t.example/mid</Tracking>"
                + "<Tracking event=\"thirdQuartile\">https://t.example/q3</Tracking>"
                + "<Tracking event=\"complete\">https://t.example/done</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>https://ad.example/land</ClickThrough>"
                + "<ClickTracking>https://t.example/click</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">"
                + "http://cdn.example/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives>"
                + "</InLine></Ad></VAST>");
        AdInfo ad = list.getItems().get(0);
        assertEquals("video", ad.getCloseUrl());
        AdMaterial material = ad.getImageList().get(0);
        assertEquals("video", material.getId());
        assertEquals("http://cdn.example/ad.mp4", material.getImageUrl());
        assertEquals("https://ad.example/land", material.getSign());
        assertEquals(ClickAction.LandingPage, ClickAction.fromCode(material.getLevel()));
        assertEquals(15, material.getDuration());
        assertEquals(List.of("https://t.example/imp"), material.getExtras().get(EventType.Show.getCode()));
        assertEquals(List.of("https://t.example/click"), material.getExtras().get(EventType.Click.getCode()));
        assertEquals(List.of("https://t.example/q3"), material.getExtras().get(EventType.VastThirdQuartile.getCode()));
        assertEquals(List.of("https://t.example/done"), material.getExtras().get(EventType.VastComplete.getCode()));
    }

    @Test
    public void aWrapperAdAfterAnInlineAdLeavesTheInlineAdsClickTrackingAlone() {
        ItemList list = AdResponseParser.parseAdResponse("<VAST version=\"2.0\"><Ad id=\"7\"><InLine><Creatives>"
                + "<Creative><Linear><TrackingEvents/><VideoClicks><ClickThrough>https://ad.example/land</ClickThrough>"
                + "<ClickTracking>https://t.example/click</ClickTracking></VideoClicks><MediaFiles>"
                + "<MediaFile type=\"video/mp4\">http://cdn.example/ad.mp4</MediaFile></MediaFiles></Linear></Creative>"
                + "</Creatives></InLine></Ad><Ad id=\"8\"><Wrapper><Creatives><Creative><Linear><VideoClicks>"
                + "<ClickTracking>https://t.example/wrapper</ClickTracking></VideoClicks></Linear></Creative>"
                + "</Creatives></Wrapper></Ad></VAST>");
        AdMaterial material = list.getItems().get(0).getImageList().get(0);
        assertEquals(List.of("https://t.example/click"), material.getExtras().get(EventType.Click.getCode()));
    }

    @Test
    public void aSlotInitIsTakenOnlyWhenItIsCompleteAndSuccessful() {
        assertEquals("pk-1", AdResponseParser.parseSdkAd(
                "{\"status\":\"success\",\"ad\":\"1\",\"ru\":\"rq\",\"pk\":\"pk-1\",\"mv\":\"60\",\"mj\":\"{}\"}").getAdParam());
        assertNull(AdResponseParser.parseSdkAd("{\"status\":\"success\",\"ad\":\"1\",\"ru\":\"rq\",\"pk\":\"pk-1\",\"mv\":\"60\"}"));
        assertNull(AdResponseParser.parseSdkAd("{\"status\":\"failure\",\"errcode\":\"404\"}"));
    }
}
