/*
 * Runs the membership-cancel request off the UI thread for a BestvZoneWebView. onPreExecute shows
 * the view's loading dialog. doInBackground calls VipApi.cancelVip with the token and parses the
 * reply into a PayResponse. onPostExecute dismisses the dialog, clears the view's returnTask and
 * shows a toast. The task only reads the view's context and writes the view's returnTask field.
 */
package com.lanvezo.h5.widget;

import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lanvezo.h5.api.VipApi;
import com.lanvezo.h5.api.model.PayResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class CancelVipTask extends AsyncTask<Void, Void, PayResponse> {

	private Dialog loadingDialog;
	final BestvZoneWebView zoneView;
	final String token;
	
	CancelVipTask(BestvZoneWebView activity, String token) {
		super();
		zoneView = activity;
		this.token = token;
	}
	
	/**
	 * Returns null when the reply is null, empty or cannot be parsed, and onPostExecute reports
	 * that as the generic retry toast. Any Throwable from the PayResponse constructor is swallowed
	 * the same way.
	 */
	private PayResponse requestCancel() {

		String data = VipApi.cancelVip(token);
		Log.e("BestvZoneWebView", "cancle vip result:" + data);
		if (data != null && !"".equals(data)) {
			try {
				JSONObject json = new JSONObject(data);
				return new PayResponse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				
			}
		}
		
		return null;
	}

	@Override
	protected PayResponse doInBackground(Void... params) {
		
		return requestCancel();
	}

	@Override
	protected void onCancelled() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	@Override
	protected void onPostExecute(PayResponse response) {

		zoneView.returnTask = null;
		
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		Toast toast = null;
		// Any nonzero code is a failure: the toast shows the server's error text, or the retry
		// message when that text is empty. Code 0 shows the result detail, falling back to the
		// fixed success message.
		if (response == null) {
			toast = Toast.makeText(zoneView.context, "取消失败,请重试!",
					Toast.LENGTH_LONG);
		} else {
			int code = response.getCode();
			if (code != 0) {
				String err = response.getError();
				if (err == null || "".equals(err)) {
					toast = Toast.makeText(zoneView.context, "取消失败,请重试!",
							Toast.LENGTH_SHORT);
				} else {
					toast = Toast.makeText(zoneView.context, response.getError(),
							Toast.LENGTH_SHORT);
				}
			} else {
				if (response.getData() != null
						&& response.getData().getResultDetail() != null
						&& !"".equals(response.getData().getResultDetail())) {
					toast = Toast.makeText(zoneView.context, response.getData()
							.getResultDetail(), Toast.LENGTH_LONG);
				} else {
					toast = Toast.makeText(zoneView.context, "您已成功取消会员包月!",
							Toast.LENGTH_LONG);
				}
			}
		}
		toast.show();
	}

	@Override
	protected void onPreExecute() {
		// A dialog left over from an earlier run is dismissed first, so this task holds at most
		// one loading dialog.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = zoneView.showLoadingDialog();
	}

}
