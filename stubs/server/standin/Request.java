/*
 * One request to a stand-in server (see StandIns), with what the services read from it and the
 * ways they answer.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class Request {

    private static final Gson GSON = new Gson();

    private final HttpExchange exchange;
    private byte[] body;

    Request(HttpExchange exchange) {
        this.exchange = exchange;
    }

    /** The host name the client asked for, without the port. */
    public String host() {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            return "";
        }
        int colon = host.lastIndexOf(':');
        return (colon > 0 ? host.substring(0, colon) : host).toLowerCase(Locale.ROOT);
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    /** The decoded path, without the query. */
    public String path() {
        return exchange.getRequestURI().getPath();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The parameters of the query string. */
    public Map<String, String> query() {
        return decode(exchange.getRequestURI().getRawQuery());
    }

    public byte[] bytes() throws IOException {
        if (body == null) {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
        }
        return body;
    }

    public String body() throws IOException {
        return new String(bytes(), StandardCharsets.UTF_8);
    }

    /** The parameters of a form body (application/x-www-form-urlencoded). */
    public Map<String, String> form() throws IOException {
        return decode(body());
    }

    /** The body read as JSON; JsonNull when there is none. */
    public JsonElement json() throws IOException {
        String text = body().trim();
        return text.isEmpty() ? com.google.gson.JsonNull.INSTANCE : JsonParser.parseString(text);
    }

    /** Sets a header of the answer (before respond). */
    public void setHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    public void respond(int status, String contentType, String text) throws IOException {
        respond(status, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public void respond(int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Answers 200 with an app's package: a small archive of one entry, the text that names it. */
    public void apk(String entry, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        respond(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    /** Answers 200 with a small picture: a PNG of one plain colour, its own by the path. */
    public void picture() throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, path().hashCode() & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        respond(200, "image/png", out.toByteArray());
    }

    /** Answers 200 with the object written as JSON. */
    public void json(Object answer) throws IOException {
        respond(200, "application/json", GSON.toJson(answer));
    }

    private static Map<String, String> decode(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
