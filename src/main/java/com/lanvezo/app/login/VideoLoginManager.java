/*
 * Singleton that authenticates the device and then fetches live streams, bitrates, play URLs,
 * schedules and token or guest logins from the API, gated on a login level set by init. init must
 * run first: it builds or loads a device id, authenticates, applies the server's control config to
 * the tracker Config and ConfigFlags, and sets loginLevel, which every public request method
 * checks before starting its AsyncTask. Private request methods parse JSON replies into ErrorInfo,
 * TimedValue, TimedCache, ResultInfo or StatusResult. On failure they record the HTTP status and
 * body in errorStatus/errorContent and the server code in lastErrorCode. Play info and live detail
 * are cached per id for cacheTimeoutMillis.
 */
package com.lanvezo.app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvezo.app.config.AdStateConstants;
import com.lanvezo.tracker.Config;
import com.lanvezo.app.common.DeviceInfo;
import com.lanvezo.app.login.callback.ChannelCallback;
import com.lanvezo.app.login.callback.ErrorCallback;
import com.lanvezo.app.login.callback.LiveRateCallback;
import com.lanvezo.app.login.callback.LoginCallback;
import com.lanvezo.app.login.callback.ProgramCallback;
import com.lanvezo.app.login.callback.SeasonCallback;
import com.lanvezo.app.login.callback.TagCallback;
import com.lanvezo.app.login.callback.TextCallback;
import com.lanvezo.app.net.ApiClient;
import com.lanvezo.app.net.ApiResponse;
import com.lanvezo.app.service.startup.StartupThread;
import com.lanvezo.app.util.AndroidTool;
import com.lanvezo.app.util.ConfigFlags;
import com.lanvezo.app.util.DeviceIds;
import com.lanvezo.app.util.Encoder;
import com.lanvezo.app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频登录管理器
 */
public class VideoLoginManager {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile VideoLoginManager instance;
    /**
     * Created once by init as a ResultHandler bound to the main looper, so results can be
     * delivered on the UI thread.
     */
    Handler handler = null;
    /**
     * 登录层次： 0-无权限 | 1-游客 | 2-普通用户 | 3-VIP
     */
    public int loginLevel = -1;

    private final int STATE_NONE = 0;
    private final int STATE_GUEST = 1;
    private final int STATE_LOGGED = 2;
    private final int STATE_VIP = 3;
    private final int CODE_PENDING = 33;
    private final int CODE_ERROR_ONE = 34;
    private final int CODE_ERROR_TWO = 35;
    private final int CODE_ERROR_THREE = 36;
    private final int STATE_PLAYER = 4;

    /**
     * errorStatus and errorContent hold the HTTP status and body of the last failed request, as
     * strings, for callers to read after a null or empty result.
     */
    public String errorStatus = "";
    public String errorContent = "";
    /**
     * Set by init to a map with "login" = "0" after a successful authentication; init derives
     * loginLevel from it.
     */
    public Map userInfo = null;
    LoginCallback loginCallback = null;
    /**
     * Last server error code seen; 0 after a success, -1003 as the default when live streams come
     * back empty without a usable code.
     */
    int lastErrorCode = 0;

    /**
     * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
     * check inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static VideoLoginManager getInstance() {
        if (instance == null) {
            synchronized (VideoLoginManager.class) {
                if (instance == null) {
                    instance = new VideoLoginManager();
                }
            }
        }
        return instance;
    }

    TagCallback listener = null;
    Object cache = null;

    /**
     * Returns false without starting anything when not logged in; otherwise starts a
     * ChannelListTask on AsyncTask's default serial executor and returns true.
     */
    public final boolean requestCheck(String tid, ChannelCallback listener) {
        if (loginLevel <= 0) {
            return false;
        }

        (new ChannelListTask(this, tid, listener)).execute();
        return true;
    }

    public final boolean requestRate(String tid, TextCallback callback) {
        if (loginLevel <= 0) {
            return false;
        }

        (new TextTask(this, tid, callback)).execute();
        return true;
    }

