/*
 * Sends playback events tagged as type "1" to VideoLoginManager. Each event is a string map
 * holding the tid set by setIds, type "1" and a fixed version string. Callers must call setIds
 * first, because every report reads the static tid. Start, progress, resume and end events carry
 * only ids and timing figures, while both error reports also merge in device parameters from
 * VodReport.getDeviceParams.
 */
package com.lanvezo.app.report;

import android.content.Context;

import com.lanvezo.app.login.VideoLoginManager;

import java.util.HashMap;
import java.util.List;

public final class PlayReport {

	/**
	 * Shared by every report in this class; stays empty until setIds is called.
	 */
	private static String tid = "";
	private static String deviceId = "";

	private static final String appVersion = "1.1805.2810";


	/** 设置tid和deviceId */
	public final static void setIds(String p_tid, String p_deviceid) {
		tid = p_tid;
		deviceId = p_deviceid;
	}

	public final static void reportStart() {
		HashMap map = new HashMap();
		map.put("tid", tid);
		map.put("type", "1");
		map.put("version", appVersion);
		
		VideoLoginManager.getInstance().requestWithParams("VS", map);
	}
	
	public final static void reportUrlError(int errornum, Context c) {
		HashMap map = new HashMap();
		map.put("code", String.valueOf(errornum));
		map.put("tid", tid);
		map.put("type", "1");
		map.put("version", appVersion);
		// Sends the errorStatus and errorContent currently held by VideoLoginManager along with
		// the error number.
		map.put("url_error_response_code", VideoLoginManager.getInstance().errorStatus);
		map.put("url_error_response_json", VideoLoginManager.getInstance().errorContent);
		map.putAll(VodReport.getDeviceParams(c));
		
		VideoLoginManager.getInstance().requestWithParams("ERROR_URL", map);
	}
	
	/**
	 * All figures are sent as decimal strings; hls_report is added only when it is non-null and
	 * non-empty.
	 */
	public final static void reportEnd(long playTime, int bufNum, long bufWaitTime,
			long playWaitTime, int bps, String hlsReport) {
		HashMap map = new HashMap();
		map.put("spend", String.valueOf(playTime));
		map.put("buffering_happened", String.valueOf(bufNum));
		map.put("buffering_spend", String.valueOf(bufWaitTime));
		map.put("preparing_spend", String.valueOf(playWaitTime));
		map.put("bitrate", String.valueOf(bps));
		map.put("tid", tid);
		map.put("type", "1");
		map.put("version", appVersion);
		if (hlsReport != null && 0 < hlsReport.length()) {
			map.put("hls_report", hlsReport);
		}
		
		VideoLoginManager.getInstance().requestWithParams("VE", map);
	}
	
	public final static void reportPlayError(Context c, String playUrl, boolean playlistEmpty, long lastPosition, int bufCount, 
			long bufferMs, long preparingMs, int lastBitrate, int m_what, int m_extra,
			List cdnList, List statusList, String hlsReport ) {
		HashMap map = new HashMap();
		map.put("playurl", playUrl);
		map.put("arg0", String.valueOf(m_what));
		map.put("arg1", String.valueOf(m_extra));
		
		map.put("tid", tid);
		map.putAll(VodReport.getDeviceParams(c));
		
		// Classifies the failure. An empty playlist gives 10003. Otherwise, if any status is
		// "200", the code is 10001 when lastPosition is 0 and 10002 when it is not. Anything else
		// stays 10000. For example, statusList ["404","200"] with lastPosition 0 gives 10001,
		// "playing_error0".
		int code = 10000;
		String code_desc = "playlist_fetch_error";
		if ( playlistEmpty ) {
			code = 10003;
			code_desc = "playlist_empty";
		} else if ( statusList.contains("200") )  {
			if ( lastPosition == 0 ) {
				code = 10001;
				code_desc = "playing_error0";
			} else  {
				code = 10002;
				code_desc = "playing_error1";
			}
		}
		map.put("code", String.valueOf(code));
		map.put("code_desc", code_desc);
		
		map.put("spend", String.valueOf(lastPosition));
		map.put("buffering_happened", String.valueOf(bufCount));
		map.put("buffering_spend", String.valueOf(bufferMs));
		map.put("preparing_spend", String.valueOf(preparingMs));
		map.put("bitrate", String.valueOf(lastBitrate));
		if ( hlsReport != null && 0 < hlsReport.length() ) {
		    map.put("hls_report", hlsReport);
		}
		// CDN and status lists are sent as indexed keys only when they hold more than one entry:
		// three CDNs become cdn0, cdn1 and cdn2, while a single CDN is not sent.
		if (cdnList.size() > 1) {
			for(int i = 0; i < cdnList.size(); i++) {
				String cdn = String.format("cdn%d", i);
				map.put(cdn, cdnList.get(i));
			}
		}
		if (statusList.size() > 1) {
			for(int i = 0; i < statusList.size(); i++) {
				String status = String.format("status%d", i);
				map.put(status, statusList.get(i));
			}
		}

		map.put("type", "1");
		map.put("version", appVersion);
		VideoLoginManager.getInstance().requestWithParams("ERROR_PLAY", map);
	}
	
	public final static void reportProgress() {
		HashMap map = new HashMap();
		map.put("tid", tid);
		map.put("type", "1");
		map.put("version", appVersion);
		
		VideoLoginManager.getInstance().requestWithParams("VP", map);
	}
	
	public final static void reportResume() {
		HashMap map = new HashMap();
		map.put("tid", tid);
		map.put("type", "1");
		map.put("version", appVersion);
		
		VideoLoginManager.getInstance().requestWithParams("VR", map);
	}
}
