package cn.com.qualezo.sdk.location;

import java.net.URLEncoder;

import cn.com.qualezo.sdk.http.PostHelper;

/**
 * Asks the ad server for the location of a position: {"et":0,"lat":..,"lon":..}, or et 1.
 */
final class LbsClient {

    static String getLbsJson(String latLon, String url) {
        try {
            return PostHelper.postSync(url, "pos=" + URLEncoder.encode(latLon, "UTF-8"));
        } catch (Exception e) {
            return "";
        }
    }
}
