/*
 * Stand-in for the app's gateway server (https://gateway.service.example), which can't be had:
 * it keeps its own accounts (phone, SMS codes, tokens, points, coins, sign-in days, VIP end date),
 * notices and ad slots, and answers each call that the app io.melletec.android makes from that
 * state. A login issues an access token and a refresh token; an expired or unknown token gets
 * 401. It also serves the web pages that its ads open (/pages/), the pictures that its answers
 * name (/files/, each a plain colour of its own; the videos are not served), and
 * redirect.promo-link.example, the app's link tracker, which sends the browser on to the target,
 * and (AppGateway.Mall) the mall mall.example.
 */
package standin;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppGateway implements StandIns.Service {

    public static final String HOST = "gateway.service.example";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long TOKEN_SECONDS = 7200;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One user of the app; the phone is the user id. */
    static final class Account {
        final String phone;
        String password = "";
        String token;
        long tokenExpires;
        String refreshToken;
        int point;
        int coin;
        final List<Trace> pointTrace = new ArrayList<>();
        final List<Trace> coinTrace = new ArrayList<>();
        final List<LocalDateTime> signins = new ArrayList<>();
        String nickName;
        String image = "";
        String sex = "1";
        String signature = "";
        String school = "";
        String major = "";
        LocalDate vipEnd;
        int watchMinutes;
        int watchCoins;
        /** The task events the app uploaded. */
        final List<JsonElement> events = new ArrayList<>();
        /** The mall coupons bought, by coupon id, and when. */
        final List<String> coupons = new ArrayList<>();
        final List<LocalDateTime> couponTimes = new ArrayList<>();
        /** The open orders: order number → SKU number. */
        final Map<String, String> orders = new LinkedHashMap<>();
        /** The share activities joined: activity id → the user's id in it. */
        final Map<String, String> shareActivities = new LinkedHashMap<>();

        Account(String phone) {
            this.phone = phone;
            this.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        }

        void addPoints(int change, String reason) {
            point += change;
            pointTrace.add(new Trace(change, reason, LocalDateTime.now()));
        }

        void addCoins(int change, String reason) {
            coin += change;
            coinTrace.add(new Trace(change, reason, LocalDateTime.now()));
        }
    }

    /** One change of the points or coins. */
    static final class Trace {
        final int change;
        final String reason;
        final LocalDateTime time;

        Trace(int change, String reason, LocalDateTime time) {
            this.change = change;
            this.reason = reason;
            this.time = time;
        }
    }

    interface Handler {
        void handle(Request request, Matcher path) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private static final AppGateway INSTANCE = new AppGateway();

    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The SMS code last sent to each phone. */
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    /** The details of each notice type (1 novice guide, 2 common problems, 3 and up others). */
    private final Map<Integer, List<Map<String, Object>>> noticeDetails = new LinkedHashMap<>();
    /** The guide videos of 玩转趣谷, by notice type. */
    private final Map<Integer, List<Map<String, Object>>> valleyDetails = new LinkedHashMap<>();
    /** The web pages: name → title, text. */
    private final Map<String, String[]> pages = new LinkedHashMap<>();
    /** The ads of each ad slot, by location. */
    final Map<String, List<Map<String, Object>>> adSlots = new LinkedHashMap<>();
    /** The mall coupons of the prop house (id, type, price in coins, validDay, num, rulesList). */
    final List<Map<String, Object>> discounts = new ArrayList<>();
    /** The goods by item number: their SKUs (skuNo, price, originPrice in yuan). */
    final Map<String, List<Map<String, Object>>> items = new LinkedHashMap<>();
    /** The pictures of the goods by item number. */
    final Map<String, List<Map<String, Object>>> itemImages = new LinkedHashMap<>();
    /** The months of VIP that each SKU gives. */
    final Map<String, Integer> vipMonths = new LinkedHashMap<>();
    private final List<Map<String, Object>> featureEntrances = new ArrayList<>();
    private int nextOrder = 1;

    public static AppGateway get() {
        return INSTANCE;
    }

    private AppGateway() {
        seed();
        // Account: SMS codes and OAuth tokens.
        routes.add(new Route("GET", "/message-service/1\\.0\\.0/sms/verificationCode/(\\w+)/(\\d+)", this::sendSmsCode));
        routes.add(new Route("POST", "/uaa/oauth/token", this::token));
        routes.add(new Route("DELETE", "/uaa/oauth/token", this::revoke));
        // Sign-in.
        routes.add(new Route("GET", "/signin-service/1\\.0\\.0/signin/ifsignin/(\\w+)", this::signinState));
        routes.add(new Route("GET", "/signin-service/1\\.0\\.0/signin/(\\w+)", this::signin));
        // Assets and profile.
        routes.add(new Route("GET", "/asset-service/1\\.0\\.0/asset/(\\w+)", this::asset));
        routes.add(new Route("GET", "/asset-service/1\\.0\\.0/point/(\\d+)", this::point));
        routes.add(new Route("GET", "/asset-service/1\\.0\\.0/coin/(\\w+)", this::coin));
        routes.add(new Route("GET", "/profile-service/1\\.0\\.0/profile/getPersonalInfo/(\\w+)", this::profile));
        routes.add(new Route("GET", "/besttv-service/1\\.0\\.0/getVipInfo/(\\w+)", this::vipInfo));
        // Notices and ads.
        routes.add(new Route("GET", "/notice-service/1\\.0\\.0/queryNoticeAll/android", this::noticeAll));
        routes.add(new Route("POST", "/notice-service/1\\.0\\.0/queryNoticedetail", this::noticeDetail));
        routes.add(new Route("POST", "/notice-service/1\\.0\\.0/queryValleydetail", this::valleyDetail));
        routes.add(new Route("GET", "/advertising-service/1\\.0\\.0/android/(\\w+)", this::adSlot));
        routes.add(new Route("GET", "/pages/(\\w+)\\.html", this::page));
        routes.add(new Route("GET", "/files/[\\w-]+\\.png", (request, path) -> request.picture()));
        routes.add(new Route("GET", "/meta-service/1\\.0\\.0/featureEntrance", this::featureEntrance));
        // Task events.
        routes.add(new Route("POST", "/message-service/1\\.0\\.0/event/uploadEvent/(\\w+)", this::uploadEvents));
        // BesTV watching, VIP purchase, prop house, share activity.
        routes.add(new Route("GET", "/besttv-service/1\\.0\\.0/getWatchInfo/(\\w+)", this::watchInfo));
        routes.add(new Route("POST", "/besttv-service/1\\.0\\.0/watchTvRward/(\\w+)", this::watchReward));
        routes.add(new Route("GET", "/item-service/1\\.0\\.0/item/getByItemNo/(\\w+)", this::item));
        routes.add(new Route("POST", "/order-service/1\\.0\\.0/order/direct_order/(\\w+)", this::directOrder));
        routes.add(new Route("POST", "/payment-service/1\\.0\\.0/point/payment_send_goods_order/(\\w+)/(\\w+)", this::payOrderWithPoints));
        routes.add(new Route("GET", "/discount-tickets-service/1\\.0\\.0/discount", this::discounts));
        routes.add(new Route("POST", "/discount-tickets-service/1\\.0\\.0/buy/(\\w+)", this::buyDiscount));
        routes.add(new Route("POST", "/promotion-service/1\\.0\\.0/share_activity/participate_activity/(\\w+)", this::participate));
        // The tests' own calls.
        routes.add(new Route("GET", "/standin/sms/(\\w+)", this::controlSms));
        routes.add(new Route("POST", "/standin/expire/(\\w+)", this::controlExpire));
        routes.add(new Route("GET", "/standin/points/(\\w+)", this::controlPoints));
        // The other service families, each in a file of its own (AppGateway<Family>.addTo(this)).
        AppGatewayAssets.addTo(this);
        AppGatewayHome.addTo(this);
        AppGatewayTasks.addTo(this);
        AppGatewayShop.addTo(this);
    }

    /** Serves the method and path (a regular expression whose groups the handler reads). */
    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    // ---- for the tests' own calls --------------------------------------------------------------
    // Robolectric may load this class in more than one sandbox, while one server answers; so a
    // test reaches the server's state over HTTP, under /standin/, which the app never calls.

    /** The SMS code last sent to the phone (the user reads it from the phone's messages). */
    public static String smsCode(String phone) throws IOException {
        return control("GET", "sms/" + phone);
    }

    /** Lets the access token of the phone run out now, as it does after two hours. */
    public static void expireToken(String phone) throws IOException {
        control("POST", "expire/" + phone);
    }

    /** The points of the phone's account (0 for no account). */
    public static int points(String phone) throws IOException {
        return Integer.parseInt(control("GET", "points/" + phone));
    }

    static String control(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://" + HOST + "/standin/" + path).openConnection();
        connection.setRequestMethod(method);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private void controlSms(Request request, Matcher path) throws IOException {
        request.respond(200, "text/plain", String.valueOf(smsCodes.get(path.group(1))));
    }

    private void controlExpire(Request request, Matcher path) throws IOException {
        Account account = accounts.get(path.group(1));
        if (account != null) {
            account.tokenExpires = 0;
        }
        request.respond(200, "text/plain", "");
    }

    private void controlPoints(Request request, Matcher path) throws IOException {
        Account account = accounts.get(path.group(1));
        request.respond(200, "text/plain", String.valueOf(account == null ? 0 : account.point));
    }

    // ---- serving --------------------------------------------------------------------------------

    @Override
    public void handle(Request request) throws IOException {
        synchronized (AppGateway.class) {
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(request.path());
                if (route.method.equals(request.method()) && matcher.matches()) {
                    route.handler.handle(request, matcher);
                    return;
                }
            }
        }
        request.respond(404, "application/json", "{\"code\":404,\"message\":\"no such call\"}");
    }

    /** The account whose valid token the request carries, for the phone in the path; else null after a 401. */
    Account authorized(Request request, String phone) throws IOException {
        String header = request.header("Authorization");
        Account account = accounts.get(phone);
        if (header == null || !header.startsWith("Bearer ") || account == null
                || !header.substring(7).equals(account.token) || account.tokenExpires < System.currentTimeMillis()) {
            request.respond(401, "application/json", "{\"error\":\"invalid_token\",\"error_description\":\"登录已过期\"}");
            return null;
        }
        return account;
    }

    static Map<String, Object> message(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    static Map<String, Object> message(int code, String message, Object data) {
        Map<String, Object> answer = message(code, message);
        answer.put("data", data);
        return answer;
    }

    private static String secret() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    // ---- account ---------------------------------------------------------------------------------

    /** Type 1 is the login code, type 2 the password reset code. A code is valid until the next. */
    private void sendSmsCode(Request request, Matcher path) throws IOException {
        String phone = path.group(1);
        if (!phone.matches("1[3-9]\\d{9}")) {
            request.json(message(10001, "手机号格式不正确"));
            return;
        }
        boolean alreadySent = smsCodes.containsKey(phone);
        smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        Map<String, Object> answer = message(10000, alreadySent ? "验证码已重新发送" : "验证码已发送");
        answer.put("alreadySent", alreadySent);
        request.json(answer);
    }

    /**
     * OAuth token address. grant_type sms_code (username, code, promotionCode: the first login
     * opens the account, and a promotion code, the phone of another user, gives the new user the
     * reward of an invited registration), password (username, password) or refresh_token
     * (refresh_token). A refused grant answers 400 with error_description.
     */
    private void token(Request request, Matcher path) throws IOException {
        Map<String, String> form = request.form();
        String grant = String.valueOf(form.get("grant_type"));
        String phone = String.valueOf(form.get("username"));
        Account account = accounts.get(phone);
        switch (grant) {
            case "sms_code":
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(form.get("code"))) {
                    refuse(request, "验证码错误");
                    return;
                }
                String promotion = form.getOrDefault("promotionCode", "");
                if (account == null && !promotion.isEmpty() && (promotion.equals(phone) || !accounts.containsKey(promotion))) {
                    refuse(request, "邀请码不存在");
                    return;
                }
                smsCodes.remove(phone);
                if (account == null) {
                    account = new Account(phone);
                    accounts.put(phone, account);
                    if (!promotion.isEmpty()) {
                        AppGatewayHome.invited(account);
                    }
                }
                break;
            case "password":
                if (account == null || account.password.isEmpty() || !account.password.equals(form.get("password"))) {
                    refuse(request, "账号或密码错误");
                    return;
                }
                break;
            case "refresh_token":
                account = null;
                for (Account candidate : accounts.values()) {
                    if (candidate.refreshToken != null && candidate.refreshToken.equals(form.get("refresh_token"))) {
                        account = candidate;
                    }
                }
                if (account == null) {
                    refuse(request, "登录已失效，请重新登录");
                    return;
                }
                break;
            default:
                refuse(request, "不支持的登录方式");
                return;
        }
        account.token = secret();
        account.refreshToken = secret();
        account.tokenExpires = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", account.token);
        answer.put("refresh_token", account.refreshToken);
        answer.put("token_type", "bearer");
        answer.put("expires_in", TOKEN_SECONDS);
        answer.put("message", grant.equals("refresh_token") ? "" : "登录成功");
        request.json(answer);
    }

    private static void refuse(Request request, String description) throws IOException {
        request.respond(400, "application/json", "{\"error\":\"invalid_grant\",\"error_description\":\"" + description + "\"}");
    }

    /** Revokes the token the request carries (and its refresh token); an unknown token is no error. */
    private void revoke(Request request, Matcher path) throws IOException {
        String header = request.header("Authorization");
        for (Account account : accounts.values()) {
            if (header != null && header.equals("Bearer " + account.token)) {
                account.token = null;
                account.refreshToken = null;
            }
        }
        request.json(message(10000, "已退出登录"));
    }

    // ---- sign-in ---------------------------------------------------------------------------------

    private static boolean signedOn(Account account, LocalDate day) {
        for (LocalDateTime time : account.signins) {
            if (time.toLocalDate().equals(day)) {
                return true;
            }
        }
        return false;
    }

    /** The days in a row with a sign-in, ending with the given day. */
    private static int streak(Account account, LocalDate last) {
        int days = 0;
        while (signedOn(account, last.minusDays(days))) {
            days++;
        }
        return days;
    }

    /** Signed today?, the days in a row, and the sign-ins of this week (from Monday). */
    private void signinState(Request request, Matcher path) throws IOException {
        Account account = authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        LocalDate today = LocalDate.now();
        boolean signed = signedOn(account, today);
        LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        List<Map<String, Object>> week = new ArrayList<>();
        for (LocalDateTime time : account.signins) {
            if (!time.toLocalDate().isBefore(monday)) {
                Map<String, Object> signin = new LinkedHashMap<>();
                signin.put("createDate", time.format(TIME));
                week.add(signin);
            }
        }
        Map<String, Object> answer = message(10000, "");
        answer.put("signin", signed);
        answer.put("continuousDay", streak(account, signed ? today : today.minusDays(1)));
        answer.put("signinList", week);
        request.json(answer);
    }

    /** The points of a sign-in: 5 for each day in a row, at most 35 (the 7th day and after). */
    static int signinPoints(int dayInRow) {
        return Math.min(dayInRow, 7) * 5;
    }

    /** One sign-in a day: adds the points of that day; a second one is refused. */
    private void signin(Request request, Matcher path) throws IOException {
        Account account = authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        LocalDate today = LocalDate.now();
        Map<String, Object> answer;
        if (signedOn(account, today)) {
            answer = message(10001, "今天已经签到过了");
            answer.put("isadd", false);
        } else {
            account.signins.add(LocalDateTime.now());
            int points = signinPoints(streak(account, today));
            account.addPoints(points, "每日签到");
            answer = message(10000, "签到成功，获得" + points + "积分");
            answer.put("isadd", true);
            answer.put("point", points);
        }
        request.json(answer);
    }

    // ---- assets and profile ----------------------------------------------------------------------

    private void asset(Request request, Matcher path) throws IOException {
        Account account = authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("point", account.point);
        answer.put("coin", account.coin);
        request.json(answer);
    }

    private void point(Request request, Matcher path) throws IOException {
        Account account = authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        int[] totals = totals(account.pointTrace);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("loginId", account.phone);
        answer.put("point", account.point);
        answer.put("todayPointEarning", totals[0]);
        answer.put("totalPointEarning", totals[1]);
        answer.put("totalPointSpending", totals[2]);
        request.json(answer);
    }

    private void coin(Request request, Matcher path) throws IOException {
        Account account = authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        int[] totals = totals(account.coinTrace);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("loginId", account.phone);
        answer.put("coin", account.coin);
        answer.put("todayCoinEarning", totals[0]);
        answer.put("totalCoinEarning", totals[1]);
        answer.put("totalCoinSpending", totals[2]);
        request.json(answer);
    }

    /** Earned today, earned in all, spent in all. */
    private static int[] totals(List<Trace> traces) {
        int[] totals = new int[3];
        for (Trace trace : traces) {
            if (trace.change > 0) {
                totals[1] += trace.change;
                if (trace.time.toLocalDate().equals(LocalDate.now())) {
                    totals[0] += trace.change;
                }
            } else {
                totals[2] -= trace.change;
            }
        }
        return totals;
    }

    private void profile(Request request, Matcher path) throws IOException {
        Account account = authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        Map<String, Object> basic = new LinkedHashMap<>();
        basic.put("nickName", account.nickName);
        basic.put("phoneNo", account.phone);
        basic.put("sex", account.sex);
        basic.put("image", account.image);
        basic.put("signAture", account.signature);
        basic.put("schoolName", account.school);
        basic.put("major", account.major);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("basic", basic);
        boolean vip = account.vipEnd != null && !account.vipEnd.isBefore(LocalDate.now());
        data.put("isVip", vip);
        data.put("endDate", account.vipEnd == null ? "" : account.vipEnd.toString());
        request.json(message(10000, "", data));
    }

    private void vipInfo(Request request, Matcher path) throws IOException {
        Account account = authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        Map<String, Object> answer = message(10000, "");
        answer.put("result", account.vipEnd != null);
        answer.put("endDate", account.vipEnd == null ? "" : account.vipEnd.toString());
        request.json(answer);
    }

    // ---- notices and ads -------------------------------------------------------------------------

    private void noticeAll(Request request, Matcher path) throws IOException {
        Map<String, Object> answer = message(10000, "");
        answer.put("resultlist", notices);
        request.json(answer);
    }

    private static int noticeType(Request request) throws IOException {
        JsonElement body = request.json();
        return body.isJsonObject() && body.getAsJsonObject().has("noticeType")
                ? body.getAsJsonObject().get("noticeType").getAsInt() : 0;
    }

    private void noticeDetail(Request request, Matcher path) throws IOException {
        request.json(detailList(noticeDetails.get(noticeType(request))));
    }

    private void valleyDetail(Request request, Matcher path) throws IOException {
        request.json(detailList(valleyDetails.get(noticeType(request))));
    }

    private static Map<String, Object> detailList(List<Map<String, Object>> details) {
        boolean found = details != null && !details.isEmpty();
        Map<String, Object> answer = message(found ? 10000 : 10001, found ? "" : "暂无内容");
        answer.put("bool", found);
        answer.put("resultlist", found ? details : new ArrayList<>());
        return answer;
    }

    /** The ads of one slot, as a JSON array (an unknown slot has none). */
    private void adSlot(Request request, Matcher path) throws IOException {
        List<Map<String, Object>> ads = adSlots.get(path.group(1));
        request.json(ads == null ? new ArrayList<>() : ads);
    }

    private void featureEntrance(Request request, Matcher path) throws IOException {
        request.json(message(10000, "", featureEntrances));
    }

    // ---- task events -----------------------------------------------------------------------------

    /** Keeps the uploaded events (a JSON array of {loginId, eventId, threshold, deviceId}). */
    private void uploadEvents(Request request, Matcher path) throws IOException {
        Account account = authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        JsonElement body = request.json();
        if (!body.isJsonArray()) {
            request.json(message(10001, "事件格式错误"));
            return;
        }
        body.getAsJsonArray().forEach(account.events::add);
        request.json(message(10000, "上传成功"));
    }

    // ---- BesTV -------------------------------------------------------------------------------------

    private void watchInfo(Request request, Matcher path) throws IOException {
        Account account = authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        Map<String, Object> answer = message(10000, "");
        answer.put("result", true);
        answer.put("totalWatchMinute", account.watchMinutes);
        answer.put("totalRewardCoin", account.watchCoins);
        request.json(answer);
    }

    /** Watching earns one coin (趣豆) a minute. */
    private void watchReward(Request request, Matcher path) throws IOException {
        Account account = authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        int minutes;
        try {
            minutes = Integer.parseInt(request.form().get("watchMinute"));
        } catch (NumberFormatException e) {
            minutes = 0;
        }
        if (minutes <= 0) {
            Map<String, Object> answer = message(10001, "观看时长不正确");
            answer.put("result", false);
            request.json(answer);
            return;
        }
        account.watchMinutes += minutes;
        account.watchCoins += minutes;
        account.addCoins(minutes, "观看百视通" + minutes + "分钟");
        Map<String, Object> answer = message(10000, "");
        answer.put("result", true);
        answer.put("watchMinute", minutes);
        answer.put("rewardCoin", minutes);
        answer.put("totalWatchMinute", account.watchMinutes);
        answer.put("totalRewardCoin", account.watchCoins);
        request.json(answer);
    }

    private void item(Request request, Matcher path) throws IOException {
        List<Map<String, Object>> skus = items.get(path.group(1));
        if (skus == null) {
            request.json(message(10001, "商品不存在"));
            return;
        }
        Map<String, Object> answer = message(10000, "");
        answer.put("data", map("itemNo", path.group(1), "skuList", skus,
                "itemImageList", itemImages.getOrDefault(path.group(1), new ArrayList<>())));
        request.json(answer);
    }

    private Map<String, Object> sku(String skuNo) {
        for (List<Map<String, Object>> skus : items.values()) {
            for (Map<String, Object> sku : skus) {
                if (sku.get("skuNo").equals(skuNo)) {
                    return sku;
                }
            }
        }
        return null;
    }

    /**
     * An order of one SKU: {payType (4 points, 1 Alipay), shippingType, specificType, buySkuList}.
     * Answers the order number for points, or the order text to hand to Alipay.
     */
    private void directOrder(Request request, Matcher path) throws IOException {
        Account account = authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        JsonElement body = request.json();
        String skuNo = null;
        int payType = 0;
        if (body.isJsonObject() && body.getAsJsonObject().has("buySkuList")
                && body.getAsJsonObject().getAsJsonArray("buySkuList").size() == 1) {
            JsonElement skuNoElement = body.getAsJsonObject().getAsJsonArray("buySkuList").get(0).getAsJsonObject().get("skuNo");
            skuNo = skuNoElement == null || skuNoElement.isJsonNull() ? null : skuNoElement.getAsString();
            payType = body.getAsJsonObject().has("payType") ? body.getAsJsonObject().get("payType").getAsInt() : 0;
        }
        Map<String, Object> sku = skuNo == null ? null : sku(skuNo);
        if (sku == null || (payType != 1 && payType != 4)) {
            request.json(message(10001, "订单信息不正确"));
            return;
        }
        String orderNo = String.format("%s%06d", LocalDate.now().toString().replace("-", ""), nextOrder++);
        account.orders.put(orderNo, skuNo);
        Map<String, Object> answer = message(10000, "下单成功");
        answer.put("data", payType == 4 ? orderNo
                : "out_trade_no=" + orderNo + "&subject=" + skuNo + "&total_amount=" + sku.get("price"));
        request.json(answer);
    }

    /** Pays an open order with points (the price in yuan × 100); a BesTV SKU adds its months of VIP. */
    private void payOrderWithPoints(Request request, Matcher path) throws IOException {
        Account account = authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        String skuNo = account.orders.get(path.group(2));
        if (skuNo == null) {
            request.json(message(10001, "订单不存在"));
            return;
        }
        int points = Math.round(((Number) sku(skuNo).get("price")).floatValue() * 100);
        if (account.point < points) {
            request.json(message(10001, "积分不足"));
            return;
        }
        account.orders.remove(path.group(2));
        account.addPoints(-points, "兑换" + skuNo);
        Integer months = vipMonths.get(skuNo);
        if (months != null) {
            LocalDate from = account.vipEnd == null || account.vipEnd.isBefore(LocalDate.now()) ? LocalDate.now() : account.vipEnd;
            account.vipEnd = from.plusMonths(months);
        }
        request.json(message(10000, "兑换成功"));
    }

    private void discounts(Request request, Matcher path) throws IOException {
        request.json(discounts);
    }

    /** Buys one mall coupon with coins. */
    private void buyDiscount(Request request, Matcher path) throws IOException {
        Account account = authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        String id = request.form().get("discountId");
        Map<String, Object> discount = null;
        for (Map<String, Object> candidate : discounts) {
            if (candidate.get("id").equals(id)) {
                discount = candidate;
            }
        }
        Map<String, Object> answer;
        if (discount == null) {
            answer = message(10001, "折扣券不存在");
        } else if ((Integer) discount.get("num") <= 0) {
            answer = message(10001, "折扣券已兑完");
        } else if (account.coin < (Integer) discount.get("price")) {
            answer = message(10001, "趣豆不足");
        } else {
            account.addCoins(-(Integer) discount.get("price"), "兑换折扣券");
            discount.put("num", (Integer) discount.get("num") - 1);
            account.coupons.add(id);
            account.couponTimes.add(LocalDateTime.now());
            answer = message(10000, "兑换成功");
        }
        answer.put("result", answer.get("code").equals(10000));
        request.json(answer);
    }

    /**
     * Joins a share activity: the user's id in it, the same on each call. A call that names no
     * activity (the task wall's share screen) joins the app's own share activity, 3.
     */
    private void participate(Request request, Matcher path) throws IOException {
        Account account = authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        String activityId = request.form().get("activityId");
        if (activityId == null || activityId.isEmpty()) {
            activityId = "3";
        }
        String userActivityId = account.shareActivities.computeIfAbsent(activityId, id -> id + "-" + account.phone);
        request.json(message(10000, "", map("userActivityId", userActivityId)));
    }

    /** A web page of the gateway: its title and text. */
    private void page(Request request, Matcher path) throws IOException {
        String[] page = pages.get(path.group(1));
        if (page == null) {
            request.respond(404, "text/html", "<html><body>404</body></html>");
            return;
        }
        request.respond(200, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + page[0]
                + "</title></head><body><h3>" + page[0] + "</h3><p>" + page[1] + "</p></body></html>");
    }

    // ---- the data the server starts with ---------------------------------------------------------

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private void seed() {
        String files = "https://" + HOST + "/files/";
        notices.add(map("noticeTile", "签到规则调整", "summary", "连续签到第 7 天起每天 35 积分",
                "content", "自本周起，连续签到的第 N 天得 N×5 积分，第 7 天起每天 35 积分。",
                "noticeDate", "2019-03-01", "image", files + "notice-signin.png"));
        notices.add(map("noticeTile", "趣豆商城上新", "summary", "道具屋新增优惠券",
                "content", "<p>道具屋新增 <b>满 50 减 5</b> 优惠券，用趣豆即可兑换。</p>",
                "noticeDate", "2019-02-20", "image", ""));
        noticeDetails.put(1, List.of(
                map("noticeTile", "如何赚积分", "content", "每日签到、完成任务墙的任务都可以得到积分。", "noticeDate", "2019-01-01"),
                map("noticeTile", "如何用积分", "content", "积分可以充值、提现，也可以开通会员。", "noticeDate", "2019-01-01")));
        noticeDetails.put(2, List.of(
                map("noticeTile", "签到断了怎么办", "content", "中断一天后连续天数从 1 重新计算。", "noticeDate", "2019-01-01")));
        noticeDetails.put(4, List.of(
                map("noticeTile", "账号安全", "content", "请勿把验证码告诉他人。", "noticeDate", "2019-01-01")));
        valleyDetails.put(2, List.of(
                map("noticeTile", "三分钟了解趣谷", "content", "地图上的每栋建筑都是一个功能。",
                        "image", files + "valley-icon.png", "noticeUrl", files + "valley-cover.png",
                        "videoUrl", files + "guide_video.mp4", "noticeDate", "2019-01-01"),
                map("noticeTile", "怎样做任务", "content", "打开任务墙，选一个任务开始。",
                        "image", files + "valley-icon.png", "noticeUrl", files + "valley-cover.png",
                        "videoUrl", files + "guide_video.mp4", "noticeDate", "2019-01-01")));
        pages.put("welfare", new String[] {"趣谷福利", "每日签到、做任务，积分换好礼。"});
        pages.put("watch", new String[] {"看视频领福利", "每观看 1 分钟得 1 趣豆，趣豆可在道具屋兑换商城折扣券。"});
        items.put("bes_tv", List.of(
                map("skuNo", "best_tv_l2_m_1", "price", 15, "originPrice", 30),
                map("skuNo", "best_tv_l2_m_3", "price", 40, "originPrice", 90),
                map("skuNo", "best_tv_l2_m_12", "price", 150, "originPrice", 360)));
        vipMonths.put("best_tv_l2_m_1", 1);
        vipMonths.put("best_tv_l2_m_3", 3);
        vipMonths.put("best_tv_l2_m_12", 12);
        discounts.add(map("id", "d9", "type", 1, "price", 30, "validDay", 30, "num", 100, "rulesList", List.of(map("limit", 50))));
        discounts.add(map("id", "d8", "type", 2, "price", 60, "validDay", 15, "num", 50, "rulesList", List.of(map("limit", 100))));
        discounts.add(map("id", "d5", "type", 3, "price", 150, "validDay", 7, "num", 10, "rulesList", List.of(map("limit", 200))));
        String page = "https://" + HOST + "/pages/";
        adSlots.put("notice", List.of(
                map("id", "ad-notice-1", "image", files + "banner-notice.png", "url", page + "welfare.html",
                        "location", "notice", "eventId", "101")));
        featureEntrances.add(map("codeNo", "entrance_watchTV", "name", "看视频领福利", "icon", files + "entrance-watch.png",
                "actionParam", page + "watch.html"));
        adSlots.put("bes_tv_activity", List.of(
                map("id", "ad-bestv-1", "image", files + "banner-share.png", "url", page + "welfare.html",
                        "location", "bes_tv_activity", "eventId", "103")));
        adSlots.put("sign_in", List.of(
                map("id", "ad-sign-1", "image", files + "banner-sign.png", "url", page + "welfare.html",
                        "location", "sign_in", "eventId", "102")));
        adSlots.put("qu_welfare", List.of(
                map("id", "ad-welfare-1", "image", files + "banner-welfare.png", "url", page + "welfare.html",
                        "location", "qu_welfare", "eventId", "104"),
                map("id", "ad-welfare-2", "image", files + "banner-watch.png", "url", page + "watch.html",
                        "location", "qu_welfare", "eventId", "105")));
        adSlots.put("qu_welfare_share_activity", List.of(
                map("id", "ad-share-1", "image", files + "banner-share.png", "url", page + "welfare.html",
                        "location", "qu_welfare_share_activity", "eventId", "106")));
    }

    /**
     * The link tracker: /redirect?target=<url>&loginId&eventId&timestamp&deviceId counts nothing
     * and sends the client on to the target (302, and a page that refreshes to it).
     */
    public static final class Redirect implements StandIns.Service {
        public static final String HOST = "redirect.promo-link.example";

        @Override
        public void handle(Request request) throws IOException {
            String target = request.query().get("target");
            if (!"/redirect".equals(request.path()) || target == null || !target.matches("https?://.+")) {
                request.respond(400, "text/plain", "no target");
                return;
            }
            String html = target.replace("&", "&amp;").replace("\"", "&quot;");
            request.setHeader("Location", target);
            request.respond(302, "text/html", "<html><head><meta http-equiv=\"refresh\" content=\"0;url="
                    + html + "\"></head><body><a href=\"" + html + "\">" + html + "</a></body></html>");
        }
    }

    /**
     * The mall (趣购商城, http://mall.example): a user logs in with the app's login id and gets a
     * mall token (POST /user/login, form loginId); /index.html?token= shows the mall to that user.
     */
    public static final class Mall implements StandIns.Service {
        public static final String HOST = "mall.example";

        /** The mall tokens: token → login id. */
        private final Map<String, String> users = new LinkedHashMap<>();

        @Override
        public void handle(Request request) throws IOException {
            synchronized (this) {
                if ("POST".equals(request.method()) && "/user/login".equals(request.path())) {
                    String loginId = request.form().get("loginId");
                    if (loginId == null || !loginId.matches("1[3-9]\\d{9}")) {
                        request.json(message(10001, "请先登录趣谷"));
                        return;
                    }
                    String token = secret();
                    users.put(token, loginId);
                    request.json(message(10000, "", token));
                } else if ("GET".equals(request.method()) && "/index.html".equals(request.path())) {
                    String loginId = users.get(request.query().get("token"));
                    request.respond(200, "text/html", "<html><head><meta charset=\"utf-8\"><title>趣购商城</title></head><body>"
                            + (loginId == null ? "<p>请重新进入商城</p>" : "<h3>趣购商城</h3><p>欢迎，" + loginId
                            + "。折扣券可在结算时使用。</p>") + "</body></html>");
                } else {
                    request.respond(404, "text/plain", "no such page");
                }
            }
        }
    }
}
