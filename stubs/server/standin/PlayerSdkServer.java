/*
 * Stand-in for the player SDK's server, playersdk.example (README, "Zone, player and tracker" and
 * "Ad SDK"): the player API under /api (device sign-in, on-demand and live streams, third-party
 * login, logs, HLS reports, the prompt config) and the ad server under /advertising (the player's
 * ad ids, slot init, ad requests, tracking, location). It keeps its own state: signed-in devices
 * and their tokens, the catalogue, the logs and tracking calls it received. The third-party
 * login (a sign-in service) accepts only the tokens a test registered, so VIP comes from nowhere
 * else.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlayerSdkServer implements StandIns.Service {

    /** The key the player SDK signs in with (its ConfigFlags.accessKey). */
    static final String ACCESS_KEY = "player_sdk_access_key";
    static final String PRE_ROLL_SLOT = "slot-preroll-1001";
    static final String PAUSE_SLOT = "slot-pause-2002";

    private static final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static final Set<String> thirdPartyTokens = ConcurrentHashMap.newKeySet();
    private static final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
    private static final List<String> tracked = new CopyOnWriteArrayList<>();
    private static final List<String> hlsReports = new CopyOnWriteArrayList<>();
    private static final Map<String, Map<String, String>> prompts = new ConcurrentHashMap<>();
    private static volatile boolean useProxy = false;

    /** A test lets the sign-in service accept this third-party token. */
    public static void addThirdPartyToken(String token) {
        thirdPartyTokens.add(token);
    }

    /** The control config tells the SDK to play through its cache proxy. */
    public static void setUseProxy(boolean on) {
        useProxy = on;
    }

    /** A test gives the app of this package a prompt (type dialog, notification or floating). */
    public static void setPrompt(String packageName, Map<String, String> prompt) {
        prompts.put(packageName, prompt);
    }

    /** The log actions the SDK reported, with their fields. */
    public static List<Map<String, String>> logs() {
        return Collections.unmodifiableList(logs);
    }

    /** The tracking calls of the ads, as "event:ad". */
    public static List<String> tracked() {
        return Collections.unmodifiableList(tracked);
    }

    /** The segments the cache proxies reported fetching (HLS reports), by URL. */
    public static List<String> hlsReports() {
        return Collections.unmodifiableList(hlsReports);
    }

    @Override
    public void handle(Request request) throws IOException {
        String path = request.path();
        if (path.startsWith("/api/")) {
            api(request, path.substring(5));
        } else if (path.startsWith("/advertising/")) {
            advertising(request, path.substring(13));
        } else if (path.startsWith("/landing/")) {
            request.respond(200, "text/html", "<html><body><h1>" + path.substring(9) + "</h1></body></html>");
        } else {
            request.respond(404, "text/plain", "unknown path " + path);
        }
    }

    private void api(Request request, String call) throws IOException {
        Map<String, String> query = request.query();
        switch (call) {
            case "auth": {
                Map<String, String> form = request.form();
                if (!ACCESS_KEY.equals(form.get("access_key")) || isEmpty(form.get("device_id"))) {
                    request.json(error(401, "access denied"));
                    return;
                }
                String token = deviceTokens.computeIfAbsent(form.get("device_id"), id -> "dev-" + UUID.randomUUID());
                tokens.add(token);
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                data.addProperty("channel", "standard");
                data.addProperty("app_key", "zone_app_key");
                data.addProperty("ad_param", token);
                data.add("control", control(form.get("package")));
                request.json(ok(data));
                return;
            }
            case "prompt_config": {
                Map<String, String> prompt = prompts.get(String.valueOf(query.get("package")));
                if (prompt == null) {
                    request.json(error(404, "no prompt"));
                    return;
                }
                JsonObject data = new JsonObject();
                prompt.forEach(data::addProperty);
                request.json(ok(data));
                return;
            }
            default:
                break;
        }
        if (!signedIn(request, query)) {
            return;
        }
        switch (call) {
            case "vod_streams":
                vodStreams(request, query);
                return;
            case "play_info": {
                String tid = query.get("tid");
                if (isEmpty(tid) || "missing".equals(tid)) {
                    request.json(error(404, "频道不存在"));
                    return;
                }
                JsonObject data = new JsonObject();
                data.addProperty("playurl", CdnServer.liveUrl(tid + "-audio", 128));
                data.add("tvs", new JsonArray());
                request.json(ok(data));
                return;
            }
            case "live_detail":
                liveDetail(request, query.get("tid"));
                return;
            case "live_rates":
                liveRates(request, query);
                return;
            case "third_login": {
                String thirdToken = request.body();
                if (!thirdPartyTokens.contains(thirdToken)) {
                    request.json(error(30005, "第三方登录失败"));
                    return;
                }
                String userToken = "user-" + UUID.randomUUID();
                tokens.add(userToken);
                JsonObject data = new JsonObject();
                data.addProperty("userId", "u" + Math.abs(thirdToken.hashCode()));
                data.addProperty("token", userToken);
                request.json(ok(data));
                return;
            }
            case "logout":
                tokens.remove(query.get("token"));
                request.json(ok(new JsonObject()));
                return;
            case "log": {
                Map<String, String> entry = new ConcurrentHashMap<>();
                JsonElement json = request.json();
                if (json.isJsonObject()) {
                    json.getAsJsonObject().entrySet().forEach(e -> entry.put(e.getKey(),
                            e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
                }
                entry.put("token", query.get("token"));
                logs.add(entry);
                request.json(ok(new JsonObject()));
                return;
            }
            case "hls_report":
                JsonElement report = request.json();
                if (report.isJsonObject() && report.getAsJsonObject().has("segments")) {
                    report.getAsJsonObject().getAsJsonArray("segments")
                            .forEach(segment -> hlsReports.add(segment.getAsJsonObject().get("url").getAsString()));
                }
                request.json(ok(new JsonObject()));
                return;
            default:
                request.json(error(404, "unknown call " + call));
        }
    }

    /** On-demand programmes: any id but "missing" exists, in a free and a VIP rate. */
    private void vodStreams(Request request, Map<String, String> query) throws IOException {
        String vid = query.get("vid");
        String fdn = query.get("fdn_code");
        if (isEmpty(vid) || isEmpty(fdn) || "missing".equals(vid)) {
            request.json(error(404, "节目不存在"));
            return;
        }
        JsonArray streams = new JsonArray();
        streams.add(stream("标清", "800", CdnServer.vodUrl(vid, fdn, 800), 0));
        streams.add(stream("高清", "1500", CdnServer.vodUrl(vid, fdn, 1500), 0));
        streams.add(stream("蓝光", "4000", CdnServer.vodUrl(vid, fdn, 4000), 1));
        JsonObject data = new JsonObject();
        data.add("livestream", streams);
        request.json(ok(data));
    }

    private static JsonObject stream(String name, String bitrate, String url, int vip) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("bitrate", bitrate);
        o.addProperty("url", url);
        o.addProperty("is_vip", vip);
        return o;
    }

    /** A live channel's detail: the key of its live rates and its recorded programmes. */
    private void liveDetail(Request request, String tid) throws IOException {
        if (isEmpty(tid) || "missing".equals(tid)) {
            request.json(error(404, "频道不存在"));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("playurl", "ch=" + tid + "&sig=" + Integer.toHexString(tid.hashCode()));
        JsonArray tvs = new JsonArray();
        JsonObject day = new JsonObject();
        day.addProperty("day", "12-14 周日");
        JsonArray list = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("time", "20:00");
        item.addProperty("playurl", "ch=" + tid + "&rec=2000");
        list.add(item);
        day.add("list", list);
        tvs.add(day);
        data.add("tvs", tvs);
        request.json(ok(data));
    }

    private void liveRates(Request request, Map<String, String> query) throws IOException {
        String tid = query.get("tid");
        String ch = query.get("ch");
        if (isEmpty(tid) || !tid.equals(ch)) {
            request.json(error(403, "频道签名不符"));
            return;
        }
        JsonArray rates = new JsonArray();
        for (int bitrate : new int[] {800, 1500}) {
            JsonObject rate = new JsonObject();
            rate.addProperty("name", bitrate + "k");
            rate.addProperty("bitrate", bitrate + "k");
            rate.addProperty("live", CdnServer.liveUrl(tid, bitrate));
            rate.addProperty("rec", CdnServer.liveUrl(tid + "-rec" + query.getOrDefault("rec", ""), bitrate));
            rates.add(rate);
        }
        request.json(ok(rates));
    }

    private void advertising(Request request, String call) throws IOException {
        Map<String, String> query = request.query();
        switch (call) {
            case "track":
                tracked.add(query.get("e") + ":" + query.get("ad"));
                request.respond(200, "text/plain", "ok");
                return;
            case "lbs": {
                JsonObject answer = new JsonObject();
                answer.addProperty("et", 0);
                answer.addProperty("lat", 31.23);
                answer.addProperty("lon", 121.47);
                request.json(answer);
                return;
            }
            default:
                break;
        }
        if (!signedIn(request, query)) {
            return;
        }
        switch (call) {
            case "id_list": {
                JsonObject data = new JsonObject();
                data.add("preroll", idEntry(PRE_ROLL_SLOT));
                data.add("pause", idEntry(PAUSE_SLOT));
                request.json(ok(data));
                return;
            }
            case "init": {
                String slot = request.form().get("aid");
                JsonObject answer = new JsonObject();
                if (!PRE_ROLL_SLOT.equals(slot) && !PAUSE_SLOT.equals(slot)) {
                    answer.addProperty("status", "failure");
                    answer.addProperty("errcode", "404");
                    request.json(answer);
                    return;
                }
                answer.addProperty("status", "success");
                answer.addProperty("ad", slot);
                answer.addProperty("ru", "rq-" + slot);
                answer.addProperty("pk", "pk-" + slot);
                answer.addProperty("mv", "3600");
                answer.addProperty("mj", "{\"bg\":\"black\"}");
                request.json(answer);
                return;
            }
            case "request_ad":
                requestAd(request, query);
                return;
            default:
                request.json(error(404, "unknown call " + call));
        }
    }

    /** The ad id list keys each slot's id under "" (the key the player SDK reads). */
    private static JsonObject idEntry(String slot) {
        JsonObject entry = new JsonObject();
        entry.addProperty("", slot);
        return entry;
    }

    /** The pre-roll slot answers a 3 s picture ad, the pause slot a picture interstitial. */
    private void requestAd(Request request, Map<String, String> query) throws IOException {
        Map<String, String> form = request.form();
        String pk = form.get("pk");
        String rq = query.get("rqsturl");
        String slot = pk == null ? "" : pk.replaceFirst("^pk-", "");
        JsonObject answer = new JsonObject();
        if (!("rq-" + slot).equals(rq) || (!PRE_ROLL_SLOT.equals(slot) && !PAUSE_SLOT.equals(slot))) {
            answer.addProperty("status", "failure");
            request.json(answer);
            return;
        }
        boolean preRoll = PRE_ROLL_SLOT.equals(slot);
        String ad = (preRoll ? "pre-" : "pau-") + UUID.randomUUID().toString().substring(0, 8);
        JsonObject pod = new JsonObject();
        pod.addProperty("type", preRoll ? "video" : "itst");
        pod.addProperty("reset", "0");
        pod.addProperty("cu", "https://playersdk.example/advertising/track?e=download&ad=" + ad);
        pod.addProperty("cta", 1);
        pod.addProperty("btu", "https://playersdk.example/landing/" + ad);
        JsonObject material = new JsonObject();
        material.addProperty("type", "png");
        material.addProperty("url", CdnServer.adImageUrl(ad));
        material.addProperty("cu", "https://playersdk.example/landing/" + ad);
        material.addProperty("w", preRoll ? "640" : "400");
        material.addProperty("h", preRoll ? "360" : "300");
        material.addProperty("len", preRoll ? "3" : "0");
        JsonArray tracking = new JsonArray();
        for (int event : new int[] {1, 2, 3, 4, 6, 9}) {
            JsonObject t = new JsonObject();
            t.addProperty("et", String.valueOf(event));
            JsonArray urls = new JsonArray();
            urls.add("https://playersdk.example/advertising/track?e=" + event + "&ad=" + ad);
            t.add("tku", urls);
            tracking.add(t);
        }
        material.add("tracking", tracking);
        JsonArray mtr = new JsonArray();
        mtr.add(material);
        pod.add("mtr", mtr);
        JsonArray pods = new JsonArray();
        pods.add(pod);
        answer.addProperty("status", "success");
        answer.add("adpod", pods);
        request.json(answer);
    }

    /** The control config: tracking (IRS, EC) settings and the media settings of the SDK. */
    private static JsonObject control(String packageName) {
        JsonObject control = new JsonObject();
        JsonObject irs = new JsonObject();
        irs.addProperty("coverage", "1");
        irs.addProperty("app_channel", "zone");
        irs.addProperty("app_key", "irs_zone_key");
        control.add("airuiconfig", irs);
        JsonObject app = new JsonObject();
        app.addProperty("appname", "zone");
        app.addProperty("packagename", packageName == null ? "" : packageName);
        app.addProperty("appversion", "1.6.0");
        app.addProperty("appcode", "10600");
        control.add("appinfo", app);
        control.add("pages", new JsonArray());
        control.add("freq", new JsonArray());
        JsonObject ec = new JsonObject();
        ec.addProperty("coverage", "0");
        ec.addProperty("app_key", "ec_zone_key");
        ec.addProperty("e_sv", "1.0");
        ec.addProperty("e_svc", "1");
        control.add("econfig", ec);
        control.add("chn", new JsonArray());
        control.add("chf", new JsonArray());
        JsonObject media = new JsonObject();
        media.addProperty("use_proxy", useProxy ? "1" : "0");
        control.add("media_settings", media);
        return control;
    }

    /** The calls after sign-in carry the token it gave; without one the answer is 30005. */
    private boolean signedIn(Request request, Map<String, String> query) throws IOException {
        String token = query.get("token");
        if (token == null || !tokens.contains(token)) {
            request.json(error(30005, "Not Login"));
            return false;
        }
        return true;
    }

    /** The answer format of the SDK's servers (this and MiguPayServer). */
    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.add("data", data);
        return o;
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("error", message);
        return o;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
