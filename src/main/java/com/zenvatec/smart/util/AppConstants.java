/*
 * Holds app-wide constants (paging, status, level, type, mode and unit codes, delays, key strings,
 * device models and default network values), a few mutable static fields, and two lookups that
 * turn a unit code or a server error code into Chinese display text. Apart from those two lookups,
 * the only value computed here is DATA_FILE_PATH, which is built once when the class loads.
 * CURRENT_DEVICE, CACHED_USER_ID, CACHED_USER_NAME and DATA_FILE_PATH are public and non-final, so
 * they are shared state that any caller can overwrite.
 */
package com.zenvatec.smart.util;

import android.os.Environment;

import com.zenvatec.smart.vo.DeviceVO;

public class AppConstants {

    public static final int PAGE_SIZE = 50;
    public static final String SERVER_URL = "http://server.example:8080";
    public static final String SERVICE_CLASS_NAME = "com.zenvatec.smart.service.MyService";

    public static final int HTTP_OK = 200;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_ONE = 1;
    public static final int SWITCH_ON = 1;
    public static final int SWITCH_OFF = 0;
    public static final int STATUS_TWO = 2;
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int STATUS_THREE = 3;
    public static final int LEVEL_3 = 3;
    /**
     * Several groups share values: TYPE_A_0, TYPE_B_0, UNIT_COUNT and LEVEL_0 are all 0. A bare
     * value therefore cannot tell which group it came from.
     */
    public static final int TYPE_A_0 = 0;
    public static final int TYPE_A_1 = 1;
    public static final int TYPE_B_0 = 0;
    public static final int UNIT_COUNT = 0;
    public static final int TYPE_B_1 = 1;
    public static final int TYPE_B_2 = 2;
    public static final int UNIT_SECONDS = 1;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    /**
     * DELAY_SHORT_MS and DELAY_MEDIUM_MS are both 1000 ms, so using one in place of the other
     * changes nothing at present. DELAY_TINY_MS is half that, and DELAY_LONG_MS is ten times it.
     */
    public static final int DELAY_SHORT_MS = 1000;
    public static final int DELAY_MEDIUM_MS = 1000;
    public static final int DELAY_TINY_MS = 500;
    public static final int DELAY_LONG_MS = 10000;
    public static final String EMAIL_DOMAIN = "@server.example";
    public static final String DEVICE_NAME_PREFIX = "AWW-";
    public static final int PORT_NUMBER = 4826;
    public static final String DATA_DIR_PATH = "/Android/data/.cawws_qg/";
    public static final String DATA_FILE_NAME = "system.dat";
    public static final String PAY_LIST_KEY = "paylist";
    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String ACCESS_TOKEN_QG_KEY = "access_token_qg";
    public static final String CURRENT_USER_PHONE_KEY = "current_user_phone";
    public static final String REFRESH_TOKEN_QG_KEY = "rerresh_token_key_qg";
    public static final String REFRESH_TOKEN_KEY = "refresh_token";
    public static final String WIFI_STATUS_KEY = "wifi_status";
    public static final String WIFI_UTIL_OBJ_KEY = "wifiutilobj";
    public static final String USER_INFO_KEY = "userinfokey";
    public static final String USER_INFO_KEY2 = "userinfokey2";
    public static final String USER_INTEGRAL_KEY = "userintegralkey";
    public static final String GATEWAY_KEY = "gatewaykey";
    public static final int VALUE_11 = 11;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CONNECT_TIMEOUT = 2000;
    public static final int PROTOCOL_CODE = 301985433;
    public static final int RETRY_DELAY = 2000;
    /**
     * Starts as null, because static object fields default to null, and nothing here assigns it.
     * Code that reads it before some other code sets it must handle null.
     */
    public static DeviceVO CURRENT_DEVICE;
    public static final String DEVICE_MODEL_C700 = "c700";
    public static final String DEVICE_MODEL_C800 = "c800";
    public static final String GATEWAY_URL = "http://gateway.example";

