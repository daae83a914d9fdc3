/*
 * Wraps destination URLs in a tracking redirect URL and opens the result, mostly in the in-app
 * WebViewActivity. Every opener goes through buildRedirectUrl, which URL-encodes the target and
 * appends the login id, event id, current time in milliseconds and device id. openGameWeb and
 * openUrlInWebView rewrite the target before it is wrapped. buildWechatAuthUrl separately builds a
 * WeChat OAuth authorize request around a redirect URL.
 */
package io.melletec.android.utils;

import android.content.Context;
import android.net.Uri;

import io.melletec.android.activity.WebViewActivity;
import io.melletec.android.bean.DeviceBean;
import io.melletec.android.bean.GameInfoBean;
import io.melletec.android.data.AnalyticsEvents;
import io.melletec.android.data.TaskEventManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LinkUtils {

    /**
     * @param target  推广目标
     * @param loginId 登陆用户Id
     * @param eventId 模板Id
     * @return 拼接后用于打开的链接
     */
    public static String buildRedirectUrl(String target, String loginId, String eventId) {
        // Stays empty if encoding throws, so the caller then receives "" instead of a URL.
        String url = "";
        try {
            String style = "http://redirect.promo-link.example/redirect?target=";
            // Only the target is encoded; the other values are appended as given, e.g. loginId 138
            // and eventId 7 give "&loginId=138&eventId=7&timestamp=<ms>&deviceId=<id>".
            String timestamp = "&loginId=" + loginId + "&eventId=" + eventId + "&timestamp="
                    + System.currentTimeMillis() + "&deviceId=" + CommonUtils.getDeviceId2();
            url = style + URLEncoder.encode(target, "utf-8") + timestamp;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }

    public static String buildWechatAuthUrl(String redirectUtl, String channel) {
        String url = "";
        try {
            String loginUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?" +
                    "appid=YOUR_WECHAT_APP_ID&redirect_uri=";
            // The state value is the literal text "channel=<channel>$activityId=3", followed by
            // the #wechat_redirect fragment.
            String options = "&response_type=code&scope=snsapi_base&state=" +
                    "channel=" + channel + "$activityId=3#wechat_redirect";

            url = loginUrl + URLEncoder.encode(redirectUtl, "utf-8") + options;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty result means encoding failed, so the unwrapped redirect URL is returned
        // instead.
        return !url.equals("") ? url : redirectUtl;
    }

    public static void openOfferWeb(Context context, String loginId, DeviceBean deviceBean) {
        // The ad click and task event 20 are recorded before the page opens, whether or not it
        // loads.
        AnalyticsEvents.logAdClick(context, deviceBean.getId(), deviceBean.getLocation());

        TaskEventManager.getInstance().addEvent(20, 0);

        // 包装链接地址
        String url = buildRedirectUrl(deviceBean.getUrl(), loginId, deviceBean.getEventId());
        WebViewActivity.start(context, url, "");
    }

    public static void openGameWeb(Context context, String loginId, GameInfoBean game) {
        // 包装链接地址
        String webUrl;
        String uid = loginId;
        // For these two sources the player is logged in as a visitor: sign is the first 10
        // characters of CommonUtils.md5("qugu" + uid), and the game URL travels URI-encoded as
        // backurl.
        if (game.getSource().equals("神奇游戏") || game.getSource().equals("isqyx")) {
            String source = "qugu";
            String md5 = CommonUtils.md5(source + uid);
            webUrl = "http://stat.isqyx.com/visitorLogin.php?source=" + source + "&tel=" + uid + "&sign=" +
                    md5.substring(0, 10) + "&backurl=" + Uri.encode(game.getWebGameUrl());
        } else {
            webUrl = game.getWebGameUrl();
            // "a.com/g?x=1" becomes "a.com/g?x=1&tel=138", while "a.com/g" becomes
            // "a.com/g?tel=138".
            webUrl = webUrl.contains("?") ? (webUrl + "&tel=" + uid) : (webUrl + "?tel=" + uid);
        }

        String url = buildRedirectUrl(webUrl, loginId, game.getEventId());

        WebViewActivity.start(context, url, game.getName());
    }

    public static void downloadGame(Context context, String loginId, GameInfoBean game) {
        String url;
        url = buildRedirectUrl(game.getAndroidDownloadUrl(), loginId, game.getEventId());
        // Downloads are handed to CommonUtils.openUrl instead of the in-app web view.
        CommonUtils.openUrl(context, url);
    }

    public static void openCreditCard(Context context, String url, String eventId) {
        // The stored login phone is used as the loginId.
        url = buildRedirectUrl(url, AppPrefs.getInstance().getLoginPhone(), eventId);
        WebViewActivity.start(context, url, "申请信用卡");
    }

    public static void openUrlInWebView(Context context, String url, String eventId, String title) {
        String webUrl = url;
        if (!url.contains("https")) {
            webUrl = url.replaceAll("http", "https");
        }
        url = buildRedirectUrl(webUrl, AppPrefs.getInstance().getLoginPhone(), eventId);
        WebViewActivity.start(context, url, title);
    }
}
