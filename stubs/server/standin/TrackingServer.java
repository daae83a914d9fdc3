/*
 * Stand-in for the tracking servers (README, "Zone, player and tracker"): the tracker's channel
 * config on app.tracker.example (bsdk_conf_zqq.json: sample every launch, the app's key) and the
 * report endpoint on m.irs01.com (/hmt), which keeps the reports it received by app key. A report
 * is the events, gzipped and DES-encrypted by the tracker; the stand-in keeps it as it came.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TrackingServer implements StandIns.Service {

    static final String APP_KEY = "irs_zone_key";

    private static final Map<String, List<String>> reports = new ConcurrentHashMap<>();

    /** The reports received for the app key. */
    public static List<String> reportsOf(String appKey) {
        return reports.getOrDefault(appKey, List.of());
    }

    @Override
    public void handle(Request request) throws IOException {
        String host = request.host();
        String path = request.path();
        if (host.equals("app.tracker.example") && path.equals("/sdk/channel/bsdk_conf_zqq.json")) {
            JsonObject validate = new JsonObject();
            JsonObject controller = new JsonObject();
            controller.addProperty("percent", "100");
            validate.add("controller", controller);
            JsonObject irs = new JsonObject();
            irs.addProperty("coverage", "1");
            irs.addProperty("app_channel", "zone");
            irs.addProperty("app_key", APP_KEY);
            validate.add("airuiconfig", irs);
            JsonObject app = new JsonObject();
            app.addProperty("appname", "zone");
            app.addProperty("packagename", "io.melletec.android");
            app.addProperty("appversion", "1.6.0");
            app.addProperty("appcode", "10600");
            validate.add("appinfo", app);
            validate.add("pages", new JsonArray());
            validate.add("freq", new JsonArray());
            JsonObject config = new JsonObject();
            config.add("validate", validate);
            request.json(config);
            return;
        }
        if (host.equals("m.irs01.com") && path.equals("/hmt") && "POST".equals(request.method())) {
            Map<String, String> form = request.form();
            String key = form.get("key");
            String data = form.get("data");
            if (key == null || data == null || data.isEmpty()) {
                request.respond(400, "text/plain", "no report");
                return;
            }
            reports.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(data);
            request.respond(200, "text/plain", "ok");
            return;
        }
        request.respond(404, "text/plain", "unknown " + host + path);
    }
}
