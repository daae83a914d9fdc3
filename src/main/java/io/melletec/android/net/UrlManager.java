/*
 * Holds the server addresses and the REST path constants that the network layer joins into request
 * URLs, and remembers which environment code was chosen. initBaseUrl opens the private
 * URL_ENVIRONMENT preferences file, reads the stored ENV code and hands it to chooseEnvironment,
 * which fills the static address fields and writes a code back under ENV. The preferences handle
 * and its editor are shared static state. Until initBaseUrl has run, the getters fall back to
 * in-memory defaults and both setters do nothing. initBaseUrl must therefore run before getBaseUrl
 * or the other address getters are read, because those return empty strings until then.
 */
package io.melletec.android.net;

import android.content.Context;
import android.content.SharedPreferences;

import io.melletec.android.application.App;

/**
 * 改变URL
 */
public class UrlManager {

    private static String BASE_URL = "";
    private static String BESTV_URL = "";
    private static String HTML_URL = "";
    private static String SHARE_URL = "";
    private static String BES_SHARE_URL = "";

    /**
     * These codes are stored as ints under the ENV key and turned into display labels by
     * UrlSwitchActivity. The switch statements compare only for equality, so the actual numbers
     * 110 to 113 matter only for keeping saved values readable.
     */
    public static final int RELEASE = 110;
    public static final int DEV = 111;
    public static final int TEST = 112;
    public static final int CUSTOM = 113;

