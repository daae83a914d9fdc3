/*
 * Base for ad slot controllers: it loads a slot's init configuration and ad list over HTTP,
 * prepares each ad's materials for display, and dispatches clicks and tracking. start() starts the
 * worker timer or posts it a new task, and requestAd does the loading. requestAd keeps init data
 * per slot in the shared adCache, posts the ad request, and runs filterAds and fillMaterial to
 * drop unusable ads. It reports the outcome through handler, which subclasses supply along with
 * viewListener and the play callbacks. The uiHandler built in the constructor gets track and parse
 * messages that update showTime and pendingCount.
 */
package cn.com.qualezo.sdk.show.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.model.AdInfo2;
import cn.com.qualezo.sdk.model.AdMaterial;
import cn.com.qualezo.sdk.model.AdSize;
import cn.com.qualezo.sdk.model.AdType;
import cn.com.qualezo.sdk.model.ItemList;
import cn.com.qualezo.sdk.model.MaterialInfo;
import cn.com.qualezo.sdk.core.constant.ClickAction;
import cn.com.qualezo.sdk.common.config.Endpoints;
import cn.com.qualezo.sdk.core.constant.EventType;
import cn.com.qualezo.sdk.util.StringUtil;
import cn.com.qualezo.sdk.helper.AgentInfo;
import cn.com.qualezo.sdk.common.LocationConfig;
import cn.com.qualezo.sdk.common.LocationPermission;
import cn.com.qualezo.sdk.common.Logger;
import cn.com.qualezo.sdk.common.TextUtil;
import cn.com.qualezo.sdk.http.PostHelper;
import cn.com.qualezo.sdk.location.LbsManager;
import cn.com.qualezo.sdk.material.MaterialManager;
import cn.com.qualezo.sdk.parse.AdResponseParser;
import cn.com.qualezo.sdk.ad.request.AdRequestBuilder;
import cn.com.qualezo.sdk.show.device.DimensionUtils;
import cn.com.qualezo.sdk.show.listener.ViewListener;
import cn.com.qualezo.sdk.show.util.AdTimer;
import cn.com.qualezo.sdk.show.util.TickListener;
import cn.com.qualezo.sdk.show.tracking.EventSender;
import cn.com.qualezo.sdk.show.views.BaseAdView;
import cn.com.qualezo.sdk.show.views.MplusBrowserView;
import cn.com.qualezo.sdk.stats.track.StatsManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class AdController {
	/**
	 * Init data (AdInfo2) shared by all controllers and keyed by slot id. Every access in
	 * requestAd is wrapped in synchronized(adCache).
	 */
	protected static HashMap adCache = new HashMap();
	
	protected final Object lock = new Object();
	protected boolean started = false;
	/**
	 * Play starts minus play stops, counted from Parse messages by the uiHandler. onPlayStart
	 * fires when an increment leaves it above zero, and onPlayStop when a decrement leaves it at
	 * zero or below.
	 */
	protected int pendingCount = 0;
	protected Context appContext;
	/**
	 * Init configuration for slotId, taken from adCache or fetchInitData in requestAd and fetched
	 * again once isExpired reports true. resetAds clears it, so the next request reads the cache
	 * again.
	 */
	protected AdInfo2 initAd = null;
	protected String slotId;
	protected AdType adType;
	protected String token;
	protected AdTimer worker;
	protected Handler handler;
	/**
	 * Parsed ad list. filterAds removes unusable items in place, so the indexes in track messages
	 * refer to this filtered list.
	 */
	protected ItemList adResponse = null;
	/**
	 * First item left after filtering; track messages without a valid ad index fall back to it.
	 */
	protected AdInfo firstAd = null;
	protected AdMaterial fallbackMaterial = null;
	protected StatsManager statsManager;
	protected MaterialManager fileCache;
	/**
	 * Touch coordinates held in an AdSize: width and height are the touch start X and Y, offsetX
	 * and offsetY the end X and Y. handleClick puts them into click URLs and the handlers pass
	 * them to StatsManager.sendTrack.
	 */
	protected AdSize touchInfo;
	/**
	 * The constructor with a token installs AdHandler here and the other constructor installs
	 * AdHandler2.
	 */
	public EventSender uiHandler;
	/**
	 * Passed to AdRequestBuilder.buildAdRequest; it is 0 until setLongTimeout sets 3600.
	 */
	protected int requestTimeout;
	/**
	 * Passed with the ad request; it is 0 until setCloseDelay sets 5.
	 */
	protected int closeDelay;
	protected Endpoints[] extras;
	protected final int defaultType = 1;
	protected final int defaultCount = 2;
	protected final int timeoutSeconds = 30;
	protected final int refreshSeconds = 15;
	/**
	 * While false, requestAd reads screenWidth and screenHeight from the display metrics before
	 * each request; when true, the stored values are sent as they are.
	 */
	protected boolean sizeKnown = false;
	protected int screenWidth;
	protected int screenHeight;
	/**
	 * Sent with every ad request; ItstAdController.loadAd stores its media id here.
	 */
	protected String userParam = "";
	protected TickListener viewListener;
	protected ViewListener listener;
	
	/**
	 * Wall-clock milliseconds of the latest Show track event, set by the handlers.
	 */
	protected long showTime = 0L;
	public static MplusBrowserView browserView;

	/**
	 * Keeps only the application context. The worker timer is created here, but its listener is
	 * set by the subclass.
	 */
	protected AdController(Context context, String slotId,
			AdType adType) {
		touchInfo = new AdSize();
		appContext = context.getApplicationContext();
		this.slotId = slotId;
		this.adType = adType;
		worker = new AdTimer();
		this.statsManager = StatsManager.getInstance(context.getApplicationContext());
		fileCache = new MaterialManager(appContext);
		if (uiHandler == null)
			uiHandler = new AdHandler2(this);
	}

	/**
	 * Same setup as the other constructor, plus the token sent in the init and ad request URLs,
	 * with AdHandler as the message handler.
	 */
	protected AdController(Context context, String slotId,
			String token, AdType adType) {
		touchInfo = new AdSize();
		appContext = context.getApplicationContext();
		this.slotId = slotId;
		this.token = token;
		this.adType = adType;
		worker = new AdTimer();
		this.statsManager = StatsManager.getInstance(context.getApplicationContext());
		this.fileCache = new MaterialManager(appContext);
		if (uiHandler == null)
			uiHandler = new AdHandler(this);
	}

	/**
	 * Prepares the display content of every material of the ad and drops the unusable ones.
	 */
	private boolean fillMaterial(AdInfo adInfo) {
		Logger.debug("begin fillMaterial");
		// An ad without materials is unusable, and filterAds removes it when this returns false.
		if (StringUtil.isEmpty(adInfo.getImageList())) {
			return false;
		}
		WindowManager windowManager = (WindowManager)appContext.getSystemService("window");
		Display localDisplay = windowManager.getDefaultDisplay();
		// Screen size in pixels, used only for the width-to-height ratio stored on each fetched
		// material; a 1080 by 1920 display gives 0.5625.
		int displayWidth = localDisplay.getWidth();
		int displayHeight = localDisplay.getHeight();
		Iterator it = adInfo.getImageList().iterator();
        String str = "";
		try {
			while (it.hasNext()) {
				AdMaterial material = (AdMaterial) it.next();
				// The material id serves as its type key, matched against the lists in
				// MaterialConstants and the html, ado, txt and rating names.
				String type = material.getId();
				boolean flag = MaterialConstants.imageExtensions.contains(type) 
						|| MaterialConstants.videoExtensions
						.contains(type) || "ado".equalsIgnoreCase(type) || "html".equalsIgnoreCase(type);
			    if (flag) {
					// MaterialManager fetches the file behind the image URL. An invalid result
					// removes this material and tells the listener, while a null result leaves the
					// title as it was.
					MaterialInfo info = fileCache.fetchMaterial(material.getImageUrl());
					if (info != null) {
						if (!info.isValid()){
							Logger.error("material type is error");
					        if(listener!=null)listener.onMaterialError();
					        it.remove();
					        continue;
						}              
						// The title holds the local file path, which the image branch below turns
						// into a file URL.
						material.setTitle(info.getLocalPath());
						material.setRatio((displayWidth * 1.0D)/(displayHeight * 1.0D));
					}
			    }
			    if (MaterialConstants.imageExtensions.contains(type)) {
			    	str = "file://" + material.getTitle();
			    	String htmlContent = "";
			    	// Below API 19 the viewport width is the material width with device-dpi
			    	// scaling, so the width is passed twice: once for the viewport and once for
			    	// the img tag. Newer versions use the device-width template.
			    	if(Build.VERSION.SDK_INT<19){
			    		htmlContent = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><head><meta charset='UTF-8'/><meta name=\"viewport\" content=\"width=%s,target-densitydpi=device-dpi,minimum-scale=0.1,maximum-scale=10,user-scalable=yes\"/><style type=\"text/css\">html,body{width:100%%;height:100%%}html{display:table}body{display:table-cell;vertical-align:middle;text-align:center}*{margin:0;padding:0}</style></head><body bgcolor='black'><img id='img' width='%s' height='%s' src=\"%s\"/><script language=\"javascript\">function resizeImg(w,h){var aImg=document.getElementsByTagName('img'); aImg[0].width=w; aImg[0].height=h;}</script></body></html>";
			            htmlContent = String.format(htmlContent,material.getWidth(),material.getWidth(),material.getHeight(),str);
			    	}else{
			    		htmlContent = MaterialConstants.htmlTemplate;
			    		htmlContent = String.format(htmlContent,material.getWidth(),material.getHeight(),str);
			    	}
			    	material.setHtmlContent(htmlContent);
			        // Images get a 5-second display time when none is set.
			        if (material.getDuration() <= 0) {
			          material.setDuration(5);
			        }			        
			        continue;
			      }	      
			      if ("html".equalsIgnoreCase(type)) {
			    	  str = DimensionUtils.buildHtml(material);
			    	  material.setHtmlContent(str);
			    	  // A creative whose HTML references mraid.js is flagged through markLoaded.
			    	  if(str.contains("mraid.js")){
			    		  material.markLoaded();
			    	  }
			    	  continue;
			      }
			      // A txt material is kept only with a non-empty video URL. Without one it falls
			      // through to the removal at the end of the loop, like an unknown type.
			      if ("txt".equalsIgnoreCase(type)){
			    	  if(!StringUtil.isEmpty(material.getVideoUrl())){
			    		  continue;
			    	  }
			      }else if("rating".equalsIgnoreCase(type)){
			    	  continue;
			      }else if(MaterialConstants.videoExtensions.contains(type)){
			    	  if (material.getDuration() <= 0){
			    		  material.setDuration(5);
			    	  }
			    	  continue;
			      }else{
			    	  Logger.error("material type is error");
			      }
				it.remove();
			}
		} catch (Exception exception) {
			String s = exception.toString();
			s = TextUtil.concat("Failed to get ad material, err = ", s);
			Logger.error(s);
			return false;
		} finally {
			Logger.debug("fill onGetImgMaterial");
		}
		// True only if at least one material survived.
		return !StringUtil.isEmpty(adInfo.getImageList());
	}

	/**
	 * Passes the first ad and uiHandler to MplusBrowserView through its static setters, and the
	 * URL and transparency flag as intent extras. FLAG_ACTIVITY_NEW_TASK is needed because
	 * appContext is not an Activity. A launch failure is logged and returns false.
	 */
	private boolean openInBrowserView(String url, boolean istransparent) {
		try {
			if (this.adResponse != null)
				MplusBrowserView.setAdInfo(this.firstAd);
			if(this.uiHandler!=null){
				MplusBrowserView.setEventTracker(this.uiHandler);
			}
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("browserurl", url);
			bundle.putBoolean("istransparent", istransparent);
			intent.putExtras(bundle);
			intent.setClass(this.appContext, MplusBrowserView.class);
			this.appContext.startActivity(intent);
			return true;
		} catch (Exception localException) {
			Logger.error("openUrlByMplusBrowserView is error ：" + localException.getMessage());
			return false;
		}
	}

	/**
	 * Opens the URL with ACTION_VIEW so the system picks the handling app; a launch failure
	 * returns false.
	 */
	private boolean openUrlBySystem(String str) {
		try{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(str));
			appContext.startActivity(intent);
	        return true;
		}catch(Exception e){
			Logger.error("openUrlBySystem is error ："+e.getMessage());
			return false;
		}
	}
	
	/**
	 * Clears the init data and ad list, so the next requestAd reads adCache or fetches again.
	 */
	private void resetAds() {
		this.initAd = null;
		this.adResponse = null;
		this.firstAd = null;
	}

	/**
	 * Requests the init configuration of this slot from the server.
	 */
	private AdInfo2 fetchInitData() {
		try {
			Context mContext = this.appContext;
			String slotId = this.slotId;
			String initRequest = AdRequestBuilder.buildDeviceRequest(mContext, slotId);
			AdInfo2 initAd = null;
			// An empty device request means nothing is sent and null is returned.
			if(StringUtil.isEmpty(initRequest)){
				Logger.error("设置初始化参数出错");
			}else {
				// slotId is reused to hold the request path; the init call carries the token and
				// multi_adv=1.
				slotId = "/advertising/init?token="+this.token+"&multi_adv=1";
				initRequest = PostHelper.postSync("https://playersdk.example"+slotId, initRequest);
				Log.e("videoviewshell", "init data:" + initRequest);
				// An empty reply tells the listener of the failure before null is returned. Any
				// exception also yields null, which requestAd turns into failure message 2.
				if(StringUtil.isEmpty(initRequest)){
					if (this.listener != null)
						listener.onAdFailed();
					Logger.error("初始化Server返回内容为空");
				}else{					
					initAd = AdResponseParser.parseSdkAd(initRequest);
				}
			}
			return initAd;
		} catch (Exception localException) {
			return null;
		}
	}

	/**
	 * Walks the adResponse items in place and removes ads with no close URL or the value unkown.
	 * The rest get the slot id as impression URL, the device ext info and, when brand is 1, brand
	 * mode on initAd; they are removed if fillMaterial leaves them no material. Returns false only
	 * when every item was removed, and true when there were no items to begin with, so requestAd
	 * checks the list again.
	 */
	private boolean filterAds() {
		if ((this.adResponse != null)
				&& (!StringUtil.isEmpty(this.adResponse.getItems()))) {
			Iterator iterator = this.adResponse.getItems().iterator();
			while (true) {
				if (!iterator.hasNext()) {
					if ((this.adResponse == null)
							|| (!StringUtil.isEmpty(this.adResponse.getItems()))) {
						return true;
					}
					return false;
				}
                AdInfo adInfo = (AdInfo)iterator.next();
				boolean bool = StringUtil.isEmpty(adInfo.getCloseUrl());
				if(bool||adInfo.getCloseUrl().equalsIgnoreCase("unkown"))
			    {
		        }else{
			      adInfo.setImpressionUrl(this.slotId);
			      adInfo.setExt(AgentInfo.getExtInfo(this.appContext));
			      if((adInfo.getBrand() != null) && (adInfo.getBrand().equalsIgnoreCase("1")))
			      {
			    	  // Brand mode is set on the init data held in adCache, so it stays on for
			    	  // this slot while that cached entry lives.
			    	  this.initAd.setBrandMode();
			      }
			      if(fillMaterial(adInfo)==true)
			      {
			    	  continue;
			      }
			    }
			      
			    iterator.remove();
		    }
		}
		return true;
	}

	/**
	 * Only a started controller stops: the timer is stopped and dropped and the ads cleared, so
	 * start has to build a new worker.
	 */
	public void stop() {
		if (started) {
			Logger.debug("baseController stop");
			worker.stopTimer();
			worker = null;
			this.resetAds();
			started = false;
		}else{
			 Logger.debug("Adview cannot stop,it is already stop");
		}
	}

	public final void setListener(ViewListener listener) {
		this.listener = listener;
	}

	protected void bindView(BaseAdView adview) {
		if (adResponse != null)
			adview.setAdGroup(adResponse);
		if (firstAd != null) {
			adview.setAdSlot(firstAd);
		}
		if (fallbackMaterial != null) {
			adview.setAdItem(fallbackMaterial);
		}
		
		return;
	}

	public final void setUserParam(String userParam) {
		this.userParam = userParam;
	}

	/**
	 * Takes the click URL from the material sign, else the ad title, and fills in the touch
	 * placeholders. The action comes from the material level, else the ad type, else LandingPage.
	 * Landing page and download open MplusBrowserView, transparent when the material has video;
	 * app jump and system browser use ACTION_VIEW; any other action leaves the result false. A
	 * successful open with a loaded response sends a Click track event with the ad and material
	 * indexes.
	 */
	protected boolean handleClick(AdInfo adInfo, AdMaterial adMaterial) {
		String sign = "";
		if (adMaterial != null)
			sign = adMaterial.getSign();
		if ((StringUtil.isEmpty(sign)) && (adInfo != null)) {
			sign = adInfo.getTitle();
		}
		if (StringUtil.isEmpty(sign))
			sign = "";
		else
			sign = sign.replace("$(TOUCH_START_X)",
					String.valueOf(this.touchInfo.getWidth()))
					.replace("$(TOUCH_START_Y)",
							String.valueOf(this.touchInfo.getHeight()))
					.replace("$(TOUCH_END_X)",
							String.valueOf(this.touchInfo.getOffsetX()))
					.replace("$(TOUCH_END_Y)",
							String.valueOf(this.touchInfo.getOffsetY()));
		ClickAction clickAction = null;
		if (adMaterial != null)
			clickAction = ClickAction.fromCode(adMaterial.getLevel());
		if ((clickAction == null) && (adInfo != null))
			clickAction = ClickAction.fromCode(adInfo.getType());
		if (clickAction == null)
			clickAction = ClickAction.LandingPage;
		boolean result = StringUtil.isEmpty(sign);
		if (!result) {
			if(this.appContext==null){
				return false;
			}
			switch (clickAction) {
			case LandingPage:
			case Download:
				result = openInBrowserView(sign, adMaterial.hasVideo());
				break;
			case JumpToApp:
			case SystemBrowser:
				result= openUrlBySystem(sign);
				break;
			}
			if (result && adResponse != null) {
				List items = adResponse.getItems();
				if (!StringUtil.isEmpty(items)){
					// indexOf yields -1 when the ad is not in the list, and the handler then falls
					// back to firstAd; a material index of -1 likewise falls back to
					// fallbackMaterial.
					int groupId = items.indexOf(adInfo);
					EventSender.sendTrackEvent(this.uiHandler, EventType.Click.getCode().intValue(), groupId, adInfo.getImageList().indexOf(adMaterial));
				}
			}
			return result;
		} else {
			return false;
		}
	}

	protected abstract void onPlayStart();

	protected abstract void onPlayStop();

	/**
	 * On the first call this marks the controller started and drops pending uiHandler messages. It
	 * then either starts the worker thread or clears the ads and posts a new task. It also starts
	 * location tracking when enabled and permitted, and records the WebView user agent. Later
	 * calls reload only when the ad type code is itst and the worker is alive.
	 */
	public final void start() {
		if (!started) {
			started = true;
			uiHandler.removeCallbacksAndMessages(null);
			// stop() quits and drops the worker thread, so a start after a stop needs a new one.
			if (worker == null) {
				worker = new AdTimer();
				worker.setListener(viewListener);
			}
			// A fresh thread that reports running is started; otherwise the existing worker gets a
			// new task once the ads are cleared.
			if ((!worker.isAlive()) && (worker.isRunning())) {
				worker.start();
			} else {
				resetAds();
				worker.postTask();
			}
			if ((LocationConfig.isEnabled()) && (LocationPermission.isGranted(appContext)) && (!LbsManager.started)){
				LbsManager.getInstance(appContext);
			}
			// A throwaway WebView supplies the default user agent for AgentInfo and is destroyed
			// right after. Android requires WebView creation on the main thread, so start must run
			// there.
			WebView webView = new WebView(appContext);
			WebSettings settings = webView.getSettings();
			String tempStr = settings.getUserAgentString();
			AgentInfo.setUserAgent(tempStr);
            webView.destroy();
            return;
		} else {
			if(this.adType.getCode().equals("itst")){
				if ((worker != null) && (worker.isAlive())) {
					resetAds();
					worker.postTask();
				}
			}else{
				Logger.error("adview is already start!");
			}
		}
	}

	/**
	 * Loads the ads of this slot; posts what == 1 to the handler on success and 2 on failure.
	 */
	protected final void requestAd() {
		try {
			// Init data is shared across controllers of the same slot, so only the first request
			// per slot, or one after expiry, calls the init endpoint.
			if (initAd == null) {
				synchronized (adCache) {
					initAd = (AdInfo2)adCache.get(slotId);
				}
				if (initAd == null)
					initAd = fetchInitData();
			} else if (initAd.isExpired()) {
				synchronized (adCache) {
					adCache.remove(slotId);
				}
				initAd = fetchInitData();
			}
			// Null init data is turned into an exception, so the catch below sends failure message
			// 2.
			if (initAd == null) { 
				throw new Exception("No ads meet the needs of targeting condition");
			} else {
				// The entry is stored again even when it came from the cache.
				synchronized (adCache) {
					adCache.put(slotId, this.initAd);
				}
				DimensionUtils.applyInitConfig(this.appContext, this.initAd);
				if (!this.sizeKnown) {
					DisplayMetrics localDisplayMetrics = this.appContext.getResources().getDisplayMetrics();
					this.screenWidth = localDisplayMetrics.widthPixels;
					this.screenHeight = localDisplayMetrics.heightPixels;
				}
				Context mContext = this.appContext;
				AdType adType = this.adType;
				String thisAdParam = this.initAd.getAdParam();
				int i = this.screenWidth;
				int j = this.screenHeight;
				String param = this.userParam;
				int m = this.requestTimeout;
				int n = this.closeDelay;
				Endpoints[] extraParams = this.extras;
				String reqStr = AdRequestBuilder.buildAdRequest(mContext, adType, thisAdParam, i, j, param, m, n, extraParams);
				if(StringUtil.isEmpty(reqStr)){
					Logger.error("设置请求广告参数出错");
					this.handler.sendEmptyMessage(2);
				}else{					
					// The ad request path carries the request URL from the init data as rqsturl.
					String reqPath = "/advertising/request_ad?token="+this.token+"&multi_adv=1&rqsturl="+this.initAd.getRequestUrl();
					reqStr = PostHelper.postSync("https://playersdk.example"+reqPath, reqStr);		
					System.out.println("AdClient requestad data: " + reqStr);
					adResponse = AdResponseParser.parseAdResponse(reqStr);
					if((adResponse==null)||(StringUtil.isEmpty(adResponse.getItems()))){
						if(this.listener!=null) listener.onAdFailed();
						this.handler.sendEmptyMessage(2);
					}else{
						// filterAds may empty the list, so the items are checked again before the
						// first one becomes firstAd.
						if ((filterAds()) && (adResponse != null)
								&& (!StringUtil.isEmpty(adResponse.getItems()))) {
							firstAd = adResponse.getItems().get(0);
							Message message = handler.obtainMessage();
							message.what = 1;
							handler.sendMessage(message);
						} else {
							handler.sendEmptyMessage(2);
						}
					}			
				}							
			}
		} catch (Exception e) {
			// Any failure, including network and parse errors, clears adResponse and sends 2 when
			// a handler exists.
			Logger.error(e.toString());
			this.adResponse = null;
			if (this.handler != null) {
				this.handler.sendEmptyMessage(2);
			}
		}
	}

	public final void setLongTimeout() {
		this.requestTimeout = 3600;
	}

	public final void setCloseDelay() {
		this.closeDelay = 5;
	}
}
