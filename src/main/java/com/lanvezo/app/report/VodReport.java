/*
 * Sends on-demand playback events to VideoLoginManager. Each event is a string map holding the
 * video id, source id and player session set by setIds, type "0" and a fixed version string.
 * setIds must run before any report, because the reports read these static fields. Events cover
 * start, bitrate, prepare, ready, progress, ads, VIP titles and end, and both error reports add
 * device parameters from DeviceInfo.getDeviceParams. The getDeviceParams method here passes
 * straight through and is also used by PlayReport.
 */
package com.lanvezo.app.report;

import android.content.Context;

import com.lanvezo.app.net.ApiClient;
import com.lanvezo.app.common.DeviceInfo;
import com.lanvezo.app.login.VideoLoginManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VodReport { //点播

	/**
	 * These three fields stay empty until setIds is called, and every report below reads them.
	 */
	private static String videoId = "";
	private static String sourceId = "";
	private static String playerSession = "";

	/**
	 * Sent as "version" in every report; it matches the value in PlayReport.
	 */
	private static final String appVersion = "1.1805.2810";

	/** 设置videoId、sourceId和session */
	public final static void setIds(String _videoId, String _sourceId, String _session) {
		videoId = _videoId;
		sourceId = _sourceId;
		playerSession = _session;
	}

	public final static void reportStart() {
		HashMap map = new HashMap();
		map.put("vid", videoId);
		map.put("fdn", sourceId);
		map.put("type", "0");
		map.put("player_session", playerSession);
		map.put("version", appVersion);
		
    	VideoLoginManager.getInstance().requestWithParams("VS", map);
	}
	
	/**
	 * Sent under "VRate" with the given bitrate; the other fields match reportStart.
	 */
	public final static void reportBitrate(int bps) {
		HashMap map = new HashMap();
		map.put("vid", videoId);
		map.put("bitrate", String.valueOf(bps));
		map.put("fdn", sourceId);
		map.put("type", "0");
		map.put("player_session", playerSession);
		map.put("version", appVersion);
		
    	VideoLoginManager.getInstance().requestWithParams("VRate", map);
	}
	
	/**
	 * Builds the same error map as PlayReport.reportUrlError, but keyed by video id, source and
	 * session. It includes VideoLoginManager's errorStatus and errorContent and the device
	 * parameters.
	 */
	public final static void reportUrlError(int errornum, Context c) {
		HashMap map = new HashMap();
		map.put("code", String.valueOf(errornum));
		map.put("vid", videoId);
		map.put("fdn", sourceId);
		map.put("type", "0");
		map.put("player_session", playerSession);
		map.put("version", appVersion);
		map.put("url_error_response_code", VideoLoginManager.getInstance().errorStatus);
		map.put("url_error_response_json", VideoLoginManager.getInstance().errorContent);
		map.putAll(DeviceInfo.getDeviceParams(c));
		
		VideoLoginManager.getInstance().requestWithParams("ERROR_URL", map);
		
		if ( c != null ) {
			Map dimension = new HashMap();
			dimension.put("session_id",  playerSession);
			dimension.put("channel", ApiClient.getChannel());
			dimension.put("fdn", sourceId);
			dimension.put("error_code", String.valueOf(errornum));
		}
	}
	
	/** 请求播放 */
	public static void reportPrepare(String url, int bitrate)
	{
		// Also sends the URL about to be played and its requested bitrate, under "VPrepare".
		HashMap map = new HashMap();
		map.put("vid", videoId);
		map.put("fdn", sourceId);
		map.put("type", "0");
		map.put("player_session", playerSession);
		map.put("playurl", url);
		map.put("bitrate", String.valueOf(bitrate));
		map.put("version", appVersion);
		VideoLoginManager.getInstance().requestWithParams("VPrepare", map);
	}

	/**
	 * 上报 VIP_VOD
	 * 
	 * @param video_name
	 *            视频名称
	 */
	public final static void reportVipVod(String video_name) {
		// video_name is sent as given, under the "VIP_VOD" event.
		HashMap map = new HashMap();
		map.put("vid", videoId);
		map.put("fdn", sourceId);
		map.put("type", "0");
		map.put("video_name", video_name);
		map.put("player_session", playerSession);
		map.put("version", appVersion);
		VideoLoginManager.getInstance().requestWithParams("VIP_VOD", map);
		
	}
	
	public final static void reportEnd(long playTime, long bufNum, long bufWaitTime,
			long playWaitTime, int bps, int seek_count, String seek_record, String hlsReport) {
		// Sends end-of-play totals as decimal strings. seek_count is always sent, while
		// seek_record and hls_report are added only when non-null and non-empty.
		HashMap map = new HashMap();
		map.put("spend", String.valueOf(playTime));
		map.put("buffering_happened", String.valueOf(bufNum));
		map.put("buffering_spend", String.valueOf(bufWaitTime));
		map.put("preparing_spend", String.valueOf(playWaitTime));
		map.put("bitrate", String.valueOf(bps));
		map.put("vid", videoId);
		map.put("fdn", sourceId);
		map.put("type", "0");
		map.put("player_session", playerSession);
		map.put("seek_count", String.valueOf(seek_count));
		if (seek_record != null && 0 < seek_record.length()) {
			map.put("seek_record", seek_record);
		}
		if ( hlsReport != null && 0 < hlsReport.length() ) {
		    map.put("hls_report", hlsReport);
		}
		map.put("version", appVersion);
		
		VideoLoginManager.getInstance().requestWithParams("VE", map);
	}
	
	public final static void reportReady(Context c) {
		HashMap map = new HashMap();
		map.put("vid", videoId);
		map.put("fdn", sourceId);
		map.put("type", "0");
		map.put("player_session", playerSession);
		map.put("version", appVersion);
		
		// Sent under "VR", the same event name PlayReport.reportResume uses; type "0" tells the
		// two apart.
		VideoLoginManager.getInstance().requestWithParams("VR", map);
		
		if ( c != null ) {
			Map dimension = new HashMap();
			dimension.put("session_id",  playerSession);
			dimension.put("channel", ApiClient.getChannel());
			dimension.put("fdn", sourceId);
		}
	}
	
	public final static void reportPlayError(Context c, String playUrl, boolean playlistEmpty, long lastPosition, int bufCount, 
			long bufferMs, long preparingMs, int lastBitrate, int m_what, int m_extra,
			List cdnList, List statusList, int seekCount, String seekRecord, String hlsReport ) {
		HashMap map = new HashMap();
		map.put("playurl", playUrl);
		map.put("arg0", String.valueOf(m_what));
		map.put("arg1", String.valueOf(m_extra));
		
		map.put("vid", videoId);
		map.put("fdn", sourceId);
		map.put("player_session", playerSession);
		map.putAll(DeviceInfo.getDeviceParams(c));
		
		// Uses the same classification as PlayReport: 10003 for an empty playlist; otherwise, when
		// statusList contains "200", 10001 or 10002 depending on whether lastPosition is 0; else
		// 10000. For example, playlistEmpty false, statusList ["200"] and lastPosition 5000 give
		// 10002, "playing_error1".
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
		// Unlike PlayReport's error report, this one also carries the seek count and, when it is
		// non-empty, the seek record.
		map.put("seek_count", String.valueOf(seekCount));
		if (seekRecord != null && 0 < seekRecord.length()) {
			map.put("seek_record", seekRecord);
		}
		if ( hlsReport != null && 0 < hlsReport.length() ) {
		    map.put("hls_report", hlsReport);
		}
		// Indexed cdnN and statusN keys are added only for lists with two or more entries; a
		// single entry is left out.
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

		map.put("type", "0");
		map.put("version", appVersion);
		VideoLoginManager.getInstance().requestWithParams("ERROR_PLAY", map);
	}
	
	public final static void reportAd(String type) {
		HashMap map = new HashMap();
		map.put("vid", videoId);
		map.put("fdn", sourceId);
		map.put("type", "0");
		// adtype carries the caller's ad type string, while "type" stays "0".
		map.put("adtype", type);
		map.put("player_session", playerSession);
		map.put("version", appVersion);
		
		VideoLoginManager.getInstance().requestWithParams("AD", map);
	}

	public final static void reportProgress() {
		HashMap map = new HashMap();
		map.put("vid", videoId);
		map.put("fdn", sourceId);
		map.put("type", "0");
		map.put("player_session", playerSession);
		map.put("version", appVersion);

		VideoLoginManager.getInstance().requestWithParams("VP", map);
	}
	
	/** 手机参数 */
	public final static HashMap getDeviceParams(Context c) {
		// Delegates to DeviceInfo.getDeviceParams, which returns an empty map if any lookup
		// throws.
		return DeviceInfo.getDeviceParams(c);
	}
}