    /**
     * These are request paths relative to the base URL, each led by a service name and a version
     * segment. In those that end in a slash, anything concatenated directly after them becomes a
     * new path segment.
     */
    public static final String api_feed_back = "/contact-service/1.0.0/feedback";
    public static final String api_upload_portrait = "/image-upload-service/1.0.0/file/upload";
    public static final String api_rank_is_signup = "/task-service/1.0.0/rank/ifsignuped/";
    public static final String api_update_passwd = "/account-service/1.0.0/updatePasswd/";
    public static final String api_back_password = "/account-service/1.0.0/resetPasswd/";
    public static final String api_is_phone_register = "/account-service/1.0.0/checkPhone/";
    public static final String api_start_register = "/task-service/1.0.0/register/addusertask/";
    public static final String api_ask_card = "/task-service/1.0.0/cardtask/addusertask/";
    public static final String api_get_register_reward = "/task-service/1.0.0/register/getReward/";
    public static final String api_get_card_reward = "/task-service/1.0.0/cardtask/getReward/";
    public static final String api_get_demo_make_ist = "/task-service/1.0.0/task/getalltasklist/";
    public static final String api_register_reward_list = "/task-service/1.0.0/register/getalltasklist/";
    public static final String api_run_card_list = "/task-service/1.0.0/cardtask/getalltasklist/";
    public static final String api_rank_singup = "/task-service/1.0.0/rank/singup/";
    public static final String api_search_rank = "/task-service/1.0.0/rank/searchRank";
    public static final String api_search_recently_rank = "/task-service/1.0.0/rank/searchRecentlyRank/";
    public static final String api_get_reward = "/task-service/1.0.0/task/getReward/";
    public static final String api_start_task = "/task-service/1.0.0/task/addusertask/";
    /**
     * The login path is the OAuth token endpoint under /uaa, with no service version segment like
     * the other paths.
     */
    public static final String api_login = "/uaa/oauth/token";
    public static final String api_login_out = "/uaa/oauth/token";
    public static final String api_get_coin = "/asset-service/1.0.0/coin/";
    public static final String api_get_point = "/asset-service/1.0.0/point/";
    public static final String api_get_top_up_products = "/asset-service/1.0.0/point/top_up_products";
    public static final String api_top_up = "/asset-service/1.0.0/point/top_up";
    public static final String api_buy_bes_tv = "/asset-service/1.0.0/alipay/buy_bes_tv";
    public static final String api_point_request = "/asset-service/1.0.0/asset/findWithdrawPoint/";
    public static final String api_point_withdrawal_product = "/asset-service/1.0.0/point/point_withdrawal_product";
    public static final String api_point_put_rules = "/asset-service/1.0.0/point/point_withdrawal_rules";
    public static final String api_point_put_forward = "/asset-service/1.0.0/point/withdraw_deposit";
    public static final String api_get_coin_detail = "/asset-service/1.0.0/coin_trace/";
    public static final String api_get_point_detail = "/asset-service/1.0.0/point_trace/";
    public static final String api_task_tracking = "/task-service/1.0.0/task/trackingTask";
    public static final String api_activation_reward = "/promotion-service/1.0.0/rotary_table_activity/activation_reward/";
    public static final String api_participate_activity = "/promotion-service/1.0.0/share_activity/participate_activity/";
    public static final String api_get_new_prize = "/promotion-service/1.0.0/rotary_table_activity/queryUserActivityByLoginId/";
    public static final String api_get_rotary_table = "/promotion-service/1.0.0/rotary_table_activity/queryRewardTraceByLoginId";
    public static final String api_get_feature = "/meta-service/1.0.0/featureEntrance";
    public static final String api_get_query_noticeall = "/notice-service/1.0.0/queryNoticeAll/";
    public static final String api_query_noticedetail = "/notice-service/1.0.0/queryNoticedetail";
    public static final String api_query_valleydetail = "/notice-service/1.0.0/queryValleydetail";
    public static final String api_get_task_category = "/task-service/2.0.0/task/getTaskByCategory/";
    public static final String api_get_randomtask = "/task-service/2.0.0/task/getRandomTask/";
    public static final String api_get_doingtask = "/task-service/2.0.0/task/getDoingTask/";
    public static final String api_get_black_card_task = "/task-service/2.0.0/task/getBlackCardTask/";
    public static final String api_black_card_task_reward = "/task-service/2.0.0/task/getBlackCardTaskReward/";
    public static final String api_receive_task = "/task-service/2.0.0/task/receiveTask/";
    public static final String api_giveup_task = "/task-service/2.0.0/task/giveupTask/";
    public static final String api_submit_task_record = "/task-service/2.0.0/task/submitTaskRecord/";
    public static final String api_task_reward = "/task-service/2.0.0/task/getTaskReward/";
    public static final String api_get_home_guide_info = "/task-service/2.0.0/homeguide/getHomeGuideInfo/";
    public static final String api_get_task_advance = "/task-service/2.0.0/advanceTask/getAdvanceTask/";
    public static final String get_api_task_advance_details = "/task-service/2.0.0/advanceTask/getAdvanceTaskDetails/";
    public static final String api_get_gametype = "/game-service/1.0.0/game_type/findGameType";
    public static final String api_get_gameinfo = "/game-service/1.0.0/game_info/findGameInfoByType/";
    public static final String api_get_homepage_gameinfo = "/game-service/1.0.0/game_info/findHomePageGameInfo";
    public static final String api_item_find_list = "/item-service/1.0.0/item/findList";
    public static final String api_get_by_item_no = "/item-service/1.0.0/item/getByItemNo/";
    public static final String api_direct_order = "/order-service/1.0.0/order/direct_order/";
    public static final String api_add_order = "/order-service/1.0.0/order/add_order/";
    public static final String api_payment_order = "/payment-service/1.0.0/point/payment_send_goods_order/";
    public static final String api_get_comments_list = "/3rd-content-service/1.0.0/queryCommentsList/";
    public static final String api_get_type_title = "/3rd-content-service/1.0.0/queryTypeTitle";
    public static final String api_sendcode = "/message-service/1.0.0/sms/verificationCode/";
    public static final String api_get_products = "/besttv-service/1.0.0/products";
    public static final String api_exchange_vip = "/besttv-service/1.0.0/exchange/";
    public static final String api_get_vipinfo = "/besttv-service/1.0.0/getVipInfo/";
    public static final String api_get_watch_info = "/besttv-service/1.0.0/getWatchInfo/";
    public static final String api_rward_watch = "/besttv-service/1.0.0/watchTvRward/";
    public static final String api_check_version = "/meta-service/1.0.0/versionUpdate/android";
    public static final String api_get_personal_info = "/profile-service/1.0.0/profile/getPersonalInfo/";
    public static final String api_query_user_profile = "/profile-service/1.0.0/queryUserProfileById/";
    public static final String api_update_user_profile = "/profile-service/1.0.0/updateProfileUser";
    public static final String api_signin = "/signin-service/1.0.0/signin/";
    public static final String api_is_signin = "/signin-service/1.0.0/signin/ifsignin/";
    public static final String api_get_floors = "/building-show-service/1.0.0/buildingShow/findFloors/";
    public static final String api_get_prizes = "/advertising-service/1.0.0/popupAdvertising/";
    public static final String api_get_popad = "/advertising-service/1.0.0/popupAdvertising/findActivationAdvertising/";
    public static final String api_get_user_keys = "/building-show-service/1.0.0/buildingShow/getUserKeys/";
    public static final String api_click_key = "/building-show-service/1.0.0/buildingShow/clickKey/";
    public static final String api_get_allbox = "/building-show-service/1.0.0/buildingShow/getAllBox";
    public static final String api_watch_adv = "/building-show-service/1.0.0/buildingShow/watchAdv/";
    public static final String api_open_box = "/building-show-service/1.0.0/buildingShow/openBox/";
    public static final String api_get_userkeys_details = "/building-show-service/1.0.0/buildingShow/getUserKeysDetails/";
    public static final String api_goods_catalog = "/better-discount-service/1.0.0/queryTitleTypeList";
    public static final String api_goods_catalog_list = "/better-discount-service/1.0.0/queryGoodsListByType";
    public static final String api_goods_detail = "/better-discount-service/1.0.0/queryGoodsDetails/";
    public static final String api_discount_all = "/better-discount-service/1.0.0/queryGoodsList/";
    public static final String api_map_data = "/meta-service/1.0.0/availability/";
    public static final String api_get_asset = "/asset-service/1.0.0/asset/";
    public static final String api_get_device = "/advertising-service/1.0.0/";
    public static final String api_get_discount = "/discount-tickets-service/1.0.0/discount";
    public static final String api_get_user_discount = "/discount-tickets-service/1.0.0/userDiscount/";
    public static final String api_buy_discount = "/discount-tickets-service/1.0.0/buy/";
    public static final String api_get_user_deductible = "/discount-tickets-service/1.0.0/userDeductible/";
    public static final String api_get_deductibleMerge = "/discount-tickets-service/1.0.0/userDeductible/deductibleMerge";
    public static final String api_get_notification_message = "/notification-service/1.0.0/message";

