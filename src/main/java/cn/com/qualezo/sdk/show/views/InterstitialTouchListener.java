/*
 * Forwards touches on the interstitial panel to the owner's TouchListener along with the slot and
 * item; with no listener set, the touch is not consumed.
 */
package cn.com.qualezo.sdk.show.views;

import android.view.MotionEvent;
import android.view.View;

final class InterstitialTouchListener implements View.OnTouchListener {

	final InterstitialAdView owner;

	InterstitialTouchListener(InterstitialAdView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (this.owner.touchListener != null) {
			return this.owner.dispatchTouch(this.owner.touchListener, v, event);
		}
		return false;
	}
}
