/*
 * Stand-in for the smart campus's server (http://app-server.example:8080; the points recharge
 * goes to http://service.example:8080): signs the app's user in, keeps the balance, sells the
 * recharge packages (WeChat Pay and Alipay orders stay unpaid: no payment service is here; points
 * are paid at once), charges the device uses that the app uploads, takes and cancels withdrawals,
 * and lists the records, the articles, the device types and the devices. Its state is
 * CampusState; errors answer 400 with {code, message}. A device type's picture is a plain
 * colour of its own.
 */
package standin;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.CampusState.Account;
import standin.CampusState.Device;
import standin.CampusState.Operation;
import standin.CampusState.Package;

public final class CampusServer implements StandIns.Service {

    private static final int PAGE_SIZE = 10;

    private final CampusState state = CampusState.STATE;

    @Override
    public void handle(Request request) throws IOException {
        String path = request.path();
        if (path.startsWith("/pictures/")) {
            request.picture();
            return;
        }
        synchronized (state) {
            String key = request.method() + " " + path;
            switch (key) {
                case "POST /api/qugu/login":
                    login(request);
                    return;
                case "POST /api/token/refresh":
                    refresh(request);
                    return;
                case "POST /api/sms_code":
                    smsCode(request);
                    return;
                case "POST /api/register":
                    register(request);
                    return;
                default:
                    break;
            }
            Account account = signedIn(request);
            if (account == null) {
                return;
            }
            switch (key) {
                case "GET /api/user":
                    request.json(user(account));
                    break;
                case "GET /api/user/summary":
                    summary(request, account);
                    break;
                case "GET /api/recharge":
                    packages(request);
                    break;
                case "POST /api/qugu/recharge":
                    recharge(request, account);
                    break;
                case "POST /api/custom_recharge":
                    customRecharge(request, account);
                    break;
                case "POST /api/pay":
                    pay(request, account);
                    break;
                case "POST /api/withdrew":
                    withdraw(request, account);
                    break;
                case "DELETE /api/withdrew":
                    cancelWithdrawal(request, account);
                    break;
                case "GET /api/withdrawal_list":
                    page(request, state.withdrawals, account);
                    break;
                case "GET /api/payment_list":
                    page(request, state.payments, account);
                    break;
                case "GET /api/recharge_list":
                    page(request, state.recharges, account);
                    break;
                case "GET /api/article_list":
                    articles(request);
                    break;
                case "GET /api/device_type":
                    deviceTypes(request);
                    break;
                case "GET /api/device":
                    device(request);
                    break;
                case "POST /api/password":
                    password(request, account);
                    break;
                case "POST /api/mobile":
                    mobile(request, account);
                    break;
                default:
                    error(request, 404, "not_found", "no such call: " + key);
            }
        }
    }

