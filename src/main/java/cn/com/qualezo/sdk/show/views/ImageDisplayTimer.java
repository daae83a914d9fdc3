/*
 * Countdown timer for how long an image ad stays on screen. Each tick reports progress to the
 * owner's video listener as a quartile call. When it finishes, it records the ad as automatically
 * closed and completed, then moves to the next ad.
 */
package cn.com.qualezo.sdk.show.views;

import cn.com.qualezo.sdk.common.CountdownTimer;
import cn.com.qualezo.sdk.show.tracking.EventSender;
import cn.com.qualezo.sdk.core.constant.EventType;
import cn.com.qualezo.sdk.util.StringUtil;

final class ImageDisplayTimer extends CountdownTimer {
    final AdContentView owner;

    ImageDisplayTimer(AdContentView adcontentview, long l) {
        super(l);
        owner = adcontentview;
    }

    @Override
    public final void onFinish() {
        // With a null group or an empty item list, no event is sent and the owner does not
        // advance.
        if (owner.adGroup == null) {
            return;
        }
        if (!StringUtil.isEmpty(owner.adGroup.getItems())) {
            // Both events use the same slot and image positions, found with indexOf, so an entry
            // missing from its list is sent as -1.
            EventSender.sendTrackEvent(owner.adConfig, EventType.AutoClose.getCode(), owner.adGroup.getItems().indexOf(owner.adSlot), owner.adSlot.getImageList().indexOf(owner.adItem));
            EventSender.sendTrackEvent(owner.adConfig, EventType.VastComplete.getCode(), owner.adGroup.getItems().indexOf(owner.adSlot), owner.adSlot.getImageList().indexOf(owner.adItem));
            owner.showNextAd();
        }
    }

    @Override
    public final void onTick(long millisUntilFinished, int processTime) {
        // The owner must have a video listener before this timer ticks.
        owner.videoListener.onQuartile(processTime, owner.adItem);
    }
}
