/*
 * Reads JSON ad responses with org.json into the SDK's model objects. parseAdPods walks the
 * "adpod" array and copies each entry's short keys onto an AdInfo, its "mtr" array onto AdMaterial
 * objects, and its "tracking" arrays into event-code maps through parseTracking. parseSdkAd reads
 * a single flat object into an AdInfo2. Both rely on the private getters, which turn a lookup that
 * throws JSONException into "", 0 or null, so absent fields mostly just leave defaults.
 */
package cn.com.qualezo.sdk.parse;

import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.model.AdInfo2;
import cn.com.qualezo.sdk.model.AdMaterial;
import cn.com.qualezo.sdk.model.ItemList;
import cn.com.qualezo.sdk.util.StringUtil;
import cn.com.qualezo.sdk.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonAdParser {



	/**
	 * parse sdk ad list
	 */
	protected static ItemList parseAdPods(String respData) {
		// Empty input returns null rather than an empty ItemList, and callers going through
		// AdResponseParser receive that null.
		if (StringUtil.isEmpty(respData))
			return null;

		ItemList itemList = new ItemList();

		try {

			JSONObject mainObj = new JSONObject(respData.toString());


			//status
			String status = getString(mainObj, "status");


			//拉取广告数量为0 或 status=failure  不走后续解析
			if(status.equalsIgnoreCase("failure")){
				// A "failure" status, in any case, returns an ItemList whose items were never set.
				// A missing status reads as "" and parsing continues.
				return itemList;
			}

			
			//adpod
			JSONArray arrAds = getJsonArray(mainObj, "adpod");

			List<AdInfo> ads = new ArrayList<AdInfo>();

			
			// A missing or empty adpod array also returns the list without items.
			if (arrAds == null || arrAds.length() <= 0) {
				return itemList;
			}

			int arrLength = arrAds.length();


			
			for (int i = 0; i < arrLength; i++) {

				//json item
				JSONObject adObj = arrAds.getJSONObject(i);

				// Fields are copied under their short JSON keys onto the AdInfo setters shown; a
				// missing key stores "", or 0 for cta.
				AdInfo ad = new AdInfo();


			
				
				//[type]
				String type = getString(adObj, "type");
				ad.setCloseUrl(type); 



				// [reset]
				String reset = getString(adObj, "reset");
				ad.setBrand(reset);

			
				

				//[cu]
				String cu = getString(adObj, "cu");
				ad.setAdId(cu);



				// [cta]
				int cta = getInt(adObj, "cta");
				ad.setType(cta);




				// [btu]
				String btu = getString(adObj, "btu");
				ad.setTitle(btu);



				// [lyt]
				String lyt = getString(adObj, "lyt");
				ad.setErrorMsg(lyt);


				// [outside] "1" marks the ad
				String outside = getString(adObj, "outside");
				// Only the string "1", compared ignoring case, calls markShown; any other value
				// leaves the ad unchanged.
				if(outside!=null && outside.equalsIgnoreCase("1")){
					ad.markShown();
				}



				// [len]
				String len = getString(adObj, "len");
				ad.setShareUrl(len);


				// [lbs]
				JSONObject lbsObject = getJsonObject(adObj, "lbs");
				// A missing lbs object is tolerated because getString returns "" for a null
				// object, so lat, lng and dst all become "".
				String lbsLat = getString(lbsObject, "lat");
				ad.setImageUrl(lbsLat);
				String lbsLng = getString(lbsObject, "lng");
				ad.setVideoUrl(lbsLng);
				String lbsDst = getString(lbsObject, "dst");
				ad.setTrackUrl(lbsDst);


				// mtr
				JSONArray mtr = getJsonArray(adObj, "mtr");
				List<AdMaterial> templates = null;
				if (mtr != null && mtr.length() > 0) {
					templates = new ArrayList<AdMaterial>();
					int materialLen = mtr.length();
					for (int j = 0; j < materialLen; j++) {
						JSONObject abstractTemplate = mtr.getJSONObject(j);
						if (abstractTemplate == null) {
							continue;
						}



						// #type
						String tid = getString(abstractTemplate, "type");

						// #url
						String imageUrl = getString(abstractTemplate, "url");

						// #cu
						String cuSign = getString(abstractTemplate, "cu");

						// #text
						String videoUrl = getString(abstractTemplate, "text");


						// A material needs a type and at least one of url or text. With both url
						// and text empty it is skipped, while a material that has only text is
						// kept.
						if (tid == null || tid.length() < 1
								|| (imageUrl.length() < 1 && videoUrl.length() < 1)) {
							continue;
						}

						AdMaterial materialObj = new AdMaterial();
						
						materialObj.setId(tid);
						
						materialObj.setImageUrl(imageUrl);

						materialObj.setSign(cuSign);

						materialObj.setVideoUrl(videoUrl);

						// #w
						int w = StringUtil.toInt((getString(abstractTemplate, "w")));
						materialObj.setWidth(w);

						// #h
						int h = StringUtil.toInt((getString(abstractTemplate, "h")));
						materialObj.setHeight(h);

						// #"len"
						int duration = StringUtil.toInt((getString(abstractTemplate, "len")));
						materialObj.setDuration(duration);

						// #"id"
						int clickCount = StringUtil.toInt((getString(abstractTemplate, "id")));
						materialObj.setClickCount(clickCount);


						// #"value"
						int showCount = StringUtil.toInt((getString(abstractTemplate, "value")));
						materialObj.setShowCount(showCount);



						JSONArray trackingArray = getJsonArray(abstractTemplate, "tracking");
						HashMap<Integer, List<String>> mapMaterialTracking = new HashMap<Integer, List<String>>();
						parseTracking(mapMaterialTracking, trackingArray);
						// Extras are set only when at least one tracking entry was parsed;
						// otherwise they keep their default.
						if (mapMaterialTracking.size() > 0) {
							materialObj.setExtras(mapMaterialTracking);
						}



						templates.add(materialObj);
					}
				}

				// The image list is assigned only when at least one material passed the checks
				// above.
				if (templates != null && templates.size() > 0) {
					ad.setImageList(templates);
				}

				// [ca]
				JSONObject caObj = getJsonObject(adObj, "ca");
				// The x, y, w and h keys of ca map to the description, click, landing-page and
				// download URLs. Without ca, those fields keep their defaults.
				if (caObj != null) {

					// [x]
					String description = getString(caObj, "x");
					ad.setDescription(description);

					// [y]
					String realClickUrl = getString(caObj, "y");
					ad.setClickUrl(realClickUrl);

					// [w]
					String landingPageUrl = getString(caObj, "w");
					ad.setLandingUrl(landingPageUrl);

					// [h]
					String downloadUrl = getString(caObj, "h");
					ad.setDownloadUrl(downloadUrl);

				}

				
				
				
				// [tracking] 监测数组
				JSONArray trackingArray = getJsonArray(adObj, "tracking");
				HashMap<Integer, List<String>> mapTracking = new HashMap<Integer, List<String>>();
				parseTracking(mapTracking, trackingArray);
				if (mapTracking.size() > 0) {
					ad.setExtras(mapTracking);
				} 
				

				ads.add(ad);

			}
			// Items are attached only after every entry has parsed. A JSONException partway, such
			// as an adpod element that is not an object, is logged, and the list is returned
			// without items.
			itemList.setItems(ads);

		} catch (JSONException e) {
            Logger.error("parse sdk ad data error = " + e.getMessage());
		}

		return itemList;
	}


	/**
	 * parse sdk ad; returns null unless the status is "success" and all fields are present
	 */
	protected static AdInfo2 parseSdkAd(String respData) {
		if (StringUtil.isEmpty(respData))
			return null;
		
		
		try {
            JSONObject mainObj = new JSONObject(respData.toString());

			//status
            String status = getString(mainObj, "status");

			// [ad]
			String adId = getString(mainObj, "ad");

			// [ru]
			String downloadUrl = getString(mainObj, "ru");

			// [pk]
			String packageName = getString(mainObj, "pk");



			// [mv]
			String minSdk = getString(mainObj, "mv");

			// [mj]
			String data = getString(mainObj, "mj");

			// An AdInfo2 is built only when the status equals "success" ignoring case and all five
			// fields are non-empty. Because getString yields "" for missing keys, any absent field
			// fails this check.
			if (status.equalsIgnoreCase("success")
					&& adId.length() > 0
					&& downloadUrl.length() > 0
					&& packageName.length() > 0
					&& minSdk.length() > 0
					&& data.length() > 0) {

				return new AdInfo2(adId, downloadUrl, packageName, minSdk, data);
			}


			// For a failure status the errcode is thrown and then caught by the empty catch below,
			// so this path also ends in the null return.
			if(status.equalsIgnoreCase("failure")){
				String errorCode = getString(mainObj, "errcode");
				if(errorCode!=null){
					throw new Exception(errorCode);
				}
			}


		} catch (Exception e) {
		}
		return null;

	}



		
	

	/**
	 * Returns "" when the object is null or when getString throws JSONException, for example on a
	 * missing key.
	 */
	private static String getString(JSONObject object, String name) {
		if (object == null)
			return "";

		String result = "";

		try {
			result = object.getString(name);
		} catch (JSONException e) {
		}

		return result;
	}


	/**
	 * Follows the same pattern as getString with 0 as the fallback, so a missing cta looks the
	 * same as a cta of 0.
	 */
	private static int getInt(JSONObject object, String name) {
		if (object == null)
			return 0;

		int result = 0;

		try {
			result = object.getInt(name);
		} catch (JSONException e) {
		}

		return result;
	}




	/**
	 * Returns null when the key is missing or not an array; the object passed in must not be null.
	 */
	private static JSONArray getJsonArray(JSONObject obj, String name) {
		JSONArray result = null;

		try {
			result = obj.getJSONArray(name);
		} catch (JSONException e) {
		}

		return result;
	}


	private static JSONObject getJsonObject(JSONObject obj, String name) {
		JSONObject result = null;
		try {
			result = obj.getJSONObject(name);
		} catch (JSONException e) {
		}
		return result;
	}





	/**
	 * Puts the "tku" urls of each tracking item into the map, keyed by the item's "et" value.
	 */
	private static void parseTracking(HashMap<Integer, List<String>> tracking, JSONArray trackingArray) {

		// An item with a missing or empty tku array adds nothing. A repeated et value replaces the
		// earlier list, and a JSONException stops the loop but keeps the entries already put.
		try {
			if (trackingArray != null && trackingArray.length() > 0) {
	
				int len = trackingArray.length();
	
				for (int i = 0; i < len; i++) {

					JSONObject item = trackingArray.getJSONObject(i);
					if (item == null) {
						continue;
					}
	
					// #et
					int et = StringUtil.toInt((getString(item, "et")));
	
					// #tku
					JSONArray tkuArray = getJsonArray(item, "tku");
	
					if (tkuArray != null && tkuArray.length() > 0) {
	
						List<String> tkus = new ArrayList<String>();
	
						// loop
						for (int k = 0; k < tkuArray.length(); k++) {
	
							String tku = tkuArray.getString(k);
	
	                        tkus.add(tku);
						}
	
						tracking.put(et, tkus);
	
					}
	
				}
	
			}

		} catch (JSONException e) {
			 e.printStackTrace();
		}

	}

}
