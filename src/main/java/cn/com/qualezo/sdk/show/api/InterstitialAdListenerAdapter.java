package cn.com.qualezo.sdk.show.api;

import android.view.View;

import cn.com.qualezo.sdk.show.listener.AdListener;

/**
 * 插屏广告监听适配器
 */
final class InterstitialAdListenerAdapter implements AdListener {

	final InterstitialAd ad;

	InterstitialAdListenerAdapter(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public final void onAdExposed() {
		if (ad.listener != null) {
			ad.listener.onAdExposed();
		}
	}

	@Override
	public final void onAdFailed(int code) {
		if (ad.listener != null) {
			ad.listener.onAdFailed(code);
		}
	}

	@Override
	public final void onAdViewReady(View v) {
		if (ad.listener != null) {
			ad.listener.onAdViewReady(v);
		}
	}

	@Override
	public final void onAdLoaded() {
		if (ad.listener != null) {
			ad.listener.onAdLoaded();
		}
	}

	@Override
	public final void onAdClicked() {
		if (ad.listener != null) {
			ad.listener.onAdClicked();
		}
	}

	@Override
	public final void onAdClosed() {
		if (ad.listener != null) {
			ad.listener.onAdClosed();
		}
	}

	@Override
	public final void onAdShown() {
		if (ad.listener != null) {
			ad.listener.onAdShown();
		}
	}

	@Override
	public final void onAdSkipped() {
		if (ad.listener != null) {
			ad.listener.onAdSkipped();
		}
	}
}
