/*
 * Turns VideoAd playback events into InterstitialAdListener calls. It looks up the owning ad's
 * listener on every event, so a listener set or replaced later is used, and events are dropped
 * while it is null.
 */
package cn.com.qualezo.sdk.show.api;

import android.view.View;

import cn.com.qualezo.sdk.show.listener.VideoAdListener;

/**
 * 插屏广告监听适配器
 */
final class InterstitialAdListenerAdapter implements VideoAdListener {
	final InterstitialAd ad;

	InterstitialAdListenerAdapter(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public final void onProgress(int seconds) {
		if (ad.listener != null) {
			ad.listener.onAdExposed();
		}
	}

	@Override
	public final void onError() {
		if (ad.listener != null) {
			ad.listener.onAdFailed(-1);
		}
	}

	@Override
	public final void onViewReady(View v) {
		if (ad.listener != null) {
			ad.listener.onAdLoaded();
			ad.listener.onAdViewReady(v);
		}
	}

	@Override
	public final void onTouch() {
		if (ad.listener != null) {
			ad.listener.onAdClicked();
		}
	}

	@Override
	public final void onComplete() {
		if (ad.listener != null) {
			ad.listener.onAdClosed();
		}
	}

	@Override
	public final void onStart() {
		if (ad.listener != null) {
			ad.listener.onAdShown();
		}
	}

	@Override
	public final void onSkip() {
		if (ad.listener != null) {
			ad.listener.onAdSkipped();
		}
	}

	@Override
	public final void onPaused() {
		if (ad.listener != null) {
			// A pause is reported as a failure with code -2, kept apart from the -1 used by
			// onError.
			ad.listener.onAdFailed(-2);
		}
	}
}
