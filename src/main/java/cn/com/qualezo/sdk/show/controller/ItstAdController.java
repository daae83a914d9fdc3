/*
 * Interstitial controller: loadAd stores the media parameter and starts loading. The loaded ads
 * are bound to an InterstitialAdView with click, close, load and show-complete listeners. Its stop
 * only detaches the ad listener and clears active, leaving the worker and the started flag
 * unchanged, so a later start takes AdController's already-started branch.
 */
package cn.com.qualezo.sdk.show.controller;

import android.content.Context;

import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.model.AdMaterial;
import cn.com.qualezo.sdk.model.AdType;
import cn.com.qualezo.sdk.show.listener.AdListener;
import cn.com.qualezo.sdk.show.views.BaseAdView;
import cn.com.qualezo.sdk.show.views.InterstitialAdView;

public final class ItstAdController extends AdController {

  private boolean active = false;
  AdListener adListener;
  InterstitialAdView adView;

  public ItstAdController(Context applicationContext, String slotId, String token)
  {
    super(applicationContext, slotId, token, AdType.Itst);
    this.viewListener = new ItstTimerCallback(this);
    this.worker.setListener(this.viewListener);
    this.handler = new AdLoadHandler(this, (byte)0);
    this.active = true;
  }

  @Override
  public final void stop()
  {
    this.adListener = null;
    this.active = false;
  }

  public final void updateProgress(int currentProgress, int totalProgress)
  {
    if (this.adView != null)
      this.adView.updateLayout(currentProgress, totalProgress);
  }
  
  public final void setAdListener(AdListener adlistener)
  {
    this.adListener = adlistener;
  }

  @Override
  protected final void bindView(BaseAdView baseAdView)
  {
     super.bindView(baseAdView);
     // The view must be an InterstitialAdView, or this cast throws.
     InterstitialAdView localInterstitialAdView = (InterstitialAdView)baseAdView;
     localInterstitialAdView.setAdSlot2(this.firstAd);
     localInterstitialAdView.setTouchListener(new ClickListener(this));
     localInterstitialAdView.setCloseListener(this.adListener);
     localInterstitialAdView.setLoadListener(new AdLoadListener(this));
     localInterstitialAdView.setEventListener(new ShowCompleteListener(this));
  }

  @Override
  protected final boolean handleClick(AdInfo adInfo, AdMaterial adMaterial)
  {
    return super.handleClick(adInfo, adMaterial);
  }

  @Override
  protected final void onPlayStart()
  {
  }

  @Override
  public final void onPlayStop()
  {
  }

  /**
   * 加载广告: the media id goes into the requests (chan), then the ad is requested.
   */
  public final void loadAd(String media)
  {
    setUserParam(media);
    start();
  }

  /**
   * Requests the ads of the slot again.
   */
  public final void resetAds()
  {
    // On an already started controller, start posts a new task only for the itst type code. This
    // public method does not replace AdController's private resetAds.
    start();
  }

  /**
   * Shows the ad view again.
   */
  public final void resume()
  {
    if (this.adView != null)
      this.adView.setVisibility(android.view.View.VISIBLE);
  }

  public final void close()
  {
    closeAd();
  }

  public final void destroy()
  {
    // closeAd runs first because it needs adView to report the close before the view is dropped.
    closeAd();
    stop();
    this.adView = null;
  }

  public final void closeAd()
  {
    this.active = false;
    if (this.adView != null)
      this.adView.reportClose();
  }
}
