/*
 * Wraps the app's account, payment, device and record API calls so screens can call them with just
 * a Context: each wrapper reads a token saved through PreferenceUtil ("access_token", or
 * "access_token_qg" for a few calls) and usually turns IO or JSON failures into a null return.
 * Results come back as VO objects whose status sits in an id-style field (200 for success, 400 for
 * a server-side error with a code and a message), and handleResultCode, showErrorMessage and
 * refreshAccessToken turn failures into Handler messages with what 101. Pending payments are kept
 * in two stores, the preference key "paylist" and PersonStore. uploadPendingPayments sends them to
 * the server, and calculateBalance subtracts the ones still pending from the available balance.
 * The rest are device helpers: a running-service check, a roaming check, JNI library setup, image
 * loading through one lazily created Volley queue, and activity launches that look up the activity
 * class by name.
 */
package com.zenvatec.smart.bo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;

import com.zenvatec.smart.api.AccountApi;
import com.zenvatec.smart.api.HttpRequester;
import com.zenvatec.smart.api.PaymentApi;
import com.zenvatec.smart.api.SmartApi;
import com.zenvatec.smart.dao.PersonStore;
import com.zenvatec.smart.util.DecimalUtils;
import com.zenvatec.smart.util.ErrorCodes;
import com.zenvatec.smart.util.MacAddressUtil;
import com.zenvatec.smart.util.PreferenceUtil;
import com.zenvatec.smart.util.UiUtil;
import com.zenvatec.smart.util.jni.MyJniInterface;
import com.zenvatec.smart.vo.Category;
import com.zenvatec.smart.vo.ContactInfo;
import com.zenvatec.smart.vo.DeviceVO;
import com.zenvatec.smart.vo.IntegralVO;
import com.zenvatec.smart.vo.JsonPayload;
import com.zenvatec.smart.vo.ListItem;
import com.zenvatec.smart.vo.PayVO;
import com.zenvatec.smart.vo.ReportInfo;
import com.zenvatec.smart.vo.UserAddress;
import com.zenvatec.smart.vo.UserInfoVO;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members; the lazily built image RequestQueue is the only state kept between calls.
 */
public class SmartBizHelper {