    public static final String api_register = "/account-service/1.0.0/account";

    public static final String api_upload_event = "/message-service/1.0.0/event/uploadEvent/";


    @Deprecated
    public static final String api_finish_guide = "/task-service/1.0.0/homeguide/getHomeGuide/";
    /**
     * Both are null until initBaseUrl runs. Every accessor below checks for null, so it can be
     * called before initialization without throwing.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;

    /**
     * This is the in-memory fallback code. getEnvironment returns it when no preferences are open
     * or when no ENV value has been saved yet.
     */
    private static int environment = RELEASE;

    /**
     * 初始化BaseUrl，通过SharedPreferences里面保存的标识来进行一些操作
     */
    public static void initBaseUrl() {
        // This needs App.getInstance() to return a live Context. The private URL_ENVIRONMENT file
        // keeps the ENV and ENVURL values across restarts.
        mSharedPreferences = App.getInstance().getSharedPreferences("URL_ENVIRONMENT", Context.MODE_PRIVATE);
        // One editor is created here and reused by both setters, and each put is followed by
        // commit, so no edit is left pending between calls.
        mEditor = mSharedPreferences.edit();
        // The order matters here: the preferences must be assigned first. Otherwise getEnvironment
        // would return the field default, and the setEnvironment call inside chooseEnvironment
        // would skip its write.
        chooseEnvironment(getEnvironment()); // 通过getEnvironment得到值，判断是采取哪个环境
    }

