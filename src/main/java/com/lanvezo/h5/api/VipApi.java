package com.lanvezo.h5.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The membership calls of the pay server.
 */
public final class VipApi {

	/**
	 * 取消包月
	 *
	 * @param token
	 * @return the response body; "" when the request failed, null without a token
	 */
	public static String cancelVip(String token) {
		if (token == null || "".equals(token))
			return null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", token);
		map.put("productId", 22);
		map.put("genera", "MIGU_VIDEO");
		return MiguApi.postForm("https://api.video-portal.example/mobile/migu_cancel", map);
	}
}
