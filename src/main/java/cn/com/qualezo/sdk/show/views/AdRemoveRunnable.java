/*
 * Deferred action that removes the owning interstitial view from its parent ViewGroup, if it has
 * one.
 */
package cn.com.qualezo.sdk.show.views;

final class AdRemoveRunnable implements Runnable {

	final InterstitialAdView owner;

	AdRemoveRunnable(InterstitialAdView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		InterstitialAdView.detachFromParent(this.owner);
	}

}
