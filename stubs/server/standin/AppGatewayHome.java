/*
 * Stand-in for the gateway calls of the app's start, account and home map (part of AppGateway,
 * https://gateway.service.example): the phone check, registration with a promotion code and the
 * password reset (both with the SMS code that AppGateway sent), the splash ad slot, the feature
 * availability of the map, the home guide and its rewards, the random task (offered, taken, done
 * by the task events the app uploads, rewarded or given up), the daily and advanced task lists,
 * the pop-up ads and prizes, the system messages, and the version update with its download (a
 * small archive made for each published version). Its state lives here, beside AppGateway's
 * accounts; the tests reach it under /standin/.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public final class AppGatewayHome {

    /** A promotion code (the inviter's phone) gives the new user these. */
    static final int INVITE_POINTS = 100;
    static final int INVITE_COINS = 10;
    /** Random tasks a user can take a day. */
    static final int RANDOM_TASKS_A_DAY = 3;

    /** One task: what it asks (the event type and how many times) and what it gives. */
    private static final class Task {
        final int id;
        final String name;
        final String description;
        final int eventId;
        final int threshold;
        final int rewardType;
        final int reward;

        Task(int id, String name, String description, int eventId, int threshold, int rewardType, int reward) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.eventId = eventId;
            this.threshold = threshold;
            this.rewardType = rewardType;
            this.reward = reward;
        }
    }

    /** A task of one user: 0 offered, 1 taken, 4 done, 7 rewarded, 8 given up. */
    private static final class UserTask {
        final Task task;
        int state;
        /** The number of the user's uploaded events when the task was taken. */
        int eventsBefore;
        LocalDate day = LocalDate.now();

        UserTask(Task task) {
            this.task = task;
        }
    }

    private final AppGateway gateway;
    private final List<Task> randomPool = new ArrayList<>();
    private final List<Task> dailyTasks = new ArrayList<>();
    /** Buildings, features and events of the map by id, and whether Android shows them. */
    private final Map<Integer, Boolean> buildings = new LinkedHashMap<>();
    private final Map<Integer, Boolean> features = new LinkedHashMap<>();
    private final Map<Integer, Boolean> events = new LinkedHashMap<>();
    private final List<Map<String, Object>> campuses = new ArrayList<>();
    /** The phones that had the home guide (and its rewards). */
    private final List<String> guided = new ArrayList<>();
    /** Per phone: the random tasks of the user, the last one current. */
    private final Map<String, List<UserTask>> randomTasks = new LinkedHashMap<>();
    /** Per phone: the daily and advanced tasks rewarded, by task id. */
    private final Map<String, List<Integer>> rewarded = new LinkedHashMap<>();
    /** Per phone: the system messages already read. */
    private final Map<String, Integer> messagesRead = new LinkedHashMap<>();
    private final List<String> messages = List.of("欢迎来到趣谷！", "每日签到可以获得积分。");
    private final List<Map<String, Object>> popAds = new ArrayList<>();
    private final List<Map<String, Object>> prizes = new ArrayList<>();
    /**
     * The published release: its version code (the start command's -Dstandin.release, else the
     * installed one) and the lowest version that may still run.
     */
    private int newVersion = Integer.getInteger("standin.release", 10600);
    private int minVersion = 10600;

    private AppGatewayHome(AppGateway gateway) {
        this.gateway = gateway;
        randomPool.add(new Task(301, "签到达人", "完成一次每日签到", 6, 1, 1, 20));
        randomPool.add(new Task(302, "影视时光", "观看影视综艺", 5, 1, 2, 5));
        randomPool.add(new Task(303, "逛逛好折扣", "打开好折扣", 2, 1, 1, 10));
        randomPool.add(new Task(304, "趣星闻", "阅读趣星闻", 21, 1, 1, 10));
        dailyTasks.add(new Task(111, "每日签到", "每天签到一次", 6, 1, 1, 10));
        dailyTasks.add(new Task(112, "看影视", "观看影视综艺", 5, 1, 2, 5));
        for (int id : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 19, 20, 21, 22, 23, 24}) {
            buildings.put(id, true);
        }
        for (int id : new int[] {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 20}) {
            features.put(id, true);
        }
        for (int id = 12; id <= 17; id++) {
            events.put(id, true);
        }
        campuses.add(AppGateway.map("id", 1, "name", "smartcampus", "iosEnable", "1", "androidEnable", "1"));
        String page = "https://" + AppGateway.HOST + "/pages/";
        String files = "https://" + AppGateway.HOST + "/files/";
        popAds.add(AppGateway.map("id", "pop-1", "title", "趣谷福利", "desc", "每日签到、做任务，积分换好礼",
                "image", files + "pop-welfare.png", "icon", files + "pop-welfare-icon.png",
                "url", page + "welfare.html", "redirectUrl", page + "welfare.html"));
        prizes.add(AppGateway.map("id", "prize-1", "title", "看视频领福利", "desc", "每观看 1 分钟得 1 趣豆",
                "icon", files + "entrance-watch.png", "url", page + "watch.html", "redirectUrl", page + "watch.html"));
        gateway.adSlots.put("start_the", List.of(
                AppGateway.map("id", "ad-start-1", "image", files + "splash.png", "url", page + "welfare.html",
                        "location", "start_the", "eventId", "104")));
    }

    static void addTo(AppGateway gateway) {
        AppGatewayHome home = new AppGatewayHome(gateway);
        String account = "/account-service/1\\.0\\.0/";
        String task = "/task-service/2\\.0\\.0/";
        gateway.route("GET", account + "checkPhone/(\\w+)", home::checkPhone);
        gateway.route("POST", account + "account", home::register);
        gateway.route("GET", account + "resetPasswd/(\\w+)", home::resetPassword);
        gateway.route("GET", "/meta-service/1\\.0\\.0/availability/(\\d+)/android", home::availability);
        gateway.route("GET", task + "homeguide/getHomeGuideInfo/(\\w+)/1", home::homeGuide);
        gateway.route("GET", task + "task/getRandomTask/(\\w+)/1", home::randomTask);
        gateway.route("POST", task + "task/receiveTask/(\\w+)/(\\d+)", home::receiveTask);
        gateway.route("POST", task + "task/giveupTask/(\\w+)/(\\d+)", home::giveUpTask);
        gateway.route("POST", task + "task/getTaskReward/(\\w+)/(\\d+)", home::taskReward);
        gateway.route("GET", task + "task/getTaskByCategory/(\\w+)/1/(\\d+)", home::dailyTasks);
        gateway.route("GET", task + "task/getDoingTask/(\\w+)", home::doingTask);
        gateway.route("GET", "/advertising-service/1\\.0\\.0/popupAdvertising/findActivationAdvertising/android/start_the", home::popAds);
        gateway.route("GET", "/advertising-service/1\\.0\\.0/popupAdvertising/android/start_the", home::prizes);
        gateway.route("GET", "/notification-service/1\\.0\\.0/message", home::messages);
        gateway.route("GET", "/meta-service/1\\.0\\.0/versionUpdate/android", home::versionUpdate);
        gateway.route("GET", "/download/app-(\\d+)\\.apk", home::download);
        gateway.route("POST", "/standin/release/(\\d+)/(\\d+)", home::controlRelease);
        gateway.route("POST", "/standin/building/(\\d+)/(true|false)", home::controlBuilding);
        gateway.route("POST", "/standin/events/(\\w+)/(\\d+)", home::controlEvent);
    }

    // ---- for the tests' own calls --------------------------------------------------------------

    /** Publishes a release: its version code and the lowest version that may still run. */
    public static void publishRelease(int newVersion, int minVersion) throws IOException {
        AppGateway.control("POST", "release/" + newVersion + "/" + minVersion);
    }

    /** Shows or hides a building of the map on Android. */
    public static void showBuilding(int id, boolean shown) throws IOException {
        AppGateway.control("POST", "building/" + id + "/" + shown);
    }

    /** Records an event of the phone's user as if the app had uploaded it. */
    public static void recordEvent(String phone, int eventId) throws IOException {
        AppGateway.control("POST", "events/" + phone + "/" + eventId);
    }

    private void controlRelease(Request request, Matcher path) throws IOException {
        newVersion = Integer.parseInt(path.group(1));
        minVersion = Integer.parseInt(path.group(2));
        request.respond(200, "text/plain", "");
    }

    private void controlBuilding(Request request, Matcher path) throws IOException {
        buildings.put(Integer.parseInt(path.group(1)), Boolean.parseBoolean(path.group(2)));
        request.respond(200, "text/plain", "");
    }

    private void controlEvent(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.accounts.get(path.group(1));
        if (account != null) {
            JsonObject event = new JsonObject();
            event.addProperty("loginId", account.phone);
            event.addProperty("eventId", Integer.parseInt(path.group(2)));
            account.events.add(event);
        }
        request.respond(200, "text/plain", "");
    }

    // ---- account -----------------------------------------------------------------------------------

    private static boolean registered(AppGateway.Account account) {
        return account != null && !account.password.isEmpty();
    }

    /** data true: the phone has no password account yet (the login screen then registers it). */
    private void checkPhone(Request request, Matcher path) throws IOException {
        request.json(AppGateway.message(10000, "", !registered(gateway.accounts.get(path.group(1)))));
    }

    /** Uses up the SMS code sent to the phone; false when it is not the one sent. */
    private boolean useSmsCode(String phone, String code) {
        String sent = gateway.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        gateway.smsCodes.remove(phone);
        return true;
    }

    private static String field(JsonElement body, String name) {
        if (!body.isJsonObject() || !body.getAsJsonObject().has(name) || body.getAsJsonObject().get(name).isJsonNull()) {
            return "";
        }
        return body.getAsJsonObject().get(name).getAsString();
    }

    private static Map<String, Object> result(boolean ok, String message) {
        Map<String, Object> answer = AppGateway.message(ok ? 10000 : 10001, message);
        answer.put("result", ok);
        return answer;
    }

    /**
     * Registers the phone with a password: {phone, code, password, confirmedPassword,
     * promotionCode}. A promotion code is the phone of a registered user and gives the new user
     * INVITE_POINTS and INVITE_COINS.
     */
    private void register(Request request, Matcher path) throws IOException {
        JsonElement body = request.json();
        String phone = field(body, "phone");
        String password = field(body, "password");
        String promotion = field(body, "promotionCode");
        AppGateway.Account account = gateway.accounts.get(phone);
        if (registered(account)) {
            request.json(result(false, "该手机号已注册"));
            return;
        }
        if (password.length() < 6 || !password.equals(field(body, "confirmedPassword"))) {
            request.json(result(false, "两次输入的密码不一致或少于6位"));
            return;
        }
        if (!promotion.isEmpty() && (promotion.equals(phone) || !registered(gateway.accounts.get(promotion)))) {
            request.json(result(false, "邀请码不存在"));
            return;
        }
        if (!useSmsCode(phone, field(body, "code"))) {
            request.json(result(false, "验证码错误"));
            return;
        }
        if (account == null) {
            account = new AppGateway.Account(phone);
            gateway.accounts.put(phone, account);
        }
        account.password = password;
        Map<String, Object> answer = result(true, "注册成功");
        if (!promotion.isEmpty()) {
            invited(account);
            answer.put("point", INVITE_POINTS);
            answer.put("coin", INVITE_COINS);
        }
        request.json(answer);
    }

    /** The reward of a new user who came with an inviter's promotion code. */
    static void invited(AppGateway.Account account) {
        account.addPoints(INVITE_POINTS, "邀请注册奖励");
        account.addCoins(INVITE_COINS, "邀请注册奖励");
    }

    /** Sets a new password with the reset code (SMS type 2): ?code&passwd. */
    private void resetPassword(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.accounts.get(path.group(1));
        String password = String.valueOf(request.query().get("passwd"));
        if (account == null) {
            request.json(result(false, "该手机号未注册"));
        } else if (password.length() < 6) {
            request.json(result(false, "密码至少6位"));
        } else if (!useSmsCode(account.phone, request.query().get("code"))) {
            request.json(result(false, "验证码错误"));
        } else {
            account.password = password;
            request.json(result(true, "密码已重置"));
        }
    }

    // ---- home map ----------------------------------------------------------------------------------

    private static List<Map<String, Object>> switches(Map<Integer, Boolean> switches) {
        List<Map<String, Object>> list = new ArrayList<>();
        switches.forEach((id, shown) -> list.add(AppGateway.map("id", id, "androidEnable", shown)));
        return list;
    }

    /** Which buildings, features and events Android shows, and the campuses whose codes the app scans. */
    private void availability(Request request, Matcher path) throws IOException {
        Map<String, Object> answer = AppGateway.message(10000, "");
        answer.put("buildingsVoList", switches(buildings));
        answer.put("featureVoList", switches(features));
        answer.put("eventList", switches(events));
        answer.put("qrCodeMap", AppGateway.map("intelligentCampus", campuses));
        request.json(answer);
    }

    /** The first time: the guide's rewards, which are added to the account; later an empty list. */
    private void homeGuide(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        List<Map<String, Object>> steps = new ArrayList<>();
        if (!guided.contains(account.phone)) {
            guided.add(account.phone);
            steps.add(AppGateway.map("name", "智能校园", "title", "扫码用设备", "note", "校园设备扫码即用", "description", "新手奖励", "point", 50, "coint", 0, "bestvVipDay", 0));
            steps.add(AppGateway.map("name", "英超NBA直播", "title", "赛事直播", "note", "会员看全部直播", "description", "新手奖励", "point", 0, "coint", 0, "bestvVipDay", 3));
            steps.add(AppGateway.map("name", "道具屋", "title", "兑换折扣券", "note", "用趣豆兑换", "description", "新手奖励", "point", 0, "coint", 20, "bestvVipDay", 0));
            steps.add(AppGateway.map("name", "任务", "title", "做任务赚积分", "note", "每日任务与随机任务", "description", "新手奖励", "point", 30, "coint", 10, "bestvVipDay", 0));
            for (Map<String, Object> step : steps) {
                int point = (Integer) step.get("point");
                if (point > 0) {
                    account.addPoints(point, "新手引导奖励");
                }
                int coins = (Integer) step.get("coint");
                if (coins > 0) {
                    account.addCoins(coins, "新手引导奖励");
                }
                int vipDays = (Integer) step.get("bestvVipDay");
                if (vipDays > 0) {
                    LocalDate from = account.vipEnd == null || account.vipEnd.isBefore(LocalDate.now()) ? LocalDate.now() : account.vipEnd;
                    account.vipEnd = from.plusDays(vipDays);
                }
            }
        }
        request.json(AppGateway.message(10000, "", steps));
    }

    /** How many of the task's events the user uploaded since the given count of events. */
    private static int done(AppGateway.Account account, Task task, int eventsBefore) {
        int done = 0;
        for (int i = eventsBefore; i < account.events.size(); i++) {
            JsonElement event = account.events.get(i);
            if (event.isJsonObject() && event.getAsJsonObject().has("eventId")
                    && event.getAsJsonObject().get("eventId").getAsInt() == task.eventId) {
                done++;
            }
        }
        return Math.min(done, task.threshold);
    }

    private static Map<String, Object> taskData(Task task, int state, int done) {
        return AppGateway.map("id", task.id, "name", task.name, "title", task.name, "description", task.description,
                "iconPath", "https://" + AppGateway.HOST + "/files/task-" + task.id + ".png",
                "progress", done + "/" + task.threshold, "unit", "次", "taskState", state,
                "rewards", List.of(AppGateway.map("rewardType", task.rewardType, "value", task.reward,
                        "description", task.rewardType == 3 ? "会员" + task.reward + "天" : "X" + task.reward)),
                "events", List.of(AppGateway.map("threshold", task.threshold,
                        "eventInfo", AppGateway.map("id", task.eventId, "name", task.description))));
    }

    private List<UserTask> randomTasksOf(String phone) {
        return randomTasks.computeIfAbsent(phone, p -> new ArrayList<>());
    }

    /** A taken random task whose events are all uploaded is done (state 4). */
    private void update(AppGateway.Account account, UserTask userTask) {
        if (userTask.state == 1 && done(account, userTask.task, userTask.eventsBefore) >= userTask.task.threshold) {
            userTask.state = 4;
        }
    }

    /**
     * The user's random task: the one taken (with its progress), else a new offer; 20001 once
     * RANDOM_TASKS_A_DAY tasks were taken today.
     */
    private void randomTask(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        List<UserTask> tasks = randomTasksOf(account.phone);
        UserTask current = tasks.isEmpty() ? null : tasks.get(tasks.size() - 1);
        if (current != null) {
            update(account, current);
        }
        if (current == null || current.state == 7 || current.state == 8) {
            long takenToday = tasks.stream().filter(t -> t.state != 0 && t.state != 8 && t.day.equals(LocalDate.now())).count();
            if (takenToday >= RANDOM_TASKS_A_DAY) {
                request.json(AppGateway.message(20001, "今天的随机任务已经做完了"));
                return;
            }
            Task next = randomPool.get(tasks.size() % randomPool.size());
            current = new UserTask(next);
            tasks.add(current);
        }
        Map<String, Object> answer = AppGateway.message(10000, "");
        answer.put("data", taskData(current.task, current.state,
                current.state == 0 ? 0 : done(account, current.task, current.eventsBefore)));
        request.json(answer);
    }

    private UserTask currentRandomTask(String phone, int taskId) {
        List<UserTask> tasks = randomTasksOf(phone);
        UserTask current = tasks.isEmpty() ? null : tasks.get(tasks.size() - 1);
        return current != null && current.task.id == taskId ? current : null;
    }

    private void receiveTask(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        UserTask task = currentRandomTask(account.phone, Integer.parseInt(path.group(2)));
        if (task == null || task.state != 0) {
            request.json(AppGateway.message(10001, "任务不存在或已领取"));
            return;
        }
        task.state = 1;
        task.eventsBefore = account.events.size();
        request.json(AppGateway.message(10000, "任务领取成功"));
    }

    private void giveUpTask(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        UserTask task = currentRandomTask(account.phone, Integer.parseInt(path.group(2)));
        if (task == null || task.state != 1) {
            request.json(AppGateway.message(10001, "没有进行中的任务"));
            return;
        }
        task.state = 8;
        request.json(AppGateway.message(10000, "已放弃任务"));
    }

    private static void reward(AppGateway.Account account, Task task) {
        switch (task.rewardType) {
            case 1:
                account.addPoints(task.reward, "任务奖励：" + task.name);
                break;
            case 2:
                account.addCoins(task.reward, "任务奖励：" + task.name);
                break;
            default:
                LocalDate from = account.vipEnd == null || account.vipEnd.isBefore(LocalDate.now()) ? LocalDate.now() : account.vipEnd;
                account.vipEnd = from.plusDays(task.reward);
                break;
        }
    }

    /** The reward of a done random or daily task, once; the steps of advance tasks are AppGatewayTasks'. */
    private void taskReward(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        int id = Integer.parseInt(path.group(2));
        UserTask random = currentRandomTask(account.phone, id);
        if (random != null) {
            update(account, random);
            if (random.state != 4) {
                request.json(AppGateway.message(10001, random.state == 7 ? "奖励已领取" : "任务还未完成"));
                return;
            }
            random.state = 7;
            reward(account, random.task);
            request.json(AppGateway.message(10000, "领取成功"));
            return;
        }
        for (Task task : dailyTasks) {
            if (task.id == id) {
                int state = listedState(account, task);
                if (state != 4) {
                    request.json(AppGateway.message(10001, state == 7 ? "奖励已领取" : "任务还未完成"));
                    return;
                }
                rewarded.computeIfAbsent(account.phone, p -> new ArrayList<>()).add(task.id);
                reward(account, task);
                request.json(AppGateway.message(10000, "领取成功"));
                return;
            }
        }
        AppGatewayTasks.instance.stepReward(request, path);
    }

    /** A listed task counts all the user's uploaded events: 1 under way, 4 done, 7 rewarded. */
    private int listedState(AppGateway.Account account, Task task) {
        if (rewarded.getOrDefault(account.phone, List.of()).contains(task.id)) {
            return 7;
        }
        return done(account, task, 0) >= task.threshold ? 4 : 1;
    }

    private void taskList(Request request, String phone, List<Task> tasks) throws IOException {
        AppGateway.Account account = gateway.authorized(request, phone);
        if (account == null) {
            return;
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Task task : tasks) {
            data.add(taskData(task, listedState(account, task), done(account, task, 0)));
        }
        request.json(AppGateway.message(10000, "", data));
    }

    private void dailyTasks(Request request, Matcher path) throws IOException {
        taskList(request, path.group(1), "2".equals(path.group(2)) ? dailyTasks : new ArrayList<>());
    }

    /** The random task under way (taken or done), if any. */
    private void doingTask(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        List<Map<String, Object>> data = new ArrayList<>();
        List<UserTask> tasks = randomTasksOf(account.phone);
        if (!tasks.isEmpty()) {
            UserTask current = tasks.get(tasks.size() - 1);
            update(account, current);
            if (current.state == 1 || current.state == 4) {
                data.add(taskData(current.task, current.state, done(account, current.task, current.eventsBefore)));
            }
        }
        request.json(AppGateway.message(10000, "", data));
    }

    private void popAds(Request request, Matcher path) throws IOException {
        request.json(AppGateway.message(10000, "", popAds));
    }

    private void prizes(Request request, Matcher path) throws IOException {
        request.json(AppGateway.message(10000, "", prizes));
    }

    /** The system messages that the user (?loginId) has not read yet; asking reads them. */
    private void messages(Request request, Matcher path) throws IOException {
        String phone = String.valueOf(request.query().get("loginId"));
        int read = messagesRead.getOrDefault(phone, 0);
        List<Map<String, Object>> unread = new ArrayList<>();
        for (int i = read; i < messages.size(); i++) {
            unread.add(AppGateway.map("offset", i + 1, "title", "系统消息", "content", messages.get(i)));
        }
        messagesRead.put(phone, messages.size());
        request.json(AppGateway.map("latestOffset", messages.size(), "count", unread.size(), "notificationList", unread));
    }

    // ---- version update ------------------------------------------------------------------------------

    /** The published release; its package is served under /download/. */
    private void versionUpdate(Request request, Matcher path) throws IOException {
        Map<String, Object> answer = AppGateway.message(10000, "");
        answer.put("result", true);
        answer.put("entity", AppGateway.map("minVersion", String.valueOf(minVersion), "newVersion", String.valueOf(newVersion),
                "downloadUrl", "https://" + AppGateway.HOST + "/download/app-" + newVersion + ".apk",
                "describe", "趣谷 " + newVersion + "：修复已知问题，提升稳定性。"));
        request.json(answer);
    }

    /** The package of a published version: a small archive naming its version. */
    private void download(Request request, Matcher path) throws IOException {
        if (Integer.parseInt(path.group(1)) != newVersion) {
            request.respond(404, "text/plain", "no such version");
            return;
        }
        request.apk("META-INF/version.txt", "io.melletec.android " + newVersion + "\n");
    }
}
