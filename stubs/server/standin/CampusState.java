/*
 * The state of the smart campus's stand-in servers (CampusServer, CampusAuthGateway,
 * CampusAdGateway): the accounts with their balance and points, the tokens, the recharge packages,
 * the recharges, withdrawals and device uses, the articles, the device types and the devices.
 * Every change goes through one lock.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class CampusState {

    public static final CampusState STATE = new CampusState();

    /** A campus account; its balance is cash (can be withdrawn) plus uncash, less debt. */
    public static final class Account {
        final int id;
        String phone;
        String password;
        String smsCode;
        double cash;
        double uncash;
        double freeze;
        double debt;
        int points;
        int pointsSpent;
        int withdrawals;

        Account(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    static final class Package {
        final int id;
        final String amount;
        final double price;
        final int point;
        final int cashable;

        Package(int id, String amount, double price, int point, int cashable) {
            this.id = id;
            this.amount = amount;
            this.price = price;
            this.point = point;
            this.cashable = cashable;
        }
    }

    static final class Operation {
        final String code;
        final String name;
        final int chargeType;
        final double price;
        final int quantity;

        Operation(String code, String name, int chargeType, double price, int quantity) {
            this.code = code;
            this.name = name;
            this.chargeType = chargeType;
            this.price = price;
            this.quantity = quantity;
        }
    }

    static final class Device {
        final String code;
        final String name;
        final String mac;
        final String password;
        final int typeId;
        final List<Operation> operations;

        Device(String code, String name, String mac, String password, int typeId, List<Operation> operations) {
            this.code = code;
            this.name = name;
            this.mac = mac;
            this.password = password;
            this.typeId = typeId;
            this.operations = operations;
        }
    }

    final Map<String, Account> accounts = new HashMap<>();
    /** Campus tokens (CampusServer), refresh tokens and platform tokens (CampusAuthGateway), each to a phone. */
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, String> platformTokens = new HashMap<>();
    final List<Package> packages = new ArrayList<>();
    final List<Map<String, Object>> recharges = new ArrayList<>();
    final List<Map<String, Object>> withdrawals = new ArrayList<>();
    final List<Map<String, Object>> payments = new ArrayList<>();
    final List<Map<String, Object>> articles = new ArrayList<>();
    final Map<Integer, String> deviceTypes = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    private int nextId = 1000;

    private CampusState() {
        packages.add(new Package(1, "10", 10.0, 1000, 1));
        packages.add(new Package(2, "50", 48.0, 4800, 1));
        packages.add(new Package(3, "100", 95.0, 9500, 1));
        packages.add(new Package(4, "20", 15.0, 1500, 0));
        deviceTypes.put(1, "洗衣机");
        deviceTypes.put(2, "热水器");
        deviceTypes.put(3, "吹风机");
        List<Operation> washer = new ArrayList<>();
        washer.add(new Operation("A", "标准洗", 0, 3.0, 1));
        washer.add(new Operation("B", "快速洗", 0, 2.0, 1));
        devices.put("W0001", new Device("W0001", "1号楼洗衣机", "C8:FD:19:00:00:01", "wm0001", 1, washer));
        List<Operation> heater = new ArrayList<>();
        heater.add(new Operation("I", "热水", 1, 0.1, 10));
        devices.put("H0001", new Device("H0001", "1号楼热水器", "C8:FD:19:00:00:02", "wh0001", 2, heater));
        List<Operation> dryer = new ArrayList<>();
        dryer.add(new Operation("D", "吹风", 2, 0.2, 60));
        devices.put("D0001", new Device("D0001", "1号楼吹风机", "C8:FD:19:00:00:03", "hd0001", 3, dryer));
        String[] notices = {"宿舍热水器检修通知", "洗衣机使用须知", "校园卡充值说明"};
        for (int i = 0; i < notices.length; i++) {
            article(2, notices[i], "<p>" + notices[i] + "，详见<b>后勤处</b>公告。</p>");
        }
        for (int i = 1; i <= 12; i++) {
            article(1, "校园新闻 " + i, "<p>第" + i + "条校园新闻。</p>");
        }
    }

    private void article(int type, String title, String content) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", ++nextId);
        a.put("type", type);
        a.put("title", title);
        a.put("createBy", 1);
        a.put("createDate", now());
        a.put("content", content);
        a.put("url", "http://app-server.example:8080/article/" + nextId);
        articles.add(a);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String newToken() {
        return UUID.randomUUID().toString();
    }

    /** A new access token (kept in the given map) and refresh token for the phone. */
    synchronized Map<String, Object> issueTokens(String phone, Map<String, String> accessTokens) {
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, phone);
        refreshTokens.put(refresh, phone);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("access_token", access);
        body.put("refresh_token", refresh);
        return body;
    }

    synchronized int newId() {
        return ++nextId;
    }

    /** The account of the phone, opened on first use. */
    public synchronized Account account(String phone) {
        Account account = accounts.get(phone);
        if (account == null) {
            account = new Account(newId(), phone);
            accounts.put(phone, account);
        }
        return account;
    }

    /** The points of the phone's platform account (they are earned in the app that opens the campus). */
    public synchronized void addPoints(String phone, int points) {
        account(phone).points += points;
    }

    /** Money paid in for the phone's account at the campus office (cash, can be withdrawn). */
    public synchronized void deposit(String phone, double money) {
        credit(account(phone), money, true);
    }

    /** The phone's balance, cash and frozen money and points, as "balance/cash/freeze/points". */
    public synchronized String wallet(String phone) {
        Account account = account(phone);
        return balance(account) + "/" + account.cash + "/" + account.freeze + "/" + account.points;
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Credits money: the debt is paid first, the rest goes to cash or uncash. */
    static void credit(Account account, double money, boolean cashable) {
        double toDebt = Math.min(account.debt, money);
        account.debt = round(account.debt - toDebt);
        double rest = round(money - toDebt);
        if (cashable) {
            account.cash = round(account.cash + rest);
        } else {
            account.uncash = round(account.uncash + rest);
        }
    }

    /** Charges money: uncash first, then cash; what is missing becomes debt. */
    static void charge(Account account, double money) {
        double fromUncash = Math.min(account.uncash, money);
        account.uncash = round(account.uncash - fromUncash);
        double rest = round(money - fromUncash);
        double fromCash = Math.min(account.cash, rest);
        account.cash = round(account.cash - fromCash);
        account.debt = round(account.debt + rest - fromCash);
    }

    static double balance(Account account) {
        return round(account.cash + account.uncash);
    }
}
