/*
 * Runs a purchase request off the UI thread for a BestvZoneWebView. onPreExecute shows the view's
 * loading dialog, and doInBackground calls MiguApi.requestMiguPay and parses the JSON into an
 * OrderResponse. onPostExecute dismisses the dialog, clears webView.payTask, and then either loads
 * the returned web pay URL in the same view or shows a toast. A non-zero response code toasts the
 * server's error text when there is one; every other failure path shows the same fixed message.
 */
package com.lanvezo.h5.widget;

import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lanvezo.h5.api.MiguApi;
import com.lanvezo.h5.api.model.OrderInfo;
import com.lanvezo.h5.api.model.OrderResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class BestvZoneBuyTask extends AsyncTask {	
	final BestvZoneWebView webView;
	final String purchaseId;
	final String purchaseToken;
	private Dialog progressDialog;
	
	BestvZoneBuyTask(BestvZoneWebView webView, String vipId, String token){
		this.webView=webView;
		this.purchaseId=vipId;
		this.purchaseToken=token;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return requestPurchase();
	}
	
	@Override
	protected final void onCancelled(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		progressDialog=null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		OrderResponse resp=(OrderResponse)result;
		// Cleared before any branch, so it is reset on every run that completes rather than being
		// cancelled.
		webView.payTask = null;
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog=null;
		}
		if(resp!=null){
			if(resp.getCode()!=0){
				String errMsg=resp.getError();
				if(errMsg!=null && !"".equals(errMsg)){
					Toast.makeText(webView.context, resp.getError(), Toast.LENGTH_SHORT).show();
					return;
				}else{
					Toast.makeText(webView.context, "订购失败,请稍后重试!", Toast.LENGTH_SHORT).show();
					return;
				}
			}else{	
				OrderInfo orderInfo=resp.getData();
				if(orderInfo!=null){
					String payUrl=orderInfo.getWebPayUrl();
					if(payUrl!=null && !"".equals(payUrl)){
						this.webView.loadUrl(orderInfo.getWebPayUrl());
						return;
					}
				}
			}
		}
		// Reached when the response is null, or when the code is 0 but the data or its web pay URL
		// is null or empty.
		Toast.makeText(webView.context, "订购失败,请稍后重试!", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected final void onPreExecute() {
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog=null;
		}
		progressDialog=webView.showLoadingDialog();
	}
	
	private OrderResponse requestPurchase(){
		String resultJson=MiguApi.requestMiguPay(this.purchaseId,this.purchaseToken);
		Log.e("BestvZoneWebView","buy migu vip result:" + resultJson);
		if(resultJson!=null && (!"".equals(resultJson))){
			try {
				JSONObject result=new JSONObject(resultJson);
				return new OrderResponse(result);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Throwable ignored) {
			}
		}
		return null;
	}
	
}
