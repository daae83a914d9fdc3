/*
 * Static calls that turn JsonPayload responses from the auth and asset gateways into value
 * objects. login posts a password-grant form and packs its result into a UserAddress by reusing
 * fields: userId holds the HTTP status, province holds the access token on 200, and name and phone
 * hold the status text and "invalid_grant" otherwise. getIntegral parses and caches the point data
 * on 200. getAdvertisements returns the parsed banners, or null on any other status.
 */
package com.zenvatec.smart.api;

import android.content.Context;

import com.zenvatec.smart.util.JsonParser;
import com.zenvatec.smart.util.PreferenceUtil;
import com.zenvatec.smart.vo.IntegralVO;
import com.zenvatec.smart.vo.JsonPayload;
import com.zenvatec.smart.vo.UserAddress;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {
	
	public static UserAddress login(String account, String pwd) throws ClientProtocolException, IOException, JSONException {
		// A LinkedHashMap keeps the form fields in insertion order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("grant_type", "password");
		params.put("username", account);
		params.put("password", pwd);
		String url = "http://auth-gateway.example/uaa/oauth/token";
		JsonPayload payload = HttpRequester.postFormBasic(null, url, params);
		JSONObject jsonObj = payload.getJsonObject();
		int httpStatus = payload.getHttpStatus();
		UserAddress userAddress = new UserAddress();
		// The status goes into userId on every path so callers can branch on it; for example, 401
		// gives name "401" and phone "invalid_grant", with no token set.
		userAddress.setUserId(httpStatus);
		if(httpStatus == 200){
			// If the 200 body lacks access_token, getString throws JSONException, which reaches
			// the caller.
			String accessToken = jsonObj.getString("access_token");
			userAddress.setProvince(accessToken);
		}else if(httpStatus == 400){
			userAddress.setName(String.valueOf(httpStatus));
			userAddress.setPhone("invalid_grant");
		}else {
			userAddress.setName(String.valueOf(httpStatus));
			userAddress.setPhone("invalid_grant");
		}
		return userAddress;
	}
	
	public static IntegralVO getIntegral(Context context, String token, String userId) throws ConnectTimeoutException, IOException, JSONException{
		String url = "http://auth-gateway.example/asset-service/1.0.0/point/" + userId;
		JsonPayload payload = HttpRequester.getJsonObject(url, token);
		JSONObject jsonObj = payload.getJsonObject();
		IntegralVO userIntegral = new IntegralVO();
		// On 200 the parsed object replaces the empty one and is saved under "userintegralkey"; on
		// 400 only code and message are copied; any other status leaves the object empty apart
		// from its status.
		if(payload.getHttpStatus() == 200){
			userIntegral = JsonParser.parseIntegral(jsonObj);
			PreferenceUtil.putObject(context, "userintegralkey", userIntegral);
		}else if(payload.getHttpStatus() == 400){
			userIntegral.setCode(jsonObj.getString("code"));
			userIntegral.setMessage(jsonObj.getString("message"));
		}
		// The status is set last so that it is present on every branch, including on the parsed
		// object.
		userIntegral.setHttpStatus(payload.getHttpStatus());
		return userIntegral;
	}
	
	/**
	 * 返回广告信息列表，请求失败时返回 null。
	 */
	public static List getAdvertisements(String accessToken) throws IOException, JSONException{
		String url = "http://ad-gateway.example/advertising-service/1.0.0/android/xian_smart_campus_main";
		JsonPayload payload = HttpRequester.getAuthorized(accessToken, url);
		int httpStatus = payload.getHttpStatus();
		if(httpStatus == 200){
			JSONArray jsonArray = payload.getJsonArray();
			return JsonParser.parseBanners(jsonArray);
		}else{
			return null;
		}
	}
}