    public static final String GATEWAY_BACKUP_URL = "http://gateway-backup.example";
    public static final String ENCODED_DATA = "c2hvcDpNSUlFcEFJQkFBS0NBUUVBNGZiQUpnL3RCaXJOUHRQOUVUT3grd2tvclhOSXZTNnhsZVhqOEpFYTFPRkcwK3dO";
    public static final String DEFAULT_PHONE_NUMBER = "13000000000";
    public static final String DEFAULT_PASSWORD = "DEFAULT_PASSWORD_PLACEHOLDER";
    public static final String DEFAULT_GATEWAY_IP = "192.168.88.254";

    public static final String CONNECTION_TYPE_BLE = "BLE";

    public static final boolean DEBUG_MODE = false;

    public static final boolean TEST_MODE = false;

    public static final int HEARTBEAT_INTERVAL = 1800;

    /**
     * 60 * 1000 gives 60000 milliseconds.
     */
    public static final int ONE_MINUTE_MS = 60 * 1000;

    /**
     * These start as empty strings rather than null, so calls such as length() or equals() on them
     * work before anything has been cached.
     */
    public static String CACHED_USER_ID = "";
    public static String CACHED_USER_NAME = "";
    /**
     * Evaluated once, when the class is initialised, by joining the external storage root,
     * DATA_DIR_PATH and DATA_FILE_NAME. It is not recomputed later, so a change of storage root
     * after loading is not reflected unless a caller reassigns the field.
     */
    public static String DATA_FILE_PATH = Environment.getExternalStorageDirectory().toString() + DATA_DIR_PATH + DATA_FILE_NAME;


    /**
     * Matches UNIT_COUNT, UNIT_SECONDS and then the literal 2; any other unit gives an empty string.
     */
    public static String getUnitName(int unit){
        String unitName = "";
        if (unit == AppConstants.UNIT_COUNT) {
            unitName = "次";
        } else if (unit == AppConstants.UNIT_SECONDS) {
            unitName = "秒";
        }else if (unit == 2) {
            unitName = "毫升";
        }
        return unitName;
    }

    /**
     * Codes are compared as exact strings, so inputs such as " 101" or "0101" fall through to the
     * final fallback message. A null code returns an empty string instead of a message. Codes 1,
     * 101, 105 and 110 and the fallback all share the same retry-or-rescan prompt, which only the
     * suffix on the second line tells apart.
     */
    public static String getErrorMessage(String errorCode) {
        if (errorCode == null) {
            return "";
        }
        String errorMessage = "";
        if (errorCode.equals("1")) {
            errorMessage = "请重试(或重新扫码)！";
        } else if (errorCode.equals("100")) {
            errorMessage = "版本错误，请升级APP到最新版本";
        } else if (errorCode.equals("101")) {
            errorMessage = "请重试(或重新扫码)！\n(操作失败101)";
        } else if (errorCode.equals("102")) {
            errorMessage = "设备正在使用中，请稍后再试！";
        } else if (errorCode.equals("103")) {
            errorMessage = "升级失败！请重试。";
        } else if (errorCode.equals("104")) {
            errorMessage = "错误的请求类型";
        } else if (errorCode.equals("105")) {
            errorMessage = "请重试(或重新扫码)！\nCRC-105";
        } else if (errorCode.equals("106")) {
            errorMessage = "请重试，错误的操作码！";
        } else if (errorCode.equals("107")) {
            errorMessage = "错误的设备类型";
        } else if (errorCode.equals("108")) {
            errorMessage = "错误日期";
        } else if (errorCode.equals("109")) {
            errorMessage = "无消费记录";
        } else if (errorCode.equals("110")) {
            errorMessage = "请重试(或重新扫码)！\n(110)";
        } else {
            errorMessage = "请重试(或重新扫码)！\n(re)";
        }
        return errorMessage;
    }
}
