/*
 * Carries one order's fields copied from a JSON object. Each key is read with optString, so a
 * missing key becomes an empty string, while a null object leaves every field null.
 */
package com.lanvezo.h5.api.model;

import java.io.Serializable;

import org.json.JSONObject;

public final class OrderInfo implements Serializable {

	private String orderId;

	private String resultCode;

	private String resultDesc;

	private String externalOrderId;

	private String orderStatus;

	private String webPayUrl;

	public OrderInfo() {

	}

	public OrderInfo(final JSONObject data) {
		if(data != null) {
			orderId = data.optString("orderId");

			externalOrderId = data.optString("externalOrderId");

			orderStatus = data.optString("orderStatus");

			resultCode = data.optString("resultCode");

			resultDesc = data.optString("resultDesc");

			webPayUrl = data.optString("webPayUrl");
		}
	}

	public final String getWebPayUrl() {
		return webPayUrl;
	}
}
