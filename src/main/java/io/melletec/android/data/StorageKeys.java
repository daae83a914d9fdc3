/*
 * Gathers string constants used as lookup keys, with no logic or state.
 */
package io.melletec.android.data;

/**
 * Every field is a compile-time constant, so Java inlines its value into calling classes. Changing
 * a value means rebuilding those classes, and values are matched as exact strings.
 */
public class StorageKeys {
    public static final String gameTypeKey = "game_type";
    public static final String gameSmallKey = "game_small";
    public static final String gameHotKey = "game_hot";
    public static final String quTypeKey = "qu_type";
    /**
     * Unlike most keys, these values are Chinese text rather than snake_case ids; they are still
     * compared by exact string equality.
     */
    public static final String funNovelKey = "趣小说";
    public static final String funComicKey = "趣漫画";
    public static final String qrCodeTextKey = "qr_code_text";
    public static final String loginTokenKey = "login_token";
    public static final String loginRefreshTokenKey = "login_refresh_token";
    public static final String loginPhoneKey = "login_phone";
    public static final String devCodeKey = "dev_code";
    public static final String codePrefixKey = "code_prefix";
    public static final String userPortraitKey = "user_portrait";
    public static final String jdTokenKey = "jd_token";
    public static final String splashDeviceUrlKey = "splash_device_url";
    public static final String versionCodeKey = "version_code";
    public static final String showNewGuideKey = "show_new_guide";
    public static final String showNewGuideTestKey = "show_new_guide_test";
    public static final String taskEventKey = "task_event";
    public static final String showPopAdKey = "show_pop_ad";
    public static final String intentRuleKey = "intent_rule";
    public static final String intentIntegralKey = "intent_integral";
    public static final String intentQucoinKey = "intent_qucoin";
    public static final String intentNoviceGuidanceKey = "intent_novice_guidance";
    public static final String intentCommonProblemKey = "intent_common_problem";
    public static final String intentLookGetpointKey = "intent_look_getpoint";

    public static final String editDataKey = "edit_data";
    public static final String editTypeKey = "edit_type";

    /**
     * These five values are Chinese labels too. Renaming one makes it stop matching strings
     * written with the old value.
     */
    public static final String settingSignatureKey = "设置签名";
    public static final String settingNicknameKey = "设置昵称";
    public static final String settingGenderKey = "设置性别";
    public static final String settingSchoolKey = "设置学校";
    public static final String settingMajorKey = "设置专业";
}
