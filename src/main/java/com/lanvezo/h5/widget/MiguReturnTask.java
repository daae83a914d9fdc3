package com.lanvezo.h5.widget;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lanvezo.h5.api.MiguApi;
import com.lanvezo.h5.api.model.PayResponse;

import org.json.JSONObject;

/**
 * Asks the pay server how the last payment of the token ended and tells the user.
 */
final class MiguReturnTask extends AsyncTask<String, Void, PayResponse> {

	final BestvZoneWebView webView;
	final String token;

	MiguReturnTask(BestvZoneWebView webView, String token) {
		this.webView = webView;
		this.token = token;
	}

	@Override
	protected PayResponse doInBackground(String... params) {
		String data = MiguApi.queryMiguReturn(token);
		Log.e("BestvZoneWebView", "migu return result:" + data);
		if (data == null || "".equals(data)) {
			return null;
		}
		try {
			return new PayResponse(new JSONObject(data));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(PayResponse response) {
		webView.returnTask = null;
		String message = "查询失败,请稍后重试!";
		if (response != null) {
			if (response.getCode() != 0) {
				if (response.getError() != null && !"".equals(response.getError())) {
					message = response.getError();
				}
			} else if (response.getData() != null && response.getData().getResultDetail() != null) {
				message = response.getData().getResultDetail();
			}
		}
		Toast.makeText(webView.context, message, Toast.LENGTH_SHORT).show();
	}
}
