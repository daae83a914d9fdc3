/*
 * Parses an order reply. The data object becomes an OrderInfo only when code is 0 and a data key
 * exists; otherwise getData returns null. The error code is read from the lowercase key errorcode.
 */
package com.lanvezo.h5.api.model;

import org.json.JSONObject;

public final class OrderResponse extends BaseResponse {

	private int total;

	private OrderInfo data;

	public OrderResponse() {

	}

	public OrderResponse(final JSONObject object) {
		setCode(object.optInt("code"));
		if (getCode() == 0 && object.has("data")) {
			data = new OrderInfo(object.optJSONObject("data"));
		}
		this.total = object.optInt("total");
		setErrorCode(object.optInt("errorcode"));
		setError(object.optString("error"));
		setMessage(object.optString("message"));
	}

	public final OrderInfo getData() {
		return data;
	}
}
