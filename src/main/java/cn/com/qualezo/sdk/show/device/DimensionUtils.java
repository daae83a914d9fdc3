package cn.com.qualezo.sdk.show.device;

import android.content.Context;

import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.model.AdInfo2;
import cn.com.qualezo.sdk.model.AdMaterial;

/**
 * The pages that show ad materials. A slot's init config (mj) may give the background colour of
 * its pages.
 */
public final class DimensionUtils {

    private static String background = "black";

    public static void applyInitConfig(Context context, AdInfo2 init) {
        try {
            String color = new org.json.JSONObject(init.getConfig()).optString("bg");
            if (color.length() > 0) {
                background = color;
            }
        } catch (Exception ignored) {
        }
    }

    /** The page of an "html" material: its text (videoUrl) is the body. */
    public static String buildHtml(AdMaterial material) {
        String text = material.getVideoUrl() == null ? "" : material.getVideoUrl();
        if (text.trim().toLowerCase().startsWith("<html") || text.trim().toLowerCase().startsWith("<!doctype")) {
            return text;
        }
        return page(text);
    }

    /** The page of an interstitial: the material's page, whole, or its markup wrapped in one. */
    public static String buildHtml(Context context, AdMaterial material, AdInfo adInfo) {
        String html = material.getHtmlContent();
        if (html.trim().toLowerCase().startsWith("<!doctype") || html.trim().toLowerCase().startsWith("<html")) {
            return html;
        }
        return page(html);
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset='UTF-8'/><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<style>html,body{margin:0;padding:0;width:100%;height:100%}</style></head><body bgcolor='" + background
                + "'>" + body + "</body></html>";
    }
}
