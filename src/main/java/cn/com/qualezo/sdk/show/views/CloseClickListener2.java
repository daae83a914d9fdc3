/*
 * Handles a click on the interstitial's close button. When the group has items, it sends
 * CustomClose with the slot's index in the group and the item's index in the slot. It then
 * notifies the owner's close listener and detaches the given view.
 */
package cn.com.qualezo.sdk.show.views;

import android.view.View;
import cn.com.qualezo.sdk.core.constant.EventType;
import cn.com.qualezo.sdk.show.tracking.EventSender;
import cn.com.qualezo.sdk.util.StringUtil;

final class CloseClickListener2 implements View.OnClickListener {

	final InterstitialAdView owner;

	final View closeView;

	CloseClickListener2(InterstitialAdView owner, View closeView) {
		this.owner = owner;
		this.closeView = closeView;
	}

	@Override
	public final void onClick(View v) {
		// Without a group or a slot there is nothing to report, so the click does nothing.
		if (this.owner.adGroup == null || this.owner.adSlot == null)
			return;
		if (!StringUtil.isEmpty(this.owner.adGroup.getItems())) {
			EventSender.sendTrackEvent(this.owner.adConfig,
					EventType.CustomClose.getValue(), this.owner.adGroup
							.getItems().indexOf(this.owner.adSlot),
					this.owner.adSlot.getImageList().indexOf(this.owner.adItem));
			if (this.owner.closeListener != null)
				this.owner.closeListener.onCloseClicked();
			InterstitialAdView.detachFromParent(this.closeView);
		}
	}

}
