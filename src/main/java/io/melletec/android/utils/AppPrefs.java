/*
 * Keeps small pieces of app state in one private SharedPreferences file, reached through a
 * singleton that is created lazily. Every setter writes through one shared Editor and then calls
 * commit, so the write reaches disk before the method returns. Most string setters return early on
 * null, so a stored value cannot be cleared by passing null. Getters read the same file and fall
 * back to an empty string, zero or true when the key is absent. The new-guide flag uses separate
 * keys, chosen by UrlManager's current environment.
 */
package io.melletec.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import io.melletec.android.application.App;
import io.melletec.android.net.UrlManager;

public class AppPrefs {

    private static final String PREFS_NAME = "zqq_date";

    private SharedPreferences prefs;

    /**
     * Created once and reused by every setter, so values put on it stay pending until the next
     * commit on this same instance.
     */
    private SharedPreferences.Editor editor;

    public AppPrefs() {
        // Private mode keeps the file readable only by this app.
        this.prefs = App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is built
     * lazily, and the JVM's class initialisation makes that single construction thread-safe
     * without locking.
     */
    private static class InstanceHolder {

        private static final AppPrefs INSTANCE = new AppPrefs();
    }

    public static final AppPrefs getInstance() {

        return InstanceHolder.INSTANCE;
    }

    public void setPopAd(String data) {
        // Unlike the other string setters there is no null check here, and putString with null
        // acts as remove, so getPopAd then returns an empty string.
        editor.putString("show_pop_ad", data);
        editor.commit();
    }

    public String getPopAd() {
        return prefs.getString("show_pop_ad", "");
    }

    /**
     * RELEASE writes the non-test key and DEV, TEST and CUSTOM write the test key. Any other value
     * writes nothing, but commit still runs.
     */
    public void setShowNewGuide(boolean showNewGuide) {
        switch (UrlManager.getEnvironment()) {
            case UrlManager.RELEASE:
                editor.putBoolean("show_new_guide", showNewGuide);
                break;
            case UrlManager.DEV:
            case UrlManager.TEST:
            case UrlManager.CUSTOM:
                editor.putBoolean("show_new_guide_test", showNewGuide);
                break;
        }
        editor.commit();
    }

    public boolean isShowNewGuide() {
        // Stays true for any environment outside the four listed cases, so the guide then shows
        // and no key is read.
        boolean showNewGuide = true;
        switch (UrlManager.getEnvironment()) {
            case UrlManager.RELEASE:
                // An absent key reads as true, so the guide shows until setShowNewGuide(false) has
                // been committed under this environment's key.
                showNewGuide = prefs.getBoolean("show_new_guide", true);
                break;
            case UrlManager.DEV:
            case UrlManager.TEST:
            case UrlManager.CUSTOM:
                showNewGuide = prefs.getBoolean("show_new_guide_test", true);
                break;
        }
        return showNewGuide;
    }

    public void setVersionCode(int versionCode) {
        editor.putInt("version_code", versionCode);
        editor.commit();
    }

    public int getVersionCode() {
        // Returns 0 until setVersionCode has run once.
        return prefs.getInt("version_code", 0);
    }

    public void setLoginToken(String token) {
        // Null is ignored rather than clearing the stored token, so the earlier token stays
        // readable through getLoginToken.
        if (token == null) return;
        editor.putString("login_token", token);
        editor.commit();
    }

    public String getLoginToken() {
        return prefs.getString("login_token", "");
    }

    public void setLoginRefreshToken(String loginRefreshToken) {
        if (loginRefreshToken == null) return;
        editor.putString("login_refresh_token", loginRefreshToken);
        editor.commit();
    }

    public String getLoginRefreshToken() {
        return prefs.getString("login_refresh_token", "");
    }

    public void setLoginPhone(String phone) {
        if (phone == null) return;
        editor.putString("login_phone", phone);
        editor.commit();
    }

    public String getLoginPhone() {
        return prefs.getString("login_phone", "");
    }

    public void setDevCode(String devCode) {
        if (devCode == null) return;
        editor.putString("dev_code", devCode);
        editor.commit();
    }

    /**
     * This is the only way to delete dev_code, because setDevCode ignores null.
     */
    public void clearDevCode() {
        editor.remove("dev_code");
        editor.commit();
    }

    public void setCodePrefix(String codePrefix) {
        if (codePrefix == null) return;
        editor.putString("code_prefix", codePrefix);
        editor.commit();
    }

    public String getCodePrefix() {
        return prefs.getString("code_prefix", "");
    }

    public void setUserPortrait(String userPortrait) {
        if (userPortrait == null) return;
        editor.putString("user_portrait", userPortrait);
        editor.commit();
    }

    public String getUserPortrait() {
        return prefs.getString("user_portrait", "");
    }

    public void setJdToken(String jdToken) {
        if (jdToken == null) return;
        editor.putString("jd_token", jdToken);
        editor.commit();
    }

    public String getJdToken() {
        return prefs.getString("jd_token", "");
    }

    public void setSplashDeviceUrl(String splashDeviceUrl) {
        if (null == splashDeviceUrl) return;
        editor.putString("splash_device_url", splashDeviceUrl);
        editor.commit();
    }

    public String getSplashDeviceUrl() {
        return prefs.getString("splash_device_url", "");
    }

    public void setTaskEvent(String taskEvent) {
        if (null == taskEvent)
            return;
        editor.putString("task_event", taskEvent);
        editor.commit();
    }

    public String getTaskEvent() {
        return prefs.getString("task_event", "");
    }
}
