/*
 * Stand-in for the stream and ad material server, cdn.example (README, "Zone, player and
 * tracker"): HLS playlists of the on-demand programmes (a GSLB master playlist of two variants,
 * then the media playlist of each) and live channels, their segments, and the ad pictures. It
 * counts what it served. A programme whose id is "blocked" gets the CDN's refusal, a body of a
 * few characters. Playlists and segments are text; each ad picture is a small PNG of a plain
 * colour of its own.
 */
package standin;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class CdnServer implements StandIns.Service {

    private static final Map<String, AtomicInteger> served = new ConcurrentHashMap<>();

    static String vodUrl(String vid, String fdn, int bitrate) {
        return "http://cdn.example/gslb/program/" + vid + "/FDN/" + fdn + "/" + bitrate + "/stream.m3u8";
    }

    static String liveUrl(String tid, int bitrate) {
        return "http://cdn.example/live/" + tid + "/" + bitrate + "/index.m3u8";
    }

    static String adImageUrl(String ad) {
        return "http://cdn.example/ads/" + ad + ".png";
    }

    /** How many times the path was served. */
    public static int served(String path) {
        AtomicInteger n = served.get(path);
        return n == null ? 0 : n.get();
    }

    @Override
    public void handle(Request request) throws IOException {
        String path = request.path();
        served.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        String[] parts = path.split("/");
        if (path.startsWith("/gslb/program/") && parts.length >= 8) {
            String vid = parts[3];
            int bitrate = Integer.parseInt(parts[6]);
            if ("blocked".equals(vid)) {
                request.respond(200, "text/plain", "403");
                return;
            }
            request.respond(200, "application/vnd.apple.mpegurl", "#EXTM3U\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=" + (bitrate * 1000 + 500000) + "\n"
                    + "http://cdn.example/node/program/" + vid + "/" + bitrate + "/hi/index.m3u8\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=" + (bitrate * 1000) + "\n"
                    + "/node/program/" + vid + "/" + bitrate + "/index.m3u8\n");
        } else if (path.startsWith("/node/program/") && path.endsWith(".m3u8")) {
            request.respond(200, "application/vnd.apple.mpegurl", mediaPlaylist(true));
        } else if (path.startsWith("/live/") && path.endsWith(".m3u8")) {
            request.respond(200, "application/vnd.apple.mpegurl", mediaPlaylist(false));
        } else if (path.endsWith(".ts")) {
            request.respond(200, "video/mp2t", "TS " + path);
        } else if (path.startsWith("/ads/")) {
            request.picture();
        } else {
            request.respond(404, "text/plain", "not on the CDN: " + path);
        }
    }

    private static String mediaPlaylist(boolean ended) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < 3; i++) {
            sb.append("#EXTINF:10.0,\nseg").append(i).append(".ts\n");
        }
        if (ended) {
            sb.append("#EXT-X-ENDLIST\n");
        }
        return sb.toString();
    }
}
