/*
 * Caches the signed-in user's profile in preferences so it can be read without a network call.
 * saveUserInfo takes a UserMsgModel response, keeps the whole model as JSON and splits its data
 * fields into separate keys. Each string getter reads one key back and turns a null into "", so
 * callers get a non-null string. clearAll resets the fields that saveUserInfo writes, except the
 * order team list.
 */
package com.lanvezo.sh.live.mini.library.base.util.store;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvezo.sh.live.mini.library.base.util.PreferenceUtil;
import com.lanvezo.sh.live.mini.library.bean.user.UserMsgModel;
import com.lanvezo.sh.live.mini.library.net.api.ApiManager;
import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class UserInfoStore {

    /**
     * Captured once when the class is first loaded, so a later change to the entry singleton's
     * context is not seen here.
     */
    private static Context appContext = BesTVLiveMiniStart.getInstance().getAppContext();

    /**
     * Goes through the normal setters and writes empty values (false for the logged-in flag)
     * instead of removing keys, so getters afterwards return "" rather than null.
     */
    public static void clearAll(){
        saveToken("");
        saveUserName("");
        saveAvatarUrl("");
        savePhone("");
        saveGender("");
        saveBirthday("");
        saveLoggedIn(false);
        saveUserJson("");
        saveVipBeginTime("");
        saveVipEndTime("");
        saveVipEndTimeDesc("");
        saveOpenId("");
    }

    /**
     * The model itself must be non-null because model.data is dereferenced first; when data is
     * null, nothing is written and previously saved values stay as they were.
     */
    public static void saveUserInfo(UserMsgModel model) {
        UserMsgModel.DataBean userMsgModel = model.data;

        if (userMsgModel == null) {
            return;
        }

        // The full response model, not only its data part, is serialized, so the stored JSON keeps
        // the outer wrapper.
        saveUserJson(ApiManager.gson.toJson(model));
        savePhone(userMsgModel.cellphone);
        saveUserName(userMsgModel.nickname);
        saveAvatarUrl(userMsgModel.avatar);
        saveLoggedIn("".equals(userMsgModel.is_vip));
        saveToken(userMsgModel.uuid);
        saveGender(userMsgModel.gender_desc);
        saveBirthday(userMsgModel.birthday);
        saveOrderTeamList(userMsgModel.order_team_list);
        saveVipBeginTime(userMsgModel.vip_begin_time);
        saveVipEndTime(userMsgModel.vip_end_time);
        saveVipEndTimeDesc(userMsgModel.vip_end_time_desc);
        saveOpenId(userMsgModel.openId);
    }

    /**
     * 保存 Token
     */
    public static void saveToken(@Nullable String token) {
        if (token == null) {
            token = "";
        }
        PreferenceUtil.putPreference(appContext, "", token);
    }

    /**
     * The list is stored as its JSON text and is parsed back by getOrderTeamList.
     */
    public static void saveOrderTeamList(List<String> orderTeamList) {
        PreferenceUtil.putPreference(appContext, "BesTV_Order_Team_List", ApiManager.gson.toJson(orderTeamList));
    }

    public static void saveLoggedIn(boolean loggedIn) {
        // Stored as a boolean rather than a "1"/"0" string, which is why isLoggedIn reads it as an
        // Object and unboxes it.
        PreferenceUtil.putPreference(appContext, "", loggedIn);
    }

    /**
     * 获取已保存的 token
     */
    @NonNull
    public static String getSavedToken() {
        // The cast assumes a String was stored under this key; a value of another type would throw
        // ClassCastException.
        String token = (String) PreferenceUtil.getPreference(appContext, "", "");
        if (token == null) {
            token = "";
        }
        return token;
    }

    /**
     * 保存用户名
     */
    public static void saveUserName(String userName) {
        // TextUtils.isEmpty covers both null and the empty string, so a null name is stored as an
        // empty value instead of being skipped.
        if (TextUtils.isEmpty(userName)) {
            userName = "";
        }
        PreferenceUtil.putPreference(appContext, "BesTV_User_Name", userName);
    }


    /**
     * Never returns null: a missing or null preference becomes "".
     */
    @NonNull
    public static String getUserName() {
        String userName = (String) PreferenceUtil.getPreference(appContext, "BesTV_User_Name", "");
        if (userName == null) {
            userName = "";
        }
        return userName;
    }

    /**
     * 保存 OPEN_ID
     */
    public static void saveOpenId(String openId) {
        if (TextUtils.isEmpty(openId)) {
            openId = "";
        }
        PreferenceUtil.putPreference(appContext, "BesTV_User_Open_Id", openId);
    }

    public static String getOpenId() {
        String openId = (String) PreferenceUtil.getPreference(appContext, "BesTV_User_Open_Id", "");
        if (openId == null) {
            openId = "";
        }
        return openId;
    }

    public static void savePhone(@Nullable String phone) {
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        PreferenceUtil.putPreference(appContext, "BesTV_User_Phone", phone);
    }

    public static String getPhone() {
        String phone = (String) PreferenceUtil.getPreference(appContext, "BesTV_User_Phone", "");
        if (phone == null) {
            phone = "";
        }
        return phone;
    }

    public static void saveAvatarUrl(@Nullable String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = "";
        }
        PreferenceUtil.putPreference(appContext, "BesTV_Avatar_Url", avatarUrl);
    }

    public static String getAvatarUrl() {
        String avatarUrl = (String) PreferenceUtil.getPreference(appContext, "BesTV_Avatar_Url", "");
        if (avatarUrl == null) {
            avatarUrl = "";
        }
        return avatarUrl;
    }

    public static void saveBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            birthday = "";
        }
        PreferenceUtil.putPreference(appContext, "BesTV_User_Birthday", birthday);
    }

    /**
     * Callers must handle null. Otherwise the value is the JSON written by saveOrderTeamList,
     * parsed back into a list of strings.
     */
    @Nullable
    public static List<String> getOrderTeamList() {
        String jsonOrderTeamList = (String) PreferenceUtil.getPreference(appContext, "BesTV_Order_Team_List", "");
        if (jsonOrderTeamList == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic type List<String> at runtime so Gson
        // knows the element type; List.class alone would lose it.
        return (List<String>) ApiManager.gson.fromJson(jsonOrderTeamList, new TypeToken<List<String>>() {
        }.getType());
    }

    public static void saveGender(String gender) {
        if (TextUtils.isEmpty(gender)) {
            gender = "";
        }
        PreferenceUtil.putPreference(appContext, "", gender);
    }

    public static void saveUserJson(String userJson) {
        if (TextUtils.isEmpty(userJson)) {
            userJson = "";
        }
        PreferenceUtil.putPreference(appContext, "", userJson);
    }

    public static boolean isLoggedIn() {
        // Read as an Object with a Boolean default because the flag is stored as a boolean; the
        // unboxing cast on return throws ClassCastException if another type is stored there.
        Object isLoggedIn = PreferenceUtil.getPreference(appContext, "", false);
        if (isLoggedIn == null) {
            isLoggedIn = false;
        }
        return (boolean) isLoggedIn;
    }

    public static String getBirthday() {
        String birthday = (String) PreferenceUtil.getPreference(appContext, "BesTV_User_Birthday", "");
        if (birthday == null) {
            birthday = "";
        }
        return birthday;
    }

    /**
     * Private like the other vip setters, so these values are written only by saveUserInfo and
     * clearAll within this class.
     */
    private static void saveVipEndTimeDesc(String timeDesc) {
        if (TextUtils.isEmpty(timeDesc)) {
            timeDesc = "";
        }
        PreferenceUtil.putPreference(appContext, "BesTV_Vip_EndTime_Desc", timeDesc);
    }

    public static String getSavedUserId() {
        String userId = (String) PreferenceUtil.getPreference(appContext, "", "");
        if (userId == null) {
            userId = "";
        }
        return userId;
    }

    private static void saveVipEndTime(String endTime) {
        if (TextUtils.isEmpty(endTime)) {
            endTime = "";
        }
        PreferenceUtil.putPreference(appContext, "BesTV_Vip_EndTime", endTime);
    }

    public static String getVipEndTimeDesc() {
        String timeDesc = (String) PreferenceUtil.getPreference(appContext, "BesTV_Vip_EndTime_Desc", "");
        if (timeDesc == null) {
            timeDesc = "";
        }
        return timeDesc;
    }

    private static void saveVipBeginTime(String beginTime) {
        if (TextUtils.isEmpty(beginTime)) {
            beginTime = "";
        }
        PreferenceUtil.putPreference(appContext, "BesTV_Vip_BeginTime", beginTime);
    }

    /**
     * Returned as the raw text from the saved model; no date parsing happens here.
     */
    public static String getVipEndTime() {
        String endTime = (String) PreferenceUtil.getPreference(appContext, "BesTV_Vip_EndTime", "");
        if (endTime == null) {
            endTime = "";
        }
        return endTime;
    }

    public static String getVipBeginTime() {
        String beginTime = (String) PreferenceUtil.getPreference(appContext, "BesTV_Vip_BeginTime", "");
        if (beginTime == null) {
            beginTime = "";
        }
        return beginTime;
    }

    public static String getSavedSession() {
        String session = (String) PreferenceUtil.getPreference(appContext, "", "");
        if (session == null) {
            session = "";
        }
        return session;
    }

}
