package com.zenvatec.smart.api;

import android.content.Context;

import com.zenvatec.smart.util.JsonParser;
import com.zenvatec.smart.util.PreferenceUtil;
import com.zenvatec.smart.vo.Category;
import com.zenvatec.smart.vo.DeviceVO;
import com.zenvatec.smart.vo.JsonPayload;
import com.zenvatec.smart.vo.UserAddress;
import com.zenvatec.smart.vo.UserInfoVO;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The campus server's account, user and device calls.
 */
public class SmartApi {

	private static final String SERVER = "http://app-server.example:8080";

	/**
	 * Signs in to the campus with the token of the platform account (qugu) and its phone number.
	 */
	public static UserAddress loginWithQugu(String quguToken, String phone) throws IOException, JSONException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phone", phone);
		params.put("token", quguToken);
		return toUserAddress(HttpRequester.postForm(null, SERVER + "/api/qugu/login", params));
	}

	public static UserAddress refreshAccessToken(String refreshToken) throws IOException, JSONException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("refresh_token", refreshToken);
		return toUserAddress(HttpRequester.postForm(null, SERVER + "/api/token/refresh", params));
	}

	/**
	 * The user's account and balance, kept under "userinfokey" when it comes.
	 */
	public static UserInfoVO fetchUserInfo(Context context, String token) throws IOException, JSONException {
		JsonPayload payload = HttpRequester.getJsonObject(SERVER + "/api/user", token);
		UserInfoVO userInfo = new UserInfoVO();
		if (payload.getHttpStatus() == 200) {
			userInfo = JsonParser.parseUserInfo(payload.getJsonObject());
			PreferenceUtil.putObject(context, "userinfokey", userInfo);
		} else if (payload.getHttpStatus() == 400) {
			userInfo.setCode(payload.getJsonObject().getString("code"));
			userInfo.setMessage(payload.getJsonObject().getString("message"));
		}
		userInfo.setHttpStatus(payload.getHttpStatus());
		return userInfo;
	}

	/**
	 * The counts and sums of the user's payments and recharges, kept under "userinfokey2".
	 */
	public static UserInfoVO fetchQuguUserInfo(Context context, String token) throws IOException, JSONException {
		JsonPayload payload = HttpRequester.getJsonObject(SERVER + "/api/user/summary", token);
		UserInfoVO summary = new UserInfoVO();
		if (payload.getHttpStatus() == 200) {
			summary = JsonParser.parsePaymentSummary(payload.getJsonObject());
			PreferenceUtil.putObject(context, "userinfokey2", summary);
		} else if (payload.getHttpStatus() == 400) {
			summary.setCode(payload.getJsonObject().getString("code"));
			summary.setMessage(payload.getJsonObject().getString("message"));
		}
		summary.setHttpStatus(payload.getHttpStatus());
		return summary;
	}

	/**
	 * The device with the given code, or null when the server has none.
	 */
	public static DeviceVO queryDevice(String token, String rfid) throws IOException, JSONException {
		JsonPayload payload = HttpRequester.getJsonObject(SERVER + "/api/device?code=" + java.net.URLEncoder.encode(rfid, "UTF-8"), token);
		if (payload.getHttpStatus() != 200) {
			return null;
		}
		return JsonParser.parseDeviceObject(payload.getJsonObject());
	}

	public static Category requestSmsCode(String phone) throws IOException, JSONException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobile", phone);
		return toCategory(HttpRequester.postForm(null, SERVER + "/api/sms_code", params));
	}

	public static Category registerUser(String phone, String smsCode, String password, String sex) throws IOException, JSONException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobile", phone);
		params.put("smsCode", smsCode);
		params.put("password", password);
		params.put("sex", sex);
		return toCategory(HttpRequester.postForm(null, SERVER + "/api/register", params));
	}

	public static Category changePassword(String token, String oldPassword, String newPassword) throws IOException, JSONException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		return toCategory(HttpRequester.postForm(token, SERVER + "/api/password", params));
	}

	public static Category changeMobile(String token, String phone, String smsCode) throws IOException, JSONException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobile", phone);
		params.put("smsCode", smsCode);
		return toCategory(HttpRequester.postForm(token, SERVER + "/api/mobile", params));
	}

	private static UserAddress toUserAddress(JsonPayload payload) throws JSONException {
		UserAddress result = new UserAddress();
		result.setUserId(payload.getHttpStatus());
		JSONObject body = payload.getJsonObject();
		if (payload.getHttpStatus() == 200) {
			result.setProvince(body.getString("access_token"));
			result.setCity(body.getString("refresh_token"));
		} else if (body != null) {
			result.setName(body.getString("code"));
			result.setPhone(body.getString("message"));
		}
		return result;
	}

	private static Category toCategory(JsonPayload payload) throws JSONException {
		Category result = new Category();
		result.setId(payload.getHttpStatus());
		if (payload.getHttpStatus() == 400) {
			result.setName(payload.getJsonObject().getString("code"));
			result.setCode(payload.getJsonObject().getString("message"));
		}
		return result;
	}
}
