package com.zenvatec.smart.api;

import android.util.Log;

import com.zenvatec.smart.util.JsonParser;
import com.zenvatec.smart.vo.Category;
import com.zenvatec.smart.vo.JsonPayload;
import com.zenvatec.smart.vo.ListItem;
import com.zenvatec.smart.vo.PayVO;
import com.zenvatec.smart.vo.ReportInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers for the app server's recharge, payment, withdrawal, device-type and article
 * endpoints. Each builds a URL or form, calls HttpRequester and converts the JsonPayload. List
 * calls return a Map that holds the parsed list under an endpoint-specific key on 200, or the
 * "code" and "message" of the error body otherwise, and always "httpStatus". Single-result calls
 * return a Category, whose id holds the HTTP status, name the server "code" and code the server
 * "message", or a ReportInfo. Parse failures surface as JSONException and transport failures as
 * IOException.
 */
public class PaymentApi {
	
	public static Map getRechargeList(String token) throws ConnectTimeoutException, IOException, JSONException{
		String url = "http://app-server.example:8080/api/recharge";
		// getJsonOrArray is used because the 200 body is read as an array while the error body is
		// read as an object.
		JsonPayload payload = HttpRequester.getJsonOrArray(url, token);
		Map data = new LinkedHashMap<String, Object>();
		if(payload.getHttpStatus() == 200){
			// On 200 the map built by parseRechargeList replaces the empty one, and "httpStatus"
			// is then added to whichever map is returned.
			data = JsonParser.parseRechargeList(payload.getJsonArray());
		}else{
			JSONObject o = payload.getJsonObject();
			// Any non-200 body must be a JSON object with "code" and "message" fields; otherwise
			// getString throws.
			data.put("code", o.getString("code"));
			data.put("message", o.getString("message"));
		}
		data.put("httpStatus", payload.getHttpStatus());
		return data;
	}

	public static Category uploadDeduction(PayVO payVO, String token) throws ClientProtocolException, IOException, JSONException{
		Log.d("c700", "上传扣款记录");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mac", payVO.getMac());
		params.put("opCode", payVO.getOpCode());
		// Form values are strings, so the quantity is converted here.
		params.put("quantity", String.valueOf(payVO.getQuantity()));
		params.put("opTime", payVO.getOpTime());
		
		String url = "http://app-server.example:8080/api/pay";
		
		JsonPayload payload = HttpRequester.postForm(token, url, params);
		JSONObject jsonObject = payload.getJsonObject();
		Category category = new Category();
		// The status is read from an "httpStatus" field in the JSON body, not from
		// payload.getHttpStatus, so the body must carry that field as well as code and message.
		category.setId(jsonObject.getInt("httpStatus"));
		category.setName(jsonObject.getString("code"));
		category.setCode(jsonObject.getString("message"));
		
		return category;
	}

	public static ReportInfo getOrderInfo(String token, ListItem rechargeItem, int payWay) throws ClientProtocolException, IOException, JSONException{
		Log.d("c700", "获取订单信息");
		String price = rechargeItem.getSubtitle();
		String url = "";
		Map<String, String> params = new HashMap<String, String>();
		// The "其它金额" subtitle marks the custom-amount item. For example, with a progress of 50 it
		// posts money=50 to the custom endpoint; any other item posts its title as id to the
		// package endpoint. Both also send type=payWay.
		if(price.equals("其它金额")){
			url = "http://app-server.example:8080/api/custom_recharge";
			params.put("money", String.valueOf(rechargeItem.getProgress()));
		}else{
			url = "http://app-server.example:8080/api/qugu/recharge";
			params.put("id", rechargeItem.getTitle());
		}
		params.put("type", String.valueOf(payWay));
		JsonPayload payload = HttpRequester.postForm(token, url, params);
		JSONObject jsonObject = payload.getJsonObject();
		ReportInfo reportInfo = new ReportInfo();
		if(payload.getHttpStatus() == 200){
			// parsePayResult receives payWay, so parsing depends on the payment method; on 400
			// only code and message are copied, and for other statuses only the status is set.
			reportInfo = JsonParser.parsePayResult(payWay, jsonObject);
		}else if(payload.getHttpStatus() == 400){
			reportInfo.setCode(jsonObject.getString("code"));
			reportInfo.setMessage(jsonObject.getString("message"));
		}
		reportInfo.setHttpStatus(payload.getHttpStatus());
		return reportInfo;
	}

	public static Category applyWithdrew(String token, String amount, int type, String accountId) throws ClientProtocolException, IOException, JSONException{
		Log.d("c700", "申请提现");
		Map<String, String> params = new HashMap<String, String>();
		params.put("amount", amount);
		params.put("type", String.valueOf(type));
		params.put("accountId", accountId);
		String url = "http://app-server.example:8080/api/withdrew";
		JsonPayload payload = HttpRequester.postForm(token, url, params);
		JSONObject jsonObject = payload.getJsonObject();
		Category category = new Category();
		// The body is read only on 400; on any other status only the HTTP status is stored in id.
		if(payload.getHttpStatus() == 400){
			category.setName(jsonObject.getString("code"));
			category.setCode(jsonObject.getString("message"));
		}
		category.setId(payload.getHttpStatus());
		return category;
	}