    static void error(Request request, int status, String code, String message) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        request.respond(status, "application/json", new com.google.gson.Gson().toJson(body));
    }

    /** The account of the request's Bearer token; answers invalid_token when there is none. */
    private Account signedIn(Request request) throws IOException {
        String auth = request.header("Authorization");
        String phone = auth != null && auth.startsWith("Bearer ") ? state.tokens.get(auth.substring(7)) : null;
        if (phone == null) {
            error(request, 400, "invalid_token", "用户验证失败");
            return null;
        }
        return state.account(phone);
    }

    private void login(Request request) throws IOException {
        Map<String, String> form = request.form();
        String phone = form.getOrDefault("phone", "");
        String token = form.getOrDefault("token", "");
        if (phone.isEmpty() || phone.equals("none") || token.isEmpty() || token.equals("none")) {
            error(request, 400, "invalid_token", "请先登录");
            return;
        }
        state.account(phone);
        request.json(state.issueTokens(phone, state.tokens));
    }

    private void refresh(Request request) throws IOException {
        String phone = state.refreshTokens.remove(request.form().getOrDefault("refresh_token", ""));
        if (phone == null) {
            error(request, 400, "invalid_refresh_token", "登录已失效，请重新登录");
            return;
        }
        request.json(state.issueTokens(phone, state.tokens));
    }

    private void smsCode(Request request) throws IOException {
        String mobile = request.form().getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            error(request, 400, "mobile_error", "手机号无效");
            return;
        }
        // The code goes out by SMS; no SMS service is here, so it is only kept.
        state.account(mobile).smsCode = String.valueOf(100000 + state.newId() % 900000);
        request.json(new LinkedHashMap<>());
    }

    private void register(Request request) throws IOException {
        Map<String, String> form = request.form();
        Account account = state.account(form.getOrDefault("mobile", ""));
        if (account.password != null) {
            error(request, 400, "mobile_error", "该手机号已注册");
        } else if (account.smsCode == null || !account.smsCode.equals(form.get("smsCode"))) {
            error(request, 400, "sms_code_error", "验证码错误");
        } else {
            account.password = form.get("password");
            account.smsCode = null;
            request.json(new LinkedHashMap<>());
        }
    }

    private void password(Request request, Account account) throws IOException {
        Map<String, String> form = request.form();
        if (account.password != null && !account.password.equals(form.get("oldPassword"))) {
            error(request, 400, "password_error", "原密码错误");
            return;
        }
        account.password = form.get("newPassword");
        request.json(new LinkedHashMap<>());
    }

    private void mobile(Request request, Account account) throws IOException {
        Map<String, String> form = request.form();
        String mobile = form.getOrDefault("mobile", "");
        Account target = state.accounts.get(mobile);
        if (target == null || target.smsCode == null || !target.smsCode.equals(form.get("smsCode"))) {
            error(request, 400, "sms_code_error", "验证码错误");
        } else if (target.password != null) {
            error(request, 400, "mobile_error", "该手机号已注册");
        } else {
            state.accounts.remove(account.phone);
            state.accounts.put(mobile, account);
            state.tokens.replaceAll((token, phone) -> phone.equals(account.phone) ? mobile : phone);
            account.phone = mobile;
            request.json(new LinkedHashMap<>());
        }
    }

    private static Map<String, Object> user(Account account) {
        Map<String, Object> role = new LinkedHashMap<>();
        role.put("id", 2);
        role.put("name", "学生");
        Map<String, Object> balance = new LinkedHashMap<>();
        balance.put("amount", CampusState.balance(account));
        balance.put("cashAmount", account.cash);
        balance.put("debtAmount", account.debt);
        balance.put("freezeAmount", account.freeze);
        balance.put("uncashAmount", account.uncash);
        balance.put("score", account.points);
        balance.put("state", 1);
        balance.put("userId", account.id);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", account.id);
        user.put("oldPassword", "");
        user.put("name", account.phone);
        user.put("mobile", account.phone);
        user.put("loginIp", "127.0.0.1");
        user.put("loginDate", CampusState.now());
        user.put("loginFlag", 1);
        user.put("loginName", account.phone);
        user.put("role", role);
        user.put("balance", balance);
        return user;
    }

    private void summary(Request request, Account account) throws IOException {
        int payments = 0;
        double paid = 0;
        for (Map<String, Object> payment : state.payments) {
            if (payment.get("userId").equals(account.id)) {
                payments++;
                paid += (Double) payment.get("amount");
            }
        }
        int recharges = 0;
        double recharged = 0;
        for (Map<String, Object> recharge : state.recharges) {
            if (recharge.get("userId").equals(account.id) && recharge.get("state").equals(1)) {
                recharges++;
                recharged += (Double) recharge.get("amount");
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("payment_count", payments);
        body.put("recharge_count", recharges);
        body.put("payment_amount", CampusState.round(paid));
        body.put("recharge_amount", CampusState.round(recharged));
        request.json(body);
    }

    private void packages(Request request) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Package p : state.packages) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", p.id);
            item.put("amount", p.amount);
            item.put("price", p.price);
            item.put("point", p.point);
            item.put("state", 1);
            item.put("isCashable", p.cashable);
            list.add(item);
        }
        request.json(list);
    }

    private Package findPackage(String id) {
        for (Package p : state.packages) {
            if (String.valueOf(p.id).equals(id)) {
                return p;
            }
        }
        return null;
    }

    private void recharge(Request request, Account account) throws IOException {
        Map<String, String> form = request.form();
        Package p = findPackage(form.get("id"));
        if (p == null) {
            error(request, 400, "recharge_error", "充值套餐不存在");
            return;
        }
        int type = Integer.parseInt(form.getOrDefault("type", "0"));
        if (type == 3) {
            // 积分支付: paid at once from the points.
            if (account.points < p.point) {
                error(request, 400, "point_error", "积分不足");
                return;
            }
            account.points -= p.point;
            account.pointsSpent += p.point;
            Map<String, Object> order = order(account, Double.parseDouble(p.amount), p.price, p.cashable, 3);
            order.put("point", p.point);
            paid(account, order);
            request.json(new LinkedHashMap<>());
            return;
        }
        payOrder(request, order(account, Double.parseDouble(p.amount), p.price, p.cashable, type), type);
    }

    private void customRecharge(Request request, Account account) throws IOException {
        Map<String, String> form = request.form();
        double money;
        try {
            money = Double.parseDouble(form.getOrDefault("money", ""));
        } catch (NumberFormatException e) {
            money = 0;
        }
        int type = Integer.parseInt(form.getOrDefault("type", "0"));
        if (money <= 0 || (type != 1 && type != 2)) {
            error(request, 400, "recharge_error", "充值金额无效");
            return;
        }
        payOrder(request, order(account, money, money, 1, type), type);
    }

    private Map<String, Object> order(Account account, double amount, double price, int cashable, int type) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", String.valueOf(state.newId()));
        order.put("userId", account.id);
        order.put("type", cashable);
        order.put("amount", amount);
        order.put("paymentAmount", price);
        order.put("paymentType", type);
        order.put("state", 0);
        order.put("createDate", CampusState.now());
        order.put("updateDate", CampusState.now());
        state.recharges.add(0, order);
        return order;
    }

    private static void paid(Account account, Map<String, Object> order) {
        order.put("state", 1);
        order.put("updateDate", CampusState.now());
        CampusState.credit(account, (Double) order.get("amount"), order.get("type").equals(1));
    }

    /** The order as the payment service's app needs it (WeChat Pay 1, Alipay 2); it stays unpaid. */
    private void payOrder(Request request, Map<String, Object> order, int type) throws IOException {
        String tradeNo = (String) order.get("id");
        String total = String.format(java.util.Locale.ROOT, "%.2f", (Double) order.get("paymentAmount"));
        Map<String, Object> body = new LinkedHashMap<>();
        if (type == 1) {
            // The code of an order made, as the module's recharge accepts it (its strings are
            // hidden as ""); with that code it reads no other key.
            body.put("return_code", "");
        } else if (type == 2) {
            Map<String, String> fields = new TreeMap<>();
            fields.put("app_id", "2016000000000000");
            fields.put("method", "alipay.trade.app.pay");
            fields.put("format", "JSON");
            fields.put("charset", "utf-8");
            fields.put("sign_type", "RSA2");
            fields.put("timestamp", CampusState.now());
            fields.put("version", "1.0");
            fields.put("notify_url", "http://app-server.example:8080/api/alipay/notify");
            fields.put("biz_content", "{\"subject\":\"校园卡充值\",\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + total
                    + "\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"timeout_express\":\"30m\"}");
            fields.put("sign", sign(fields.toString()));
            body.putAll(fields);
            body.put("subject", "校园卡充值");
            body.put("timeout_express", "30m");
            body.put("out_trade_no", tradeNo);
            body.put("total_amount", total);
            body.put("product_code", "QUICK_MSECURITY_PAY");
            StringBuilder orderInfo = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (orderInfo.length() > 0) {
                    orderInfo.append('&');
                }
                orderInfo.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
            }
            body.put("orderInfo", orderInfo.toString());
        } else {
            error(request, 400, "recharge_error", "不支持的支付方式");
            return;
        }
        request.json(body);
    }

    private static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A device use that the app uploads; the body repeats the status as httpStatus. */
    private void pay(Request request, Account account) throws IOException {
        Map<String, String> form = request.form();
        String tradeNo = form.getOrDefault("opTime", "");
        Device device = null;
        for (Device d : state.devices.values()) {
            if (d.mac.equalsIgnoreCase(form.getOrDefault("mac", ""))) {
                device = d;
            }
        }
        Operation operation = null;
        if (device != null) {
            for (Operation o : device.operations) {
                if (o.code.equals(form.get("opCode"))) {
                    operation = o;
                }
            }
        }
        int quantity;
        try {
            quantity = Integer.parseInt(form.getOrDefault("quantity", ""));
        } catch (NumberFormatException e) {
            quantity = -1;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        for (Map<String, Object> payment : state.payments) {
            if (payment.get("opTime").equals(tradeNo)) {
                body.put("httpStatus", 400);
                body.put("code", "paid_error");
                body.put("message", "该消费已扣款");
            }
        }
        if (body.isEmpty() && (operation == null || quantity <= 0 || tradeNo.isEmpty())) {
            body.put("httpStatus", 400);
            body.put("code", "device_error");
            body.put("message", "消费信息有误");
        }
        if (body.isEmpty()) {
            double fee = CampusState.round(operation.price / operation.quantity * quantity);
            if (fee == 0) {
                fee = 0.01;
            }
            double before = CampusState.balance(account);
            CampusState.charge(account, fee);
            Map<String, Object> payment = new LinkedHashMap<>();
            payment.put("id", String.valueOf(state.newId()));
            payment.put("deviceMac", device.mac);
            payment.put("deviceTypeId", device.typeId);
            payment.put("deviceOpCode", operation.code);
            payment.put("opQuantity", quantity);
            payment.put("userId", account.id);
            payment.put("opTime", tradeNo);
            payment.put("beforeAmount", before);
            payment.put("afterAmount", CampusState.balance(account));
            payment.put("amount", fee);
            payment.put("remark", device.name + " " + operation.name + " " + fee + "元");
            payment.put("type", operation.chargeType);
            payment.put("createBy", account.id);
            payment.put("createDate", CampusState.now());
            payment.put("updateBy", account.id);
            payment.put("updateDate", CampusState.now());
            payment.put("device", Map.of("name", device.name, "code", device.code));
            payment.put("deviceType", Map.of("name", state.deviceTypes.get(device.typeId)));
            payment.put("deviceOperation", Map.of("name", operation.name, "chargeType", operation.chargeType, "quantity", operation.quantity));
            state.payments.add(0, payment);
            body.put("httpStatus", 200);
            body.put("code", "ok");
            body.put("message", "扣款成功");
        }
        request.respond((Integer) body.get("httpStatus"), "application/json", new com.google.gson.Gson().toJson(body));
    }

    private void withdraw(Request request, Account account) throws IOException {
        Map<String, String> form = request.form();
        double amount;
        try {
            amount = CampusState.round(Double.parseDouble(form.getOrDefault("amount", "")));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        int type = Integer.parseInt(form.getOrDefault("type", "0"));
        if (amount <= 0 || (type != 1 && type != 2) || form.getOrDefault("accountId", "").isEmpty()) {
            error(request, 400, "withdrawal_error", "提现信息有误");
            return;
        }
        if (amount > account.cash) {
            error(request, 400, "amount_error", "可提现余额不足");
            return;
        }
        account.cash = CampusState.round(account.cash - amount);
        account.freeze = CampusState.round(account.freeze + amount);
        account.withdrawals++;
        Map<String, Object> withdrawal = new LinkedHashMap<>();
        withdrawal.put("id", state.newId());
        withdrawal.put("userId", account.id);
        withdrawal.put("amount", amount);
        withdrawal.put("state", 0);
        withdrawal.put("type", type);
        withdrawal.put("accountId", form.get("accountId"));
        withdrawal.put("remark", "");
        withdrawal.put("createBy", account.id);
        withdrawal.put("createDate", CampusState.now());
        withdrawal.put("updateBy", account.id);
        withdrawal.put("updateDate", CampusState.now());
        state.withdrawals.add(0, withdrawal);
        request.json(new LinkedHashMap<>());
    }

    private void cancelWithdrawal(Request request, Account account) throws IOException {
        String id = request.query().getOrDefault("id", "");
        for (Map<String, Object> withdrawal : state.withdrawals) {
            if (String.valueOf(withdrawal.get("id")).equals(id) && withdrawal.get("userId").equals(account.id)) {
                if (!withdrawal.get("state").equals(0)) {
                    break;
                }
                double amount = (Double) withdrawal.get("amount");
                withdrawal.put("state", 2);
                withdrawal.put("remark", "用户取消");
                withdrawal.put("updateDate", CampusState.now());
                account.freeze = CampusState.round(account.freeze - amount);
                account.cash = CampusState.round(account.cash + amount);
                request.json(new LinkedHashMap<>());
                return;
            }
        }
        error(request, 400, "withdrawal_error", "该提现申请不能取消");
    }

    /** One page (?page=, from 1) of the user's rows, newest first, as {data: [...]}. */
    private void page(Request request, List<Map<String, Object>> rows, Account account) throws IOException {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (account == null || row.get("userId").equals(account.id)) {
                mine.add(row);
            }
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(request.query().getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(mine.size(), (page - 1) * PAGE_SIZE);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + PAGE_SIZE))));
        request.json(body);
    }

    private void articles(Request request) throws IOException {
        String type = request.query().get("type");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> article : state.articles) {
            if (type == null || String.valueOf(article.get("type")).equals(type)) {
                rows.add(article);
            }
        }
        page(request, rows, null);
    }

    private void deviceTypes(Request request) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, String> type : state.deviceTypes.entrySet()) {
            list.add(deviceType(type.getKey()));
        }
        request.json(list);
    }

    private Map<String, Object> deviceType(int id) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("id", id);
        type.put("name", state.deviceTypes.get(id));
        type.put("pictureUrl", "/pictures/" + id + ".png");
        return type;
    }

    private void device(Request request) throws IOException {
        Device device = state.devices.get(request.query().getOrDefault("code", ""));
        if (device == null) {
            error(request, 404, "device_error", "设备不存在");
            return;
        }
        List<Map<String, Object>> operations = new ArrayList<>();
        for (Operation o : device.operations) {
            operations.add(Map.of("code", o.code, "name", o.name, "chargeType", o.chargeType, "price", o.price, "quantity", o.quantity));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("name", device.name);
        body.put("mac", device.mac);
        body.put("code", device.code);
        body.put("password", device.password);
        body.put("typeId", device.typeId);
        body.put("areaId", 1);
        body.put("area", Map.of("id", 1, "name", "1号楼", "parent", 0));
        body.put("deviceType", deviceType(device.typeId));
        body.put("deviceOperations", operations);
        request.json(body);
    }
}
