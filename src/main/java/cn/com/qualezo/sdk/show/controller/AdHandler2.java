/*
 * Holds the same message logic as AdHandler and is installed by the AdController constructor
 * without a token. msg.obj carries a MessageType code. Track messages hold the event code, ad
 * index and material index in what, arg1 and arg2, and are sent to StatsManager with the owner's
 * touch coordinates. Parse messages with what 1 or -1 move the owner's pendingCount and fire
 * onPlayStart or onPlayStop.
 */
package cn.com.qualezo.sdk.show.controller;

import android.os.Message;

import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.model.AdMaterial;
import cn.com.qualezo.sdk.core.constant.EventType;
import cn.com.qualezo.sdk.util.StringUtil;
import cn.com.qualezo.sdk.common.Logger;
import cn.com.qualezo.sdk.show.tracking.EventSender;
import cn.com.qualezo.sdk.show.tracking.MessageType;
import cn.com.qualezo.sdk.stats.track.StatsManager;

final class AdHandler2 extends EventSender {
	final AdController owner;

	AdHandler2(AdController instance) {
		super();
		this.owner = instance;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		MessageType eventType = MessageType.fromCode((Integer) msg.obj);
		switch (eventType) {
		case Track: {
			int what = msg.what;
			int arg1 = msg.arg1;
			int arg2 = msg.arg2;
			if (what == EventType.Show.getCode().intValue()) {
				owner.showTime = System.currentTimeMillis();
			}
			if (owner.adResponse != null && what > 0) {
				if (StringUtil.isEmpty(owner.adResponse.getItems())) {
					return;
				} else {
					AdMaterial material = null;
					AdInfo adInfo = null;
					if (arg1 >= 0) {
						adInfo = owner.adResponse.getItems().get(arg1);
					}
					if (adInfo == null)
						adInfo = owner.firstAd;
					if (arg2 >= 0 && adInfo != null
							&& !StringUtil.isEmpty(adInfo.getImageList())) {
						material = adInfo.getImageList().get(arg2);
					}
					if (material == null)
						material = owner.fallbackMaterial;
					if (adInfo != null && (material != null || arg2==-1)) {
						Logger.debug("第 " + (arg1 + 1) + " 条广告 SendTrack type=="
								+ what);
						StatsManager.sendTrack(owner.appContext, what, adInfo, material,
								owner.touchInfo);
					}
				}
			}
			break;
		}
		case Parse: {
			int what = msg.what;
			if (what == 1) {
				++owner.pendingCount;
				if (owner.pendingCount > 0) {
					owner.onPlayStart();
				}
			} else if (what == -1) {
				--owner.pendingCount;
				if (owner.pendingCount <= 0) {
					owner.onPlayStop();
				}
			}
			break;
		}
		}
	}
}