    /**
     * 选择环境（目前参数被忽略，固定使用线上环境）
     * @param env
     * RELEASE 线上 110
     * TEST 测试 112
     * DEV 开发 111
     * CUSTOM 自定义 113
     */
    public static void chooseEnvironment(int env) {
        // The field is overwritten before the switch, so the RELEASE branch runs whatever code is
        // passed. For example, chooseEnvironment(112) still sets BASE_URL to the gateway host and
        // stores 110.
        environment = RELEASE;
        switch (environment) {
            case RELEASE: // 线上环境
                BASE_URL = "https://gateway.service.example";
                BESTV_URL = "https://gateway.service.example";
                HTML_URL = "";
                SHARE_URL = "http://activity.service.example/collegewheel/index.html";
                BES_SHARE_URL = "http://activity.service.example/share/index.html";
                break;
            case TEST:
                BASE_URL = "https://testgate.service.example";
                BESTV_URL = "https://testgate.service.example";
                HTML_URL = "";
                SHARE_URL = "http://activity.service.example/testcollegewheel/index.html";
                BES_SHARE_URL = "http://activity.service.example/testshare/index.html";
                break;
            case DEV:
                BASE_URL = "https://testgate.service.example";
                BESTV_URL = "http://testgate.mirror.example";
                HTML_URL = "";
                SHARE_URL = "http://activity.service.example/testcollegewheel/index.html";
                BES_SHARE_URL = "http://activity.service.example/testshare/index.html";
                break;
            case CUSTOM:
                BASE_URL = getCustomEnvUrl();
                BESTV_URL = getCustomEnvUrl();
                HTML_URL = getCustomEnvUrl();
                break;
            default:
                break;
        }
        // This persists the code so the next initBaseUrl reads it back from ENV; given the
        // assignment above, the stored value after a call is 110. Before initialization the write
        // is skipped.
        setEnvironment(environment);
    }

    /**
     * This getter and getShareUrl turn a null field into an empty string; the other address
     * getters return the field unchanged.
     */
    public static String getBesShareUrl() {
        return BES_SHARE_URL == null ? "" : BES_SHARE_URL;
    }

    public static String getShareUrl() {
        return SHARE_URL == null ? "" : SHARE_URL;
    }

    /**
     * This returns the field as it is, which stays empty until chooseEnvironment has run once.
     */
    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static String getBesTvUrl() {
        return BESTV_URL;
    }

    public static String getHtmlUrl() {
        return HTML_URL;
    }

    /**
     * The saved ENV value wins. The in-memory field serves both as the default for a missing key
     * and as the result when initBaseUrl has not yet opened the preferences.
     */
    public static int getEnvironment() {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getInt("ENV", environment);
        }
        return environment;
    }

    /**
     * commit writes synchronously on the calling thread. Before initBaseUrl the call does nothing
     * because mEditor is still null.
     */
    public static void setEnvironment(int env) {
        if (mEditor != null) {
            mEditor.putInt("ENV", env);
            mEditor.commit();
        }
    }

    /**
     * This returns an empty string both when nothing has been saved and before initialization.
     * That lets UrlSwitchActivity call length() on the result without a null test.
     */
    public static String getCustomEnvUrl() {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getString("ENVURL", "");
        }
        return "";
    }

    /**
     * The value is stored exactly as given, since UrlSwitchActivity trims it before calling.
     * Before initBaseUrl the value is dropped.
     */
    public static void setCustomEnvUrl(String url) {
        if (mEditor != null) {
            mEditor.putString("ENVURL", url);
            mEditor.commit();
        }
    }

}
