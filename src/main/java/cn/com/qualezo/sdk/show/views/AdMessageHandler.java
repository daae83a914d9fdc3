/*
 * Routes messages to the owning interstitial's panel: what 0 shows its content, what 1 hides it,
 * and other codes reach only the base Handler.
 */
package cn.com.qualezo.sdk.show.views;

import android.os.Handler;
import android.os.Message;

final class AdMessageHandler extends Handler {

	final InterstitialAdView owner;

	AdMessageHandler(InterstitialAdView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 0) {
			if (this.owner.webView != null)
				this.owner.webView.showContent();

		} else if (message.what == 1) {
			if (this.owner.webView != null)
				this.owner.webView.hideContent();

		}
		super.handleMessage(message);
	}

}
