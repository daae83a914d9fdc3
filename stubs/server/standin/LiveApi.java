/*
 * Stand-in for the live module's API server (README, "Live module"), which the native library
 * blhttp reaches (its host is the setting blhttp.host, live-api.example), and for its picture
 * host static.example and the exchange pages (exchange.example, exchange-rules.example). It keeps its own state: sessions (token per device, from /app/init; a
 * token older than TOKEN_LIFETIME answers 30005 until /app/refresh renews it), users (phone,
 * password, profile, VIP end), SMS captchas, the VIP products and each user's orders (payment is
 * a billing service: an order stays unpaid), exchange cards, the TV channels and their play bills,
 * the recommended live list (the rooms' play bills, as the channels'), the live bill, the chat
 * rooms and the text live's game (its box score grows with the server's time), the feedback kept,
 * and the module's published release, which an older version is offered. Answers are {code,
 * error, data}. From outside the app (under /standin/) a test publishes a release and the rooms'
 * operators send their chat messages.
 */
package standin;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveApi implements StandIns.Service {

    public static final String HOST = "live-api.example";
    public static final String PICTURES = "static.example";
    public static final String EXCHANGE = "exchange.example";
    public static final String EXCHANGE_RULES = "exchange-rules.example";
    public static final long TOKEN_LIFETIME = 2 * 60 * 60 * 1000L;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** The one instance that serves both hosts (tests read the captcha and advance the clock). */
    public static final LiveApi INSTANCE = new LiveApi();

    static final class Session {
        final String deviceId;
        String phone;
        long issued;

        Session(String deviceId, long issued) {
            this.deviceId = deviceId;
            this.issued = issued;
        }
    }

    static final class User {
        final String id;
        final String phone;
        String password;
        String nickname;
        String gender = "1";
        String birthday = "";
        String avatar = "";
        long vipEnd;
        final List<Map<String, Object>> orders = new ArrayList<>();

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
            this.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        }
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, Integer> cards = new ConcurrentHashMap<>();
    private final Map<String, String> cardPasswords = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final List<String> trackedEvents = new ArrayList<>();
    private final Random random = new Random();
    private volatile long clockOffset;
    /** The module's version that the server publishes (the module is 1.0.5); /standin/release sets it. */
    private volatile String release = "1.0.5";

    /** The merchant's signing key (PKCS#8, Base64), which the client signs Alipay orders with. */
    private final String merchantKey;

    private LiveApi() {
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            merchantKey = java.util.Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // exchange codes (pay/couponPay) and cards with a password (pay/cardPay) that the operator
        // has issued, each worth some VIP days
        cards.put("LIVE30A", 30);
        cards.put("LIVE30B", 30);
        cards.put("C2019001", 365);
        cardPasswords.put("C2019001", "826451");
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Lets time pass on the server (tokens age). */
    public void advance(long millis) {
        clockOffset += millis;
    }

    /** The captcha last sent to phone by SMS, or null. */
    public String captchaOf(String phone) {
        return captchas.get(phone);
    }

    /** The user signed in on the session of token, or null. */
    synchronized User userOf(String token) {
        Session session = token == null ? null : sessions.get(token);
        return session == null || session.phone == null ? null : users.get(session.phone);
    }

    /** The events that /track/logger received, oldest first. */
    public List<String> trackedEvents() {
        synchronized (trackedEvents) {
            return new ArrayList<>(trackedEvents);
        }
    }

    @Override
    public void handle(Request request) throws IOException {
        if (PICTURES.equals(request.host())) {
            picture(request);
            return;
        }
        if (EXCHANGE.equals(request.host()) || EXCHANGE_RULES.equals(request.host())) {
            exchangePage(request);
            return;
        }
        String path = request.path().replaceFirst("^/+", "");
        if (path.startsWith("standin/") || path.startsWith("download/")) {
            outside(request, path);
            return;
        }
        Map<String, String> params = new HashMap<>(request.query());
        JsonElement body = "POST".equals(request.method()) && !path.startsWith("app/") ? request.json() : null;
        if (body != null && body.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject().entrySet()) {
                params.put(entry.getKey(), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());
            }
        }
        // the module sends its version with each call, as a header
        if (request.header("version") != null) {
            params.putIfAbsent("version", request.header("version"));
        }
        if (path.equals("app/init") || path.equals("app/refresh")) {
            request.json(session(request, path.equals("app/init")));
            return;
        }
        Session session = sessions.get(String.valueOf(request.header("token")));
        if (session == null) {
            request.json(error(20036, "登录失效，请重新进入"));
            return;
        }
        if (now() - session.issued > TOKEN_LIFETIME) {
            request.json(error(30005, "token已过期"));
            return;
        }
        request.json(answer(path, params, session));
    }

    /**
     * What comes from outside the app: a test publishes a release of the module
     * (/standin/release/<version>) and the room's operators send a chat message
     * (/standin/chat/<room>, a form of type text, image or bet and msg: the text, the picture's
     * URL or "label#url"); and the package of the published release (/download/).
     */
    private void outside(Request request, String path) throws IOException {
        String[] parts = path.split("/");
        boolean post = "POST".equals(request.method());
        if (post && path.startsWith("standin/release/") && parts.length == 3) {
            release = parts[2];
            request.respond(200, "text/plain", "");
        } else if (post && path.startsWith("standin/chat/") && parts.length == 3) {
            Map<String, String> form = request.form();
            String type = form.getOrDefault("type", "");
            if (!List.of("text", "image", "bet").contains(type) || form.getOrDefault("msg", "").isEmpty()) {
                request.respond(400, "text/plain", "type text, image or bet, and msg");
                return;
            }
            LiveChat.operatorMessage(parts[2], type, form.get("msg"));
            request.respond(200, "text/plain", "");
        } else if (path.equals("download/BesTV-" + release + ".apk")) {
            request.apk("META-INF/version.txt", "BesTV live " + release + "\n");
        } else {
            request.respond(404, "text/plain", "");
        }
    }

    /** The published release when the version asked is older than it, else 40004. */
    private Map<String, Object> upgrade(String version) {
        String[] asked = version.split("\\.");
        String[] published = release.split("\\.");
        int order = 0;
        for (int i = 0; order == 0 && i < Math.max(asked.length, published.length); i++) {
            order = Integer.compare(i < asked.length ? parse(asked[i], 0) : 0, i < published.length ? parse(published[i], 0) : 0);
        }
        if (order >= 0) {
            return error(40004, "已是最新版本");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("latest_version", release);
        data.put("info", List.of("修复已知问题，提升稳定性"));
        data.put("force_upgrade", 0);
        data.put("hint", 1);
        data.put("hint_period", 1);
        data.put("src", "https://" + HOST + "/download/BesTV-" + release + ".apk");
        return data(data);
    }

    private synchronized Map<String, Object> session(Request request, boolean init) throws IOException {
        JsonElement body = request.json();
        String deviceId = body.isJsonObject() && body.getAsJsonObject().has("device_id")
                ? body.getAsJsonObject().get("device_id").getAsString() : "";
        if (deviceId.isEmpty()) {
            return error(10001, "缺少设备号");
        }
        // a refresh carries the sign-in of the token that asks (the expired one) over to the new
        // token, for each request that expired with it; the device's other expired tokens go
        Session previous = sessions.get(String.valueOf(request.header("token")));
        for (Map.Entry<String, Session> entry : new ArrayList<>(sessions.entrySet())) {
            Session other = entry.getValue();
            if (other != previous && other.deviceId.equals(deviceId) && now() - other.issued > TOKEN_LIFETIME) {
                sessions.remove(entry.getKey());
            }
        }
        Session session = new Session(deviceId, now());
        if (previous != null && previous.deviceId.equals(deviceId) && !init) {
            session.phone = previous.phone;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, session);
        Map<String, Object> answer = ok();
        answer.put("token", token);
        answer.put("is_logout", false);
        if (init) {
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("type", "fs");
            ad.put("mtr", List.of(Map.of("url", "https://" + PICTURES + "/live/splash.png", "w", "1080", "h", "1920")));
            ad.put("cu", "https://" + PICTURES + "/live/promotion.html");
            ad.put("btu", "https://" + PICTURES + "/live/track?ad=splash");
            answer.put("init", Map.of("ad_mplus", ad));
        }
        return answer;
    }

    private synchronized Map<String, Object> answer(String path, Map<String, String> params, Session session) {
        User user = session.phone == null ? null : users.get(session.phone);
        switch (path) {
            case "track/logger":
                synchronized (trackedEvents) {
                    trackedEvents.add(params.getOrDefault("action", params.toString()));
                }
                return ok();
            case "user/accessLogin": {
                // the host app's credential is its signed-in phone number
                String phone = params.getOrDefault("authentication", "");
                if (!phone.matches("1\\d{10}")) {
                    return error(20001, "授权失败");
                }
                session.phone = phone;
                return userAnswer(users.computeIfAbsent(phone, p -> new User(newId(), p)));
            }
            case "user/sendcaptcha": {
                String phone = params.getOrDefault("cellphone", "");
                if (!phone.matches("1\\d{10}")) {
                    return error(20002, "手机号不正确");
                }
                captchas.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
                return ok();
            }
            case "user/register": {
                String phone = params.getOrDefault("cellphone", "");
                if (users.containsKey(phone) && users.get(phone).password != null) {
                    return error(20003, "该手机号已注册");
                }
                if (!checkCaptcha(phone, params.get("captcha"))) {
                    return error(20004, "验证码错误");
                }
                User created = users.computeIfAbsent(phone, p -> new User(newId(), p));
                created.password = params.get("password");
                session.phone = phone;
                return loginAnswer(created, session);
            }
            case "user/login": {
                User found = users.get(params.getOrDefault("cellphone", ""));
                if (found == null || found.password == null || !found.password.equals(params.get("password"))) {
                    return error(20005, "手机号或密码错误");
                }
                session.phone = found.phone;
                return loginAnswer(found, session);
            }
            case "user/checkPhone": {
                String phone = params.getOrDefault("cellphone", "");
                if (!users.containsKey(phone)) {
                    return error(20006, "该手机号未注册");
                }
                return captchas.getOrDefault(phone, "").equals(params.get("captcha")) ? ok() : error(20004, "验证码错误");
            }
            case "user/resetPassword": {
                String phone = params.getOrDefault("cellphone", "");
                if (!users.containsKey(phone)) {
                    return error(20006, "该手机号未注册");
                }
                if (!checkCaptcha(phone, params.get("captcha"))) {
                    return error(20004, "验证码错误");
                }
                users.get(phone).password = params.get("password");
                return ok();
            }
            case "user/logout":
                session.phone = null;
                return ok();
            case "video/tv_recom_list":
                return recommended(parse(params.get("p"), 1), parse(params.get("len"), 20));
            case "video/tv_list":
                return channels();
            case "live/tvs":
                return liveBill();
            case "video/get_play_info":
                return playInfo(params.getOrDefault("id", ""), params.get("pid"));
            case "activity/nbalive":
                return nbaLive(params.getOrDefault("gameId", ""), params.getOrDefault("type", ""));
            default:
                break;
        }
        if (user == null) {
            return error(20036, "请先登录");
        }
        switch (path) {
            case "user/info":
                return userAnswer(user);
            case "user/editInfo":
                if (params.containsKey("nickname")) {
                    user.nickname = params.get("nickname");
                }
                if (params.containsKey("birthday")) {
                    user.birthday = params.get("birthday");
                }
                if (params.containsKey("gender")) {
                    user.gender = params.get("gender");
                }
                return userAnswer(user);
            case "user/avatar_list": {
                List<Map<String, Object>> avatars = new ArrayList<>();
                for (int i = 1; i <= 6; i++) {
                    avatars.add(Map.of("avatar_id", String.valueOf(i), "avatar_name", "头像" + i,
                            "avatar_url", "https://" + PICTURES + "/live/avatar/" + i + ".png"));
                }
                return data(avatars);
            }
            case "user/avatar_set":
                user.avatar = "https://" + PICTURES + "/live/avatar/" + params.getOrDefault("avatar_id", "1") + ".png";
                return ok();
            case "feedback": {
                // the feedback screen reads the answer's message, also of a refusal
                boolean empty = params.getOrDefault("feedback_content", "").trim().isEmpty();
                Map<String, Object> answer = empty ? error(20007, "反馈内容不能为空") : ok();
                answer.put("message", empty ? "反馈内容不能为空" : "感谢您的反馈");
                if (!empty) {
                    feedback.add(new HashMap<>(params));
                }
                return answer;
            }
            case "user/productList":
                return data(List.of(
                        product("vip_month", "月度会员", "30.00", "25.00"),
                        product("vip_year", "年度会员", "360.00", "198.00")));
            case "user/createOrder":
                return createOrder(user, params.get("productId"), params.getOrDefault("payType", "1"));
            case "user/orderList":
                return orders(user, parse(params.get("next_json"), 0));
            case "pay/couponPay":
            case "pay/cardPay":
                return redeem(user, params.getOrDefault("card_no", "").trim(), path.equals("pay/cardPay") ? params.get("card_pwd") : null);
            case "video/tv_detail":
                return playBill(params.getOrDefault("tid", ""), params.get("rid"));
            case "video/live_chat":
                return chatRoom(params.getOrDefault("tid", ""), params.get("rid"));
            case "upgrade/check":
                return upgrade(params.getOrDefault("version", ""));
            default:
                return error(404, "未知接口 " + path);
        }
    }

    private boolean checkCaptcha(String phone, String captcha) {
        String sent = captchas.get(phone);
        if (sent == null || !sent.equals(captcha)) {
            return false;
        }
        captchas.remove(phone);
        return true;
    }

    private String newId() {
        return String.valueOf(100000 + users.size() + 1);
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("error", "");
        return answer;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("error", message);
        return answer;
    }

    private static Map<String, Object> data(Object data) {
        Map<String, Object> answer = ok();
        answer.put("data", data);
        if (data instanceof List) {
            answer.put("total", ((List<?>) data).size());
        }
        return answer;
    }

    private String date(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    private Map<String, Object> userAnswer(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user.id);
        data.put("uuid", user.id);
        data.put("cellphone", user.phone);
        data.put("nickname", user.nickname);
        data.put("gender", user.gender);
        data.put("gender_desc", "1".equals(user.gender) ? "男" : "女");
        data.put("birthday", user.birthday);
        data.put("avatar", user.avatar);
        boolean vip = user.vipEnd > now();
        data.put("is_vip", vip ? "1" : "0");
        data.put("vip_begin_time", vip ? date(now(), "yyyy-MM-dd") : "");
        data.put("vip_end_time", user.vipEnd > 0 ? date(user.vipEnd, "yyyy-MM-dd HH:mm:ss") : "");
        data.put("vip_end_time_desc", user.vipEnd > 0 ? date(user.vipEnd, "yyyy-MM-dd") : "");
        data.put("order_team_list", List.of());
        return data(data);
    }

    private static Map<String, Object> loginAnswer(User user, Session session) {
        Map<String, Object> answer = ok();
        answer.put("result", Map.of("userId", user.id, "token", user.id + "-" + session.deviceId));
        return answer;
    }

    private static Map<String, Object> product(String id, String name, String initPrice, String price) {
        return Map.of("product_id", id, "iap_product_id", id, "product_name", name, "init_price", initPrice,
                "price", price, "product_desc", name);
    }

    private Map<String, Object> createOrder(User user, String productId, String payType) {
        String name = "vip_month".equals(productId) ? "月度会员" : "vip_year".equals(productId) ? "年度会员" : null;
        if (name == null) {
            return error(50001, "商品不存在");
        }
        String orderId = "LO" + now() + user.orders.size();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", orderId);
        order.put("productId", productId);
        order.put("product_name", name);
        order.put("subject", "BesTV 直播" + name);
        order.put("body", name);
        order.put("total_fee", "vip_month".equals(productId) ? "25.00" : "198.00");
        order.put("pay_type", payType);
        order.put("pay_type_desc", "2".equals(payType) ? "微信支付" : "支付宝");
        order.put("pay_status", "0");
        order.put("pay_status_desc", "未支付");
        order.put("create_time", date(now(), "yyyy-MM-dd HH:mm:ss"));
        user.orders.add(0, order);
        // what the client needs to hand the order to Alipay (an order string that it signs with
        // the merchant key) or to WeChat Pay
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("out_trade_no", orderId);
        data.put("payType", payType);
        data.put("total_fee", order.get("total_fee"));
        data.put("subject", order.get("subject"));
        data.put("body", name);
        data.put("partner", "2088000000000000");
        data.put("seller", "pay@live-api.example");
        data.put("private_pem", merchantKey);
        data.put("public_pem", "");
        data.put("notify_url", "https://" + HOST + "/pay/notify");
        data.put("return_url", "https://" + HOST + "/pay/return");
        data.put("appid", "wx-live-standin");
        data.put("partnerid", "1900000000");
        data.put("prepayid", "wx" + orderId);
        data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        data.put("timestamp", String.valueOf(now() / 1000));
        data.put("packageName", "Sign=WXPay");
        data.put("sign", "");
        return data(data);
    }

    private Map<String, Object> orders(User user, int from) {
        int to = Math.min(user.orders.size(), from + 10);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(user.orders.subList(Math.min(from, to), to)));
        data.put("next_json", to < user.orders.size() ? String.valueOf(to) : "");
        return data(data);
    }

    private Map<String, Object> redeem(User user, String card, String password) {
        Integer days = cards.get(card);
        if (days == null || (password != null) != cardPasswords.containsKey(card)
                || (password != null && !password.equals(cardPasswords.get(card)))) {
            return error(60001, "兑换码无效");
        }
        cards.remove(card);
        cardPasswords.remove(card);
        user.vipEnd = Math.max(user.vipEnd, now()) + days * DAY;
        Map<String, Object> answer = ok();
        answer.put("data", Map.of("days", days));
        return answer;
    }

    // The programmes: channels (TV, cid 2), their play bills, and the recommended rooms.
    private static final String[][] CHANNELS = {
            {"101", "东方卫视"}, {"102", "新闻综合"}, {"103", "五星体育"}, {"104", "纪实人文"}};
    private static final String[] SHOWS = {"早间新闻", "午间剧场", "体育快讯", "纪录片", "晚间新闻", "电视剧"};

    private String stream(String id) {
        return "https://" + PICTURES + "/live/stream/" + id + ".mp4";
    }

    /** The hour's programme index of a channel at time millis (a new show every 4 hours). */
    private int showAt(int channel, long millis) {
        int hour = Integer.parseInt(date(millis, "H"));
        return (hour / 4 + channel) % SHOWS.length;
    }

    private Map<String, Object> channels() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < CHANNELS.length; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("tid", CHANNELS[i][0]);
            item.put("name", CHANNELS[i][1]);
            item.put("title", SHOWS[showAt(i, now())]);
            item.put("title2", SHOWS[showAt(i, now() + 4 * 60 * 60 * 1000L)]);
            item.put("pic", "https://" + PICTURES + "/live/tv/" + CHANNELS[i][0] + ".png");
            item.put("icon", "https://" + PICTURES + "/live/logo/" + CHANNELS[i][0] + ".png");
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", list.size());
        data.put("list", list);
        return data(data);
    }

    private int channel(String tid) {
        for (int i = 0; i < CHANNELS.length; i++) {
            if (CHANNELS[i][0].equals(tid)) {
                return i;
            }
        }
        return -1;
    }

    private List<Map<String, Object>> days(int channel) {
        List<Map<String, Object>> days = new ArrayList<>();
        long today = now();
        int nowHour = Integer.parseInt(date(today, "H"));
        for (int d = -1; d <= 0; d++) {
            long day = today + d * DAY;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int hour = 0; hour < 24; hour += 4) {
                Map<String, Object> item = new LinkedHashMap<>();
                String id = CHANNELS[channel][0] + date(day, "MMdd") + String.format(Locale.US, "%02d", hour);
                item.put("id", id);
                item.put("time", String.format(Locale.US, "%02d:00", hour));
                item.put("title", SHOWS[(hour / 4 + channel) % SHOWS.length]);
                item.put("playurl", stream(id));
                item.put("isNow", d == 0 && nowHour >= hour && nowHour < hour + 4 ? 1 : 0);
                item.put("day", date(day, "yyyy-MM-dd"));
                list.add(item);
            }
            days.add(Map.of("day", date(day, "yyyy-MM-dd"), "isToday", d == 0 ? 1 : 0, "list", list));
        }
        return days;
    }

    /** The play bill of a TV channel, or of another room by its cid (and id): its programme today. */
    private Map<String, Object> playBill(String tid, String rid) {
        int channel = channel(tid);
        if (channel >= 0) {
            return bill(tid, tid, CHANNELS[channel][1], days(channel));
        }
        for (Map<String, Object> room : rooms()) {
            if (room.get("cid").equals(tid) && (rid == null || rid.isEmpty() || room.get("id").equals(rid))) {
                String id = (String) room.get("id");
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", id);
                item.put("time", date(Long.parseLong((String) room.get("start_time")) * 1000, "HH:mm"));
                item.put("title", room.get("name"));
                item.put("playurl", stream(id));
                item.put("isNow", "1".equals(room.get("is_live")) ? 1 : 0);
                item.put("day", date(now(), "yyyy-MM-dd"));
                return bill(tid, id, (String) room.get("name"),
                        List.of(Map.of("day", date(now(), "yyyy-MM-dd"), "isToday", 1, "list", List.of(item))));
            }
        }
        return error(40001, "频道不存在");
    }

    /** A play bill: the item's code, its live stream (by id), its name and the days' programmes. */
    private Map<String, Object> bill(String itemcode, String streamId, String name, List<Map<String, Object>> days) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("itemcode", itemcode);
        data.put("name", name);
        data.put("playurl", stream(streamId));
        data.put("ad", Map.of("open", 0));
        data.put("tvs", days);
        return data(data);
    }

    private Map<String, Object> liveBill() {
        return data(days(2));
    }

    /** Rooms of the recommended list: type 1 NBA, 2 football, 3 TV, 4 text live. */
    private List<Map<String, Object>> rooms() {
        List<Map<String, Object>> rooms = new ArrayList<>();
        String[][] fixtures = {
                {"3", "101", "r101", "东方卫视 直播", "1"}, {"1", "103", "r201", "NBA 常规赛 湖人 vs 勇士", "1"},
                {"2", "103", "r301", "中超 申花 vs 海港", "2"}, {"4", "0021900123", "r401", "NBA 图文直播 火箭 vs 快船", "1"},
                {"3", "102", "r102", "新闻综合 直播", "1"}};
        for (String[] fixture : fixtures) {
            Map<String, Object> room = new LinkedHashMap<>();
            room.put("type", fixture[0]);
            room.put("cid", fixture[1]);
            room.put("id", fixture[2]);
            room.put("match_id", fixture[0].equals("1") || fixture[0].equals("2") ? "m" + fixture[2] : "");
            room.put("name", fixture[3]);
            room.put("is_live", fixture[4]);
            room.put("pic", "https://" + PICTURES + "/live/room/" + fixture[2] + ".png");
            room.put("type_pic", "");
            room.put("watch_sum", String.valueOf(1000 + fixture[2].hashCode() % 900));
            room.put("start_time", String.valueOf(now() / 1000 - 600));
            room.put("end_time", String.valueOf(now() / 1000 + 7200));
            rooms.add(room);
        }
        return rooms;
    }

    private Map<String, Object> recommended(int page, int size) {
        List<Map<String, Object>> rooms = rooms();
        int from = Math.max(0, (page - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", rooms.size());
        data.put("page_num", page);
        data.put("list", from >= rooms.size() ? List.of() : rooms.subList(from, Math.min(rooms.size(), from + size)));
        return data(data);
    }

    private Map<String, Object> playInfo(String id, String pid) {
        for (Map<String, Object> room : rooms()) {
            if (room.get("id").equals(id)) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("type", room.get("type"));
                data.put("tid", room.get("cid"));
                data.put("rid", id);
                data.put("pid", pid == null ? "" : pid);
                data.put("match_id", room.get("match_id"));
                data.put("start_time", room.get("start_time"));
                data.put("end_time", room.get("end_time"));
                return data(data);
            }
        }
        return error(40004, "视频不存在或已下架");
    }

    private Map<String, Object> chatRoom(String tid, String rid) {
        if (channel(tid) < 0) {
            return error(40001, "频道不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("chat_id", "chat-" + tid);
        data.put("tv_id", tid);
        data.put("id", rid == null ? "" : rid);
        data.put("status", "1");
        data.put("watch_sum", String.valueOf(LiveChat.members("chat-" + tid)));
        data.put("current_time", String.valueOf(now() / 1000));
        return data(data);
    }

    // The text live's game: two teams of five, whose box score grows with the game's time.
    private static final String GAME = "0021900123";
    private static final String HOME = "1610612745";
    private static final String VISITOR = "1610612746";
    private final long gameStart = System.currentTimeMillis();

    private Map<String, Object> nbaLive(String gameId, String type) {
        if (!GAME.equals(gameId)) {
            return error(40004, "比赛不存在");
        }
        int minutes = (int) Math.min(48, (now() - gameStart) / 60000 + 1);
        int period = Math.min(4, (minutes - 1) / 12 + 1);
        List<Map<String, Object>> players = new ArrayList<>();
        Map<String, Object> playerData = new LinkedHashMap<>();
        for (int i = 0; i < 10; i++) {
            String team = i < 5 ? HOME : VISITOR;
            String id = String.valueOf(200000 + i);
            players.add(Map.of("Person_id", id, "Team_id", team, "Game_id", GAME, "Person_type", "1",
                    "CN_name", (i < 5 ? "火箭" : "快船") + "球员" + (i % 5 + 1), "Player_status", "1",
                    "CN_Team_name", i < 5 ? "火箭" : "快船"));
            int points = minutes * (i % 5 + 1) / 6;
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("CN_name", (i < 5 ? "火箭" : "快船") + "球员" + (i % 5 + 1));
            line.put("Minutes", String.valueOf(Math.min(minutes, 36)));
            line.put("Points", String.valueOf(points));
            for (String stat : new String[] {"Assists", "Blocks", "BlocksAgainst", "Defensive_rebounds", "Fouls",
                    "Offensive_rebounds", "Steals", "Turnovers", "Total_rebounds", "PlusMinus"}) {
                line.put(stat, String.valueOf(minutes / 12));
            }
            line.put("FG_made", String.valueOf(points / 2));
            line.put("FG_attempted", String.valueOf(points));
            line.put("Three_made", String.valueOf(points / 6));
            line.put("Three_attempted", String.valueOf(points / 3));
            line.put("FT_made", "0");
            line.put("FT_attempted", "0");
            playerData.put(id, line);
        }
        Map<String, Object> periodTime = Map.of("Period", String.valueOf(period), "Period_status", "1",
                "Game_clock", String.format(Locale.US, "%02d:00", 12 - (minutes - 1) % 12), "Game_Status", minutes >= 48 ? "3" : "2", "Last_PBP", "");
        Map<String, Object> data = new LinkedHashMap<>();
        if ("roster_lineup".equals(type)) {
            Map<String, Object> lineups = new LinkedHashMap<>();
            lineups.put("Game_id", GAME);
            lineups.put("Home_team_id", HOME);
            lineups.put("Visitor_team_id", VISITOR);
            lineups.put("Period", String.valueOf(period));
            data.put("Lineups", lineups);
            data.put("Players", players);
            data.put("PeriodTime", periodTime);
            return data(data);
        }
        if (!"boxscore".equals(type)) {
            return error(40005, "未知数据类型");
        }
        data.put("GameInfo", Map.of("Game_id", GAME, "Period", period, "Game_clock", periodTime.get("Game_clock")));
        data.put("PeriodTime", periodTime);
        Map<String, Object> score = new LinkedHashMap<>();
        score.put("Home", Map.of("Home_score", teamScore(HOME, "火箭", "Home_score", minutes, 2)));
        score.put("Visitor", Map.of("Visitor_score", teamScore(VISITOR, "快船", "Visitor_score", minutes, 1)));
        data.put("Score", score);
        Map<String, Object> teams = new LinkedHashMap<>();
        for (String team : new String[] {HOME, VISITOR}) {
            Map<String, Object> stats = new LinkedHashMap<>();
            for (String stat : new String[] {"Offensive_rebounds", "Defensive_rebounds", "Assists", "Steals", "Blocks", "Turnovers", "Three_made", "Fouls"}) {
                stats.put(stat, String.valueOf(minutes / 4 + (team.equals(HOME) ? 1 : 0)));
            }
            teams.put(team, stats);
        }
        data.put("TeamData", teams);
        data.put("PlayerData", playerData);
        return data(data);
    }

    private static Map<String, Object> teamScore(String team, String name, String totalName, int minutes, int pace) {
        Map<String, Object> score = new LinkedHashMap<>();
        score.put("Team_id", team);
        score.put("CN_name", name);
        int total = 0;
        for (int quarter = 1; quarter <= 4; quarter++) {
            int played = Math.max(0, Math.min(12, minutes - (quarter - 1) * 12));
            int points = played * (2 + pace) / 2;
            score.put("Qtr_" + quarter + "_score", String.valueOf(points));
            total += points;
        }
        score.put(totalName, String.valueOf(total));
        return score;
    }

    /**
     * The exchange page, whose links hand the module an exchange: "cardpay::0::rules" a code,
     * "cardpay::1::rules::partner" a card number with its password; and the rules page.
     */
    private void exchangePage(Request request) throws IOException {
        String rules = "http://" + EXCHANGE_RULES + "/live/rules.html";
        if (EXCHANGE_RULES.equals(request.host())) {
            request.respond(200, "text/html", "<html><body><h3>兑换规则</h3><p>每个兑换码或卡只能使用一次，兑换后会员时长立即生效。</p></body></html>");
            return;
        }
        request.respond(200, "text/html", "<html><body><h3>会员兑换</h3>"
                + "<p><a href=\"cardpay::0::" + rules + "\">兑换码兑换</a></p>"
                + "<p><a href=\"cardpay::1::" + rules + "::bestv\">卡密兑换</a></p></body></html>");
    }

    /** static.example: the pictures (a plain colour per name), pages and stream files. */
    private void picture(Request request) throws IOException {
        String path = request.path();
        if (path.endsWith(".html")) {
            request.respond(200, "text/html", "<html><body><h3>BesTV 直播</h3></body></html>");
            return;
        }
        if (!path.endsWith(".png")) {
            request.respond(path.contains("/track") ? 200 : 404, "text/plain", "");
            return;
        }
        request.picture();
    }

}