    /**
     * Returns the UserAddress from AccountApi.login, or null when the call throws IOException or
     * JSONException; callers such as loginDefaultAccount treat getUserId() == 200 as success.
     */
    public static UserAddress loginWithPhone(Context context, String Phone, String smsCode) {
        UserAddress Login = null;
        try {
            Login = AccountApi.login(Phone, smsCode);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Login;
    }


    /**
     * Uses the "access_token_qg" token instead of "access_token" and keeps only the first entry of
     * the returned list; returns null when the call fails or the list is null or empty.
     */
    public static ContactInfo loadQuguAccount(Context context) {
        ContactInfo contactInfo = null;
        String access_token_qg = PreferenceUtil.getString2(context, "access_token_qg");
        List<ContactInfo> List = null;
        try {
            List = AccountApi.getAdvertisements(access_token_qg);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        if (List == null || List.size() == 0) {
            return null;
        }
        contactInfo = List.get(0);
        return contactInfo;
    }


    /**
     * The UserAddress response doubles as a status carrier: getUserId() holds the status,
     * getProvince() the new access token, getCity() the new refresh token and getPhone() the
     * server's error text. On 200 both tokens are saved and true is returned. Otherwise
     * LoginHandler gets message 101 with the server text, or a fixed network-failure text when the
     * request returned null, and false is returned, so LoginHandler must be non-null.
     */
    public static boolean refreshAccessToken(Context context, Handler LoginHandler, String refreshToken) {
        String phone = PreferenceUtil.getString2(context, "current_user_phone");
        UserAddress UserAddress = refreshTokenRequest(refreshToken, phone);
        if (UserAddress != null) {
            if (UserAddress.getUserId() == 200) {
                HashMap params = new HashMap();
                params.put("access_token", UserAddress.getProvince());
                params.put("refresh_token", UserAddress.getCity());
                PreferenceUtil.putStrings(context, params);
                return true;
            } else {
                LoginHandler.obtainMessage(101, UserAddress.getPhone()).sendToTarget();
                return false;
            }
        } else {
            LoginHandler.obtainMessage(101, "网络不给力！").sendToTarget();
        }
        return false;
    }

    /**
     * Sends the refresh token together with the stored phone through SmartApi.loginWithQugu;
     * returns null on any failure, which refreshAccessToken reports as a network problem.
     */
    private static UserAddress refreshTokenRequest(String refreshToken, String phone) {
        UserAddress UserAddress = null;
        try {
            UserAddress = SmartApi.loginWithQugu(refreshToken, phone);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return UserAddress;
    }

    /**
     * Returns -1 when no user info is cached under "userinfokey", 0 when nothing is pending, and
     * otherwise the number of payments kept for a later retry. The PersonStore list is read only
     * when the preference list is missing or empty.
     */
    public static int uploadPendingPayments(Context context) {
        String token = PreferenceUtil.getString2(context, "access_token");
        UserInfoVO UserInfoVO = (UserInfoVO) PreferenceUtil.getObject(context, "userinfokey");
        if (UserInfoVO == null) {
            return -1;
        }
        int userId = UserInfoVO.getId();
        List<PayVO> pendingPayList = (List<PayVO>) PreferenceUtil.getObject(context, "paylist");
        if (pendingPayList == null || pendingPayList.size() == 0) {
            pendingPayList = PersonStore.loadPayList();
            if (pendingPayList == null || pendingPayList.size() == 0) {
                Log.d("c700", "无需扣款");
                return 0;
            }
        }
        List<PayVO> tempList = new ArrayList<PayVO>();
        // Entries belonging to another user are skipped and never added to tempList, so the save
        // below leaves them out of both stores.
        for (PayVO PayVO : pendingPayList) {
            if (PayVO.getUserId() != userId) {
                Log.d("c800", "用户id不符合");
                continue;//跳过不符合的
            }
            try {
                Category result = PaymentApi.uploadDeduction(PayVO, token);
                // A 400 whose name contains "paid_error" and a 200 both count as done and are
                // dropped; any other status keeps the payment. Example: three entries answered
                // with 200, 400 "paid_error" and 500 leave tempList with one entry, and 1 is
                // returned.
                if (result.getId() == 400 && result.getName().indexOf("paid_error")!=-1) {
                    Log.d("c800", result.getCode());
                } else if (result.getId() == 200) {
                    Log.d("c800", result.getCode());
                } else {
                    Log.d("c800", result.getCode());
                    tempList.add(PayVO);
                }
            } catch (IOException e) {
                tempList.add(PayVO);
                e.printStackTrace();
            } catch (JSONException e) {
                tempList.add(PayVO);
                e.printStackTrace();
            }
        }
        // Both stores are overwritten with the retained list so they stay in step; an empty list
        // clears them.
        PreferenceUtil.putObject(context, "paylist", tempList);
        PersonStore.savePayList(tempList);
        Log.d("c700", "支付记录上传失败数量:" + tempList.size());
        return tempList.size();
    }


    /**
     * Fetches user info with "access_token"; returns null on IO or JSON failure.
     */
    public static UserInfoVO fetchUserInfo(Context context) {
        UserInfoVO UserInfoVO = null;
        String token = PreferenceUtil.getString2(context, "access_token");
        try {
            UserInfoVO = SmartApi.fetchUserInfo(context, token);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return UserInfoVO;
    }

    /**
     * Posts the ListItem title as "id" with fixed type "3", and lets IO and JSON failures reach
     * the caller. The HTTP status goes into the result id. Only on 400 does the body get read: the
     * server's "code" goes into name and its "message" into code, the same layout handleResultCode
     * expects (name checked for token errors, desc shown). Other statuses leave name and code
     * unset.
     */
    public static Category rechargeIntegral(Context context, ListItem ListItem) throws IOException, JSONException {
        String token = PreferenceUtil.getString2(context, "access_token");
        HashMap params = new HashMap();
        Log.d("c700", "积分充值");
        params.put("id", ListItem.getTitle());
        params.put("type", "3");
        String url = "http://service.example:8080/api/qugu/recharge";
        JsonPayload responsePayload = HttpRequester.postForm(token, url, params);
        JSONObject object = responsePayload.getJsonObject();
        Category result = new Category();
        int httpStatus = responsePayload.getHttpStatus();
        result.setId(httpStatus);
        if (httpStatus == 400) {
            String name = object.getString("code");
            String desc = object.getString("message");
            result.setName(name);
            result.setCode(desc);
        }
        return result;
    }

    /**
     * Unlike most wrappers, sends the "access_token_qg" token together with the stored phone;
     * returns null on failure.
     */
    public static IntegralVO fetchIntegral(Context context) {
        IntegralVO IntegralVO = null;
        String token = PreferenceUtil.getString2(context, "access_token_qg");
        String phone = PreferenceUtil.getString2(context, "current_user_phone");
        try {
            IntegralVO = AccountApi.getIntegral(context, token, phone);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return IntegralVO;
    }


    /**
     * Same shape as fetchUserInfo but goes through SmartApi.fetchQuguUserInfo.
     */
    public static UserInfoVO fetchUserProfile(Context context) {
        UserInfoVO UserInfoVO = null;
        String token = PreferenceUtil.getString2(context, "access_token");
        try {
            UserInfoVO = SmartApi.fetchQuguUserInfo(context, token);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return UserInfoVO;
    }

    /**
     * Only IOException is caught here; a JSONException from queryDevice reaches the caller.
     */
    public static DeviceVO fetchDevice(Context context, String rfid) throws JSONException {
        DeviceVO DeviceVO = null;
        String token = PreferenceUtil.getString2(context, "access_token");
        try {
            DeviceVO = SmartApi.queryDevice(token, rfid);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return DeviceVO;
    }

    /**
     * Passes the caller's ListItem and retrive_count to PaymentApi.getOrderInfo unchanged; null on
     * failure.
     */
    public static ReportInfo queryRecords(Context context, ListItem ListItem, int retrive_count) {
        ReportInfo ReportInfo = null;
        String token = PreferenceUtil.getString2(context, "access_token");
        try {
            ReportInfo = PaymentApi.getOrderInfo(token, ListItem, retrive_count);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return ReportInfo;
    }

    /**
     * Returns 0 only for statusCode 200 and -1 for everything else, first sending an empty message
     * 0 to loadHandler when one is given. On 400, checkTokenState decides: an expired or invalid
     * token, or the logged-out marker, shows the re-login text, and any other code shows desc. Any
     * other status shows a failure text with the number in brackets, e.g. 500 gives "操作失败！（500）".
     * ErrorHande must be non-null on every non-200 path.
     */
    public static int handleResultCode(Activity context, Handler loadHandler, Handler ErrorHande, int statusCode, String name, String desc) {
        if (statusCode == 400) {
            if (loadHandler != null)
                loadHandler.sendEmptyMessage(0);
            int status = SmartBizHelper.checkTokenState(context, name);
            if (status == -1) {//exceed token
                ErrorHande.obtainMessage(101, "用户验证失败！请重新登录。").sendToTarget();
                return -1;
            } else if (status == -2) {//invalid token
                ErrorHande.obtainMessage(101, "用户验证失败！请重新登录。").sendToTarget();
                return -1;
            } else {
                ErrorHande.obtainMessage(101, desc).sendToTarget();
                return -1;
            }
        } else if (statusCode != 200) {
            if (loadHandler != null)
                loadHandler.sendEmptyMessage(0);
            ErrorHande.obtainMessage(101, "操作失败！（" + statusCode + "）").sendToTarget();
            return -1;
        }
        return 0;
    }


    /**
     * The loadHandler signal is sent even when there is no message; a null or empty message posts
     * nothing to ErrorHande.
     */
    public static void showErrorMessage(Handler loadHandler, Handler ErrorHande, String message) {
        if (loadHandler != null)
            loadHandler.sendEmptyMessage(0);
        if (message == null || message.equals("")) {
            return;
        }
        ErrorHande.obtainMessage(101, message).sendToTarget();
    }

    /**
     * A stored access token equal to "none" marks a logged-out user, and gives -1 whatever name
     * holds. Otherwise tokenExpired gives -1, invalidToken gives -2 and any other code gives 0.
     * name must be non-null.
     */
    public static int checkTokenState(Context activity, String name) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", "");
        map.put("refresh_token", "");
        map = PreferenceUtil.getStrings(activity, map);
        String accessToken = map.get("access_token");
        if (accessToken != null && accessToken.equals("none")) {
            return -1;//登出
        }
        if (name.equals(ErrorCodes.tokenExpired)) {
            return -1;
        } else if (name.equals(ErrorCodes.invalidToken)) {
            return -2;
        }
        return 0;
    }

    /**
     * Thin wrapper: passes the caller's url and the access token to PaymentApi.getWithdrewList;
     * null on failure.
     */
    public static Map<?, ?> fetchMap(Context context, String url) {
        Map<?, ?> jsonMap = null;
        String token = PreferenceUtil.getString2(context, "access_token");
        try {
            jsonMap = PaymentApi.getWithdrewList(token, url);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonMap;
    }


    /**
     * Same pattern as fetchMap, through PaymentApi.getPaymentList.
     */
    public static Map<?, ?> fetchStatusMap(Context context, String url) {
        Map<?, ?> jsonMap = null;
        String token = PreferenceUtil.getString2(context, "access_token");
        try {
            jsonMap = PaymentApi.getPaymentList(token, url);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonMap;
    }


    /**
     * Same pattern as fetchMap, through PaymentApi.getRechargeRecordList.
     */
    public static Map<?, ?> fetchOrderMap(Context context, String url) {
        Map<?, ?> jsonMap = null;
        String token = PreferenceUtil.getString2(context, "access_token");
        try {
            jsonMap = PaymentApi.getRechargeRecordList(token, url);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonMap;
    }


    /**
     * Requests an SMS code for id. A 400 result shows the server message as a toast, an
     * IOException shows a network-unavailable toast, and a JSONException is only logged. A 200
     * shows nothing.
     */
    public static void showApiError(Activity context, String id) {
        Category result;
        try {
            result = SmartApi.requestSmsCode(id);
            if (result.getId() == 400) {
                UiUtil.showToast(context, result.getCode(), 0);
            }
        } catch (IOException e) {
            Log.d("c700", e.toString());
            e.printStackTrace();
            UiUtil.showToast(context, "当前网络不可用，请检查您的网络连接状况。", 1);
        } catch (JSONException e) {
            Log.d("c700", e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Registers the user, then signals loadHandler before showing any result. After an exception
     * it shows a toast and returns early. A 200 shows a success toast and finishes the activity. A
     * 400 shows the server message, or a generic failure text when the message is null or empty.
     * Any other status shows getCode().
     */
    public static void handleRegisterResult(Handler loadHandler, Activity context, String phone, String sms, String password, String sex) {
        Category result = null;
        String filedStr = null;
        try {
            result = SmartApi.registerUser(phone, sms, password, sex);
        } catch (IOException e) {
            Log.d("c700", e.toString());
            e.printStackTrace();
            filedStr = "当前网络不可用，请检查您的网络连接状况。";
        } catch (JSONException e) {
            Log.d("c700", e.toString());
            e.printStackTrace();
            filedStr = "JSONException";
        }
        loadHandler.sendEmptyMessage(0);
        if (filedStr != null) {
            UiUtil.showToast(context, "", 0);
            return;
        }
        if (result.getId() == 200) {
            UiUtil.showToast(context, "注册成功！请登录.", 0);
            context.finish();
        } else if (result.getId() == 400) {
            if (result.getCode() != null && !result.getCode().equals(""))
                UiUtil.showToast(context, result.getCode(), 0);
            else
                UiUtil.showToast(context, "注册失败", 0);
        } else {
            UiUtil.showToast(context, result.getCode(), 0);
        }
        loadHandler.sendEmptyMessage(0);
    }

    /**
     * Changes the password with the stored access token; returns the server result, or null when
     * the call fails.
     */
    public static Category submitRequest(Handler loadHandler, Activity context, String old, String newp) {
        Category result = null;
        String token = PreferenceUtil.getString2(context, "access_token");
        try {
            result = SmartApi.changePassword(token, old, newp);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Sends the new phone and its verification code through SmartApi.changeMobile; null on
     * failure.
     */
    public static Category submitVerify(Activity context, String phone, String code2) {
        Category result = null;
        String token = PreferenceUtil.getString2(context, "access_token");
        try {
            result = SmartApi.changeMobile(token, phone, code2);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Unlike the other map wrappers, takes no url and calls PaymentApi.getRechargeList with the
     * token alone.
     */
    public static Map<?, ?> fetchSummaryMap(Context context) {
        Map<?, ?> jsonMap = null;
        String token = PreferenceUtil.getString2(context, "access_token");
        try {
            jsonMap = PaymentApi.getRechargeList(token);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonMap;
    }

    /**
     * Passes id, num and items straight to PaymentApi.applyWithdrew; null on failure.
     */
    public static Category submitOrder(Context context, String id, int num, String items) {
        Category result = null;
        String token = PreferenceUtil.getString2(context, "access_token");
        try {
            result = PaymentApi.applyWithdrew(token, id, num, items);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Looks at no more than 40 running services and matches class names exactly; returns false
     * when the list is empty or nothing matches.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(40);
        if (serviceList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Calls PaymentApi.getWithdrewDetail with id and the access token; null on failure.
     */
    public static Category submitUnbind(Context context, String id) {
        Category result = null;
        String token = PreferenceUtil.getString2(context, "access_token");
        try {
            result = PaymentApi.getWithdrewDetail(token, id);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Starts from userInfo's available balance and subtracts each payment still cached under
     * "paylist" (PersonStore is not read here), then rounds to two places, half up. The double
     * goes through String.valueOf before becoming a BigDecimal, so rounding works on the printed
     * value, not on the double's binary expansion. Example: if the subtraction leaves 6.655,
     * rounding gives 6.66. userInfo must be non-null.
     */
    public static double calculateBalance(Context context, UserInfoVO userInfo) {
        double remainingBalance;
        double balance = userInfo.getAvailableBalance();
        remainingBalance = balance;
        List<PayVO> pendingPayList = (List<PayVO>) PreferenceUtil.getObject(context, "paylist");
        if (pendingPayList == null || pendingPayList.size() == 0) {
        } else {
            for (int i = 0; i < pendingPayList.size(); i++) {
                PayVO PayVO = pendingPayList.get(i);
                double amount = PayVO.getAmount();
                Log.d("c700", "缓存中的的余额：" + remainingBalance);
                remainingBalance = DecimalUtils.subtract(remainingBalance, amount);
            }
        }
        BigDecimal b = new BigDecimal(String.valueOf(remainingBalance));
        remainingBalance = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return remainingBalance;
    }

    /**
     * Returns "ok", "expired", or a re-login message meant for the user. A null or "none" access
     * token counts as logged out. A 200 from fetchUserInfo means the token still works. When the
     * failure code is tokenExpired, it tries the stored refresh token once: on success both tokens
     * are saved and "ok" is returned, and any refresh failure returns "expired" in both branches.
     * IO and JSON exceptions reach the caller, and result and UserAddress must be non-null.
     */
    public static String ensureLogin(Context context) throws IOException, JSONException {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", "");
        map.put("refresh_token", "");
        map = PreferenceUtil.getStrings(context, map);
        String accessToken = map.get("access_token");
        String refreshToken = map.get("refresh_token");
        UserInfoVO result = null;
        if (accessToken == null || accessToken.equals("none")) {
            return "expired";//登出
        } else {

            result = SmartApi.fetchUserInfo(context, accessToken);
            if (result.getHttpStatus() == 200) {
                return "ok";
            } else {
                if (result.getCode().equals(ErrorCodes.tokenExpired)) {
                    Log.d("c700", "Token过期 ，刷新token...");
                    UserAddress UserAddress = SmartApi.refreshAccessToken(refreshToken);
                    if (UserAddress.getUserId() == 200) {
                        HashMap params = new HashMap();
                        params.put("access_token", UserAddress.getProvince());
                        params.put("refresh_token", UserAddress.getCity());
                        PreferenceUtil.putStrings(context, params);
                        Log.d("c700", "刷新Token ok ！");
                        return "ok";
                    } else {
                        if (UserAddress.getName().equals(ErrorCodes.refreshTokenExpired)) {//refresh_token 也过期了
                            Log.d("c700", result.getMessage());
                            return "expired";
                        } else {//其他
                            Log.d("c700", result.getMessage());
                            return "expired";
                        }
                    }
                } else {
                    Log.d("c700", result.getMessage());
                    return "用户验证失败！请重登录。";
                }
            }
        }
    }

    /**
     * Same AccountApi.login call as loginWithPhone, here given a password; null on failure.
     */
    public static UserAddress requestLogin(String phone, String password) {
        UserAddress result = null;
        try {
            result = AccountApi.login(phone, password);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Same call and null-on-failure handling as requestLogin.
     */
    public static UserAddress requestSession(String phone, String password) {
        UserAddress result = null;
        try {
            result = AccountApi.login(phone, password);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }


    /**
     * Reads the secure DATA_ROAMING setting; any nonzero value means enabled, and a missing
     * setting returns false.
     */
    public static boolean isDataRoamingEnabled(Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        int isEnabled = 0;
        try {
            isEnabled = Settings.Secure.getInt(
                    cr, Settings.Secure.DATA_ROAMING);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return (isEnabled != 0);
    }

    /**
     * The library is bound to the device MAC and the given name. A null MAC or a LibInit result of
     * 0 shows a toast and returns null, and any other result counts as success.
     */
    public static MyJniInterface initJniLibrary(Context context, String name) {
        MyJniInterface mji = new MyJniInterface();
        String mac = MacAddressUtil.getMacAddress2(context);
        if (mac == null) {
            UiUtil.showToast(context, "获取mac失败！", 0);
            return null;
        }
        int ret = mji.LibInit(mac, name);
        if (ret == 0) {
            UiUtil.showToast(context, "初始化库失败！", 0);
            return null;
        }
        return mji;
    }


    /**
     * Same pattern as fetchMap, with pageIndex passed through to PaymentApi.getNoticeList.
     */
    public static Map<?, ?> fetchPagedMap(Context context, String url, int pageIndex) {
        Map<?, ?> jsonMap = null;
        String token = PreferenceUtil.getString2(context, "access_token");
        try {
            jsonMap = PaymentApi.getNoticeList(token, url, pageIndex);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonMap;
    }


    /**
     * Same pattern as fetchMap, through PaymentApi.getDeviceTypes.
     */
    public static Map<?, ?> fetchListMap(Context context, String url) {
        Map<?, ?> jsonMap = null;
        String token = PreferenceUtil.getString2(context, "access_token");
        try {
            jsonMap = PaymentApi.getDeviceTypes(token, url);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonMap;
    }


    /**
     * Same pattern as fetchMap, through PaymentApi.getNewsList.
     */
    public static Map<?, ?> fetchDetailMap(Context context, String url) {
        Map<?, ?> jsonMap = null;
        String token = PreferenceUtil.getString2(context, "access_token");
        try {
            jsonMap = PaymentApi.getNewsList(token, url);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonMap;
    }

    /**
     * Reads "userinfokey2", a different key from the "userinfokey" used by uploadPendingPayments;
     * returns -1 when nothing is cached there.
     */
    public static int getPaymentCount(Context context) {
        UserInfoVO userInfo = (UserInfoVO) PreferenceUtil.getObject(context, "userinfokey2");
        if (userInfo != null) {
            return userInfo.getPayment_count();
        }
        return -1;
    }

    /**
     * Logs in with the fixed account. On status 200 it stores the token and phone as "login_token"
     * and "login_phone" in the "zqq_date" preferences and returns {token, phone}. commit() writes
     * before returning. Any failure returns null.
     */
    public static String[] loginDefaultAccount(Context activity) {
        String token = null;
        UserAddress result;
        result = SmartBizHelper.loginWithPhone(activity, "13000000000", "PASSWORD_PLACEHOLDER");
        if (result != null) {
            if (result.getUserId() == 200) {
                token = result.getProvince();
                System.out.print("ddbug");
                SharedPreferences prefs = activity.getSharedPreferences("zqq_date", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("login_token", token);
                editor.putString("login_phone", "13000000000");
                editor.commit();
                String phone = "13000000000";
                return new String[]{token, phone};
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Shared by every loadImage call; created on first use.
     */
    private static RequestQueue sImageRequestQueue;

    /**
     * synchronized so that two first calls at once still build one queue; the application context
     * keeps the queue from holding on to the calling activity.
     */
    private static synchronized RequestQueue getImageRequestQueue(Context context) {
        if (sImageRequestQueue == null) {
            sImageRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sImageRequestQueue;
    }

    /**
     * Loads asynchronously; the listener sets the bitmap on imageView when the response arrives.
     * Max width and height of 0 mean Volley does not scale the image, and RGB_565 uses two bytes
     * per pixel with no alpha. Errors are ignored, so the view keeps whatever it showed before.
     */
    public static void loadImage(Context context, String url, final ImageView imageView) {
        final RequestQueue requestQueue = getImageRequestQueue(context);
        Response.Listener listener = new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);//imgview是我需要接收的imgview，必须是对象
            }
        };
        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        };
        ImageRequest imageRequest = new ImageRequest(url, listener, 0, 0, Bitmap.Config.RGB_565, errListener);
        requestQueue.add(imageRequest);
    }

    /**
     * Returns 0 when the resource does not exist or the lookup throws, so callers must check for 0
     * before using the id.
     */
    public static int getResourceId(Context context, String defType, String imageName) {
        // 得到对应包名下的资源
        String packageName = context.getPackageName();
        int identifier = 0;
        try {
            identifier = context.getResources().getIdentifier(imageName, defType, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return identifier;
    }

    /**
     * Finds the web view activity by class name at runtime, so this compiles without a direct
     * reference to it, and returns false when the class cannot be loaded. The url and title travel
     * in "web_url" and "web_title", with "smart_intent" set to true.
     */
    public static boolean openWebView(Context context, String url, String title) {
        final String PORTAL_EVENT_WEBVIEW = "io.melletec.android.activity.WebViewActivity";
        Intent intent;
        Class className = null;
        try {
            className = Class.forName(PORTAL_EVENT_WEBVIEW);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if (className != null) {
            intent = new Intent(context, className);
        } else {
            return false;
        }
        intent.putExtra("smart_intent", true);
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", title);
        context.startActivity(intent);
        return true;
    }

    /**
     * Same class-name lookup as openWebView, but starts the activity with no extras.
     */
    public static boolean openBlackCardPage(Context context) {
        final String PORTAL_EVENT_WEBVIEW = "io.melletec.android.activity.assets.BlackCardPutActivity";
        Intent intent;
        Class className = null;
        try {
            className = Class.forName(PORTAL_EVENT_WEBVIEW);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if (className != null) {
            intent = new Intent(context, className);
        } else {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
