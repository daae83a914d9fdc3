/*
 * Touch handler for the dimmed overlay that MplusInlineView shows after a touch outside the ad's
 * click region. On a down event it checks whether the touch hit the confirm button. Inside, it
 * reports an area-click-confirm event and forwards the touch as an ad click; outside, it reports a
 * cancel. Either way the overlay is then hidden, unless adGroup is null, in which case it returns
 * early and the overlay stays visible.
 */
package cn.com.qualezo.sdk.show.views;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import cn.com.qualezo.sdk.core.constant.EventType;
import cn.com.qualezo.sdk.util.StringUtil;
import cn.com.qualezo.sdk.show.tracking.EventSender;

final class ConfirmTouchListener implements View.OnTouchListener {
    final MplusInlineView adView;

    ConfirmTouchListener(MplusInlineView adView) {
        this.adView = adView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The button's screen rectangle is rebuilt on each touch from getLocationOnScreen, so
            // it compares correctly with the raw screen coordinates even after layout changes.
            int[] location = new int[]{0, 0};
            this.adView.confirmButton.getLocationOnScreen(location);
            Rect confirmRegion = new Rect(location[0], location[1], location[0] + this.adView.confirmButton.getWidth(), location[1] + this.adView.confirmButton.getHeight());
            if (confirmRegion.contains((int) event.getRawX(), (int) event.getRawY())) {
                if (this.adView.adGroup == null) {
                    return true;
                }
                if (!StringUtil.isEmpty(this.adView.adGroup.getSlots())) {
                    // The tracking indices are the slot's position in the group and the item's
                    // position in the slot, each -1 when indexOf finds nothing. The touch is only
                    // dispatched as a click when the group has slots.
                    EventSender.sendTrackEvent(this.adView.adConfig, EventType.AreaClickConfirm.getCode().intValue(),
                            this.adView.adGroup.getSlots().indexOf(this.adView.adSlot),
                            this.adView.adSlot.getItems().indexOf(this.adView.adItem));
                    this.adView.dispatchTouch(this.adView.adListener, view, event);
                }
            } else if (this.adView.adGroup == null) {
                return true;
            } else {
                if (!StringUtil.isEmpty(this.adView.adGroup.getSlots())) {
                    EventSender.sendTrackEvent(this.adView.adConfig, EventType.AreaClickCancle.getCode().intValue(),
                            this.adView.adGroup.getSlots().indexOf(this.adView.adSlot),
                            this.adView.adSlot.getItems().indexOf(this.adView.adItem));
                }
            }
            this.adView.overlay.setVisibility(View.GONE);
            this.adView.requestLayout();
        }
        // Every event is consumed, so touches do not fall through to the ad under the overlay.
        return true;
    }
}
