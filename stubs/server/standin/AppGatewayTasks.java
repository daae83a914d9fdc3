/*
 * Stand-in for the gateway's task service (task-service 1.0.0 and 2.0.0) and image upload
 * service, a part of AppGateway (see there): the trial, card, register, black card and advance
 * tasks with each user's state in them, the weekly rankings with their sign-ups, and the pictures
 * uploaded. A reward is paid once and only for a task that is done: a trial needs its minutes of
 * use reported; a card or register task needs the partner's report that the card or account was
 * opened, and a black card task the reviewer's approval of the record handed in (both reach the
 * server outside the app: the tests send them under /standin/tasks/). A user signs up for a
 * ranking period once; the top three of a period that has ended get their prize once. It also
 * serves the trial apps' APKs (/apps/) and the uploaded pictures (/uploads/).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public final class AppGatewayTasks {

    private static final String TASK1 = "/task-service/1\\.0\\.0/";
    private static final String TASK2 = "/task-service/2\\.0\\.0/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The Monday on which the first ranking period began; a period is a week from Monday. */
    private static final LocalDate FIRST_PERIOD = LocalDate.of(2019, 1, 7);
    private static final int[] PRIZES = {300, 200, 100};
    private static final String PRIZE_REASON = "排行榜奖励";

    /** A trial task: download the app, use it for some minutes. */
    private static final class Trial {
        final int id;
        final String name;
        final String packageName;
        final int bounty;
        final int minutes;
        int completed;

        Trial(int id, String name, String packageName, int bounty, int minutes, int completed) {
            this.id = id;
            this.name = name;
            this.packageName = packageName;
            this.bounty = bounty;
            this.minutes = minutes;
            this.completed = completed;
        }
    }

    /** A card (cardtask) or register task: open a card or an account on the partner's page. */
    private static final class PartnerTask {
        final int id;
        final String name;
        final String note;
        final int bounty;
        final boolean needActivation;
        final String page;

        PartnerTask(int id, String name, String note, int bounty, boolean needActivation, String page) {
            this.id = id;
            this.name = name;
            this.note = note;
            this.bounty = bounty;
            this.needActivation = needActivation;
            this.page = page;
        }
    }

    /** A free black card task of group 4 (beginner) or 5 (general); done, it gives days of black card. */
    private static final class BlackCardTask {
        final int id;
        final int group;
        final String name;
        final String description;
        final String page;
        final int days;

        BlackCardTask(int id, int group, String name, String description, String page, int days) {
            this.id = id;
            this.group = group;
            this.name = name;
            this.description = description;
            this.page = page;
            this.days = days;
        }
    }

    /** An advance task: steps of a growing threshold of one measure, each with its reward. */
    private static final class AdvanceTask {
        final int id;
        final String name;
        final String unit;
        final int event;
        final int rewardType;
        final int[][] steps;

        /** steps: {step id, threshold, reward value}. */
        AdvanceTask(int id, String name, String unit, int event, int rewardType, int[][] steps) {
            this.id = id;
            this.name = name;
            this.unit = unit;
            this.event = event;
            this.rewardType = rewardType;
            this.steps = steps;
        }
    }

    /** What one user did with a trial, card or register task. */
    private static final class Applied {
        String name;
        String phone;
        int usedSeconds;
        boolean done;
        boolean rewarded;
    }

    /** The tasks of one user. */
    private static final class UserTasks {
        final Map<Integer, Applied> trials = new LinkedHashMap<>();
        /** Card and register tasks, by "cardtask/<id>" or "register/<id>". */
        final Map<String, Applied> partners = new LinkedHashMap<>();
        /** Black card task id → state (1 to do, 2 in review, 4 done, 5 refused, 7 rewarded). */
        final Map<Integer, Integer> blackCard = new LinkedHashMap<>();
        final Map<Integer, JsonElement> records = new LinkedHashMap<>();
        final Set<Integer> stepsClaimed = new HashSet<>();
        /** The ranking periods signed up for. */
        final Set<Long> periods = new HashSet<>();
    }

    private final AppGateway gateway;
    private final String files = "https://" + AppGateway.HOST;
    private final List<Trial> trials = new ArrayList<>();
    private final Map<String, List<PartnerTask>> partnerTasks = new LinkedHashMap<>();
    private final List<BlackCardTask> blackCardTasks = new ArrayList<>();
    private final List<AdvanceTask> advanceTasks = new ArrayList<>();
    private final Map<String, UserTasks> users = new LinkedHashMap<>();
    private final Set<Long> settled = new HashSet<>();
    /** The uploaded pictures by their path under /uploads/. */
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();

    private AppGatewayTasks(AppGateway gateway) {
        this.gateway = gateway;
    }

    /** The one task service; AppGatewayHome hands it the rewards of advance-task steps. */
    static AppGatewayTasks instance;

    static void addTo(AppGateway gateway) {
        AppGatewayTasks tasks = new AppGatewayTasks(gateway);
        instance = tasks;
        tasks.seed();
        // Trial tasks.
        gateway.route("GET", TASK1 + "task/getalltasklist/(\\w+)/(\\d+)", tasks::trialList);
        gateway.route("GET", TASK1 + "task/addusertask/(\\w+)/(\\d+)", tasks::addTrial);
        gateway.route("POST", TASK1 + "task/trackingTask", tasks::trackTrial);
        gateway.route("GET", TASK1 + "task/getReward/(\\w+)/(\\d+)/([\\w.]+)", tasks::trialReward);
        // Card and register tasks.
        gateway.route("GET", TASK1 + "(cardtask|register)/getalltasklist/(\\w+)/(\\d+)", tasks::partnerList);
        gateway.route("POST", TASK1 + "(cardtask|register)/addusertask/(\\w+)/(\\d+)", tasks::applyPartner);
        gateway.route("GET", TASK1 + "(cardtask|register)/getReward/(\\w+)/(\\d+)/(\\w*)", tasks::partnerReward);
        // Rankings.
        gateway.route("GET", TASK1 + "rank/ifsignuped/(\\w+)", tasks::signupState);
        gateway.route("GET", TASK1 + "rank/singup/(\\w+)", tasks::signUp);
        gateway.route("GET", TASK1 + "rank/searchRank", tasks::rankBoard);
        gateway.route("GET", TASK1 + "rank/searchRecentlyRank/(\\w+)", tasks::recentRank);
        // Advance tasks and black card tasks.
        gateway.route("GET", TASK2 + "advanceTask/getAdvanceTask/(\\w+)/(\\d+)", tasks::advanceTasks);
        gateway.route("GET", TASK2 + "advanceTask/getAdvanceTaskDetails/(\\w+)/(\\d+)/(\\d+)", tasks::advanceSteps);
        gateway.route("GET", TASK2 + "task/getBlackCardTask/(\\w+)/(\\d+)/(\\d+)", tasks::blackCardTask);
        gateway.route("POST", TASK2 + "task/submitTaskRecord/(\\w+)/(\\d+)", tasks::submitRecord);
        gateway.route("POST", TASK2 + "task/getBlackCardTaskReward/(\\w+)/(\\d+)", tasks::blackCardReward);
        // Pictures and APKs.
        gateway.route("POST", "/image-upload-service/1\\.0\\.0/file/upload", tasks::upload);
        gateway.route("GET", "/uploads/(.+?)(-style_\\w+)?", tasks::uploaded);
        gateway.route("GET", "/apps/([\\w.]+)\\.apk", tasks::apk);
        // The tests' own calls: a partner's report or the reviewer's decision.
        gateway.route("POST", "/standin/tasks/(cardtask|register|blackcard)/(\\w+)/(\\d+)/(pass|fail)", tasks::report);
    }

    /**
     * For the tests: the partner reports that the user opened the card or account of a card or
     * register task ("pass"), or the reviewer approves ("pass") or refuses ("fail") the record of
     * a black card task.
     */
    public static void decide(String kind, String phone, int taskId, boolean pass) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://" + AppGateway.HOST + "/standin/tasks/"
                + kind + "/" + phone + "/" + taskId + "/" + (pass ? "pass" : "fail")).openConnection();
        connection.setRequestMethod("POST");
        try (InputStream in = connection.getInputStream()) {
            in.readAllBytes();
        } finally {
            connection.disconnect();
        }
    }

    private UserTasks user(String phone) {
        return users.computeIfAbsent(phone, p -> new UserTasks());
    }

    private static Map<String, Object> added(boolean added, String message) {
        Map<String, Object> answer = AppGateway.message(added ? 10000 : 10001, message);
        answer.put("isadd", added);
        return answer;
    }

    // ---- trial tasks -------------------------------------------------------------------------

    private Trial trial(int id) {
        for (Trial trial : trials) {
            if (trial.id == id) {
                return trial;
            }
        }
        return null;
    }

    /** Type 1: every trial with the user's state (0 not taken, 1 taken, 2 rewarded); type 2: the user's open ones. */
    private void trialList(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        UserTasks user = user(account.phone);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Trial trial : trials) {
            Applied applied = user.trials.get(trial.id);
            int state = applied == null ? 0 : applied.rewarded ? 2 : 1;
            if (path.group(2).equals("2") && state != 1) {
                continue;
            }
            list.add(AppGateway.map("id", trial.id, "name", trial.name, "iconPath", files + "/files/app-" + trial.id + ".png",
                    "packageName", trial.packageName, "apkPath", files + "/apps/" + trial.packageName + ".apk",
                    "eventId", "20" + trial.id, "taskBounty", trial.bounty, "completedNum", trial.completed,
                    "tryplayTimeLength", trial.minutes, "taskState", state));
        }
        request.json(list);
    }

    private void addTrial(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        Trial trial = trial(Integer.parseInt(path.group(2)));
        UserTasks user = user(account.phone);
        if (trial == null) {
            request.json(added(false, "任务不存在"));
        } else if (user.trials.containsKey(trial.id)) {
            request.json(added(false, user.trials.get(trial.id).rewarded ? "任务已完成" : "任务已在进行中"));
        } else {
            user.trials.put(trial.id, new Applied());
            request.json(added(true, "任务领取成功"));
        }
    }

    /**
     * The use of the trial apps, a JSON array of {loginId, taskId, packageName, useNum,
     * useSeconds}: a task is done once its app was used for its minutes.
     */
    private void trackTrial(Request request, Matcher path) throws IOException {
        JsonElement body = request.json();
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) {
            request.json(added(false, "上报内容为空"));
            return;
        }
        JsonObject first = body.getAsJsonArray().get(0).getAsJsonObject();
        AppGateway.Account account = gateway.authorized(request, first.has("loginId") ? first.get("loginId").getAsString() : "");
        if (account == null) {
            return;
        }
        Map<String, Object> answer = added(false, "没有进行中的任务");
        for (JsonElement element : body.getAsJsonArray()) {
            JsonObject report = element.getAsJsonObject();
            Trial trial = trial(report.get("taskId").getAsInt());
            Applied applied = trial == null ? null : user(account.phone).trials.get(trial.id);
            if (applied == null || !trial.packageName.equals(report.get("packageName").getAsString())) {
                continue;
            }
            applied.usedSeconds = Math.max(applied.usedSeconds, report.get("useSeconds").getAsInt());
            applied.done = applied.usedSeconds >= trial.minutes * 60;
            answer = applied.done ? added(true, "上报成功")
                    : added(false, "试玩不足" + trial.minutes + "分钟，请继续体验");
        }
        request.json(answer);
    }

    private void trialReward(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        Trial trial = trial(Integer.parseInt(path.group(2)));
        Applied applied = trial == null ? null : user(account.phone).trials.get(trial.id);
        if (applied == null || !trial.packageName.equals(path.group(3))) {
            request.json(added(false, "未领取该任务"));
        } else if (applied.rewarded) {
            request.json(added(false, "奖励已领取"));
        } else if (!applied.done) {
            request.json(added(false, "请先完成试玩任务"));
        } else {
            applied.rewarded = true;
            trial.completed++;
            account.addPoints(trial.bounty, "试玩" + trial.name);
            request.json(added(true, "领取成功"));
        }
    }

    // ---- card and register tasks -------------------------------------------------------------

    private PartnerTask partnerTask(String kind, int id) {
        for (PartnerTask task : partnerTasks.get(kind)) {
            if (task.id == id) {
                return task;
            }
        }
        return null;
    }

    /** Type 1: the tasks the user has not applied for; type 2: those applied for. */
    private void partnerList(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(2));
        if (account == null) {
            return;
        }
        String kind = path.group(1);
        boolean mine = path.group(3).equals("2");
        List<Map<String, Object>> list = new ArrayList<>();
        for (PartnerTask task : partnerTasks.get(kind)) {
            Applied applied = user(account.phone).partners.get(kind + "/" + task.id);
            if (mine != (applied != null)) {
                continue;
            }
            Map<String, Object> row = AppGateway.map("id", task.id, "name", task.name, "note", task.note,
                    "iconPath", files + "/files/" + kind + "-" + task.id + ".png", "bounty", task.bounty,
                    "needActivation", task.needActivation, "submitPath", task.page, "eventId", "30" + task.id);
            if (applied != null) {
                row.put("taskBounty", task.bounty);
                row.put("submitPhone", applied.phone);
            }
            list.add(row);
        }
        request.json(list);
    }

    /** An application with the name and phone to open the card or account with (JSON {name, phone}). */
    private void applyPartner(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(2));
        if (account == null) {
            return;
        }
        String kind = path.group(1);
        PartnerTask task = partnerTask(kind, Integer.parseInt(path.group(3)));
        JsonElement body = request.json();
        String name = body.isJsonObject() && body.getAsJsonObject().has("name") ? body.getAsJsonObject().get("name").getAsString().trim() : "";
        String phone = body.isJsonObject() && body.getAsJsonObject().has("phone") ? body.getAsJsonObject().get("phone").getAsString() : "";
        Map<String, Applied> partners = user(account.phone).partners;
        if (task == null) {
            request.json(added(false, "任务不存在"));
        } else if (partners.containsKey(kind + "/" + task.id)) {
            request.json(added(false, "您已申请过该任务，请勿重复申请"));
        } else if (name.isEmpty() || !phone.matches("1[3-9]\\d{9}")) {
            request.json(added(false, "请填写真实的姓名和手机号"));
        } else {
            Applied applied = new Applied();
            applied.name = name;
            applied.phone = phone;
            partners.put(kind + "/" + task.id, applied);
            request.json(added(true, "申请成功"));
        }
    }

    /** The reward of a card or register task; the code is the phone given in the application. */
    private void partnerReward(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(2));
        if (account == null) {
            return;
        }
        String kind = path.group(1);
        PartnerTask task = partnerTask(kind, Integer.parseInt(path.group(3)));
        Applied applied = task == null ? null : user(account.phone).partners.get(kind + "/" + task.id);
        if (applied == null || !applied.phone.equals(path.group(4))) {
            request.json(added(false, "未申请该任务"));
        } else if (applied.rewarded) {
            request.json(added(false, "奖励已领取"));
        } else if (!applied.done) {
            request.json(added(false, kind.equals("cardtask") ? "银行尚未确认您的办卡，请审核通过后再领取"
                    : "尚未确认您的注册，请完成注册后再领取"));
        } else {
            applied.rewarded = true;
            account.addPoints(task.bounty, (kind.equals("cardtask") ? "办卡" : "注册") + task.name);
            request.json(added(true, "领取成功"));
        }
    }

    private void report(Request request, Matcher path) throws IOException {
        String kind = path.group(1);
        int id = Integer.parseInt(path.group(3));
        boolean pass = path.group(4).equals("pass");
        UserTasks user = user(path.group(2));
        if (kind.equals("blackcard")) {
            if (user.blackCard.getOrDefault(id, 1) == 2) {
                user.blackCard.put(id, pass ? 4 : 5);
            }
        } else {
            Applied applied = user.partners.get(kind + "/" + id);
            if (applied != null) {
                applied.done = pass;
            }
        }
        request.respond(200, "text/plain", "");
    }

    // ---- rankings ------------------------------------------------------------------------------

    private static long period(LocalDate day) {
        return ChronoUnit.WEEKS.between(FIRST_PERIOD, day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))) + 1;
    }

    private static LocalDateTime periodStart(long period) {
        return FIRST_PERIOD.plusWeeks(period - 1).atStartOfDay();
    }

    private static LocalDateTime periodEnd(long period) {
        return periodStart(period).plusDays(7).minusSeconds(1);
    }

    /** The points a user earned in the period (prizes aside). */
    private static int earned(AppGateway.Account account, long period) {
        int sum = 0;
        for (AppGateway.Trace trace : account.pointTrace) {
            if (trace.change > 0 && !trace.reason.equals(PRIZE_REASON)
                    && !trace.time.isBefore(periodStart(period)) && !trace.time.isAfter(periodEnd(period))) {
                sum += trace.change;
            }
        }
        return sum;
    }

    /** The board of a period: the users signed up for it who earned points, most points first. */
    private List<AppGateway.Account> board(long period) {
        List<AppGateway.Account> board = new ArrayList<>();
        for (AppGateway.Account account : gateway.accounts.values()) {
            if (user(account.phone).periods.contains(period) && earned(account, period) > 0) {
                board.add(account);
            }
        }
        board.sort((a, b) -> earned(b, period) - earned(a, period));
        return board;
    }

    /** Pays the prizes of an ended period once. */
    private void settle(long period) {
        if (period < 1 || !settled.add(period)) {
            return;
        }
        List<AppGateway.Account> board = board(period);
        for (int i = 0; i < Math.min(PRIZES.length, board.size()); i++) {
            board.get(i).addPoints(PRIZES[i], PRIZE_REASON);
        }
    }

    private void signupState(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        long current = period(LocalDate.now());
        settle(current - 1);
        Set<Long> periods = user(account.phone).periods;
        int rank = board(current).indexOf(account) + 1;
        Map<String, Object> answer = AppGateway.message(10000, "");
        answer.put("bm", periods.contains(current - 1));
        answer.put("currenIisBm", periods.contains(current));
        answer.put("nextIisBm", periods.contains(current + 1));
        answer.put("ranking", String.valueOf(rank));
        answer.put("weeksNum", current);
        answer.put("startDate", periodStart(current).format(TIME));
        answer.put("endDate", periodEnd(current).format(TIME));
        answer.put("lastStartDate", periodStart(current + 1).format(TIME));
        answer.put("lastEndDate", periodEnd(current + 1).format(TIME));
        answer.put("describe", "每周一至周日为一期，报名后该期所得积分最多的前三名分别奖励"
                + PRIZES[0] + "、" + PRIZES[1] + "、" + PRIZES[2] + "积分。");
        request.json(answer);
    }

    /** Signs the user up for the next period, once. */
    private void signUp(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        boolean added = user(account.phone).periods.add(period(LocalDate.now()) + 1);
        request.json(added(added, added ? "报名成功" : "您已报名下期活动"));
    }

    private void rankBoard(Request request, Matcher path) throws IOException {
        long current = period(LocalDate.now());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (AppGateway.Account account : board(current)) {
            rows.add(AppGateway.map("nickName", account.nickName, "image", "", "integral", earned(account, current)));
        }
        request.json(rows);
    }

    /** The user's place in the last period (0: not on the board) and the prize it won. */
    private void recentRank(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        long last = period(LocalDate.now()) - 1;
        settle(last);
        int rank = board(last).indexOf(account) + 1;
        Map<String, Object> answer = AppGateway.message(10000, "");
        answer.put("rankNum", rank);
        answer.put("integral", rank >= 1 && rank <= PRIZES.length ? PRIZES[rank - 1] : 0);
        request.json(answer);
    }

    // ---- advance tasks -------------------------------------------------------------------------

    /** How far the user got in the measure of the advance task. */
    private static int measure(AppGateway.Account account, AdvanceTask task) {
        return task.unit.equals("天") ? account.signins.size() : account.watchMinutes;
    }

    private static String rewardText(int rewardType) {
        return rewardType == 1 ? "积分" : rewardType == 2 ? "趣豆" : "会员";
    }

    private static Map<String, Object> reward(int rewardType, int value) {
        return AppGateway.map("rewardType", rewardType, "value", value);
    }

    private void advanceTasks(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        Set<Integer> claimed = user(account.phone).stepsClaimed;
        List<Map<String, Object>> list = new ArrayList<>();
        for (AdvanceTask task : advanceTasks) {
            int stepsDone = 0;
            int valueDone = 0;
            int total = 0;
            boolean claimable = false;
            for (int[] step : task.steps) {
                total += step[2];
                if (claimed.contains(step[0])) {
                    stepsDone++;
                    valueDone += step[2];
                } else if (measure(account, task) >= step[1]) {
                    claimable = true;
                }
            }
            list.add(AppGateway.map("id", task.id, "name", task.name, "title", task.name + "进阶",
                    "description", "完成" + task.name + "进阶，最多可得" + rewardText(task.rewardType) + total,
                    "iconPath", files + "/files/advance-" + task.id + ".png", "unit", task.unit,
                    "progress", stepsDone + "/" + task.steps.length, "rewardsProgress", valueDone + "/" + total,
                    "taskState", claimable ? 4 : stepsDone == task.steps.length ? 7 : 1,
                    "rewards", List.of(reward(task.rewardType, total)),
                    "events", List.of(AppGateway.map("threshold", task.steps[task.steps.length - 1][1],
                            "eventInfo", AppGateway.map("id", task.event)))));
        }
        request.json(AppGateway.message(10000, "", path.group(2).equals("1") ? list : new ArrayList<>()));
    }

    /** The steps of an advance task: 4 reached, 7 rewarded, 1 still to do. */
    private void advanceSteps(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        AdvanceTask task = null;
        for (AdvanceTask candidate : advanceTasks) {
            if (candidate.id == Integer.parseInt(path.group(3))) {
                task = candidate;
            }
        }
        if (task == null) {
            request.json(AppGateway.message(10001, "任务不存在"));
            return;
        }
        List<Map<String, Object>> steps = new ArrayList<>();
        for (int[] step : task.steps) {
            int state = user(account.phone).stepsClaimed.contains(step[0]) ? 7 : measure(account, task) >= step[1] ? 4 : 1;
            steps.add(AppGateway.map("id", step[0], "name", task.name, "description", "累计" + task.name + step[1] + task.unit,
                    "taskState", state, "rewards", List.of(reward(task.rewardType, step[2])),
                    "events", List.of(AppGateway.map("threshold", step[1], "eventInfo", AppGateway.map("id", task.event)))));
        }
        request.json(AppGateway.message(10000, "", steps));
    }

    /**
     * The reward of a reached step of an advance task, once (task/getTaskReward, which
     * AppGatewayHome serves for the random and daily tasks, hands the other ids here).
     */
    void stepReward(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        int stepId = Integer.parseInt(path.group(2));
        for (AdvanceTask task : advanceTasks) {
            for (int[] step : task.steps) {
                if (step[0] != stepId) {
                    continue;
                }
                Set<Integer> claimed = user(account.phone).stepsClaimed;
                if (claimed.contains(stepId)) {
                    request.json(AppGateway.message(10001, "奖励已领取"));
                } else if (measure(account, task) < step[1]) {
                    request.json(AppGateway.message(10001, "任务未完成"));
                } else {
                    claimed.add(stepId);
                    pay(account, task.rewardType, step[2], task.name + "进阶");
                    request.json(AppGateway.message(10000, "领取成功"));
                }
                return;
            }
        }
        request.json(AppGateway.message(10001, "任务不存在"));
    }

    /** Pays a reward: 1 points, 2 coins (趣豆), 3 days of VIP (black card). */
    private static void pay(AppGateway.Account account, int rewardType, int value, String reason) {
        if (rewardType == 1) {
            account.addPoints(value, reason);
        } else if (rewardType == 2) {
            account.addCoins(value, reason);
        } else {
            LocalDate from = account.vipEnd == null || account.vipEnd.isBefore(LocalDate.now()) ? LocalDate.now() : account.vipEnd;
            account.vipEnd = from.plusDays(value);
        }
    }

    // ---- black card tasks ----------------------------------------------------------------------

    private BlackCardTask blackCard(int id) {
        for (BlackCardTask task : blackCardTasks) {
            if (task.id == id) {
                return task;
            }
        }
        return null;
    }

    /** The task of group 4 or 5, in the user's state. */
    private void blackCardTask(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        for (BlackCardTask task : blackCardTasks) {
            if (String.valueOf(task.group).equals(path.group(3))) {
                Map<String, Object> answer = AppGateway.message(10000, "");
                answer.put("data", AppGateway.map("id", task.id, "name", task.name, "description", task.description,
                        "iconPath", files + "/files/blackcard-" + task.id + ".png", "submitPath", task.page,
                        "taskState", user(account.phone).blackCard.getOrDefault(task.id, 1)));
                request.json(answer);
                return;
            }
        }
        request.json(AppGateway.message(10001, "暂无任务"));
    }

    /** The record of a done task ({imgs, name, phone}), handed in for review. */
    private void submitRecord(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        BlackCardTask task = blackCard(Integer.parseInt(path.group(2)));
        UserTasks user = user(account.phone);
        JsonElement body = request.json();
        JsonArray imgs = body.isJsonObject() && body.getAsJsonObject().has("imgs") ? body.getAsJsonObject().getAsJsonArray("imgs") : new JsonArray();
        boolean named = body.isJsonObject() && body.getAsJsonObject().has("name") && !body.getAsJsonObject().get("name").getAsString().trim().isEmpty();
        boolean pictures = imgs.size() > 0;
        for (JsonElement img : imgs) {
            String url = img.getAsString();
            String prefix = files + "/uploads/";
            pictures &= url.startsWith(prefix) && uploads.containsKey(url.substring(prefix.length()));
        }
        int state = task == null ? 0 : user.blackCard.getOrDefault(task.id, 1);
        if (task == null) {
            request.json(AppGateway.message(10001, "任务不存在"));
        } else if (state != 1 && state != 5) {
            request.json(AppGateway.message(10001, state == 2 ? "任务审核中" : "任务已完成"));
        } else if (!named || !pictures) {
            request.json(AppGateway.message(10001, "请填写姓名并上传截图"));
        } else {
            user.blackCard.put(task.id, 2);
            user.records.put(task.id, body);
            request.json(AppGateway.message(10000, "提交成功"));
        }
    }

    private void blackCardReward(Request request, Matcher path) throws IOException {
        AppGateway.Account account = gateway.authorized(request, path.group(1));
        if (account == null) {
            return;
        }
        BlackCardTask task = blackCard(Integer.parseInt(path.group(2)));
        Map<Integer, Integer> states = user(account.phone).blackCard;
        if (task == null) {
            request.json(AppGateway.message(10001, "任务不存在"));
        } else if (states.getOrDefault(task.id, 1) == 7) {
            request.json(AppGateway.message(10001, "奖励已领取"));
        } else if (states.getOrDefault(task.id, 1) != 4) {
            request.json(AppGateway.message(10001, "任务未完成"));
        } else {
            states.put(task.id, 7);
            pay(account, 3, task.days, "黑卡任务");
            request.json(AppGateway.message(10000, "领取成功"));
        }
    }

    // ---- pictures and APKs ---------------------------------------------------------------------

    /**
     * A picture sent as multipart/form-data (bucketName, folderName, file): kept and served at
     * /uploads/<bucket>/<folder>/<n>-<file name>, also with the image server's size suffix
     * (-style_WxH) that the screens append.
     */
    private void upload(Request request, Matcher path) throws IOException {
        String type = String.valueOf(request.header("Content-Type"));
        int at = type.indexOf("boundary=");
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] file = null;
        String fileName = "";
        if (at >= 0) {
            // ISO-8859-1 keeps each byte as one char, so the file's bytes come back unchanged.
            String body = new String(request.bytes(), StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + type.substring(at + 9).replace("\"", ""))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) {
                    continue;
                }
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                if (name.group(3) != null) {
                    fileName = name.group(3).replaceAll("[^\\w.]", "_");
                    file = value.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        String bucket = fields.getOrDefault("bucketName", "");
        String folder = fields.getOrDefault("folderName", "");
        if (file == null || file.length == 0 || !bucket.matches("\\w+") || !folder.matches("\\w+")) {
            request.json(AppGateway.map("result", false, "url", ""));
            return;
        }
        String key = bucket + "/" + folder + "/" + (uploads.size() + 1) + "-" + fileName;
        uploads.put(key, file);
        request.json(AppGateway.map("result", true, "url", files + "/uploads/" + key));
    }

    private void uploaded(Request request, Matcher path) throws IOException {
        byte[] file = uploads.get(path.group(1));
        if (file == null) {
            request.respond(404, "text/plain", "no such file");
        } else {
            request.respond(200, "application/octet-stream", file);
        }
    }

    /** A trial app's APK: a zip that names its package. */
    private void apk(Request request, Matcher path) throws IOException {
        String packageName = path.group(1);
        boolean known = false;
        for (Trial trial : trials) {
            known |= trial.packageName.equals(packageName);
        }
        if (!known) {
            request.respond(404, "text/plain", "no such app");
            return;
        }
        request.apk("package.txt", packageName);
    }

    // ---- the tasks the server starts with ------------------------------------------------------

    private void seed() {
        String pages = files + "/pages/";
        trials.add(new Trial(1, "趣看新闻", "com.example.qunews", 50, 3, 1208));
        trials.add(new Trial(2, "悦读小说", "com.example.yuedu", 80, 5, 873));
        trials.add(new Trial(3, "速记单词", "com.example.words", 30, 2, 2310));
        partnerTasks.put("cardtask", List.of(
                new PartnerTask(1, "招财信用卡", "首刷满 88 元送积分，新户专享", 800, true, pages + "card-1.html"),
                new PartnerTask(2, "星光白金卡", "免年费，额度最高 5 万", 600, false, pages + "card-2.html")));
        partnerTasks.put("register", List.of(
                new PartnerTask(1, "好贷理财", "注册并实名即可", 200, false, pages + "register-1.html"),
                new PartnerTask(2, "优选商城", "新用户注册绑定手机", 100, false, pages + "register-2.html")));
        blackCardTasks.add(new BlackCardTask(1, 4, "填写问卷", "填写一份趣谷使用问卷，提交成功页截图", pages + "survey.html", 7));
        blackCardTasks.add(new BlackCardTask(2, 5, "开通电子账户", "按页面提示开通电子账户，提交成功页截图", pages + "account.html", 30));
        advanceTasks.add(new AdvanceTask(101, "签到", "天", 6, 1, new int[][] {{1011, 3, 20}, {1012, 7, 50}, {1013, 15, 100}}));
        advanceTasks.add(new AdvanceTask(102, "英超NBA直播", "分钟", 19, 3, new int[][] {{1021, 30, 1}, {1022, 120, 3}, {1023, 300, 7}}));
    }
}
