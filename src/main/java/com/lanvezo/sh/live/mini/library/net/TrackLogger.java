/*
 * Posts tracking events to /track/logger. trackInit sends action INIT, while trackVideoStart and
 * trackVideoEnd send VS and VE with the video id as tid and type 1. Every event carries version
 * 1.0.5 as form data, plus headers holding the current time in milliseconds and verifytype 2.
 */
package com.lanvezo.sh.live.mini.library.net;

import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;

import java.util.HashMap;
import java.util.Map;

public class TrackLogger {

    public static void trackInit() {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "INIT");
        data.put("version", "1.0.5");
        long timestamp = System.currentTimeMillis();
        Map<String, String> header = new HashMap<>();
        header.put("timestamp", String.valueOf(timestamp));
        header.put("verifytype", "2");
        // A null listener is passed, so neither the response nor a failure ever reaches the
        // caller.
        BesTVHttpClient.post("/track/logger", header, data, null, 1, null);
    }

    public static void trackVideoStart(String videoId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "VS");
        // videoId is sent as given, with no null or blank check.
        data.put("tid", videoId);
        data.put("type", "1");
        data.put("version", "1.0.5");
        long timestamp = System.currentTimeMillis();
        Map<String, String> header = new HashMap<>();
        header.put("timestamp", String.valueOf(timestamp));
        header.put("verifytype", "2");
        BesTVHttpClient.post("/track/logger", header, data, null, 1, null);
    }

    public static void trackVideoEnd(String videoId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "VE");
        data.put("tid", videoId);
        data.put("type", "1");
        data.put("version", "1.0.5");
        long timestamp = System.currentTimeMillis();
        Map<String, String> header = new HashMap<>();
        header.put("timestamp", String.valueOf(timestamp));
        header.put("verifytype", "2");
        BesTVHttpClient.post("/track/logger", header, data, null, 1, null);
    }
}
