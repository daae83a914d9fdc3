/*
 * Completion listener for the media player. When a video ends, it records the ad as automatically
 * closed and completed, then tells the owner to show the next ad.
 */
package cn.com.qualezo.sdk.show.views;

import android.media.MediaPlayer;

import cn.com.qualezo.sdk.common.Logger;
import cn.com.qualezo.sdk.show.tracking.EventSender;
import cn.com.qualezo.sdk.core.constant.EventType;
import cn.com.qualezo.sdk.util.StringUtil;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final AdContentView owner;

    VideoCompletionListener(AdContentView adcontentview) {
        owner = adcontentview;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        // With no group, or an empty item list, the video ends without sending events and without
        // advancing.
        if (owner.adGroup == null) {
            return;
        }
        if (!StringUtil.isEmpty(owner.adGroup.getItems())) {
            Logger.debug("onCompletion");
            // Positions come from indexOf, so an ad missing from its list is reported as -1.
            EventSender.sendTrackEvent(owner.adConfig, EventType.AutoClose.getCode(), owner.adGroup.getItems().indexOf(owner.adSlot), owner.adSlot.getImageList().indexOf(owner.adItem));
            EventSender.sendTrackEvent(owner.adConfig, EventType.VastComplete.getCode(), owner.adGroup.getItems().indexOf(owner.adSlot), owner.adSlot.getImageList().indexOf(owner.adItem));
            owner.showNextAd();
        }
    }
}
