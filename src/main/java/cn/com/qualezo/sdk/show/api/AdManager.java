/*
 * Public ad entry point that wraps an ItstAdController built from the context, position id and
 * type. Each lifecycle call (load, resize, show, pause, resume, close, destroy) is forwarded to
 * the controller and returns silently when it is null. Right after construction, two adapters that
 * hold this manager are attached to the controller, so the callback and listener kept in this
 * object's package-visible fields can be set at any later time.
 */
package cn.com.qualezo.sdk.show.api;

import android.app.Activity;
import android.content.Context;

import cn.com.qualezo.sdk.show.controller.ItstAdController;

public final class AdManager {
	private ItstAdController ad;
	/**
	 * Only stored by setCallback; it stays in a package-visible field and is never passed to the
	 * controller directly.
	 */
	AdCallback callback; // 回调接口，供媒体填充。广告view初始化时执行。
	AdManagerListener listener;

	public AdManager(Activity activity, String posId, String type) {
		ad = new ItstAdController(activity, posId, type);
		registerListeners();
	}

	public AdManager(Context context, String posId, String type) {
		ad = new ItstAdController(context, posId, type);
		registerListeners();
	}

	/**
	 * 注册监听操作
	 */
	private void  registerListeners() {
		if (ad == null) {
			return;
		}
		ad.setAdListener(new AdManagerListenerAdapter(this));
		ad.setListener(new AdManagerCallbackAdapter(this));
	}

	/**
	 * 释放资源
	 */
	public final void destroy() {
		if (ad == null) {
			return;
		}
		ad.destroy();
	}

	/**
	 * 重新定义大小
	 * @param width
	 * @param height
	 */
	public final void setSize(int width, int height) {
		if (ad == null) {
			return;
		}
		// The new size is handed to updateProgress, and nothing is kept here.
		ad.updateProgress(width, height);
	}

	/**
	 * 设置回调接口，供媒体填充
	 * @param callback
	 */
	public final void setCallback(AdCallback callback) {
		this.callback = callback;
	}

	/**
	 * 设置广告监听
	 * @param listener 广告监听
	 */
	public final void setListener(AdManagerListener listener) {
		this.listener = listener;
	}

	/**
	 * 加载广告
	 * @param media 媒体ID
	 */
	public final void loadAd(String media) {
		if (ad == null) {
			return;
		}
		ad.loadAd(media);
	}

	/**
	 *  广告展示
	 */
	public final void show() {
		if (ad == null) {
			return;
		}
		ad.stop();
	}

	/**
	 *  重新加载广告 资源
	 */
	public final void pause() {
		if (ad == null) {
			return;
		}
		ad.resetAds();
	}

	/**
	 * 广告重新开始播放
	 */
	public final void resume() {
		if (ad == null) {
			return;
		}
		ad.resume();
	}

	/**
	 * 关闭广告
	 */
	public final void close() {
		if (ad == null) {
			return;
		}
		ad.close();
	}
}
