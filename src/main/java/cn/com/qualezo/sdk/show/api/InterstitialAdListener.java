package cn.com.qualezo.sdk.show.api;

import android.view.View;

/**
 * 插屏广告监听接口
 * 
 * <pre>
 * Classes that want to handle events through a InterstitialAdListener can
 * implement this interface. When the InterstitialAd.setListener is called, the
 * InterstitialAdListener object is registered. Its methods are then called when
 * interstitial-related events occur.
 * </pre>
 * 
 */
public interface InterstitialAdListener {

	/**
	 * 广告请求成功回调
	 */
	public void onAdLoaded();

	/**
	 * 广告请求失败回调
	 */
	public void onAdFailed(int error);

	/**
	 * 广告已展示回调( 获取到视图 view 后)
	 */
	public void onAdViewReady(View v);

	/**
	 * 广告被点击回调
	 */
	public void onAdClicked();

	/**
	 * 广告被关闭回调
	 */
	public void onAdClosed();

	/**
	 * 插屏展示
	 */
	public void onAdShown();

	/**
	 * 广告被跳过播放回调（仅针对视频广告）
	 */
	public void onAdSkipped();

	/**
	 * 广告被曝光回调
	 */
	public void onAdExposed();
}