	public static Map getWithdrewList(String token, String pageNext) throws ConnectTimeoutException, IOException, JSONException{
		// pageNext is appended to the query as given.
		String url = "http://app-server.example:8080/api/withdrawal_list?page=" + pageNext;
		JsonPayload payload = HttpRequester.getJson(url, token);
		Map data = new HashMap<String, Object>();
		if(payload.getHttpStatus() == 200){
			List list = JsonParser.parseAccountRecords(payload.getJsonObject());
			// The list keys differ per call (withdrawleList, consumeRecordList, payRecordList,
			// noticeList, devTypeList, newsList), so callers must read the exact key that the
			// matching call writes.
			data.put("withdrawleList", list);
		}else{
			JSONObject o = payload.getJsonObject();
			data.put("code", o.getString("code"));
			data.put("message", o.getString("message"));
		}
		data.put("httpStatus", payload.getHttpStatus());
		return data;
	}

	public static Map getPaymentList(String token, String pageNext) throws ConnectTimeoutException, IOException, JSONException{
		String url = "http://app-server.example:8080/api/payment_list?page=" + pageNext;
		JsonPayload payload = HttpRequester.getJson(url, token);
		Map data = new HashMap<String, Object>();
		if(payload.getHttpStatus() == 200){
			List list = JsonParser.parseOperationRecords(payload.getJsonObject());
			data.put("consumeRecordList", list);
		}else{
			JSONObject o = payload.getJsonObject();
			data.put("code", o.getString("code"));
			data.put("message", o.getString("message"));
		}
		data.put("httpStatus", payload.getHttpStatus());
		return data;
	}

	public static Map getRechargeRecordList(String token, String pageNext) throws ConnectTimeoutException, IOException, JSONException{
		String url = "http://app-server.example:8080/api/recharge_list?page=" + pageNext;
		JsonPayload payload = HttpRequester.getJson(url, token);
		Map data = new HashMap<String, Object>();
		if(payload.getHttpStatus() == 200){
			List list = JsonParser.parsePayments(payload.getJsonObject());
			data.put("payRecordList", list);
		}else{
			JSONObject o = payload.getJsonObject();
			data.put("code", o.getString("code"));
			data.put("message", o.getString("message"));
		}
		data.put("httpStatus", payload.getHttpStatus());
		return data;
	}

	public static Map getNoticeList(String token, String pageNext, int type) throws ConnectTimeoutException, IOException, JSONException{
		String url = "";
		// A type of -1 leaves the type filter out; for example, type 2 and page "3" add type=2 and
		// page=3 to the query.
		if(type == -1){
			url = "http://app-server.example:8080/api/article_list?page=" + pageNext;
		}else{
			url = "http://app-server.example:8080/api/article_list?type=" + type + "&page=" + pageNext;
		}
		JsonPayload payload = HttpRequester.getJson(url, token);
		Map data = new HashMap<String, Object>();
		if(payload.getHttpStatus() == 200){
			List list = JsonParser.parseMessages(payload.getJsonObject());
			data.put("noticeList", list);
		}else{
			JSONObject o = payload.getJsonObject();
			data.put("code", o.getString("code"));
			data.put("message", o.getString("message"));
		}
		data.put("httpStatus", payload.getHttpStatus());
		return data;
	}

	public static Map getDeviceTypes(String token, String pageNext) throws ConnectTimeoutException, IOException, JSONException{
		String url = "http://app-server.example:8080/api/device_type";
		JsonPayload payload = HttpRequester.getJsonOrArray(url, token);
		Map data = new HashMap<String, Object>();
		if(payload.getHttpStatus() == 200){
			List list = JsonParser.parseDeviceTypes(payload.getJsonArray());
			data.put("devTypeList", list);
		}else{
			JSONObject o = payload.getJsonObject();
			data.put("code", o.getString("code"));
			data.put("message", o.getString("message"));
		}
		data.put("httpStatus", payload.getHttpStatus());
		return data;
	}

	public static Map getNewsList(String token, String pageNext) throws ConnectTimeoutException, IOException, JSONException{
		// News uses the fixed article type 1 and the same parser as getNoticeList, but stores the
		// result under "newsList".
		String url = "http://app-server.example:8080/api/article_list?type=1&page=" + pageNext;
		JsonPayload payload = HttpRequester.getJson(url, token);
		Map data = new HashMap<String, Object>();
		if(payload.getHttpStatus() == 200){
			List list = JsonParser.parseMessages(payload.getJsonObject());
			data.put("newsList", list);
		}else{
			JSONObject o = payload.getJsonObject();
			data.put("code", o.getString("code"));
			data.put("message", o.getString("message"));
		}
		data.put("httpStatus", payload.getHttpStatus());
		return data;
	}

	public static Category getWithdrewDetail(String token, String timestamp) throws ConnectTimeoutException, IOException, JSONException{
		String url = "http://app-server.example:8080/api/withdrew?id=" + timestamp;
		// The timestamp is sent as the id query value through deleteJson; the body is not read, so
		// only the HTTP status comes back, in id.
		JsonPayload payload = HttpRequester.deleteJson(url, token);
		Category category = new Category();
		category.setId(payload.getHttpStatus());
		return category;
	}
}
