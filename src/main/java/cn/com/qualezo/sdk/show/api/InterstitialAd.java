/*
 * Interstitial ad facade over a VideoAd: the constructors build the VideoAd and at once attach two
 * adapters that hold this object, and every public method forwards straight to the VideoAd. Events
 * reach the app through InterstitialAdListenerAdapter, which reads the listener field at event
 * time, so setListener may be called before or after loading.
 */
package cn.com.qualezo.sdk.show.api;

import android.app.Activity;
import android.content.Context;

import cn.com.qualezo.sdk.show.controller.VideoAd;

/**
 * 插屏广告
 */
public final class InterstitialAd {
	private VideoAd ad;
	InterstitialAdListener listener; // 插屏展示监听
	// 回调接口，供媒体填充。广告view初始化时执行。
	AdCallback callback;

	public InterstitialAd(Activity activity, String posId, String type) {
		ad = new VideoAd(activity, posId,type);
		registerListeners();
	}

	public InterstitialAd(Context context, String posId, String type) {
		ad = new VideoAd(context, posId,type);
		registerListeners();
	}

	private void registerListeners() {
		// Both registrations go through VideoAd.setListener with different adapter types, and each
		// is handed this object rather than a listener.
		ad.setListener(new InterstitialAdListenerAdapter(this));
		ad.setListener(new InterstitialAdCallbackAdapter(this));
	}

	/**
	 * 释放资源
	 */
	public final void destroy() {
		ad.destroy();
	}

	/**
	 * 重新定义大小
	 *
	 * @param width
	 * @param height
	 */
	public final void setSize(int width, int height) {
		ad.resize(width,height);
	}

	/**
	 * 设置回调接口，供媒体填充
	 *
	 * @param callback
	 */
	public final void setCallback(AdCallback callback) {
		this.callback = callback;
	}

	/**
	 * 设置广告监听
	 *
	 * @param listener 广告监听
	 */
	public final void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/**
	 * 加载广告
	 *
	 * @param media 媒体ID
	 */
	public final void loadAd(String media) {
		ad.loadAd(media);
	}

	/**
	 * 广告展示
	 */
	public final void show() {
		ad.stop();
	}

	public final void resume() {
		ad.resume();
	}

	public final void pause() {
		ad.pause();
	}

	public final void stop() {
		ad.resetAds();
	}

	public final void reload() {
		ad.onPlayStop();
	}

	public final void close() {
		if (ad != null) {
			ad.fetchInitData();
		}
	}
}
