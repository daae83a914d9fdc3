/*
 * Holds the result of a pay call, and getResultDetail yields the third colon-separated part of
 * resultDesc.
 */
package com.lanvezo.h5.api.model;

import java.io.Serializable;

import org.json.JSONObject;

public final class PayResult2 implements Serializable {

	private String resultCode;

	private String resultDesc;

	private String status;

	private String resultDetail;

	public PayResult2(final JSONObject object) {
		resultCode = object.optString("resultCode");

		resultDesc = object.optString("resultDesc");

		if (resultDesc != null && !"".equals(resultDesc) && resultDesc.contains(":")) {
			String[] result = resultDesc.split(":");
			// Only exactly three parts count: A:B:C gives C. A:B and A:B:C:D leave resultDetail
			// null, and so does A:B:, because split drops trailing empty parts.
			if (result.length == 3) {
				resultDetail = result[2];
			}
		}

		status = object.optString("status");
	}

	public final String getResultDetail() {
		return resultDetail;
	}

}
