/*
 * Parses a pay reply into code, total and, when code is 0, a PayResult2. Reading data as a string
 * accepts either a nested object or a string holding JSON. Text that fails to parse is logged and
 * leaves data null.
 */
package com.lanvezo.h5.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayResponse extends BaseResponse {

	private int total;

	private PayResult2 data;

	public PayResponse() {

	}

	public PayResponse(final JSONObject object) {
		setCode(object.optInt("code"));
		if (getCode() == 0 && object.has("data")) {
			String dataStr = object.optString("data");
			if (dataStr != null && !"".equals(dataStr)) {
				try {
					data = new PayResult2(new JSONObject(dataStr));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		this.total = object.optInt("total");
	}

	public final PayResult2 getData() {
		return data;
	}

}
