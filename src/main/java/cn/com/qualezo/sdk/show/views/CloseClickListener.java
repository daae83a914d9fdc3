/*
 * Click handler for an AdContentView's close button: it sends a custom-close tracking event and
 * then removes the button's view from its parent.
 */
package cn.com.qualezo.sdk.show.views;

import android.view.View;

import cn.com.qualezo.sdk.show.tracking.EventSender;
import cn.com.qualezo.sdk.core.constant.EventType;
import cn.com.qualezo.sdk.util.StringUtil;

final class CloseClickListener implements View.OnClickListener {
    final AdContentView owner;
    final View closeButton;

    CloseClickListener(AdContentView adcontentview, View view) {
        owner = adcontentview;
        closeButton = view;
    }

    @Override
    public final void onClick(View v) {
        // Without an ad group nothing happens, so the button stays attached.
        if (owner.adGroup == null) {
            return;
        }
        if (owner.adGroup != null && !StringUtil.isEmpty(owner.adGroup.getItems())) {
            // The event carries the slot's position in the group's items and the item's position
            // in the slot's image list. indexOf gives -1 for an entry that is not in its list.
            EventSender.sendTrackEvent(owner.adConfig, EventType.CustomClose.getCode(), owner.adGroup.getItems().indexOf(owner.adSlot), owner.adSlot.getImageList().indexOf(owner.adItem));
        }
        AdContentView.detachFromParent(closeButton);
    }
}
