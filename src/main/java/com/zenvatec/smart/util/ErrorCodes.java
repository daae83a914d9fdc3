package com.zenvatec.smart.util;

/**
 * Error code strings, one per field. Each value is the snake_case spelling of its field name.
 */
public class ErrorCodes {
	/** token 无效 */
    public static String invalidToken = "invalid_token";
    /** token 过期 */
    public static String tokenExpired = "token_expired";
    /** refresh token 无效 */
    public static String invalidRefreshToken = "invalid_refresh_token";
    /** refresh token 过期 */
    public static String refreshTokenExpired = "refresh_token_expired";
    /** 验证码错误 */
    public static String smsCodeError = "sms_code_error";
    /** 手机号无效或不存在 */
    public static String mobileError = "mobile_error";
    /** 用户不存在 */
    public static String nameError = "name_error";
}
