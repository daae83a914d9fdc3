/*
 * Deferred action that tells the owner panel's controller to show the ad.
 */
package cn.com.qualezo.sdk.show.views;

final class AdShowRunnable implements Runnable {

	final InterstitialAdView owner;

	AdShowRunnable(InterstitialAdView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.webView.getAdController().show();
	}

}
