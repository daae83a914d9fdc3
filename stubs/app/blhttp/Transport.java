/*
 * Stand-in for the HTTP work of the native library blhttp (README, "Live module"); its JNI side is
 * stubs/native/blhttp/blhttp.c, which hands every call of the live module's w.e here. The real
 * library chooses the API host inside itself by environment; this stand-in reads it from the
 * system property "blhttp.host" (a path without a host goes there, a full URL as it is). It keeps the session token that /app/init and /app/refresh
 * answer with, sends it with each request ("token" header) and hands it out through w.e.g().
 * Answers go back through deliver (native), which calls w.f.h with libcurl-style error codes, on
 * the app's main thread, one after the other (the module keeps its pending requests in a plain
 * map that the main thread fills).
 */
package blhttp;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class Transport {

    private static final AtomicLong ids = new AtomicLong();
    private static final ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "blhttp");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile String token = "";

    private Transport() {
    }

    static native void deliver(long seq, int error, int status, String text, String headers);

    private static final Handler main = new Handler(Looper.getMainLooper());

    private static void answer(long seq, int error, int status, String text, String headers) {
        main.post(() -> deliver(seq, error, status, text, headers));
    }

    static long nextId() {
        return ids.incrementAndGet();
    }

    static String token() {
        return token;
    }

    /** The environment (level) chooses the host in the real library; here the setting does. */
    static void init(int level, int debug) {
    }

    static void send(long seq, String path, String query, String headers, String body, String type,
                     String agent, long timeout, int retry, boolean session) {
        workers.execute(() -> {
            int tries = 0;
            while (true) {
                try {
                    request(seq, path, query, headers, body, type, agent, timeout, session);
                    return;
                } catch (UnknownHostException e) {
                    if (tries++ >= retry) {
                        answer(seq, 6, 0, "", "");
                        return;
                    }
                } catch (ConnectException e) {
                    if (tries++ >= retry) {
                        answer(seq, 7, 0, "", "");
                        return;
                    }
                } catch (SocketTimeoutException e) {
                    if (tries++ >= retry) {
                        answer(seq, 28, 0, "", "");
                        return;
                    }
                } catch (Exception e) {
                    if (tries++ >= retry) {
                        answer(seq, 56, 0, "", "");
                        return;
                    }
                }
            }
        });
    }

    private static void request(long seq, String path, String query, String headers, String body,
                                String type, String agent, long timeout, boolean session) throws Exception {
        StringBuilder url = new StringBuilder();
        if (path.startsWith("http")) {
            url.append(path);
        } else {
            url.append("https://").append(System.getProperty("blhttp.host", ""));
            url.append(path.startsWith("/") ? path : "/" + path);
        }
        if (session) {
            // init and refresh pass their queries as {"queries":["k=v",...]}
            if (query != null && !query.isEmpty()) {
                JSONArray queries = new JSONObject(query).getJSONArray("queries");
                for (int i = 0; i < queries.length(); i++) {
                    url.append(i == 0 ? '?' : '&').append(queries.getString(i).replace(" ", "%20"));
                }
            }
        } else if (query != null) {
            url.append(query.replace(" ", "%20"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout((int) timeout * 1000);
        connection.setReadTimeout((int) timeout * 1000);
        connection.setRequestProperty("User-Agent", agent);
        if (headers != null && !headers.isEmpty()) {
            JSONArray lines = new JSONObject(headers).getJSONArray("headers");
            for (int i = 0; i < lines.length(); i++) {
                String line = lines.getString(i);
                int colon = line.indexOf(':');
                connection.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        if (!token.isEmpty()) {
            connection.setRequestProperty("token", token);
        }
        if (body != null && !body.isEmpty()) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (type != null && !type.isEmpty()) {
                connection.setRequestProperty("Content-Type", type);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(bytes);
            }
        }
        String text = bytes.toString(StandardCharsets.UTF_8);
        JSONObject fields = new JSONObject();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() != null) {
                fields.put(field.getKey(), new JSONArray(field.getValue()));
            }
        }
        if (session && status == 200) {
            try {
                String given = new JSONObject(text).optString("token", "");
                if (!given.isEmpty()) {
                    token = given;
                }
            } catch (Exception ignored) {
                // an answer that is no JSON carries no session
            }
        }
        answer(seq, 0, status, text, fields.toString());
    }
}
