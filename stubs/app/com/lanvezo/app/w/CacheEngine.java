/*
 * Stand-in for the work of the native HLS cache proxy (libblcodec, not public), called through
 * the JNI shim stubs/native/blcodec/blcodec.c for each method of com.lanvezo.app.w.d. A session (handle)
 * proxies one stream URL: a local HTTP server on 127.0.0.1 serves it under
 * /<key>/<playlist name>, fetching the playlist and its segments from the stream's server and
 * keeping the segments in the cache folder (<dir>/<key>/). While a session's segment log is on,
 * each segment fetched is logged, and the log is posted to the configured URL when it stops.
 * Events go to c.gCallback by the session's key.
 */
package com.lanvezo.app.w;

import com.lanvezo.app.cache.PlayerState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

final class CacheEngine {

    private static final AtomicLong ids = new AtomicLong();
    private static final Map<Long, Session> sessions = new ConcurrentHashMap<>();
    private static final Map<String, Long> keys = new ConcurrentHashMap<>();
    private static volatile String cacheDir = "";
    private static ServerSocket server;

    private static final class Session {
        final long handle;
        final String key;
        volatile String url;
        volatile boolean proxying;
        volatile boolean downloading;
        volatile boolean stopped;
        long downloaded;
        long cached;
        int segments;
        int errors;
        String logUrl;
        String logPayload;
        String logHeaders;
        boolean logging;
        final List<JSONObject> log = new ArrayList<>();

        Session(long handle, String key, String url) {
            this.handle = handle;
            this.key = key;
            this.url = url;
        }
    }

    static void init(String dir) {
        cacheDir = dir;
    }

    static long create(String key, String url, String extra) {
        long handle = ids.incrementAndGet();
        sessions.put(handle, new Session(handle, key, url));
        keys.put(key, handle);
        saveUrl(key, url);
        return handle;
    }