    /**
     * Same gate as the other request methods, but this task runs on THREAD_POOL_EXECUTOR, so
     * play-URL lookups can run in parallel with tasks queued on the serial executor.
     */
    public final boolean requestPlayUrl(String tid, String path, ProgramCallback callback) {
        if (loginLevel <= 0) {
            return false;
        }

        (new ListTask(this, tid, path, callback)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }

    /**
     * Starts a DateListTask for the given ids and date when logged in; the boolean only says
     * whether the task was started, not whether it succeeded.
     */
    public final boolean requestPay(String tid, String sid, String date, SeasonCallback callback) {
        if (loginLevel <= 0) {
            return false;
        }

        (new DateListTask(this, tid, sid, date, callback)).execute();
        return true;
    }

    /**
     * 带参数的请求
     */
    public final boolean requestWithParams(String path, HashMap map) {
        if (loginLevel <= 0) {
            return false;
        }

        (new ActionTask(this, path, map)).execute();
        return true;
    }

    /**
     * 初始化登录
     */
    public final boolean init(Context context) {
        // Prepares the API client before the handler is set up and before any authentication
        // request.
        ApiClient.prepare();

        if (handler == null) {
            handler = new ResultHandler(this, Looper.getMainLooper());
        }

        if (!loggedIn) {
            // In the local ad state the id is a UUID persisted in preferences; otherwise it is
            // derived from model, MAC address and Android id.
            deviceId = AdStateConstants.currentState == AdStateConstants.localState ? createDeviceId(context) : buildDeviceId(context);
            int result = ApiClient.authenticate(deviceId, ConfigFlags.accessKey, context);
            Log.e("VideoViewShell", "a.b result | " + result);
            // A positive result from authenticate counts as success; zero or negative leaves the
            // manager at level 0.
            if (result > 0) {
                StartupThread pushThread = new StartupThread(context);
                pushThread.start();

                String raw = ApiClient.getControlConfig();
                // An empty or null control config is skipped, so tracker and proxy settings stay
                // as they were.
                if (raw != null && raw.length() > 0) {
                    applyControlConfig(raw, context);
                }

                // 匿名用户登录成功，尝试判断用户的登录状态
                Map map = new HashMap();
                map.put("login", "0");
                userInfo = map;
                Map status = userInfo;
                int level = 0;
                if (status != null) {
                    // "login" = "1" means a signed-in user: level 3 if the map also has an
                    // "is_vip" key, else 2. A login value other than "1" or "0" gives 0.
                    if (status.containsKey("login") && ((String) status.get("login")).equals("1")) {
                        level = status.containsKey("is_vip") ? 3 : 2;
                    } else if (status.containsKey("login") && ((String) status.get("login")).equals("0")) {
                        level = 1;
                    } else {
                        level = 0;
                    }
                }

                loginLevel = level;
            } else {
                loginLevel = 0;
            }
            // loggedIn is only set true for a positive level, so a failed init lets the next call
            // retry authentication.
            loggedIn = loginLevel > 0;
        }
        return loginLevel > 0;
    }

    /**
     * Fire-and-forget variant: returns silently when not logged in, with no signal to the caller.
     */
    public final void requestLiveRateAsync(LiveRateCallback callback) {
        if (loginLevel <= 0) {
            return;
        }

        (new StateTask(this, callback)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void requestListAsync(String tid, ErrorCallback callback) {
        if (loginLevel <= 0) {
            return;
        }

        (new InfoTask(this, tid, callback)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Caches keyed by video id; entries older than cacheTimeoutMillis (20,000 ms, 20 s) are
     * refetched on the next lookup.
     */
    HashMap playUrlCache = new HashMap();
    HashMap liveDetailCache = new HashMap();
    long cacheTimeoutMillis = 20000;

    /**
     * 获取直播清晰度的方法
     */
    private ArrayList requestLiveStreams(String tid, String from) {
        Log.e("VideoViewShell", "getVideorates start!");
        ArrayList arr = new ArrayList();

        ApiResponse response = ApiClient.request(6, String.format("vid=%s&fdn_code=%s", tid, from), "");
        int status = response.status;
        String content = response.content;

        // Parsing only happens on HTTP 200 with a non-empty body; otherwise the list stays empty
        // and the error fields are filled below.
        if (status == 200 && content.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String vip = null;

                if (jsonObject.has("data") && jsonObject.getJSONObject("data").has("livestream")) {
                    JSONArray json = jsonObject.getJSONObject("data").getJSONArray("livestream");

                    int i = 0;
                    while (i < json.length()) {
                        JSONObject item = json.getJSONObject(i);
                        // Entries without a "url" key or with an empty URL are skipped before any
                        // other field is read.
                        if (!item.has("url") || StringUtil.isEmpty(item.getString("url"))) {
                            i++;
                            continue;
                        }

                        if (item != null && !StringUtil.isEmpty(item.getString("url"))) {
                            // Only entries with is_vip 0 are kept; a missing is_vip or a
                            // non-numeric bitrate throws, and the catch below ends parsing with
                            // whatever was already collected.
                            if (item.getInt("is_vip") == 0) {
                                vip = item.getString("name");
                                String sdc = item.getString("bitrate");
                                String url = item.getString("url");
                                ErrorInfo info = new ErrorInfo();
                                info.message = vip;
                                info.code = Integer.parseInt(sdc);
                                info.title = url;

                                if (!StringUtil.isEmpty(info.title)) {
                                    arr.add(info);
                                }
                            }
                        }

                        i++;
                    }
                } else {
                    jsonObject.getInt("code");
                }

                // 设置结果数据
                if (arr.size() > 0) {
                    lastErrorCode = 0;
                } else {
                    // flag stays true unless the reply has a nonzero code and a non-empty "error",
                    // so an empty list without a usable server code gets -1003.
                    boolean flag = true;
                    if (jsonObject.getInt("code") != 0 && !StringUtil.isEmpty(jsonObject.getString("error"))) {
                        int code = jsonObject.getInt("code");
                        if (code != 0) {
                            lastErrorCode = code;
                            flag = false;
                        }
                    }

                    // 设置默认的错误码
                    if (flag) {
                        lastErrorCode = -1003;
                    }
                }
            } catch (Exception e) {
            }
        }

        // An empty result, whether from a bad status, an empty list or a parse exception, stores
        // the raw status and body for the caller.
        if (arr.size() == 0) {
            errorStatus = String.valueOf(status);
            errorContent = String.valueOf(content);
        }

        return arr;
    }

    /**
     * Package-level wrapper so code holding the manager can call the private request method.
     */
    static ArrayList fetchLiveStreams(VideoLoginManager manager, String tid, String from) {
        return manager.requestLiveStreams(tid, from);
    }


    /**
     * 请求直播码率列表
     */
    private ArrayList requestLiveRates(boolean status, String tid, String token) {
        String jsonDataStr = String.format("tid=%s", tid);
        if (token != null && token.length() > 0) {
            jsonDataStr += "&" + token;
        }

        Log.e("BestvSdkLogic", String.format("request liveRate tid=%s", tid));

        ApiResponse response = ApiClient.request(8, jsonDataStr, null);
        String content = response.content;

        ArrayList streams = null;
        if (content != null && content.length() > 0) {
            // The do/while(false) lets the error branch break out of the parsing block without
            // returning.
            do {
                try {
                    JSONObject json = new JSONObject(content);
                    int code = json.getInt("code");
                    // Only code 0 with a "data" array is parsed; code 30005 falls through without
                    // recording anything, and other nonzero codes are stored in lastErrorCode.
                    if (code == 0 && json.has("data")) {
                        JSONArray rateArray = json.getJSONArray("data");
                        streams = new ArrayList();

                        for (int i = 0; i < rateArray.length(); i++) {
                            ErrorInfo errorInfo = new ErrorInfo();
                            errorInfo.title = "";

                            JSONObject tmpobj = rateArray.getJSONObject(i);
                            if (tmpobj.has("name") && tmpobj.has("bitrate")) {
                                String bitstr = tmpobj.getString("bitrate");
                                // A trailing k or K is stripped before parsing, so "800k" becomes
                                // 800 in code; a bitrate like "1.5M" throws and aborts the loop.
                                if (bitstr.toLowerCase().endsWith("k")) {
                                    bitstr = bitstr.substring(0, bitstr.length() - 1);
                                }

                                errorInfo.code = Integer.parseInt(bitstr);
                                errorInfo.message = tmpobj.getString("name");
                                if (status) {
                                    if (tmpobj.has("live")) {
                                        errorInfo.title = tmpobj.getString("live");
                                    }
                                } else {
                                    if (tmpobj.has("rec")) {
                                        errorInfo.title = tmpobj.getString("rec");
                                    }
                                }

                                if (!StringUtil.isEmpty(errorInfo.title)) {
                                    streams.add(errorInfo);
                                }
                            }
                        }
                    } else if (code != 30005 && code != 0) {
                        lastErrorCode = code;
                        break;
                    }
                } catch (Exception e) {
                }
            } while (false);
        }

        // Logs and stores the raw response both when no list was built and when every entry was
        // dropped.
        if (streams == null || streams.size() == 0) {
            Log.e("BestvSdkLogic", String.format("response liveRate failed code=%d, content=%s", response.status, response.content));
            errorStatus = String.valueOf(response.status);
            errorContent = String.valueOf(response.content);
        }
        return streams;
    }

    static ArrayList fetchLiveRates(VideoLoginManager manager, boolean status, String tid, String token) {
        return manager.requestLiveRates(status, tid, token);
    }

    /**
     * 上报日志
     */
    private Boolean reportLog(HashMap data) {
        Boolean result = false;

        // 上报（处理服务端的登录）
        data.put("log_version", "1.0.1");
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonStr = jsonObject.toString();
        } catch (Exception e) {
        }

        // Payloads that are empty or 8192 characters or longer are not sent, and the method
        // returns false.
        if (jsonStr != null && jsonStr.length() > 0 && jsonStr.length() < 8192) {
            String body = String.format("timestamp=%s&verifytype=2", String.valueOf(System.currentTimeMillis()));
            ApiResponse response = ApiClient.request(2, body, jsonStr);

            result = false;
            if (response.status == 200) {
                result = true;
            }

            if (response.content != null && response.content.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response.content);
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 30005) {
                        result = false;
                        // authenticate is called with a null context here. If it fails, loginLevel
                        // drops to 0, which makes every request method refuse until init
                        // authenticates again.
                        if (ApiClient.authenticate(deviceId, ConfigFlags.accessKey, null) > 0) {
                            result = true;
                        } else {
                            loginLevel = 0;
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }

        return result;
    }

    /**
     * Package-level wrapper exposing the private reportLog.
     */
    static Boolean sendLog(VideoLoginManager manager, HashMap data) {
        return manager.reportLog(data);
    }


    // 解析服务端下发的控制配置
    private static void applyControlConfig(String raw, Context context) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(raw);

            // 控制表走查询
            String key = String.format("controller_%s", ApiClient.getAppKey());
            // Both draws fall in [0, 100); with no controller_<appKey> entry the thresholds stay
            // at 100, so neither feature is cancelled by the draw.
            double percent = Math.random() * 100;
            double percentOne = Math.random() * 100;
            double percentTwo = 100;
            double percentThree = 100;
            boolean cross = false;
            String appVersion = "";
            String appCode = "";
            if (jsonObject.has(key)) {
                cross = true;
                JSONObject obj = jsonObject.getJSONObject(key);
                // percent is compared against the draw below; for example "30" cancels the first
                // tracker about 70% of the time, since the draw exceeds 30 in 70 of 100 cases. A
                // missing or bad percent_econfig just keeps 100.
                percentTwo = Double.parseDouble(obj.getString("percent"));

                try {
                    percentThree = Double.parseDouble(obj.getString("percent_econfig"));
                } catch (Exception e) {
                }

                appVersion = obj.getString("appversion");
                appCode = obj.getString("appcode");
            }

            // IRS配置信息
            boolean useCustomDnsTmp = false;
            if (percent > percentTwo) {
                useCustomDnsTmp = true; // 不用
            }

            // EC配置信息
            boolean pageOrder = false;
            if (percentOne > percentThree) {
                pageOrder = true; // 不用
            }

            // 设置IRS的默认配置信息
            JSONObject irsObj = jsonObject.getJSONObject("airuiconfig");
            // coverage is a fraction in the same scale as Math.random(); for example 0.25 applies
            // the first tracker's app settings on about a quarter of runs.
            double viewTime = Double.parseDouble(irsObj.getString("coverage"));
            double psc = Math.random();

            if (psc < viewTime) {
                Config.userId = jsonObject.getJSONObject("airuiconfig").getString("app_channel");
                Config.appKey = jsonObject.getJSONObject("airuiconfig").getString("app_key");
                Config.carrier = jsonObject.getJSONObject("appinfo").getString("appname");
                Config.network = jsonObject.getJSONObject("appinfo").getString("packagename");
                Config.channel = jsonObject.getJSONObject("appinfo").getString("appversion");
                Config.region = jsonObject.getJSONObject("appinfo").getString("appcode");

                JSONArray action = jsonObject.getJSONArray("pages");
                JSONArray freq = jsonObject.getJSONArray("freq");
                if (action != null) {
                    // pages and freq are read pairwise by index, so freq must have at least as
                    // many entries as pages or getString throws and the whole config is abandoned.
                    for (int i = 0; i < action.length(); i++) {
                        Config.pendingEvents.add(action.getString(i));
                        Double tmp = Double.parseDouble(freq.getString(i));
                        Config.pendingPages.add(tmp);
                    }
                }
            }

            // 设置EC的默认配置信息
            JSONObject burstObj = jsonObject.getJSONObject("econfig");
            if (burstObj != null) {
                double burstTime = Double.parseDouble(burstObj.getString("coverage"));
                double pec = Math.random();
                // The same pec draw is reused below for sdk_percent, so the two decisions are
                // correlated rather than independent.
                if (pec < burstTime) {
                    Config.referrer = burstObj.getString("app_key");
                    Config.pageName = burstObj.getString("e_sv");
                    Config.eventName = burstObj.getString("e_svc");

                    if (burstObj.has("e_usdkv")) {
                        Config.sdkVersion = burstObj.getString("e_usdkv");
                    }

                    JSONArray css = jsonObject.getJSONArray("chn");
                    JSONArray freq = jsonObject.getJSONArray("chf");
                    if (css != null) {
                        for (int i = 0; i < css.length(); i++) {
                            Config.pendingCommands.add(css.getString(i));
                            Double tmp = Double.parseDouble(freq.getString(i));
                            Config.pendingRequests.add(tmp);
                        }
                    }
                }

                if (burstObj.has("sdk_percent")) {
                    int sp = Integer.parseInt(burstObj.getString("sdk_percent"));
                    // The fraction is scaled to 0..100 and rounded; for example pec 0.42 gives 42,
                    // which turns on Config.debug when sdk_percent is above 42.
                    int ps = (int) Math.round(pec * 100);
                    if (ps < sp) {
                        Config.debug = true;
                    }
                }

                SharedPreferences sp = context.getSharedPreferences("com.lanvezo.player", Context.MODE_PRIVATE);

                boolean tmpIrsFlags;
                boolean tmpEcFlags;
                if (sp != null) {
                    // 强制查询表中的IRS信息
                    if (sp.getString("force_ctl_flag", "0").equals("1")) {
                        useCustomDnsTmp = false;
                        tmpIrsFlags = false;
                    } else {
                        tmpIrsFlags = true;
                    }

                    // 强制查询表中的EC信息
                    if (sp.getString("force_ctl_flag_econfig", "0").equals("1")) {
                        pageOrder = false;
                        tmpEcFlags = false;
                    } else {
                        tmpEcFlags = true;
                    }

                    // A stored "ctl_sdk" of "1" turns on debug mode even when this run's draw did
                    // not.
                    if (sp.getString("ctl_sdk", "0").equals("1")) {
                        Config.debug = true;
                    }
                } else {
                    tmpIrsFlags = true;
                    tmpEcFlags = true;
                }

                String tmpIrsTag;
                // A cancelled tracker gets an empty app key; otherwise debug mode switches the
                // channel and app identity to values from the local app instead of the server.
                if (useCustomDnsTmp) {
                    tmpIrsTag = "IRS canceled";
                    Config.appKey = "";
                } else if (Config.debug) {
                    tmpIrsTag = "IRS sel sdk";

                    Config.sdkChannel = String.format("bestvplayer_%s", ApiClient.getAppKey());
                    Config.carrier = DeviceInfo.getAppName(context);
                    Config.network = DeviceInfo.getPackageName(context);
                    Config.channel = DeviceInfo.getAppVersion(context);
                    Config.region = DeviceInfo.getAppCode(context);
                } else {
                    tmpIrsTag = "IRS sel app";
                }

                Log.e("bestvTracker", tmpIrsTag);

                String tmpEcTag;
                if (pageOrder) {
                    tmpEcTag = "EC canceled";
                    Config.referrer = "";
                } else if (Config.debug) {
                    tmpEcTag = "EC sel sdk";

                    // In debug mode the second tracker uses these fixed key, version and date-like
                    // values instead of the server's.
                    Config.referrer = "YOUR_EC_APP_KEY";
                    Config.pageName = "3.1.0.5";
                    Config.eventName = "160928";
                } else {
                    tmpEcTag = "EC sel app";
                }

                Log.e("bestvTracker", tmpEcTag);

                // Flags are written only for features kept and not already forced, so a kept
                // feature stays sticky on later runs; ctl_sdk records whether debug mode was on.
                if (!useCustomDnsTmp && tmpIrsFlags || !pageOrder && tmpEcFlags) {
                    if (sp != null) {
                        SharedPreferences.Editor editor = sp.edit();
                        if (editor != null) {
                            if (!useCustomDnsTmp) {
                                editor.putString("force_ctl_flag", "1");
                            }

                            if (!pageOrder) {
                                editor.putString("force_ctl_flag_econfig", "1");
                            }

                            String flags = "0";
                            if (Config.debug) {
                                flags = "1";
                            }

                            editor.putString("ctl_sdk", flags);
                            editor.commit();
                        }
                    }
                }

                // Outside debug mode, the controller entry's appversion and appcode override the
                // values taken from appinfo.
                if (!Config.debug && cross) {
                    Config.channel = appVersion;
                    Config.region = appCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // 是否使用代理
        try {
            if (jsonObject.has("media_settings")) {
                String proxy = jsonObject.getJSONObject("media_settings").getString("use_proxy");
                // In the local ad state the proxy is always off and the server's use_proxy is
                // ignored.
                if (AdStateConstants.currentState == AdStateConstants.localState) {
                    ConfigFlags.useProxy = false;
                    return;
                }

                // Only the exact string "1" enables the proxy; any other value disables it.
                // Without media_settings the flag is left unchanged.
                if (proxy.equals("1")) {
                    ConfigFlags.useProxy = true;
                } else {
                    ConfigFlags.useProxy = false;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the UUID stored under "device_id", creating and committing one on first use, so the
     * id survives restarts. If preferences throw, a fresh UUID is returned without being stored,
     * so it changes on the next call.
     */
    public static String createDeviceId(Context context) {
        String result = "";
        try {
            SharedPreferences sp = context.getSharedPreferences("bestv_device_info", Context.MODE_PRIVATE);
            if (sp != null) {
                result = sp.getString("device_id", "");
                if (result == null || result.length() == 0) {
                    result = UUID.randomUUID().toString();

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("device_id", result);
                    editor.commit();
                }
            }
        } catch (Exception e) {
            result = UUID.randomUUID().toString();
        }

        return result;
    }

    /**
     * Set by init or buildDeviceId, and reused by reportLog when it has to re-authenticate.
     */
    private String deviceId = "";

    public final String getDeviceId() {
        return deviceId;
    }

    /**
     * Joins the model name without spaces, the MAC without colons and the Android id with
     * underscores, then encodes the string. For example model "Pixel 5" and MAC
     * "AA:BB:CC:DD:EE:FF" give "Pixel5_AABBCCDDEEFF_<androidId>" before encoding. A null or
     * all-zero MAC becomes "0". The result is also stored in deviceId.
     */
    public final String buildDeviceId(Context context) {
        String manu = Build.MODEL.replace(" ", "");
        String mac = DeviceIds.getMacAddress(context);

        if (mac == null || mac.equals("00:00:00:00:00:00")) {
            mac = "0";
        } else {
            mac = mac.replace(":", "");
        }

        String androidId = AndroidTool.getAndroidID(context);
        return deviceId = Encoder.encode(manu + "_" + mac + "_" + androidId);
    }

    // Login state
    private Boolean loggedIn = false; // 登录状态


/**
 * Fetches a video's play URL and schedule. text holds data.playurl, time holds the fetch time, and
 * values maps "<first five chars of day> <time>" to each entry's URL, keeping the first URL for
 * duplicate keys. Returns null when no "data" object is present or the body is empty.
 */
private TimedValue requestPlayInfo(String vid) {
        TimedValue timedValue = null;
        String url = null;
        int status;
        String content;

        ApiResponse response = ApiClient.request(3, String.format("tid=%s", vid), "");
        status = response.status;
        content = response.content;

        do {
            if (content != null && content.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.has("data")) {
                        url = jsonObject.getJSONObject("data").getString("playurl");
                        // timedValue is created before the schedule is parsed, so if "tvs" is
                        // missing or a day string is shorter than five characters the exception
                        // still leaves a result with a URL and null values.
                        timedValue = new TimedValue();
                        timedValue.time = System.currentTimeMillis();
                        timedValue.text = url;

                        JSONArray json = jsonObject.getJSONObject("data").getJSONArray("tvs");
                        if (json.length() > 0) {
                            HashMap code = new HashMap();

                            for (int i = 0; i < json.length(); i++) {
                                JSONObject obj = json.getJSONObject(i);

                                String date = obj.getString("day").substring(0, 5);

                                JSONArray list = obj.getJSONArray("list");
                                for (int j = 0; j < list.length(); j++) {
                                    JSONObject tmp = list.getJSONObject(j);

                                    String time = null;
                                    if (tmp == null) {
                                        continue;
                                    }

                                    time = tmp.getString("time");
                                    url = tmp.getString("playurl");

                                    // Entries with an empty time or URL are skipped instead of
                                    // adding a key with no usable value.
                                    if (StringUtil.isEmpty(time) || StringUtil.isEmpty(url)) {
                                        continue;
                                    }

                                    String key = String.format("%s %s", date, time);
                                    if (!code.containsKey(key)) {
                                        code.put(key, url);
                                    }
                                }
                            }

                            timedValue.values = code;
                        }
                    } else {
                        jsonObject.getInt("code");
                    }
                } catch (Exception e) {
                }
            }
        } while (false);

        // Only a missing result is treated as failure; a result with an empty URL is returned as
        // is.
        if (timedValue == null) {
            errorStatus = String.valueOf(status);
            errorContent = String.valueOf(content);
        }

        return timedValue;
    }

    // 缓存过期后重新请求并更新缓存
    static TimedValue getCachedPlayInfo(VideoLoginManager manager, String vid) {
        long currentTimeMillis = System.currentTimeMillis();
        if (!manager.playUrlCache.containsKey(vid)
                || currentTimeMillis - ((TimedValue) manager.playUrlCache.get(vid)).time > manager.cacheTimeoutMillis) {
            TimedValue fresh = manager.requestPlayInfo(vid);
            if (fresh != null) {
                if (!manager.playUrlCache.containsKey(vid)) {
                    manager.playUrlCache.put(vid, fresh);
                } else {
                    TimedValue cached = (TimedValue) manager.playUrlCache.get(vid);
                    cached.time = fresh.time;
                    cached.text = fresh.text;
                    cached.values = fresh.values;
                }
            }
        }
        return (TimedValue) manager.playUrlCache.get(vid);
    }

    /**
     * Same schedule parsing as requestPlayInfo but for live detail, and only for reply code 0 with
     * "data". Code 30005 is not stored in lastErrorCode, while other nonzero codes are.
     */
    private TimedCache requestLiveDetail(String vid) {
        String jsonDataStr = String.format("tid=%s", vid);

        Log.e("BestvSdkLogic", String.format("request liveDetail tid=%s", vid));

        ApiResponse response = ApiClient.request(7, jsonDataStr, null);
        String content = response.content;

        TimedCache result = null;
        if (content != null && content.length() > 0) {
            do {
                try {
                    JSONObject json = new JSONObject(content);
                    int code = json.getInt("code");
                    if (code == 0 && json.has("data")) {
                        String url = json.getJSONObject("data").getString("playurl");
                        TimedCache tmp = new TimedCache();
                        result = tmp;
                        tmp.time = System.currentTimeMillis();
                        tmp.text = url;

                        JSONArray arr = json.getJSONObject("data").getJSONArray("tvs");
                        if (arr.length() > 0) {
                            HashMap code2 = new HashMap();
                            JSONObject e;
                            String date;
                            JSONArray sarr;
                            int i;

                            for (i = 0; i < arr.length(); ++i) {
                                e = arr.getJSONObject(i);
                                date = e.getString("day").substring(0, 5);
                                sarr = e.getJSONArray("list");
                                for (int j = 0; j < sarr.length(); ++j) {
                                    JSONObject tjson = sarr.getJSONObject(j);
                                    if (tjson == null) {
                                        continue;
                                    }

                                    String date2 = tjson.getString("time");
                                    url = tjson.getString("playurl");
                                    if (StringUtil.isEmpty(date2) || StringUtil.isEmpty(url)) {
                                        continue;
                                    }

                                    String key = String.format("%s %s", date, date2);
                                    if (!code2.containsKey(key)) {
                                        code2.put(key, url);
                                    }
                                }
                            }

                            tmp.values = code2;
                        }
                    } else if (code != 30005 && code != 0) {
                        lastErrorCode = code;
                        break;
                    }
                } catch (Exception e) {
                }
            } while (false);
        }

        // Counts a result with an empty URL as a failure for logging and the error fields, but
        // still returns that result.
        if (result == null || result.text == null || result.text.length() == 0) {
            Log.e("BestvSdkLogic", String.format("response liveDetail failed code=%d, content=%s", response.status, response.content));
            errorStatus = String.valueOf(response.status);
            errorContent = String.valueOf(response.content);
        }
        return result;
    }

    // 缓存过期后重新请求并更新缓存
    static TimedCache getCachedLiveDetail(VideoLoginManager manager, String vid) {
        long currentTimeMillis = System.currentTimeMillis();
        if (!manager.liveDetailCache.containsKey(vid)
                || currentTimeMillis - ((TimedCache) manager.liveDetailCache.get(vid)).time > manager.cacheTimeoutMillis) {
            TimedCache fresh = manager.requestLiveDetail(vid);
            if (fresh != null) {
                if (!manager.liveDetailCache.containsKey(vid)) {
                    manager.liveDetailCache.put(vid, fresh);
                } else {
                    TimedCache cached = (TimedCache) manager.liveDetailCache.get(vid);
                    cached.time = fresh.time;
                    cached.text = fresh.text;
                    cached.values = fresh.values;
                }
            }
        }
        return (TimedCache) manager.liveDetailCache.get(vid);
    }



    /**
     * Sends id as the body of the token login request. When data holds both userId and token, it
     * stores the token in ApiClient and returns code 0 with the userId in extra. A reply with code
     * and error gives a ResultInfo carrying them. Returns null on a non-200 status, an empty body
     * or a parse failure.
     */
    private ResultInfo requestTokenLogin(String id) {
        ResultInfo result = null;
        String token = "";

        ApiResponse response = ApiClient.request(9, "", id);
        int status = response.status;
        String content = response.content;

        if (status == 200 && content.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("data") && jsonObject.getJSONObject("data").has("userId")
                        && jsonObject.getJSONObject("data").has("token")) {
                    token = jsonObject.getJSONObject("data").getString("token");
                    ApiClient.setToken(token, "");
                    // The token variable is reused to hold userId, so an empty userId sends the
                    // method down the error path even though the token was already stored.
                    token = jsonObject.getJSONObject("data").getString("userId");
                } else {
                    jsonObject.getInt("code");
                }

                if (token.length() > 0) {
                    lastErrorCode = 0;

                    result = new ResultInfo();
                    result.code = 0;
                    result.message = "";
                    result.extra = token;
                    return result;
                } else if (jsonObject.has("code") && jsonObject.has("error")) {
                    int code = jsonObject.getInt("code");
                    String err = jsonObject.getString("error");
                    if (code != 0) {
                        result = new ResultInfo();
                        result.code = code;
                        result.message = err;
                        result.extra = "";
                        lastErrorCode = code;
                    }
                }

                lastErrorCode = -1;
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Package-level wrapper exposing the private token login.
     */
    static ResultInfo tokenLogin(VideoLoginManager manager, String id) {
        return manager.requestTokenLogin(id);
    }

    /**
     * Guest login: code 0 in the reply gives a StatusResult with code 0 and an empty message. A
     * nonzero code with an error string gives a result carrying both. Anything else, including a
     * non-200 status or a reply without code, returns null.
     */
    final StatusResult requestGuestLogin() {
        StatusResult result = null;

        ApiResponse response = ApiClient.request(10, "", "");
        int status = response.status;
        String content = response.content;

        if (status == 200 && content.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("code")) {
                    jsonObject.getInt("code");
                }

                if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                    lastErrorCode = 0;

                    result = new StatusResult();
                    result.code = 0;
                    result.message = "";
                    return result;
                } else if (jsonObject.has("code") && jsonObject.has("error")) {
                    int ret = jsonObject.getInt("code");
                    String msg = jsonObject.getString("error");
                    if (ret != 0) {
                        result = new StatusResult();
                        result.code = ret;
                        result.message = msg;
                        lastErrorCode = ret;
                    }
                }

                lastErrorCode = -1;
            } catch (Exception e) {
            }
        }

        return result;
    }
}
