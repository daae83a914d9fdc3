/*
 * Stand-in for the gateway's calls of the app's points, 趣豆, recharge and withdrawal, black card
 * and VIP purchase, personal centre, coupons and prizes (part of AppGateway,
 * https://gateway.service.example, which can't be had). It answers from the shared accounts and
 * from state of its own: the point and 趣豆 traces, top-up products and orders, withdrawal amounts
 * and the withdrawals waiting to be paid out, the black card and the BesTV VIP products, the mall
 * vouchers (代金券) of each user and their merging, the profile and password, the feedback, the
 * portraits uploaded, and the prizes of the rotary table. A top-up, a black card or a VIP paid by
 * Alipay is an open order that stays unpaid: Alipay (a billing service) never tells this server
 * of a payment. A purchase with points takes the points and is refused without enough; a
 * withdrawal takes the points at once and keeps them locked until paid out. The tests' own calls
 * (/standin/assets/) give points, hand out a prize won on the rotary table's web page, which the
 * app doesn't call, and read an account.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public final class AppGatewayAssets {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String ASSET = "/asset-service/1\\.0\\.0";
    private static final String TICKETS = "/discount-tickets-service/1\\.0\\.0";
    private static final String WHEEL = "/promotion-service/1\\.0\\.0/rotary_table_activity";
    /** The activity id of the rotary table. */
    private static final String WHEEL_ID = "2";

    /** A mall voucher (代金券) of a user. */
    private static final class Voucher {
        final int id;
        final String name;
        final int amount;
        final int limit;
        final LocalDate end;

        Voucher(int id, String name, int amount, int limit, LocalDate end) {
            this.id = id;
            this.name = name;
            this.amount = amount;
            this.limit = limit;
            this.end = end;
        }
    }

    /** What this family keeps of a user beside the shared account. */
    private static final class State {
        final List<Voucher> vouchers = new ArrayList<>();
        /** The withdrawals waiting to be paid out: payee, real name, yuan, points. */
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
        /** The open Alipay orders (top-ups and BesTV VIP): order number → product id. */
        final Map<String, String> alipayOrders = new LinkedHashMap<>();
        /** The BesTV VIP cards sent by SMS instead of bound at once. */
        final List<String> smsCards = new ArrayList<>();
        final List<Map<String, Object>> feedback = new ArrayList<>();
        final List<Map<String, Object>> prizes = new ArrayList<>();
    }

    private final AppGateway gateway;
    private final Map<String, State> states = new LinkedHashMap<>();
    private final List<Map<String, Object>> topUpProducts = new ArrayList<>();
    private final List<Map<String, Object>> withdrawalProducts = new ArrayList<>();
    private final List<Map<String, Object>> vipProducts = new ArrayList<>();
    private int nextId = 1;

    private AppGatewayAssets(AppGateway gateway) {
        this.gateway = gateway;
    }

    static void addTo(AppGateway gateway) {
        AppGatewayAssets assets = new AppGatewayAssets(gateway);
        assets.seed();
        // Points and 趣豆.
        gateway.route("GET", ASSET + "/point_trace/(\\d+)", (request, path) -> assets.trace(request, path, true));
        gateway.route("GET", ASSET + "/coin_trace/(\\d+)", (request, path) -> assets.trace(request, path, false));
        // Recharge and withdrawal.
        gateway.route("GET", ASSET + "/point/top_up_products", (request, path) -> request.json(assets.topUpProducts));
        gateway.route("POST", ASSET + "/point/top_up", assets::topUp);
        gateway.route("GET", ASSET + "/point/point_withdrawal_product", (request, path) -> request.json(assets.withdrawalProducts));
        gateway.route("GET", ASSET + "/asset/findWithdrawPoint/(\\d+)", assets::withdrawPoint);
        gateway.route("POST", ASSET + "/point/withdraw_deposit", assets::withdraw);
        // Black card and BesTV VIP.
        gateway.route("POST", "/order-service/1\\.0\\.0/order/add_order/(\\d+)/1", assets::addOrder);
        gateway.route("GET", "/besttv-service/1\\.0\\.0/products", (request, path) -> request.json(assets.vipProducts));
        gateway.route("POST", "/besttv-service/1\\.0\\.0/exchange/(\\w+)/(\\d+)", assets::exchange);
        gateway.route("POST", ASSET + "/alipay/buy_bes_tv", assets::buyBesTv);
        // Profile, portrait, password, feedback.
        gateway.route("POST", "/profile-service/1\\.0\\.0/updateProfileUser", assets::updateProfile);
        gateway.route("POST", "/account-service/1\\.0\\.0/updatePasswd/(\\d+)", assets::updatePassword);
        gateway.route("POST", "/contact-service/1\\.0\\.0/feedback", assets::feedback);
        // Vouchers, coupons, prizes.
        gateway.route("GET", TICKETS + "/userDeductible/(\\d+)", assets::vouchers);
        gateway.route("POST", TICKETS + "/userDeductible/deductibleMerge", assets::mergeVouchers);
        gateway.route("GET", TICKETS + "/userDiscount/(\\d+)", assets::coupons);
        gateway.route("GET", WHEEL + "/queryRewardTraceByLoginId", assets::prizes);
        gateway.route("POST", WHEEL + "/activation_reward/(\\d+)", assets::claimPrize);
        // The tests' own calls.
        gateway.route("POST", "/standin/assets/points/(\\d+)", assets::controlPoints);
        gateway.route("POST", "/standin/assets/prize/(\\d+)", assets::controlPrize);
        gateway.route("GET", "/standin/assets/account/(\\d+)", assets::controlAccount);
    }

    // ---- for the tests' own calls --------------------------------------------------------------

    /** Gives the phone's account points, as a task or a sign-in does. */
    public static void givePoints(String phone, int points, String reason) throws IOException {
        AppGateway.control("POST", "assets/points/" + phone + "?change=" + points + "&reason=" + encode(reason));
    }

    /** The phone won a prize on the rotary table's web page: its type (point, coin, third_link) and value. */
    public static void winPrize(String phone, String name, String rewardType, int value) throws IOException {
        AppGateway.control("POST", "assets/prize/" + phone + "?name=" + encode(name) + "&rewardType=" + rewardType
                + "&rewardValue=" + value);
    }

    /** The account as JSON: point, coin, vipEnd, password, withdrawals, vouchers, smsCards, feedback. */
    public static JsonObject account(String phone) throws IOException {
        return JsonParser.parseString(AppGateway.control("GET", "assets/account/" + phone)).getAsJsonObject();
    }

    private static String encode(String text) {
        return java.net.URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private void controlPoints(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.accounts.get(path.group(1));
        if (account != null) {
            account.addPoints(Integer.parseInt(request.query().get("change")), request.query().get("reason"));
        }
        request.respond(200, "text/plain", "");
    }

    private void controlPrize(Request request, Matcher path) throws IOException {
        Map<String, String> query = request.query();
        int value = Integer.parseInt(query.get("rewardValue"));
        String type = query.get("rewardType");
        String files = "https://" + AppGateway.HOST + "/files/";
        Map<String, Object> product = AppGateway.map("name", query.get("name"), "desc", query.get("name"),
                "icon", files + "prize-icon.png", "image", files + "prize.png", "originalPrice", value, "price", 0,
                "url", type.equals("third_link") ? "https://" + AppGateway.HOST + "/pages/welfare.html" : "");
        state(path.group(1)).prizes.add(AppGateway.map("loginId", path.group(1), "rewardType", type,
                "rewardValue", String.valueOf(value), "rewardName", query.get("name"),
                "userActivityStatus", "1", "userActivityRewardTraceId", "r" + nextId++, "eventId", "201",
                "createDate", LocalDateTime.now().format(TIME), "product", product));
        request.respond(200, "text/plain", "");
    }

    private void controlAccount(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.accounts.get(path.group(1));
        State state = state(path.group(1));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (account != null) {
            answer.put("point", account.point);
            answer.put("coin", account.coin);
            answer.put("vipEnd", account.vipEnd == null ? "" : account.vipEnd.toString());
            answer.put("password", account.password);
            answer.put("nickName", account.nickName);
            answer.put("image", account.image);
        }
        answer.put("withdrawals", state.withdrawals);
        answer.put("vouchers", state.vouchers.size());
        answer.put("smsCards", state.smsCards.size());
        answer.put("feedback", state.feedback);
        request.json(answer);
    }

    // ---- serving --------------------------------------------------------------------------------

    private State state(String phone) {
        return states.computeIfAbsent(phone, p -> new State());
    }

    /** The {name, value} items of a request's content (a JSON array in a text field). */
    private static Map<String, String> content(JsonObject body) {
        Map<String, String> items = new LinkedHashMap<>();
        if (body.has("content")) {
            try {
                for (JsonElement item : JsonParser.parseString(body.get("content").getAsString()).getAsJsonArray()) {
                    JsonObject pair = item.getAsJsonObject();
                    if (pair.has("name") && pair.has("value")) {
                        items.put(pair.get("name").getAsString(), pair.get("value").getAsString());
                    }
                }
            } catch (RuntimeException e) {
                // no items
            }
        }
        return items;
    }

    private static JsonObject object(Request request) throws IOException {
        JsonElement body = request.json();
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    private static Map<String, Object> find(List<Map<String, Object>> products, String id) {
        for (Map<String, Object> product : products) {
            if (product.get("productId").equals(id)) {
                return product;
            }
        }
        return null;
    }

    /** An open Alipay order: the text that the app hands to Alipay. */
    private String alipayOrder(State state, String productId, Object yuan) {
        String orderNo = String.format("%s%06d", LocalDate.now().toString().replace("-", ""), nextId++);
        state.alipayOrders.put(orderNo, productId);
        return "out_trade_no=" + orderNo + "&subject=" + productId + "&total_amount=" + yuan;
    }

    /** Type 1 the income, type 2 the spending, newest first. */
    private void trace(Request request, Matcher path, boolean points) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        boolean income = !"2".equals(request.query().get("type"));
        List<Map<String, Object>> answer = new ArrayList<>();
        for (AppGateway.Trace trace : points ? account.pointTrace : account.coinTrace) {
            if (trace.change > 0 == income && trace.change != 0) {
                answer.add(0, AppGateway.map("shortDescribe", trace.reason, "longDescribe", points ? "积分" : "趣豆",
                        "change", trace.change, "createDate", trace.time.format(TIME)));
            }
        }
        request.json(answer);
    }

    /** {loginId, content: [point_top_up_product_id]}: an Alipay order for the product. */
    private void topUp(Request request, Matcher path) throws IOException {
        alipayOrder(request, topUpProducts, "point_top_up_product_id", "充值档位不存在");
    }

    /** {loginId, content: [the product's id under the name given]}: an Alipay order for it. */
    private void alipayOrder(Request request, List<Map<String, Object>> products, String idName, String unknown)
            throws IOException {
        JsonObject body = object(request);
        AppGateway.Account account = gateway.authorized(request, text(body, "loginId"));
        if (account == null) {
            return;
        }
        Map<String, Object> product = find(products, content(body).getOrDefault(idName, ""));
        if (product == null) {
            request.json(AppGateway.message(10001, unknown));
            return;
        }
        request.json(AppGateway.message(10000, "下单成功", alipayOrder(state(account.phone), (String) product.get("productId"), product.get("price"))));
    }

    /** The points that can be withdrawn, and those locked in withdrawals not yet paid out. */
    private void withdrawPoint(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        int locked = 0;
        for (Map<String, Object> withdrawal : state(account.phone).withdrawals) {
            locked += (Integer) withdrawal.get("point");
        }
        request.json(AppGateway.map("loginId", account.phone, "cashablePoint", Math.max(0, account.point),
                "nonCashPoint", locked));
    }

    /** {loginId, withdrawProductId, content: [payee_account, payee_real_name]}: takes the product's points. */
    private void withdraw(Request request, Matcher path) throws IOException {
        JsonObject body = object(request);
        AppGateway.Account account = gateway.authorized(request, text(body, "loginId"));
        if (account == null) {
            return;
        }
        Map<String, Object> product = find(withdrawalProducts, text(body, "withdrawProductId"));
        Map<String, String> payee = content(body);
        Map<String, Object> answer;
        if (product == null) {
            answer = AppGateway.message(10001, "提现档位不存在");
        } else if (payee.getOrDefault("payee_account", "").trim().isEmpty()
                || payee.getOrDefault("payee_real_name", "").trim().isEmpty()) {
            answer = AppGateway.message(10001, "请填写收款账号和真实姓名");
        } else if (account.point < (Integer) product.get("point")) {
            answer = AppGateway.message(10001, "可提现积分不足");
        } else {
            int points = (Integer) product.get("point");
            account.addPoints(-points, "提现" + product.get("price") + "元");
            state(account.phone).withdrawals.add(AppGateway.map("payeeAccount", payee.get("payee_account"),
                    "payeeRealName", payee.get("payee_real_name"), "price", product.get("price"), "point", points));
            answer = AppGateway.message(10000, "提现申请已提交");
        }
        answer.put("result", answer.get("code").equals(10000));
        request.json(answer);
    }

    /** [{skuNo, number}] of one known SKU: an open order, paid by Alipay (or with points). */
    private void addOrder(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        JsonElement body = request.json();
        String skuNo = null;
        Object price = null;
        if (body != null && body.isJsonArray() && body.getAsJsonArray().size() == 1) {
            JsonObject item = body.getAsJsonArray().get(0).getAsJsonObject();
            for (List<Map<String, Object>> skus : gateway.items.values()) {
                for (Map<String, Object> sku : skus) {
                    if (sku.get("skuNo").equals(text(item, "skuNo"))) {
                        skuNo = (String) sku.get("skuNo");
                        price = sku.get("price");
                    }
                }
            }
        }
        if (skuNo == null) {
            request.json(AppGateway.message(10001, "请选择商品"));
            return;
        }
        String order = alipayOrder(state(account.phone), skuNo, price);
        account.orders.put(order.substring("out_trade_no=".length(), order.indexOf('&')), skuNo);
        request.json(AppGateway.message(10000, "下单成功", order));
    }

    /**
     * A BesTV VIP product with points (form rewardType, activationType): takes its points, adds
     * its time to the VIP (direct) or sends the card by SMS (sms), and gives its mall voucher
     * (rewardType deductible).
     */
    private void exchange(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(2));
        if (account == null) {
            return;
        }
        Map<String, String> form = request.form();
        Map<String, Object> product = find(vipProducts, path.group(1));
        Map<String, Object> answer;
        if (product == null) {
            answer = AppGateway.message(10001, "会员产品不存在");
        } else if (account.point < (Integer) product.get("point")) {
            answer = AppGateway.message(10001, "积分不足");
        } else {
            account.addPoints(-(Integer) product.get("point"), "兑换" + product.get("productDesc"));
            if ("sms".equals(form.get("activationType"))) {
                state(account.phone).smsCards.add((String) product.get("productId"));
            } else {
                LocalDate from = account.vipEnd == null || account.vipEnd.isBefore(LocalDate.now()) ? LocalDate.now() : account.vipEnd;
                int time = (Integer) product.get("time");
                account.vipEnd = (Integer) product.get("timeType") == 1 ? from.plusDays(time) : from.plusMonths(time);
            }
            int voucher = (Integer) product.get("deductiblePrice");
            if ("deductible".equals(form.get("rewardType")) && voucher > 0) {
                state(account.phone).vouchers.add(new Voucher(nextId++, "商城代金券", voucher, voucher * 10,
                        LocalDate.now().plusDays(30)));
            }
            answer = AppGateway.message(10000, "兑换成功");
        }
        answer.put("result", answer.get("code").equals(10000));
        request.json(answer);
    }

    /** {loginId, content: [best_tv_product_id, ...]}: an Alipay order for the BesTV VIP product. */
    private void buyBesTv(Request request, Matcher path) throws IOException {
        alipayOrder(request, vipProducts, "best_tv_product_id", "会员产品不存在");
    }

    /** {loginId, and the fields to change}: nickName, signAture, major, schoolName, sex (1 or 2), image. */
    private void updateProfile(Request request, Matcher path) throws IOException {
        JsonObject body = object(request);
        AppGateway.Account account = gateway.authorized(request, text(body, "loginId"));
        if (account == null) {
            return;
        }
        if (body.has("nickName") && text(body, "nickName").trim().isEmpty()) {
            request.json(AppGateway.message(10001, "昵称不能为空"));
            return;
        }
        if (body.has("sex") && !Arrays.asList("1", "2").contains(text(body, "sex"))) {
            request.json(AppGateway.message(10001, "性别不正确"));
            return;
        }
        account.nickName = body.has("nickName") ? text(body, "nickName") : account.nickName;
        account.signature = body.has("signAture") ? text(body, "signAture") : account.signature;
        account.major = body.has("major") ? text(body, "major") : account.major;
        account.school = body.has("schoolName") ? text(body, "schoolName") : account.school;
        account.sex = body.has("sex") ? text(body, "sex") : account.sex;
        account.image = body.has("image") ? text(body, "image") : account.image;
        request.json(AppGateway.message(10000, "修改成功"));
    }

    /** Form passwd: the new password (at least 6 characters), which the password login then takes. */
    private void updatePassword(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        String password = request.form().get("passwd");
        if (password == null || password.length() < 6) {
            request.json(AppGateway.message(10001, "密码至少 6 位"));
            return;
        }
        account.password = password;
        request.json(AppGateway.message(10000, "密码修改成功"));
    }

    /** {typeName, phoneNumber, content}: kept for the user of the phone. */
    private void feedback(Request request, Matcher path) throws IOException {
        JsonObject body = object(request);
        AppGateway.Account account = gateway.authorized(request, text(body, "phoneNumber"));
        if (account == null) {
            return;
        }
        if (text(body, "content").isEmpty()) {
            request.json(AppGateway.message(10001, "请输入内容"));
            return;
        }
        state(account.phone).feedback.add(AppGateway.map("typeName", text(body, "typeName"), "content", text(body, "content")));
        request.json(AppGateway.message(10000, "提交成功", ""));
    }

    /** The user's vouchers: status 2 usable, 1 past its end. */
    private void vouchers(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Voucher voucher : state(account.phone).vouchers) {
            answer.add(AppGateway.map("id", voucher.id, "discountName", voucher.name, "deductibleAmount", voucher.amount,
                    "rulesList", List.of(AppGateway.map("limit", voucher.limit)), "endTime", voucher.end.toString(),
                    "status", voucher.end.isBefore(LocalDate.now()) ? 1 : 2));
        }
        request.json(answer);
    }

    /** {loginId, ids, describe}: two or more usable vouchers of the user become one of their sum. */
    private void mergeVouchers(Request request, Matcher path) throws IOException {
        JsonObject body = object(request);
        AppGateway.Account account = gateway.authorized(request, text(body, "loginId"));
        if (account == null) {
            return;
        }
        State state = state(account.phone);
        List<Voucher> chosen = new ArrayList<>();
        JsonArray ids = body.has("ids") && body.get("ids").isJsonArray() ? body.getAsJsonArray("ids") : new JsonArray();
        for (JsonElement id : ids) {
            for (Voucher voucher : state.vouchers) {
                if (voucher.id == id.getAsInt() && !chosen.contains(voucher) && !voucher.end.isBefore(LocalDate.now())) {
                    chosen.add(voucher);
                }
            }
        }
        Map<String, Object> answer;
        if (chosen.size() < 2 || chosen.size() != ids.size()) {
            answer = AppGateway.message(10001, "请选择至少两张可使用的代金券");
        } else {
            int amount = 0;
            int limit = 0;
            LocalDate end = null;
            for (Voucher voucher : chosen) {
                amount += voucher.amount;
                limit += voucher.limit;
                end = end == null || voucher.end.isBefore(end) ? voucher.end : end;
            }
            state.vouchers.removeAll(chosen);
            state.vouchers.add(new Voucher(nextId++, "商城代金券", amount, limit, end));
            answer = AppGateway.message(10000, "合并成功");
        }
        answer.put("result", answer.get("code").equals(10000));
        request.json(answer);
    }

    /** The discount coupons bought in the prop house, each valid for its days from the purchase. */
    private void coupons(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        List<Map<String, Object>> answer = new ArrayList<>();
        for (int i = 0; i < account.coupons.size(); i++) {
            for (Map<String, Object> discount : gateway.discounts) {
                if (discount.get("id").equals(account.coupons.get(i))) {
                    int type = (Integer) discount.get("type");
                    LocalDate end = account.couponTimes.get(i).toLocalDate().plusDays((Integer) discount.get("validDay"));
                    answer.add(AppGateway.map("discountName", (type == 1 ? "9" : type == 2 ? "8" : "5") + "折折扣券",
                            "price", discount.get("price"), "rulesList", discount.get("rulesList"),
                            "endTime", end.toString(), "status", end.isBefore(LocalDate.now()) ? 1 : 2));
                }
            }
        }
        request.json(answer);
    }

    /** The prizes of the user (query loginId) on the rotary table. */
    private void prizes(Request request, Matcher path) throws IOException {
        Map<String, String> query = request.query();
        AppGateway.Account account = gateway.authorized(request, String.valueOf(query.get("loginId")));
        if (account == null) {
            return;
        }
        request.json(AppGateway.message(10000, "", WHEEL_ID.equals(query.get("activityId")) ? state(account.phone).prizes : new ArrayList<>()));
    }

    /** Form activityId, userActivityRewardTraceId: a prize is claimed once; points and 趣豆 go to the account. */
    private void claimPrize(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        Map<String, String> form = request.form();
        Map<String, Object> prize = null;
        for (Map<String, Object> candidate : state(account.phone).prizes) {
            if (candidate.get("userActivityRewardTraceId").equals(form.get("userActivityRewardTraceId"))) {
                prize = candidate;
            }
        }
        if (prize == null || !WHEEL_ID.equals(form.get("activityId"))) {
            request.json(AppGateway.message(10001, "奖品不存在"));
            return;
        }
        if ("2".equals(prize.get("userActivityStatus"))) {
            request.json(AppGateway.message(10001, "奖品已领取"));
            return;
        }
        int value = Integer.parseInt((String) prize.get("rewardValue"));
        if ("point".equals(prize.get("rewardType"))) {
            account.addPoints(value, "转盘奖品");
        } else if ("coin".equals(prize.get("rewardType"))) {
            account.addCoins(value, "转盘奖品");
        }
        prize.put("userActivityStatus", "2");
        request.json(AppGateway.message(10000, "领取成功"));
    }

    // ---- the data the server starts with ---------------------------------------------------------

    private void seed() {
        topUpProducts.add(AppGateway.map("productId", "top_up_10", "point", 1000, "price", 10, "givingPoint", 0));
        topUpProducts.add(AppGateway.map("productId", "top_up_30", "point", 3000, "price", 30, "givingPoint", 100));
        topUpProducts.add(AppGateway.map("productId", "top_up_50", "point", 5000, "price", 50, "givingPoint", 300));
        withdrawalProducts.add(AppGateway.map("productId", "withdraw_1", "price", 1, "point", 100));
        withdrawalProducts.add(AppGateway.map("productId", "withdraw_5", "price", 5, "point", 500));
        withdrawalProducts.add(AppGateway.map("productId", "withdraw_10", "price", 10, "point", 1000));
        vipProducts.add(AppGateway.map("productId", "bestv_7d", "productDesc", "百视通会员 7 天", "time", 7, "timeType", 1,
                "price", 5, "point", 500, "deductiblePrice", 0));
        vipProducts.add(AppGateway.map("productId", "bestv_1m", "productDesc", "百视通会员 1 个月", "time", 1, "timeType", 2,
                "price", 15, "point", 1500, "deductiblePrice", 5));
        vipProducts.add(AppGateway.map("productId", "bestv_3m", "productDesc", "百视通会员 3 个月", "time", 3, "timeType", 2,
                "price", 40, "point", 4000, "deductiblePrice", 10));
        gateway.items.put("fnvalley_black_card", List.of(
                AppGateway.map("skuNo", "fnvalley_black_card_month", "price", 10, "originPrice", 30),
                AppGateway.map("skuNo", "fnvalley_black_card_year", "price", 99, "originPrice", 360)));
        gateway.vipMonths.put("fnvalley_black_card_month", 1);
        gateway.vipMonths.put("fnvalley_black_card_year", 12);
        String files = "https://" + AppGateway.HOST + "/files/";
        gateway.itemImages.put("fnvalley_black_card", List.of(AppGateway.map("url", files + "black-card-top.png"),
                AppGateway.map("url", files + "black-card-earn.png"), AppGateway.map("url", files + "black-card-save.png")));
    }
}