    /** The session of a key: open in this process, or kept in the cache folder; 0 if none. */
    static long create2(String key) {
        Long handle = keys.get(key);
        if (handle != null && sessions.containsKey(handle)) {
            return handle;
        }
        File file = new File(cacheDir, key + "/url.txt");
        if (cacheDir.isEmpty() || !file.exists()) {
            return 0;
        }
        try {
            return create(key, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), "");
        } catch (Exception e) {
            return 0;
        }
    }

    static void destroy(long handle) {
        Session s = sessions.remove(handle);
        if (s != null) {
            keys.remove(s.key, handle);
        }
    }

    static boolean reseturl(long handle, String url, String extra) {
        Session s = sessions.get(handle);
        if (s == null) {
            return false;
        }
        s.url = url;
        saveUrl(s.key, url);
        return true;
    }

    static void proxystart(long handle) {
        Session s = sessions.get(handle);
        if (s != null) {
            s.stopped = false;
            s.proxying = true;
            startServer();
        }
    }

    static void proxystop(long handle) {
        Session s = sessions.get(handle);
        if (s != null) {
            s.proxying = false;
        }
    }

    static String getlocalurl(long handle) {
        Session s = sessions.get(handle);
        if (s == null) {
            return "";
        }
        startServer();
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + s.key + "/" + lastSegment(s.url);
    }

    static String sessionreport(long handle) {
        Session s = sessions.get(handle);
        if (s == null) {
            return "";
        }
        JSONObject report = new JSONObject();
        try {
            report.put("url", s.url);
            report.put("downloaded", String.valueOf(s.downloaded));
            report.put("cached", String.valueOf(s.cached));
            report.put("segments", String.valueOf(s.segments));
            report.put("errors", String.valueOf(s.errors));
            report.put("headers", "");
            report.put("final_headers", "");
        } catch (Exception ignored) {
        }
        return report.toString();
    }

    static boolean isproxying(long handle) {
        Session s = sessions.get(handle);
        return s != null && s.proxying;
    }

    static boolean isdownloading(long handle) {
        Session s = sessions.get(handle);
        return s != null && s.downloading;
    }

    static void downloadstop(long handle) {
        Session s = sessions.get(handle);
        if (s != null) {
            s.stopped = true;
        }
    }

    static void tslogconfig(long handle, String url, String pl, int seconds, String headers) {
        Session s = sessions.get(handle);
        if (s != null) {
            synchronized (s) {
                s.logUrl = url;
                s.logPayload = pl;
                s.logHeaders = headers;
            }
        }
    }

    static void tslogstart(long handle) {
        Session s = sessions.get(handle);
        if (s != null) {
            synchronized (s) {
                s.logging = true;
                s.log.clear();
            }
        }
    }

    static void tslogstop(long handle) {
        Session s = sessions.get(handle);
        if (s == null) {
            return;
        }
        String url;
        String body;
        synchronized (s) {
            s.logging = false;
            url = s.logUrl;
            JSONObject payload = new JSONObject();
            try {
                payload.put("pl", s.logPayload == null ? "" : s.logPayload);
                payload.put("segments", new JSONArray(s.log));
            } catch (Exception ignored) {
            }
            body = payload.toString();
            s.log.clear();
        }
        if (url != null && !url.isEmpty()) {
            Thread post = new Thread(() -> post(url, body), "ts log");
            post.setDaemon(true);
            post.start();
        }
    }

    private static void post(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception ignored) {
        }
    }

    private static synchronized void startServer() {
        if (server != null) {
            return;
        }
        try {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            throw new IllegalStateException("cache proxy: " + e, e);
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread worker = new Thread(() -> serve(socket), "cache proxy");
                    worker.setDaemon(true);
                    worker.start();
                } catch (Exception e) {
                    return;
                }
            }
        }, "cache proxy server");
        accept.setDaemon(true);
        accept.start();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String request = readLine(in);
            while (!readLine(in).isEmpty()) {
                // headers are not needed
            }
            String[] parts = request.split(" ");
            String path = parts.length > 1 ? parts[1] : "/";
            int slash = path.indexOf('/', 1);
            Long handle = slash > 0 ? keys.get(path.substring(1, slash)) : null;
            Session session = handle == null ? null : sessions.get(handle);
            if (session == null || !session.proxying) {
                respond(s.getOutputStream(), 404, "text/plain", "no proxy session".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String rest = path.substring(slash + 1);
            String upstream;
            if (rest.startsWith("abs/")) {
                upstream = URLDecoder.decode(rest.substring(4), "UTF-8");
            } else if (rest.equals(lastSegment(session.url))) {
                upstream = session.url;
            } else {
                upstream = new URL(new URL(session.url), rest).toString();
            }
            byte[] body = fetch(session, upstream);
            if (body == null) {
                respond(s.getOutputStream(), 502, "text/plain", "upstream failed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean playlist = upstream.contains(".m3u8");
            if (playlist) {
                body = rewritePlaylist(new String(body, StandardCharsets.UTF_8), upstream, session.key)
                        .getBytes(StandardCharsets.UTF_8);
            }
            respond(s.getOutputStream(), 200, playlist ? "application/vnd.apple.mpegurl" : "video/mp2t", body);
        } catch (Exception ignored) {
        }
    }

    /** A segment comes from the cache when it is there, else from its server into the cache. */
    private static byte[] fetch(Session session, String upstream) {
        boolean playlist = upstream.contains(".m3u8");
        File cached = cacheDir.isEmpty() ? null : new File(cacheDir, session.key + "/" + md5(upstream));
        try {
            if (!playlist && cached != null && cached.exists()) {
                byte[] bytes = Files.readAllBytes(cached.toPath());
                synchronized (session) {
                    session.cached += bytes.length;
                }
                return bytes;
            }
            if (session.stopped) {
                return null;
            }
            session.downloading = true;
            long started = System.currentTimeMillis();
            HttpURLConnection connection = (HttpURLConnection) new URL(upstream).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            if (status != 200) {
                throw new java.io.IOException("HTTP " + status);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream body = connection.getInputStream()) {
                body.transferTo(out);
            }
            byte[] bytes = out.toByteArray();
            if (!playlist && cached != null) {
                cached.getParentFile().mkdirs();
                Files.write(cached.toPath(), bytes);
            }
            long total;
            synchronized (session) {
                session.downloaded += bytes.length;
                total = session.downloaded;
                if (!playlist) {
                    session.segments++;
                    if (session.logging) {
                        JSONObject line = new JSONObject();
                        line.put("url", upstream);
                        line.put("bytes", bytes.length);
                        line.put("ms", System.currentTimeMillis() - started);
                        session.log.add(line);
                    }
                }
            }
            if (c.gCallback != null) {
                c.gCallback.onProgress(session.key, 100f, bytes.length, total);
            }
            return bytes;
        } catch (Exception e) {
            synchronized (session) {
                session.errors++;
            }
            if (c.gCallback != null) {
                c.gCallback.onError(session.key, PlayerState.CANT_DOWNLOAD, upstream + ": " + e.getMessage());
            }
            return null;
        } finally {
            session.downloading = false;
        }
    }

    /**
     * Each URI of a playlist (absolute, root-relative or relative) is resolved against the
     * playlist's own URL and goes through the proxy as /<key>/abs/<encoded URL>.
     */
    private static String rewritePlaylist(String text, String base, String key) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String line : text.split("\n")) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                String url = new URL(new URL(base), trimmed).toString();
                out.append('/').append(key).append("/abs/").append(URLEncoder.encode(url, "UTF-8"));
            } else {
                out.append(line);
            }
            out.append('\n');
        }
        return out.toString();
    }

    private static void respond(OutputStream out, int status, String type, byte[] body) throws Exception {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        int ch;
        while ((ch = in.read()) != -1 && ch != '\n') {
            if (ch != '\r') {
                sb.append((char) ch);
            }
        }
        return sb.toString();
    }

    private static String lastSegment(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void saveUrl(String key, String url) {
        if (cacheDir.isEmpty()) {
            return;
        }
        try {
            File dir = new File(cacheDir, key);
            dir.mkdirs();
            Files.write(new File(dir, "url.txt").toPath(), url.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
