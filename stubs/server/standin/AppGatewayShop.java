/*
 * Stand-in for the gateway's shop, games, reading and building services (better-discount,
 * game, 3rd-content and building-show on https://gateway.service.example), which can't be had:
 * it keeps the discount goods and their categories, the games, the reading contents, the floors
 * of the building with their brands, and for each account the keys found and the treasure boxes
 * opened, and answers from that state. A brand's key can be taken once a day; opening a box takes
 * the keys it needs and fails without enough of them, and its points go to the account. It also
 * serves the pages that its goods and games open (/shop/), the packages of the games that are
 * downloaded (/files/game-<id>.apk), the comic reader 3rd-content.example
 * (Reading) and the game site's visitor login stat.isqyx.com (GameLogin, a game server: a plain
 * stand-in that checks the link's signature and sends the player on to the game).
 */
package standin;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public final class AppGatewayShop {

    private static final String FILES = "https://" + AppGateway.HOST + "/files/";
    private static final String PAGES = "https://" + AppGateway.HOST + "/shop/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Goods on one page of the discount shop. */
    private static final int GOODS_PAGE = 4;
    /** Contents on one page of the reading screen. */
    private static final int CONTENT_PAGE = 5;

    /** The keys and boxes of one account. */
    private static final class Keys {
        int total;
        int used;
        /** The day each brand's key was last taken, by brand id. */
        final Map<Integer, LocalDate> taken = new LinkedHashMap<>();
        /** The keys found, the newest first. */
        final List<Map<String, Object>> history = new ArrayList<>();
        /** The ads of the building watched, by ad id. */
        final List<Integer> adsWatched = new ArrayList<>();
    }

    private final AppGateway gateway;
    private final List<Map<String, Object>> categories = new ArrayList<>();
    private final List<Map<String, Object>> goods = new ArrayList<>();
    /** The games of each section: "1" banner, "2" small games, "3" hot games. */
    private final Map<String, List<Map<String, Object>>> games = new LinkedHashMap<>();
    private final List<Map<String, Object>> contentTypes = new ArrayList<>();
    private final Map<Integer, List<Map<String, Object>>> contents = new LinkedHashMap<>();
    /** The brands of the floors, from the first floor up; "keys" is how many keys each gives. */
    private final List<Map<String, Object>> brands = new ArrayList<>();
    /** The boxes: id, boxType, exchangeKey, and the points inside. */
    private final List<Map<String, Object>> boxes = new ArrayList<>();
    private final Map<String, Keys> keys = new LinkedHashMap<>();

    private AppGatewayShop(AppGateway gateway) {
        this.gateway = gateway;
    }

    static void addTo(AppGateway gateway) {
        AppGatewayShop shop = new AppGatewayShop(gateway);
        shop.seed();
        String discount = "/better-discount-service/1\\.0\\.0/";
        gateway.route("GET", discount + "queryTitleTypeList", shop::categories);
        gateway.route("GET", discount + "queryGoodsList/(\\d+)", shop::goodsPage);
        gateway.route("POST", discount + "queryGoodsListByType", shop::goodsPageByType);
        gateway.route("GET", discount + "queryGoodsDetails/(\\w+)", shop::goodsDetails);
        gateway.route("GET", "/game-service/1\\.0\\.0/game_info/findHomePageGameInfo", shop::homePageGames);
        gateway.route("GET", "/game-service/1\\.0\\.0/game_info/findGameInfoByType/(\\d+)", shop::gamesByType);
        gateway.route("GET", "/3rd-content-service/1\\.0\\.0/queryTypeTitle", shop::contentTypes);
        gateway.route("GET", "/3rd-content-service/1\\.0\\.0/queryCommentsList/(\\d+)/(\\d+)", shop::contents);
        String building = "/building-show-service/1\\.0\\.0/buildingShow/";
        gateway.route("GET", building + "findFloors/(\\w+)/android", shop::floors);
        gateway.route("POST", building + "clickKey/(\\w+)/(\\d+)", shop::clickKey);
        gateway.route("GET", building + "getUserKeys/(\\w+)", shop::userKeys);
        gateway.route("GET", building + "getAllBox", shop::allBoxes);
        gateway.route("POST", building + "openBox/(\\w+)/(\\d+)", shop::openBox);
        gateway.route("GET", building + "getUserKeysDetails/(\\w+)", shop::keysHistory);
        gateway.route("POST", building + "watchAdv/(\\w+)/(\\d+)", shop::watchAd);
        gateway.route("GET", "/shop/(\\w+)/(\\w+)\\.html", shop::page);
        gateway.route("GET", "/files/game-(\\w+)\\.apk", shop::gameApk);
        // The tests' own call.
        gateway.route("GET", "/standin/coins/(\\w+)", shop::controlCoins);
    }

    /** The coins (趣豆) of the phone's account (0 for no account), for the tests. */
    public static int coins(String phone) throws IOException {
        return Integer.parseInt(AppGateway.control("GET", "coins/" + phone));
    }

    private void controlCoins(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.accounts.get(path.group(1));
        request.respond(200, "text/plain", String.valueOf(account == null ? 0 : account.coin));
    }

    // ---- discount shop -----------------------------------------------------------------------

    private void categories(Request request, Matcher path) throws IOException {
        request.json(categories);
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, int number, String... fields) {
        List<Map<String, Object>> content = new ArrayList<>();
        for (int i = number * GOODS_PAGE; i < Math.min(all.size(), (number + 1) * GOODS_PAGE); i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String field : fields) {
                item.put(field, all.get(i).get(field));
            }
            content.add(item);
        }
        return AppGateway.map("content", content, "totalElements", all.size(), "number", number);
    }

    private static final String[] LIST_FIELDS = {"goodsNumber", "name", "summary", "image", "price", "discountPrice", "coupons"};

    private void goodsPage(Request request, Matcher path) throws IOException {
        request.json(page(goods, Integer.parseInt(path.group(1)), LIST_FIELDS));
    }

    /** The body is {pageNo, type}; an unknown type has no goods. */
    private void goodsPageByType(Request request, Matcher path) throws IOException {
        JsonElement body = request.json();
        if (!body.isJsonObject() || !body.getAsJsonObject().has("type") || !body.getAsJsonObject().has("pageNo")) {
            request.respond(400, "application/json", "{\"code\":10001,\"message\":\"参数错误\"}");
            return;
        }
        String type = body.getAsJsonObject().get("type").getAsString();
        List<Map<String, Object>> ofType = new ArrayList<>();
        for (Map<String, Object> item : goods) {
            if (item.get("type").equals(type)) {
                ofType.add(item);
            }
        }
        request.json(page(ofType, body.getAsJsonObject().get("pageNo").getAsInt(), LIST_FIELDS));
    }

    private void goodsDetails(Request request, Matcher path) throws IOException {
        for (Map<String, Object> item : goods) {
            if (item.get("goodsNumber").equals(path.group(1))) {
                request.json(item);
                return;
            }
        }
        request.respond(404, "application/json", "{\"code\":10001,\"message\":\"商品不存在\"}");
    }

    // ---- games -------------------------------------------------------------------------------

    private void homePageGames(Request request, Matcher path) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("1", games.get("1"));
        data.put("2", games.get("2").subList(0, 8));
        data.put("3", games.get("3").subList(0, 2));
        request.json(AppGateway.message(10000, "", data));
    }

    /** Type 2 small games, 3 hot games; page (from 1) and size in the query. */
    private void gamesByType(Request request, Matcher path) throws IOException {
        List<Map<String, Object>> all = games.get(path.group(1));
        int number;
        int size;
        try {
            number = Integer.parseInt(request.query().get("page"));
            size = Integer.parseInt(request.query().get("size"));
        } catch (NumberFormatException e) {
            number = 0;
            size = 0;
        }
        if (all == null || number < 1 || size < 1) {
            request.json(AppGateway.message(10001, "参数错误"));
            return;
        }
        Map<String, Object> answer = AppGateway.message(10000, "");
        int from = Math.min(all.size(), (number - 1) * size);
        answer.put("data", all.subList(from, Math.min(all.size(), from + size)));
        request.json(answer);
    }

    // ---- reading -----------------------------------------------------------------------------

    private void contentTypes(Request request, Matcher path) throws IOException {
        request.json(AppGateway.message(10000, "", contentTypes));
    }

    /** A page (from 0) of a type's contents; past the last one the page is empty. */
    private void contents(Request request, Matcher path) throws IOException {
        List<Map<String, Object>> all = contents.get(Integer.parseInt(path.group(2)));
        if (all == null) {
            request.json(AppGateway.message(10001, "没有这类内容"));
            return;
        }
        int from = Math.min(all.size(), Integer.parseInt(path.group(1)) * CONTENT_PAGE);
        request.json(AppGateway.message(10000, "", all.subList(from, Math.min(all.size(), from + CONTENT_PAGE))));
    }

    // ---- building ----------------------------------------------------------------------------

    private Keys keysOf(AppGateway.Account account) {
        return keys.computeIfAbsent(account.phone, phone -> new Keys());
    }

    /** The floors from the first up; keyEnable is 1 while the account may take the brand's key today. */
    private void floors(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        Keys held = keysOf(account);
        List<Map<String, Object>> floors = new ArrayList<>();
        for (Map<String, Object> brand : brands) {
            Map<String, Object> shown = new LinkedHashMap<>(brand);
            shown.remove("keys");
            shown.put("keyEnable", LocalDate.now().equals(held.taken.get((Integer) brand.get("id"))) ? 0 : 1);
            floors.add(AppGateway.map("brand", shown));
        }
        request.json(AppGateway.message(10000, "", floors));
    }

    /** Takes a brand's keys: once a day (30003 after that); data is the keys found. */
    private void clickKey(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        int brandId = Integer.parseInt(path.group(2));
        int floor = 0;
        for (int i = 0; i < brands.size(); i++) {
            if (brands.get(i).get("id").equals(brandId)) {
                floor = i + 1;
            }
        }
        if (floor == 0) {
            request.json(AppGateway.message(10001, "品牌不存在"));
            return;
        }
        Map<String, Object> brand = brands.get(floor - 1);
        Keys held = keysOf(account);
        if (LocalDate.now().equals(held.taken.get(brandId))) {
            request.json(AppGateway.message(30003, "今天已经领过这层楼的钥匙了", 0));
            return;
        }
        int found = (Integer) brand.get("keys");
        held.taken.put(brandId, LocalDate.now());
        held.total += found;
        held.history.add(0, AppGateway.map("icon", brand.get("icon"), "brandName", brand.get("brandName"),
                "floorNum", floor, "receiveNum", found, "createTime", LocalDateTime.now().format(TIME)));
        request.json(AppGateway.message(10000, "领取成功", found));
    }

    private void userKeys(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        Keys held = keysOf(account);
        Map<String, Object> answer = AppGateway.message(10000, "");
        answer.put("data", AppGateway.map("loginId", account.phone, "keysTotalNum", held.total,
                "keysUsedNum", held.used, "keysFreeNum", held.total - held.used));
        request.json(answer);
    }

    private void allBoxes(Request request, Matcher path) throws IOException {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> box : boxes) {
            shown.add(AppGateway.map("id", box.get("id"), "boxType", box.get("boxType"), "exchangeKey", box.get("exchangeKey")));
        }
        request.json(AppGateway.message(10000, "", shown));
    }

    /** Opens a box with the keys it needs; without enough free keys nothing is taken. */
    private void openBox(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        Map<String, Object> box = null;
        for (Map<String, Object> candidate : boxes) {
            if (candidate.get("id").equals(Integer.parseInt(path.group(2)))) {
                box = candidate;
            }
        }
        if (box == null) {
            request.json(AppGateway.message(10001, "宝箱不存在"));
            return;
        }
        Keys held = keysOf(account);
        int needed = (Integer) box.get("exchangeKey");
        if (held.total - held.used < needed) {
            request.json(AppGateway.message(10001, "钥匙不足，还差" + (needed - held.total + held.used) + "把"));
            return;
        }
        held.used += needed;
        int points = (Integer) box.get("points");
        account.addPoints(points, "开启宝箱");
        request.json(AppGateway.message(10000, "开启成功", AppGateway.map("description", "获得" + points + "积分")));
    }

    private void keysHistory(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        request.json(AppGateway.message(10000, "", keysOf(account).history));
    }

    private void watchAd(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        keysOf(account).adsWatched.add(Integer.parseInt(path.group(2)));
        request.json(AppGateway.message(10000, ""));
    }

    // ---- the pages of the goods and games ------------------------------------------------------

    /** /shop/goods|coupon|game/<id>.html: the page of a goods, its coupon or a game. */
    private void page(Request request, Matcher path) throws IOException {
        String kind = path.group(1);
        String id = path.group(2);
        String title = null;
        if (kind.equals("goods") || kind.equals("coupon")) {
            for (Map<String, Object> item : goods) {
                if (item.get("goodsNumber").equals(id)) {
                    title = (kind.equals("goods") ? "购买 " : "领取优惠券 ") + item.get("name");
                }
            }
        } else if (kind.equals("game")) {
            Map<String, Object> game = findGame(id);
            title = game == null ? null : String.valueOf(game.get("name"));
        }
        if (title == null) {
            request.respond(404, "text/html", "<html><body>404</body></html>");
            return;
        }
        String tel = request.query().get("tel");
        request.respond(200, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + (tel == null ? "" : "<p>玩家 " + tel + "</p>")
                + "</body></html>");
    }

    /** /files/game-<id>.apk: the package of a game that is downloaded, as the trial apps' (AppGatewayTasks). */
    private void gameApk(Request request, Matcher path) throws IOException {
        Map<String, Object> game = findGame(path.group(1));
        if (game == null || "".equals(game.get("androidDownloadUrl"))) {
            request.respond(404, "text/plain", "no such game");
            return;
        }
        request.apk("package.txt", "game-" + game.get("id"));
    }

    private Map<String, Object> findGame(String id) {
        for (List<Map<String, Object>> section : games.values()) {
            for (Map<String, Object> game : section) {
                if (id.equals(game.get("id"))) {
                    return game;
                }
            }
        }
        return null;
    }

    // ---- the data the services start with ------------------------------------------------------

    private static Map<String, Object> game(String id, String name, String source, int nature, String description) {
        return AppGateway.map("id", id, "name", name, "title", name, "description", description,
                "iconUrl", FILES + "game-" + id + ".png", "bigImageUrl", FILES + "game-" + id + "-big.png",
                "source", source, "nature", nature,
                "webGameUrl", nature == 2 ? PAGES + "game/" + id + ".html" : "",
                "androidDownloadUrl", nature == 1 ? FILES + "game-" + id + ".apk" : "",
                "eventId", "18" + id.substring(1));
    }

    private void seed() {
        gateway.adSlots.put("better_discount", List.of(
                AppGateway.map("id", "ad-discount-1", "image", FILES + "banner-discount.png",
                        "url", "https://" + AppGateway.HOST + "/pages/welfare.html", "location", "better_discount", "eventId", "104")));
        categories.add(AppGateway.map("title", "美食", "summary", "吃货必备", "imageUrl", FILES + "cat-food.png", "type", "food"));
        categories.add(AppGateway.map("title", "服饰", "summary", "当季新款", "imageUrl", FILES + "cat-cloth.png", "type", "cloth"));
        categories.add(AppGateway.map("title", "数码", "summary", "好物推荐", "imageUrl", FILES + "cat-digital.png", "type", "digital"));
        String[][] items = {
                {"G1001", "food", "坚果礼盒", "每日坚果 30 袋", "89.00", "59.00", "coupon"},
                {"G1002", "food", "芒果干", "500g 大包装", "39.90", "25.90", ""},
                {"G1003", "cloth", "纯棉T恤", "夏季短袖", "79.00", "49.00", "coupon"},
                {"G1004", "digital", "蓝牙耳机", "无线入耳式", "199.00", "129.00", ""},
                {"G1005", "food", "牛肉干", "内蒙古风干", "68.00", "45.00", ""},
                {"G1006", "cloth", "帆布鞋", "经典款", "129.00", "89.00", "coupon"},
                {"G1007", "digital", "充电宝", "10000mAh", "99.00", "69.00", ""},
        };
        for (String[] item : items) {
            goods.add(AppGateway.map("goodsNumber", item[0], "type", item[1], "name", item[2], "summary", item[3],
                    "details", item[2] + "，" + item[3] + "。领券后下单更优惠。", "price", item[4], "discountPrice", item[5],
                    "image", FILES + "goods-" + item[0] + ".png", "imageWidth", "800", "imageHigh", "800",
                    "detailImage", List.of(AppGateway.map("imageurl", FILES + "goods-" + item[0] + "-1.png"),
                            AppGateway.map("imageurl", FILES + "goods-" + item[0] + "-2.png")),
                    "buyUrl", PAGES + "goods/" + item[0] + ".html",
                    "coupons", item[6].isEmpty() ? "" : PAGES + "coupon/" + item[0] + ".html"));
        }
        games.put("1", List.of(
                game("g01", "王者快跑", "趣谷", 2, "跑酷闯关"),
                game("g02", "消消乐", "趣谷", 1, "三消益智")));
        List<Map<String, Object>> small = new ArrayList<>();
        String[] smallNames = {"跳一跳", "贪吃蛇", "连连看", "飞机大战", "俄罗斯方块", "五子棋", "数独", "弹球", "捕鱼", "拼图"};
        for (int i = 0; i < smallNames.length; i++) {
            small.add(game(String.format("s%02d", i + 1), smallNames[i], i % 3 == 0 ? "isqyx" : "趣谷", 2, "小游戏"));
        }
        games.put("2", small);
        games.put("3", List.of(
                game("h01", "三国志", "趣谷", 1, "策略卡牌，百万玩家的选择"),
                game("h02", "赛车传奇", "趣谷", 1, "真实赛道，极速漂移"),
                game("h03", "仙侠世界", "趣谷", 1, "御剑飞行，仙侠情缘")));
        contentTypes.add(AppGateway.map("name", "段子", "type", 3));
        contentTypes.add(AppGateway.map("name", "资讯", "type", 4));
        contentTypes.add(AppGateway.map("name", "趣闻", "type", 5));
        List<Map<String, Object>> paragraphs = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            paragraphs.add(AppGateway.map("id", "p" + i, "title", "段子" + i, "contentAbstract", "今天的第" + i + "个段子，笑一笑十年少。",
                    "imgUrl", FILES + "paragraph-" + i + ".png", "source", "趣谷段子"));
        }
        contents.put(3, paragraphs);
        contents.put(4, List.of(
                AppGateway.map("id", "n1", "title", "校园新闻：运动会开幕", "contentAbstract", "", "imgUrl", FILES + "news-1.png",
                        "source", "校园报", "detailLink", "https://" + AppGateway.HOST + "/pages/welfare.html"),
                AppGateway.map("id", "n2", "title", "食堂新菜上线", "contentAbstract", "三楼食堂新增麻辣香锅", "imgUrl", FILES + "news-2.png",
                        "source", "校园报", "detailLink", "https://" + AppGateway.HOST + "/pages/welfare.html")));
        contents.put(5, List.of(
                AppGateway.map("id", "f1", "title", "猫咪学会开门", "contentAbstract", "", "imgUrl", FILES + "fun-1.png", "source", "趣闻社")));
        contents.put(7, List.of(
                AppGateway.map("id", "b1", "name", "星河旅人", "title", "第一章 出发", "author", "青山\u00A0著",
                        "imgUrl", FILES + "novel-1.png", "detailUrl", "http://3rd-content.example/novel/book.html?id=b1"),
                AppGateway.map("id", "b2", "name", "", "title", "剑与少年", "author", "白鹿\u00A0著",
                        "imgUrl", FILES + "novel-2.png", "detailUrl", "http://3rd-content.example/novel/book.html?id=b2")));
        contents.put(8, List.of(
                AppGateway.map("id", "c1", "title", "喵星日记", "author", "阿布\u00A0绘", "imgUrl", FILES + "comic-1.png"),
                AppGateway.map("id", "c2", "title", "机甲少女", "author", "小森\u00A0绘", "imgUrl", FILES + "comic-2.png")));
        String[][] floorBrands = {
                {"201", "趣谷超市", "1", "3"}, {"202", "校园书店", "3", "2"}, {"203", "奶茶小站", "2", "5"},
                {"204", "数码之家", "1", "2"}, {"205", "运动馆", "3", "4"}, {"206", "洗衣房", "1", "5"},
        };
        int ad = 1;
        for (String[] brand : floorBrands) {
            int type = Integer.parseInt(brand[2]);
            List<Map<String, Object>> ads = new ArrayList<>();
            for (int i = 0; i < (type == 3 ? 3 : 1); i++, ad++) {
                ads.add(AppGateway.map("id", ad, "url", FILES + "building-ad-" + ad + ".png",
                        "location", "https://" + AppGateway.HOST + "/pages/welfare.html"));
            }
            brands.add(AppGateway.map("id", Integer.parseInt(brand[0]), "brandName", brand[1], "icon", FILES + "brand-" + brand[0] + ".png",
                    "type", type, "keys", Integer.parseInt(brand[3]), "advertisements", ads));
        }
        boxes.add(AppGateway.map("id", 1, "boxType", 3, "exchangeKey", 5, "points", 20));
        boxes.add(AppGateway.map("id", 2, "boxType", 2, "exchangeKey", 10, "points", 50));
        boxes.add(AppGateway.map("id", 3, "boxType", 1, "exchangeKey", 20, "points", 120));
    }

    /** The comic and novel reader (http://3rd-content.example/novel/): a page for each work. */
    static final class Reading implements StandIns.Service {
        static final String HOST = "3rd-content.example";

        @Override
        public void handle(Request request) throws IOException {
            if (!request.path().startsWith("/novel/")) {
                request.respond(404, "text/plain", "no such page");
                return;
            }
            request.respond(200, "text/html", "<html><head><meta charset=\"utf-8\"><title>趣阅读</title></head><body>"
                    + "<div id=\"app\">趣阅读：" + request.path().substring(7) + "</div></body></html>");
        }
    }

    /**
     * The game site's visitor login: /visitorLogin.php?source&tel&sign&backurl, where sign is the
     * first 10 hex digits of md5(source + tel); a good sign sends the player on to backurl.
     */
    static final class GameLogin implements StandIns.Service {
        static final String HOST = "stat.isqyx.com";

        @Override
        public void handle(Request request) throws IOException {
            Map<String, String> query = request.query();
            String source = query.get("source");
            String tel = query.get("tel");
            String back = query.get("backurl");
            if (!"/visitorLogin.php".equals(request.path()) || source == null || tel == null || back == null
                    || !md5(source + tel).substring(0, 10).equals(query.get("sign"))) {
                request.respond(403, "text/plain", "bad sign");
                return;
            }
            String html = back.replace("&", "&amp;").replace("\"", "&quot;");
            request.respond(200, "text/html", "<html><head><meta http-equiv=\"refresh\" content=\"0;url="
                    + html + "\"></head><body>" + tel + "</body></html>");
        }

        private static String md5(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
                return String.format("%032x", new BigInteger(1, digest));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
