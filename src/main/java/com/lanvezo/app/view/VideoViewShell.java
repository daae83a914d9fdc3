/*
 * Wraps a video view inside a RelativeLayout and runs one playback session at a time: an optional
 * pre-roll ad phase, resolving the play URL through the login manager, optional local caching
 * proxies, and then playback with buffering, pause, seek and bitrate switching. Public entry
 * points such as StartPlay, StartPlayLive, play, pause, seekTo, SetVideorate, stop, reset and
 * release change shared flags and post numbered messages to a Handler. Listener objects built from
 * this shell are handed to the video view, the login manager and the ad SDK. adState and playState
 * track the pre-roll and pause-ad phases, and most playback actions run only once one of them
 * reaches skipped or finished. StartPlay and StartPlayLive refuse to run until the static
 * sInitialized flag is set, and a session's end-of-play reports are sent from stop.
 */
package com.lanvezo.app.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lanvezo.loader.NativeLoader;
import com.lanvezo.app.net.ApiClient;
import com.lanvezo.app.cache.CacheProxy;
import com.lanvezo.app.cache.EventListener;
import com.lanvezo.app.common.AdConfig;
import com.lanvezo.app.common.LongValueCache;
import com.lanvezo.app.config.VersionConfig;
import com.lanvezo.app.login.ErrorInfo;
import com.lanvezo.app.login.VideoLoginManager;
import com.lanvezo.app.login.bean.beanThirdPart;
import com.lanvezo.app.report.PlayReport;
import com.lanvezo.app.report.VodReport;
import com.lanvezo.app.service.prompt.ConfigService;
import com.lanvezo.app.tracker.VideoTracker;
import com.lanvezo.app.util.CdnInfo;
import com.lanvezo.app.util.ConfigFlags;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.TrackingReporter;

import cn.com.qualezo.sdk.show.controller.ItstAdController;
import cn.com.qualezo.sdk.show.controller.VideoAd;
import cn.com.qualezo.sdk.show.listener.AdListener;
import cn.com.qualezo.sdk.show.listener.VideoAdListener;
import cn.com.qualezo.sdk.show.listener.ViewListener;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewShell extends RelativeLayout
{
	/**
	 * Codes passed to VideoViewListener.onError: 1001 when playback starts before initialization,
	 * 2001 when the play URL cannot be obtained, and 2002 when playback fails after starting.
	 */
	public static final int ERROR_NOT_INITIALIZED = 1001;
    public static final int ERROR_SDK_CALL_FAILED = 2001;
    public static final int ERROR_VIDEO_PLAY_FAILED = 2002;
    /**
     * Layout modes stored by SetVideoLayout in layoutMode, which defaults to 1.
     */
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;
    public static final int LOGOUT_SUCCESS = 0;
    public static final int LOGIN_SUCCESS = 0;
    /**
     * Sent through onError by startPlay in the local version when the user is not a VIP.
     */
    public static final int LOGIN_EXPIRE = 30005;
    /**
     * Values of adState for the pre-roll phase: none, requesting, preparing, showing, finished and
     * skipped.
     */
    public static final int AD_PreState_None = 0;
    public static final int AD_PreState_Requesting = 1;
    public static final int AD_PreState_Preparing = 2;
    public static final int AD_PreState_Showing = 3;
    public static final int AD_PreState_Finished = 4;
    public static final int AD_PreState_Skipped = 5;
    /**
     * Values of playState for the pause-ad phase. None is 10, not 9, and the showing, finished and
     * skipped values continue the pre-roll numbering.
     */
    public static final int AD_PauState_Showing = 6;
    public static final int AD_PauState_Finished = 7;
    public static final int AD_PauState_Skipped = 8;
    public static final int AD_PauState_None = 10;
    /**
     * One day in milliseconds, the same window that getCurrentPosition uses inline when it limits
     * VIP reports to one per key per day.
     */
    public static final long ONE_DAY_TIME = 86400000L;
    /**
     * Shared by every shell in the process. It is only read here, and startPlay and StartPlayLive
     * report ERROR_NOT_INITIALIZED while it is false.
     */
    static boolean sInitialized = false;
    private static boolean sInitializing = false;
    private static boolean sLoading = false;
    /**
     * Set from beanThirdPart on each startPlay. When true the pre-roll is skipped, pause() sends
     * no ad message, and getCurrentPosition may send a VIP report.
     */
    private static boolean sVip = false;
    /**
     * Cleared at the start of each VOD startPlay.
     */
    static boolean isAdPending = false;
    /**
     * Always the application context, taken in initViews. release sets it to null, and after that
     * the report methods and play() return early.
     */
    Context appContext;
    /**
     * Host activity set by initActivity. The non-app-context versions use it to build ads and to
     * check that this shell's activity is in front before onPreAdEnd resumes playback.
     */
    Activity activity;
    /**
     * Either LocalVideoView or XBFXTextureView, chosen by version type in initViews.
     */
    IVideoView videoView;
    ItstAdController pauseAdView;
    VideoAd preAdView;
    View adContainerView;
    RelativeLayout adLayout;
    private boolean countDownEnabled;
    boolean isLive = false;
    boolean startOnPrepare = false;
    int layoutMode = 1;
    float layoutScale = 0.0F;
    VideoViewListener playerListener = null;
    CacheProxy proxyMediaSource;
    /**
     * Pre-roll state machine, written from both UI calls and listener callbacks, so it is
     * volatile.
     */
    volatile int adState = AD_PreState_None;
    /**
     * Pause-ad state machine. It is separate from adState, and several checks accept either one
     * being finished or skipped.
     */
    volatile int playState = AD_PauState_None;
    /**
     * True between sessions. reportError and reportLoadError do nothing while it is set, and
     * startPlay calls reset first if it is false.
     */
    boolean isStopped = true;
    /**
     * A new random UUID per session, passed to the report and proxy session calls.
     */
    String sessionId = "";
    /**
     * The resolved stream URL, as opposed to playUrl and playParam, which are the caller's
     * request. It is cleared on URL failure and on reset.
     */
    String currentUrl;
    boolean isPaused = false;
    boolean isPrepared = false;
    /**
     * True until setVideoSource hands a URI to the video view, and set true again by
     * resetPlayState. While idle, pause and seek only record state and skip the video view.
     */
    private boolean isIdle = true;
    boolean isComplete = false;
    boolean isBuffering = false;
    boolean isSeeking = false;
    boolean canRestart = false;
    /**
     * Set by play2 when resume is asked for while still buffering before prepare, so the start can
     * run later.
     */
    boolean pendingBufferResume = false;
    boolean isTrackingPlayTime = false;
    /**
     * bufferStartTime and bufferedMs accumulate time while isTrackingPlayTime is set. onPause adds
     * the elapsed span and onResume restarts the clock.
     */
    long bufferStartTime = 0L;
    long bufferedMs = 0L;
    int bufferCount = 0;
    /**
     * Accumulated paused time while isPauseTracking is set. It is sent with end and error reports
     * and then zeroed.
     */
    long pausedMs = 0L;
    boolean isPauseTracking = false;
    long pauseStartTime = 0L;
    int videoWidth = 0;
    int videoHeight = 0;
    long videoDuration = 0L;
    /**
     * Position to start or resume from. It goes to setVideoSource and VideoTracker.onPrepared, and
     * resumePlayback resets it to 0 after use.
     */
    long startPosition = 0L;
    boolean proxyStarted = false;
    String liveId = "";
    String liveParam1 = "";
    String liveParam2 = "";
    boolean isLivePlayback = false;
    String playUrl = "";
    String playParam = "";
    String channelTag = "";
    private String lastPlayUrl;
    private String lastPlayParam;
    private String lastSessionTag;
    boolean isBaiduChannel = false;
    int seekCount = 0;
    /**
     * Comma-separated entries of epoch seconds and target milliseconds, built by seekTo. For
     * example, two seeks give "1700:30000,1712:58000". It is sent and cleared with VOD end and
     * error reports.
     */
    String seekLog = "";
    /**
     * Player event listener bound to this shell. Field initializers run before the constructor
     * bodies, so it exists before initViews.
     */
    EventListener eventListener = new VideoViewShellPlayerListener(this);
    /**
     * Code forwarded by reportError and reportLoadError to the URL-error reports. reset sets it
     * back to 0.
     */
    Integer errorCode = Integer.valueOf(0);
    /**
     * Bitrate entries held as ErrorInfo. code is the bitrate, title is the stream URL and message
     * is the display name, as read by SetVideorate and getAvailableVideorates.
     */
    ArrayList videorates = null;
    /**
     * One CacheProxy per entry in videorates, indexed by currentRateIndex when SetVideorate
     * switches streams under the proxy.
     */
    ArrayList proxyList = null;
    private List pendingUrls;
    private List preCdnUrls;
    /**
     * CdnInfo entries whose url and code are flattened into two parallel string lists for error
     * reports.
     */
    List cdnList = null;
    private List preAdUrls;
    /**
     * Request headers passed with the URI in setVideoSource. They are set only by
     * StartPlay(String, Map) and cleared by reset.
     */
    Map headers = null;
    /**
     * Index into videorates. It may point past the end until SetVideorate clamps it, and
     * getCurrentVideorate returns null in that case.
     */
    int currentRateIndex = 0;
    /**
     * While set, startUrlPlay ignores further calls, so only one URL lookup task runs at a time.
     */
    boolean isLoadingUrl = false;
    Boolean preAdPlaying = Boolean.valueOf(false);
    private int pendingSeekPos = 0;
    /**
     * When play2 finds this set, it closes the pause ad, tells the listener onPausingAdShow(false)
     * and sends the preAdUrls tracking.
     */
    boolean hasPausingAd = false;
    private int viewWidth = 0;
    private int viewHeight = 0;
    boolean isPrepareDone = false;
    boolean canShowBuffer = true;
    boolean preVideoActive = false;
    /**
     * Every deferred step is a numbered message on this handler. reset removes them all, so steps
     * queued for an old session do not run.
     */
    final Handler handler = new VideoShellHandler(this, this);
    private CenterLayout videoContainer;
    private IVideoViewOnPreparedListener preparedListener = new VideoShellPreparedListener(this);
    private IVideoViewOnErrorListener errorListener = new VideoViewShellErrorListener(this);
    private IVideoViewOnInfoListener infoListener = new VideoViewShellInfoListener(this);
    private IVideoViewOnSeekCompleteListener seekCompleteListener = new VideoViewShellSeekListener(this);
    private IVideoViewOnCompletionListener completionListener = new VideoViewShellCompletionListener(this);
    /**
     * Two minutes without position change while playing makes checkBufferTimeout report a failure.
     */
    private final long bufferTimeoutMs = 120000L;
    /**
     * lastProgressTime is the wall time when the position last changed. It is reset whenever
     * message 9 is scheduled. lastPosition doubles as the position returned before prepare.
     */
    long lastProgressTime = 0L;
    long lastPosition = 0L;

    public VideoViewShell(Context context)
    {
        super(context);
        // The four ad listener fields are declared at the end of the class and assigned here,
        // before initViews, in both full constructors. The two-argument constructor reaches them
        // by delegating to the three-argument one.
        this.adStatusListener = new VideoViewShellAdCallback(this);
        this.liveAdStatusListener = new VideoViewShellPausingAdListener(this);
        this.preAdStatusListener = new VideoViewShellAdMessageListener(this);
        this.liveAdListener = new VideoShellAdListener(this);
        setBackgroundColor(-16777216);
        initViews(context);
    }

    public VideoViewShell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoViewShell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.adStatusListener = new VideoViewShellAdCallback(this);
        this.liveAdStatusListener = new VideoViewShellPausingAdListener(this);
        this.preAdStatusListener = new VideoViewShellAdMessageListener(this);
        this.liveAdListener = new VideoShellAdListener(this);
        setBackgroundColor(-16777216);
        initViews(context);
    }

    /**
     * Does its work only in the process whose name equals the package name. If getCurProcessName
     * finds no match it returns null, equals fails, and the method returns without doing anything.
     * In the service version the config request is sent on every call, even after initialization.
     * The native codec library is loaded before the asynchronous init task runs.
     */
    public static void InitShellApplicationContext(final Context context, final InitShellApplicationContextListener callback)
    {
        Log.e("VideoViewShell", String.format("init SDK, com.lanvezo.app.version=%s ", new Object[] { "" }));
        Log.e("VideoViewShell", "VersionType : " + VersionConfig.versionType);
        boolean isMain = true;
        String packageName = context.getApplicationInfo().packageName;
        String processName = getCurProcessName(context);
        if (!packageName.equals(processName))
        {
            Log.e("VideoViewShell", "process name not match:" + processName);
            isMain = false;
        }
        if (!isMain) {
            return;
        }

        if (VersionConfig.versionType == VersionConfig.VERSION_SERVICE) {
        	ConfigService service=new ConfigService(context);
        	service.requestConfig();
        }
        
        if (sInitialized) {
            return;
        }
        
        System.out.println("Relinker LoadLibrary");
        NativeLoader.loadLibrary(context, "blcodec");
        try
        {
            String pkgName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // The ISSERVICE meta-data flag is only printed. A missing meta-data bundle or name
            // lookup failure is caught and the method goes on.
            boolean isService = appInfo.metaData.getBoolean("ISSERVICE");
            System.out.println("ISSERVICE=" + isService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        VideoLoginManager.getInstance();
        // The init task runs on the shared thread-pool executor, so the callback arrives
        // asynchronously. This method only reads sInitialized.
        new VideoViewShellInitTask(context, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public static boolean IsInitializedComplete()
    {
        return sInitialized;
    }

    public static void ThirdPartyLogin(String authToken, ThirdPartyCallBack callBack)
    {
        // Asynchronous. The result reaches callBack through the wrapping ThirdPartyLoginListener.
        VideoLoginManager.getInstance().requestListAsync(authToken, new ThirdPartyLoginListener(callBack, (byte)0));
    }

    public static void ThirdPartyLogout(ThirdPartyCallBack callBack)
    {
        VideoLoginManager.getInstance().requestLiveRateAsync(new ThirdPartyLogoutListener(callBack));
    }

    /**
     * Reports a URL-resolution failure with errorCode and raises ERROR_SDK_CALL_FAILED. It does
     * nothing after stop or release. currentUrl is cleared so RestartPlay's direct-replay branch
     * cannot reuse it.
     */
    final void reportError() {
        if (isStopped)
            return;
        if (this.appContext == null)
            return;
        this.currentUrl = "";
        if (this.isLive)
            PlayReport.reportUrlError(this.errorCode.intValue(), this.appContext);
        else
            VodReport.reportUrlError(this.errorCode.intValue(), this.appContext);
        if (this.playerListener != null) {
            Log.e("VideoViewShell", "onError show 2");
            this.playerListener.onError(ERROR_SDK_CALL_FAILED, 0, "");
        }
    }

    /**
     * Stops the player, returns to idle and sets canRestart, so the next RestartPlay goes back
     * through the full StartPlay flow. The bitrate falls back to 400 when no rate is selected.
     */
    void reportPlayFailed(int innerCode, int extra)
    {
        stopPlayback();
        resetPlayState();
        this.canRestart = true;
        List cdns = new ArrayList();
        List cdnCodes = new ArrayList();
        CdnInfo cdnInfo;
        if (this.cdnList != null)
            for (int i = 0; i < this.cdnList.size(); i++) {
                cdns.add(((CdnInfo)this.cdnList.get(i)).url);
                cdnInfo = (CdnInfo)this.cdnList.get(i);
                cdnCodes.add(new StringBuilder().append("").append(cdnInfo.code).toString());
                Log.e("VideoViewShell", String.format("cdn_tracking[%d]%d:%s", new Object[] { Integer.valueOf(i), Integer.valueOf(cdnInfo.code), cdnInfo.url }));
            }
        long playDuration = VideoTracker.getWatchedTime();
        // Passing true keeps the headers and final_headers entries in the proxy stats for error
        // reports. stop passes false and drops them.
        String stats = encodeStatsParams(true);
        VideorateInfo rateInfo = getCurrentVideorate();
        int bitrate = rateInfo != null ? rateInfo.bitrate : 400;
        try {
            if (this.isLive)
                PlayReport.reportPlayError(this.appContext, this.currentUrl, false, playDuration, this.bufferCount, this.pausedMs, this.bufferedMs, bitrate, innerCode, extra, cdns, cdnCodes, stats);
            else
                VodReport.reportPlayError(this.appContext, this.currentUrl, false, playDuration, this.bufferCount, this.pausedMs, this.bufferedMs, bitrate, innerCode, extra, cdns, cdnCodes, this.seekCount, this.seekLog, stats);
            // The counters are zeroed only after the report call returns. If it throws, the
            // exception is swallowed and the counters keep their values.
            this.seekCount = 0;
            this.seekLog = "";
            this.bufferCount = 0;
            this.pausedMs = 0L;
        }
        catch (Exception e) {
        }
        if (this.playerListener != null) {
            Log.e("VideoViewShell", "onError show 4");
            this.playerListener.onError(ERROR_VIDEO_PLAY_FAILED, innerCode, "");
        }
    }

    /**
     * Registers every player callback on the video view before adding its view to the centered
     * container. stop later reattaches this same container after clearing all children.
     */
    private void initViews(Context context)
    {
        this.appContext = context.getApplicationContext();
        setBackgroundColor(-16777216);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(-1, -1);
        this.videoContainer = new CenterLayout(this.appContext);
        addView(this.videoContainer, containerParams);
        // The local version uses LocalVideoView and every other version uses XBFXTextureView. Both
        // are driven only through IVideoView.
        if (VersionConfig.versionType == VersionConfig.VERSION_LOCAL)
            this.videoView = new LocalVideoView(this.appContext);
        else
            this.videoView = new XBFXTextureView(this.appContext);
        this.videoView.setOnPreparedListener(this.preparedListener);
        this.videoView.setOnCompletionListener(this.completionListener);
        this.videoView.setOnErrorListener(this.errorListener);
        this.videoView.setOnInfoListener(this.infoListener);
        this.videoView.setOnSeekCompleteListener(this.seekCompleteListener);

        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(-1, -1);
        videoParams.addRule(14);
        videoParams.addRule(15);
        this.videoContainer.addView(this.videoView.getView(), videoParams);
    }

    /**
     * Like reportError, but forwards the caller's code and message to onError instead of the fixed
     * SDK failure code.
     */
    void reportLoadError(int code, String message) {
        if (isStopped)
            return;
        if (this.appContext == null)
            return;
        this.currentUrl = "";
        if (this.isLive)
            PlayReport.reportUrlError(this.errorCode.intValue(), this.appContext);
        else
            VodReport.reportUrlError(this.errorCode.intValue(), this.appContext);
        if (this.playerListener != null) {
            Log.e("VideoViewShell", "onError show 3");
            this.playerListener.onError(code, 0, message);
        }
    }

    /**
     * With the proxy enabled, starts the proxy and its session first and then posts playback
     * through startUrlPlayAt. Otherwise it goes through startUrlPlay's asynchronous lookup task.
     */
    void onPlayUrlLoaded(String url) {
        this.currentUrl = url;
        if ((ConfigFlags.useProxy) && (this.proxyMediaSource != null)) {
            this.proxyMediaSource.startProxy();
            ProxySessionManager.start(this.appContext, this.proxyMediaSource, buildStatsMap(), this.sessionId);
            startUrlPlayAt(this.currentUrl, this.startPosition);
            return;
        }
        startUrlPlay(this.currentUrl, this.startPosition);
    }

    /**
     * Clears startOnPrepare, which play2 later passes to setVideoSource as prepareOnly, so the
     * source starts playing instead of only preparing.
     */
    private void playUrlDirect(String url, long startPos) {
        this.startOnPrepare = false;
        this.currentUrl = url;
        this.startPosition = startPos;
        this.handler.sendEmptyMessage(8);
    }

    /**
     * Shared body of both StartPlay(url, userId) overloads. reset runs before the new session id
     * is assigned, so the old session's end report still carries its own ids. Non-VIP users get
     * adState preparing and message 1. VIP users skip straight to the skipped state. In both cases
     * message 6 follows after 100 ms.
     */
    private void startPlay(String url, String userId, long startPos) {
        System.out.println("Level Up : 1.1805.2810");
        if (VersionConfig.versionType == VersionConfig.VERSION_LOCAL) {
            // In the local version a non-VIP user stops here with LOGIN_EXPIRE before any state
            // changes.
            if (!beanThirdPart.getInstance().isVip()) {
                if (playerListener != null) {
                    Log.e("VideoViewShell", "onError show 5");
                    playerListener.onError(LOGIN_EXPIRE, 0 , "Not Login");
                }
                return;
            }
        }
        isAdPending = false;
        // channelTag is emptied before the check below reads it.
        channelTag = "";
        
        String upchannel=getChannel();
        if (upchannel != null && upchannel.equals("baidu") && (channelTag != null) && (!channelTag.trim().equals("")))
           isBaiduChannel = true; 
        else
           isBaiduChannel = false;
        
        
        if (beanThirdPart.getInstance().isVip()) 
        	sVip=true;
        else
        	sVip=false;
        
        Log.e("VideoViewShell", String.format("StartPlay(%s,%s,%d)", new Object[] { url, userId, Long.valueOf(startPos) }));
        if (!sInitialized) {
            if (this.playerListener != null) {
                Log.e("VideoViewShell", "onError show 6");
                this.playerListener.onError(ERROR_NOT_INITIALIZED, 0, "Not Initialized");
            }
            return;
        }
        if (!this.isStopped) {
            reset();
        }
        this.isStopped = false;
        this.sessionId = UUID.randomUUID().toString();
        this.playUrl = url;
        this.playParam = userId;
        this.startPosition = startPos;
        this.isLive = false;
        this.isPrepareDone = false;
        VodReport.setIds(this.playUrl, this.playParam, this.sessionId);
        if (!sVip) {
	        this.adState = AD_PreState_Preparing;
	        Log.e("videoviewshell", "VendorMplus sendEmptyMessage: start");
	        this.handler.sendEmptyMessage(1);
        }else
        	this.adState=AD_PreState_Skipped;
        
        this.handler.sendEmptyMessageDelayed(6, 100L);
        if (this.adState != AD_PreState_Showing) {
        	System.out.println("mAdState : " + adState);
            // playerListener is called here without a null check.
            this.playerListener.onBufferStart();
            this.canShowBuffer = false;
        }
    }

    /**
     * Hands the URI, headers and startPosition to the video view. When prepareOnly is true it
     * stops there. Otherwise it starts buffer timing, fires onBufferStart only if not already
     * buffering and no pre-roll is showing, and starts the view.
     */
    void setVideoSource(String url, boolean prepareOnly) {
        this.isIdle = false;
        this.isComplete = false;
        this.videoView.getView().setVisibility(VISIBLE);
        this.videoView.setVideoURI(Uri.parse(url), this.headers,
                this.startPosition);
        if (!prepareOnly) {
            this.bufferedMs = 0L;
            this.isTrackingPlayTime = true;
            this.bufferStartTime = System.currentTimeMillis();
            if (!this.isBuffering) {
                this.isBuffering = true;
                if ((this.playerListener != null)
                        && (this.adState != AD_PreState_Showing)) {
                    this.playerListener.onBufferStart();
                }
            }
            this.videoView.start();
        }
    }

    // Sizes the pre-roll ad view to the display width with a 4:3 height.
    void layoutPreAd() {
        // For example, a 1080-pixel-wide display gives a 1080 by 810 ad. lp and sizeParams come
        // from the same getLayoutParams call on one view, so both sets of changes land on the same
        // parameters.
        Display display = ((WindowManager) this.appContext.getSystemService("window")).getDefaultDisplay();
        int width = display.getWidth();
        display.getHeight();
        if ((this.preAdView != null) && (this.adContainerView != null)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.adContainerView.getLayoutParams();
            RelativeLayout.LayoutParams sizeParams = (RelativeLayout.LayoutParams) this.adContainerView.getLayoutParams();
            lp.addRule(13);
            sizeParams.width = width;
            int height = sizeParams.height = width * 3 / 4;
            this.adContainerView.setLayoutParams(lp);
            this.preAdView.resize(width, height);
        }
    }

    /**
     * Turns the proxy's session report into a JSON object of URL-encoded values, then URL-encodes
     * the whole JSON text. It returns "" when the proxy is off or absent, and on any exception,
     * including a value that is not a String.
     */
    String encodeStatsParams(boolean filter) {
        String ret = "";
        try {
            if (ConfigFlags.useProxy) {
                if (this.proxyMediaSource != null) {
                    Map stats = this.proxyMediaSource.getSessionReport();
                    JSONObject json = new JSONObject();
                    for (Object key : stats.keySet()) {
                        String val = ((String) stats.get(key)).toString();
                        String encoded = URLEncoder.encode(val, "UTF-8");
                        if ((!filter) && ((key.equals("headers")) || (key.equals("final_headers"))))
                            continue;
                        json.put((String)key, encoded);
                    }
                    ret = URLEncoder.encode(json.toString(), "UTF-8");
                }
            }
        }
        catch (Exception e) {
        }
        return ret;
    }

    /**
     * Reads two nested objects under "data" and copies one string from each into the map. On
     * malformed JSON it returns whatever entries were added before the failure, possibly none.
     */
    static Map parseDrmUrls(String json) {
        Map m = new HashMap();
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject data = obj.getJSONObject("data");
            JSONObject extractor = data.getJSONObject(cn.com.qualezo.sdk.a.d.b.a);
            JSONObject decryptor = data.getJSONObject(cn.com.qualezo.sdk.a.d.b.b);
            m.put(cn.com.qualezo.sdk.a.d.b.a, extractor.getString(""));
            m.put(cn.com.qualezo.sdk.a.d.b.b, decryptor.getString(""));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Always records the paused flag, but touches the video view only once a source is set.
     * Removing message 9 stops the scheduled message that play2 and resumePlayback post after one
     * second.
     */
    void pauseVideo() {
        if (!this.isIdle)
            this.videoView.pause();
        this.isPaused = true;
        this.handler.removeMessages(9);
    }

    /**
     * Marks the pre-roll finished. If a pause was requested during the ad, it clears the flag and
     * calls resumePlayback, which then starts the video. In the app-context version this always
     * happens. In other versions it happens only when getTopActivity returns this shell's
     * activity.
     */
    void onPreAdEnd() {
        this.adState = AD_PreState_Finished;
        if (this.playerListener != null) {
            this.playerListener.onAdEnd();
        }
        if (VersionConfig.versionType == VersionConfig.VERSION_APP_CONTEXT) {
            if (this.isPaused) {
                this.isPaused = false;
                resumePlayback();
            }
        } else if (this.isPaused) {
            Activity topActivity = getTopActivity();
            if ((topActivity != null) && (this.activity != null) && topActivity.equals(this.activity)) {
                this.isPaused = false;
                resumePlayback();
            }
        }
        this.preAdPlaying = Boolean.valueOf(false);
        this.canShowBuffer = true;
        // Closes the buffer indicator that startPlay opened if the video is not actually
        // buffering.
        if ((!this.isBuffering) && (this.playerListener != null)) {
            this.playerListener.onBufferEnd();
        }
    }

    /**
     * Reports the prepare with the current bitrate, if one is known, and starts the lookup task on
     * the thread pool.
     */
    final void startUrlPlay(String url, long startPos) {
        if (this.isLoadingUrl) {
            return;
        }
        this.isLoadingUrl = true;
        VideorateInfo currentRate = getCurrentVideorate();
        if (currentRate != null) {
            VodReport.reportPrepare(url, currentRate.bitrate);
        }
        new VideoViewShellTrackTask(this,url,startPos).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    final void stopPlayback()
    {
        this.handler.removeMessages(9);
        this.videoView.stopPlayback();
    }

    /**
     * Uses the cached ad ids when present through message 4. Otherwise it fetches them with an
     * asynchronous task.
     */
    void prepareAd() {
        this.adState = AD_PreState_Preparing;
        if ((AdConfig.adIds != null) && (AdConfig.adIds.size() > 0)) {
            this.handler.sendEmptyMessage(4);
            return;
        }
        new VideoViewShellAdIdTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Saves the URL before clearing currentUrl so the report still names it. Playback statistics
     * are sent as zeros because playback never started.
     */
    void onPlayUrlFailed(boolean reportFlag) {
        String url = this.currentUrl;
        this.currentUrl = "";
        List cdns = new ArrayList();
        List cdnCodes = new ArrayList();
        CdnInfo cdnInfo;
        if (this.cdnList != null)
            for (int i = 0; i < this.cdnList.size(); i++) {
                cdns.add(((CdnInfo)this.cdnList.get(i)).url);
                cdnInfo = (CdnInfo)this.cdnList.get(i);
                cdnCodes.add(new StringBuilder().append("").append(cdnInfo.code).toString());
                Log.e("VideoViewShell", String.format("cdn_tracking[%d]%d:%s", new Object[] { Integer.valueOf(i), Integer.valueOf(cdnInfo.code), cdnInfo.url }));
            }
        VideorateInfo rateInfo = getCurrentVideorate();
        int bitrate = rateInfo != null ? rateInfo.bitrate : 400;
        if (this.isLive)
            PlayReport.reportPlayError(this.appContext, url, reportFlag, 0L, 0, 0L, 0L, bitrate, 0, 0, cdns, cdnCodes, null);
        else
            VodReport.reportPlayError(this.appContext, url, reportFlag, 0L, 0, 0L, 0L, bitrate, 0, 0, cdns, cdnCodes, 0, null, null);
        if (this.playerListener != null) {
            Log.e("VideoViewShell", "onError show 1");
            this.playerListener.onError(ERROR_SDK_CALL_FAILED, 0, "");
        }
    }

    /**
     * Unlike playUrlDirect, leaves startOnPrepare as it is.
     */
    final void startUrlPlayAt(String url, long startPos)
    {
        this.currentUrl = url;
        this.startPosition = startPos;
        this.handler.sendEmptyMessage(8);
    }

    /**
     * Returns the player flags to idle and clears the video dimensions. It does not touch
     * isStopped, the ad states, the URLs or the counters.
     */
    final void resetPlayState()
    {
        this.isPrepared = false;
        this.isPaused = false;
        this.isIdle = true;
        this.isBuffering = false;
        this.isSeeking = false;
        this.pendingBufferResume = false;
        this.isPrepareDone = false;
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.videoDuration = 0L;
    }

    /**
     * Starts the view only when no pause was requested, and resets lastProgressTime so the stall
     * window counts from this moment. startPosition is passed to the tracker and then zeroed, so a
     * later restart does not seek back to it.
     */
    final void resumePlayback()
    {
        if (!this.isPaused) {
            this.videoView.start();
            this.lastProgressTime = System.currentTimeMillis();
            this.handler.sendEmptyMessageDelayed(9, 1000L);
        }
        VideoTracker.onPrepared(this.videoDuration, this.startPosition);
        if (this.isLive) {
            PlayReport.reportStart();
        } else {
        	VodReport.reportStart();
        }
        this.handler.sendEmptyMessageDelayed(10, 100L);
        this.isPrepareDone = true;
        long pos = this.startPosition;
        Log.e("VideoViewShell", String.format("mPlayerEventListner.onPrepared(%d,%d,%d), startPosition=%d", new Object[] { Long.valueOf(this.videoDuration), Integer.valueOf(this.videoWidth), Integer.valueOf(this.videoHeight), Long.valueOf(pos) }));
        if (this.playerListener != null) {
            this.playerListener.onPrepared(this.videoDuration, this.videoWidth, this.videoHeight);
        }
        this.startPosition = 0L;
    }

    /**
     * Uses the application context in the app-context version and the activity otherwise. With no
     * ad ids, liveAdListener.onError is called directly so the same failure path runs.
     */
    void loadPreAd() {
        if ((AdConfig.adIds != null) && (AdConfig.adIds.size() > 0)) {
            String adParam = ApiClient.getAdParam();
            VideoAd ad;
            if (VersionConfig.versionType == VersionConfig.VERSION_APP_CONTEXT) {
                ad = new VideoAd(this.appContext, (String) AdConfig.adIds.get(cn.com.qualezo.sdk.a.d.b.a), adParam);
            } else {
                ad = new VideoAd(this.activity, (String) AdConfig.adIds.get(cn.com.qualezo.sdk.a.d.b.a), adParam);
            }
            ad.setLongTimeout();
            ad.setCloseDelay();
            ad.setUserParam("vendor");
            ad.setListener(this.liveAdListener);
            ad.setListener(this.preAdStatusListener);
            this.preAdView = ad;
            this.preAdView.start();
            return;
        }
        this.liveAdListener.onError();
    }

    /**
     * Describes the session for the proxy session manager: the mode is "live" or "live_playback"
     * for live and blank for VOD, plus the current bitrate when a rate is selected.
     */
    final Map buildStatsMap()
    {
        Map params = new HashMap();
        if (this.isLive) {
            params.put("mode", this.isLivePlayback ? "live_playback" : "live");
            if ((this.liveId != null) && (this.liveId.length() > 0))
                params.put("", this.liveId);
        } else {
            params.put("mode", "");
            if ((this.playUrl != null) && (this.playUrl.length() > 0)) {
                params.put("", this.playUrl);
            }
            if ((this.playParam != null) && (this.playParam.length() > 0)) {
                params.put("", this.playParam);
            }
        }
        VideorateInfo rate = getCurrentVideorate();
        if (rate != null) {
            params.put("bitrate", String.valueOf(rate.bitrate));
        }
        return params;
    }

    /**
     * playState becomes showing before the ad exists. With no ad ids, onAdDetached is called
     * directly on the pause-ad listener.
     */
    void loadPauseAd() {
        this.playState = AD_PauState_Showing;
        if ((AdConfig.adIds != null) && (AdConfig.adIds.size() > 0)) {
            String adParam = ApiClient.getAdParam();
            ItstAdController ad;
            if (VersionConfig.versionType == VersionConfig.VERSION_APP_CONTEXT) {
                ad = new ItstAdController(this.appContext, (String) AdConfig.adIds.get(cn.com.qualezo.sdk.a.d.b.b), adParam);
            } else {
                ad = new ItstAdController(this.activity, (String) AdConfig.adIds.get(cn.com.qualezo.sdk.a.d.b.b), adParam);
            }
            ad.setUserParam("vendor");
            ad.setLongTimeout();
            ad.setCloseDelay();
            ad.setAdListener(this.liveAdStatusListener);
            ad.setListener(this.adStatusListener);
            this.pauseAdView = ad;
            this.pauseAdView.start();
            return;
        }
        this.liveAdStatusListener.onAdDetached();
    }

    /**
     * Uses reflection on ActivityThread's activity records, stored in a HashMap before KitKat and
     * an ArrayMap from KitKat on, and returns the activity of the first record found that is not
     * paused. It returns null on any reflection failure or when every record is paused.
     */
    static Activity getTopActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread", new Class[0]).invoke(null, new Object[0]);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Object activities;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                activities = (HashMap)activitiesField.get(activityThread);
            else {
                activities = (ArrayMap)activitiesField.get(activityThread);
            }
            for (Object activityRecord : ((Map)activities).values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity)activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Notifies the listener before the state change, so adState is still the earlier value during
     * onAdCancel.
     */
    void cancelPreAd() {
        if (this.playerListener != null) {
            this.playerListener.onAdCancel();
        }
        this.adState = AD_PreState_Skipped;
        System.out.println("");
    }

    public static String getChannel()
    {
        return ApiClient.getChannel();
    }

    /**
     * Returns null when no running process entry matches this pid.
     */
    public static String getCurProcessName(Context context)
    {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager)context.getSystemService("activity");
        for (ActivityManager.RunningAppProcessInfo rai : am.getRunningAppProcesses()) {
            if (rai.pid == pid) {
                return rai.processName;
            }
        }
        return null;
    }

    /**
     * The local version uses the static createDeviceId. Other versions use the instance method
     * buildDeviceId.
     */
    public static String getDeviceID(Context context)
    {
        if (VersionConfig.versionType == VersionConfig.VERSION_LOCAL) {
            VideoLoginManager.getInstance();
            return VideoLoginManager.createDeviceId(context);
        }
        return VideoLoginManager.getInstance().buildDeviceId(context);
    }

    public static long getVersionCode()
    {
        String ver ="".replace(".", "");
        int code = Integer.parseInt(ver);
        return code;
    }

    /**
     * Chooses among three asynchronous lookups: live playback through requestPay, live through
     * requestCheck, and VOD through requestPlayUrl. Each lookup's result reaches its own callback
     * object. When the request call itself returns false, the rates and proxies are dropped and
     * reportError runs at once.
     */
    void loadPlayUrl() {
        if (this.isLive) {
            VideoTracker.startSession(String.format("VendorPlayerSDK_live_%s", new Object[] { this.liveId }));
            if (this.isLivePlayback) {
                String liveId = this.liveId;
                String programId = this.liveParam1;
                String channelId = this.liveParam2;
                Log.e("VideoViewShell", String.format("sdk_task_load_live_playback_url(%s,%s,%s)", new Object[] { liveId, programId, channelId }));
                if (!VideoLoginManager.getInstance().requestPay(liveId, programId, channelId, new VideoViewShellPlaybackUrlCallback(this))) {
                    this.videorates = null;
                    if (ConfigFlags.useProxy) {
                        this.proxyMediaSource = null;
                        this.proxyList = null;
                    }
                    reportError();
                }
                return;
            }
            String liveId = this.liveId;
            Log.e("VideoViewShell", String.format("sdk_task_load_live_url(%s)", new Object[] { liveId }));
            if (!VideoLoginManager.getInstance().requestCheck(liveId, new VideoViewShellLiveUrlCallback(this))) {
                this.videorates = null;
                if (ConfigFlags.useProxy) {
                    this.proxyMediaSource = null;
                    this.proxyList = null;
                }
                reportError();
            }
            return;
        }
        VideoTracker.startSession(String.format("VendorPlayerSDK_%s_%s", new Object[] { this.playUrl, this.playParam }));
        String url = this.playUrl;
        String param = this.playParam;
        Log.e("VideoViewShell", String.format("sdk_task_load_url(%s,%s)", new Object[] { url, param }));
        if (!VideoLoginManager.getInstance().requestPlayUrl(url, param, new VideoViewShellUrlLoadCallback(this))) {
            this.videorates = null;
            if (ConfigFlags.useProxy) {
                this.proxyMediaSource = null;
                this.proxyList = null;
            }
            reportError();
        }
    }

    // Reports a playback failure when the position has not advanced within the timeout.
    void checkBufferTimeout() {
        // Acts only after the pre-roll is done and while prepared and playing. A position of 0
        // never counts as progress.
        if (((this.adState == AD_PreState_Skipped) || (this.adState == AD_PreState_Finished))
                && (this.isPrepared) && (this.videoView.isPlaying())) {
            long pos = this.videoView.getCurrentPosition();
            VideoTracker.onProgress(pos);
            long now = System.currentTimeMillis();
            if ((pos > 0L) && (this.lastPosition != pos)) {
                this.lastPosition = pos;
                this.lastProgressTime = now;
            }
            // For example, if the position last changed at t and is still the same at t + 120001
            // ms, the gap exceeds 120000 and the session fails with inner code -4001.
            if (now - this.lastProgressTime > this.bufferTimeoutMs) {
                Log.e("VideoViewShell", "buffering timeout: " + (now - this.lastProgressTime) + "");
                reportPlayFailed(-4001, 0);
            }
        }
    }

    public int GetAdState()
    {
        return this.adState;
    }

    public boolean IsComplete()
    {
        return this.isComplete;
    }

    public boolean IsPaused()
    {
        return this.isPaused;
    }

    public boolean IsPlaying()
    {
        // Skips the video view entirely while idle or stopped.
        if ((this.isIdle) || (this.isStopped))
            return false;
        return this.videoView.isPlaying();
    }

    public boolean IsPrepared()
    {
        return this.isPrepared;
    }

    public boolean IsShowAd()
    {
        // True while the pre-roll is preparing or showing, or while the pause ad is showing.
        return (this.adState == AD_PreState_Preparing) || (this.adState == AD_PreState_Showing) || (this.playState == AD_PauState_Showing);
    }

    public boolean IsStop()
    {
        return this.isStopped;
    }

    /**
     * After reportPlayFailed, canRestart is set and the first branch reruns the whole StartPlay
     * flow with the stored request. Otherwise, once the pre-roll is done and a resolved URL
     * remains, it restarts the proxy if needed and replays that URL directly.
     */
    public void RestartPlay(long startPos)
    {
        Log.e("VideoViewShell", String.format("RestartPlay(%d)", new Object[] { Long.valueOf(startPos) }));
        if ((this.isIdle) && (this.canRestart) && (this.playUrl != null) && (this.playUrl.length() > 0)) {
            this.canRestart = false;
            StartPlay(this.playUrl, this.playParam, startPos);
        } else if ((this.isIdle) && ((this.adState == AD_PreState_Skipped) || (this.adState == AD_PreState_Finished)) && (this.currentUrl != null) && (this.currentUrl.length() > 0)) {
            if ((ConfigFlags.useProxy) && (this.proxyMediaSource != null) && (!this.proxyMediaSource.isProxying())) {
                this.proxyMediaSource.startProxy();
                ProxySessionManager.start(this.appContext, this.proxyMediaSource, buildStatsMap(), this.sessionId);
            }
            playUrlDirect(this.currentUrl, startPos);
        }
    }

    public void SetAdCountDownCallbackEnable(boolean enable) {
        this.countDownEnabled = enable;
    }

    public void SetVideoLayout(int layout, float scale) {
        this.layoutMode = layout;
        this.layoutScale = scale;
        this.handler.sendEmptyMessage(10);
    }

    /**
     * Before the pre-roll ends, before prepare, or while no rates are known, it only stores the
     * index for later use. Otherwise it clamps the index (for example, 5 with three rates becomes
     * 2), restarts the stream from the current position and reports the new bitrate.
     */
    public void SetVideorate(int index) {
        if (index == this.currentRateIndex) {
            return;
        }
        if ((this.adState != AD_PreState_Skipped) && (this.adState != AD_PreState_Finished)) {
            this.currentRateIndex = index;
            return;
        }
        if (!this.isPrepared) {
            this.currentRateIndex = index;
            return;
        }

        if ((this.videorates == null) || (this.videorates.size() <= 0)) 
        {
            this.currentRateIndex = index;
            return;
        }
        
        this.currentRateIndex = (index >= this.videorates.size() ? 
        		this.videorates.size() - 1 : index);
        
        int rate = ((ErrorInfo)this.videorates
                .get(this.currentRateIndex)).code;
        String rateUrl = ((ErrorInfo)this.videorates
                .get(this.currentRateIndex)).title;
        
        // Plain live streams restart at position 0. VOD and live playback resume where they were.
        long pos = 0L;
        if ((!this.isLive) || (this.isLivePlayback)) {
            pos = getCurrentPosition();
        }
        stopPlayback();
        resetPlayState();
        // Set after resetPlayState, which had just cleared it.
        this.isPrepareDone = true;
        if (ConfigFlags.useProxy) {
            // The proxy list is indexed like videorates, so the clamped index selects the matching
            // proxy.
            this.proxyMediaSource = ((CacheProxy)this.proxyList.get(this.currentRateIndex));
            this.proxyMediaSource.startProxy();
            ProxySessionManager.start(this.appContext, this.proxyMediaSource, buildStatsMap(), this.sessionId);
            startUrlPlayAt(rateUrl, pos);
        } else {
            startUrlPlay(rateUrl, pos);
        }
        if (this.adState != AD_PreState_Showing) {
        	System.out.println("mAdState : " + adState);
            this.playerListener.onBufferStart();
        }
        VodReport.reportBitrate(rate);
    }

    public void StartPlay(String url, String userId) {
        startPlay(url, userId, 0L);
    }

    public void StartPlay(String url, String userId, long startPos) {
        startPlay(url, userId, startPos);
    }

    /**
     * Plays the given URL directly with custom headers. It skips the login lookup and the
     * pre-roll, and unlike startPlay it does not reset an earlier session or check sInitialized.
     */
    public void StartPlay(String url, Map head) {
        this.headers = head;
        this.handler.sendEmptyMessage(7);
        playUrlDirect(url, 0L);
    }

    /**
     * Live start without a pre-roll: messages 7 and 6 are posted at once instead of the VOD
     * sequence of message 1 and a delayed 6.
     */
    public void StartPlayLive(String liveId) {
        Log.e("VideoViewShell", String.format("StartPlayLive(%s)", new Object[] { liveId }));
        if (!sInitialized) {
            if (this.playerListener != null) {
                this.playerListener.onError(ERROR_NOT_INITIALIZED, 0, "Not Initialized");
            }
            return;
        }
        if (!this.isStopped) {
            reset();
        }
        this.isStopped = false;
        this.sessionId = UUID.randomUUID().toString();
        this.liveId = liveId;
        this.isLive = true;
        this.isLivePlayback = false;
        this.isPrepareDone = false;
        PlayReport.setIds(this.liveId, this.sessionId);
        this.handler.sendEmptyMessage(7);
        this.handler.sendEmptyMessage(6);
    }

    /**
     * Live-playback variant. programId and channelId are stored for loadPlayUrl's requestPay call.
     */
    public void StartPlayLive(String liveId, String programId, String channelId) {
        Log.e("VideoViewShell", String.format("StartPlayLive(%s,%s,%s)", new Object[] { liveId, programId, channelId }));
        if (!sInitialized) {
            if (this.playerListener != null) {
                this.playerListener.onError(ERROR_NOT_INITIALIZED, 0, "Not Initialized");
            }
            return;
        }
        if (!this.isStopped) {
            reset();
        }
        this.isStopped = false;
        this.sessionId = UUID.randomUUID().toString();
        this.liveId = liveId;
        this.liveParam1 = programId;
        this.liveParam2 = channelId;
        this.isLive = true;
        this.isLivePlayback = true;
        PlayReport.setIds(this.liveId, this.sessionId);
        this.handler.sendEmptyMessage(7);
        this.handler.sendEmptyMessage(6);
    }

    /**
     * Acts only while the pre-roll is showing.
     */
    public void clickMediaAd() {
        Log.e("VideoViewShell", "clickMediaAd");
        if ((this.adState == AD_PreState_Showing) && (this.preAdView != null))
            this.preAdView.fetchInitData();
    }

    /**
     * Returns an empty list until the stream is prepared, even when rates are already known.
     */
    public List getAvailableVideorates() {
        ArrayList rates = new ArrayList();
        if ((this.videorates == null) || (!this.isPrepared)) {
            return rates;
        }
        for (int i = 0; i < this.videorates.size(); i++) {
            VideorateInfo rate = new VideorateInfo();
            rate.index = i;
            rate.bitrate = ((ErrorInfo)this.videorates.get(i)).code;
            rate.name = ((ErrorInfo)this.videorates.get(i)).message;
            rates.add(rate);
        }
        return rates;
    }

    /**
     * Before prepare it returns lastPosition, the last position seen by checkBufferTimeout. Once
     * prepared it returns the live position and, for VIP users on the matching channel, may send a
     * VIP report.
     */
    public long getCurrentPosition()
    {
        if (this.isPrepared)
        {
            long cur = this.videoView.getCurrentPosition();
            if (isBaiduChannel && sVip) { //第一次超过80%时才调用
                long videoDuration = this.videoView.getDuration();
                // Uses integer percent. For example, 80500 of 100000 gives 80, which does not
                // pass, and 81000 gives 81, which does.
                if ((videoDuration > 0L) && (100L * cur / videoDuration > 80L))
                {
                    final String packageName=appContext.getPackageName();
	                boolean canCallVipVod = false;
	                long now = new Date().getTime();
	                String admapAdRecordPreName = "admap_util";
	                String key = "" + playUrl + playParam;
	                // The in-memory cache is checked first and SharedPreferences second. A key
	                // seen for the first time is stored and reported. A stored time is refreshed
	                // and reported only when more than one day has passed, so each key is reported
	                // at most once per day.
	                long adRecordNum = LongValueCache.getInstance().get(key);
	                if (adRecordNum > 0L)
	                {
	                    long sub = now - adRecordNum;
	                    if ((sub > 86400000L) && (sub < now))
	                    {
	                      LongValueCache.getInstance().put(key, now);
	                      this.appContext.getSharedPreferences(admapAdRecordPreName + packageName, 0).edit().putLong(key, now).commit();
	                      canCallVipVod = true;
	                    }
	                }
	                else
	                {
	                    adRecordNum = this.appContext.getSharedPreferences(admapAdRecordPreName + packageName, 0).getLong(key, 0L);
	                    if (adRecordNum > 0L)
	                    {
	                      long sub = now - adRecordNum;
	                      if ((sub > 86400000L) && (sub < now))
	                      {
	                        LongValueCache.getInstance().put(key, now);
	                        this.appContext.getSharedPreferences(admapAdRecordPreName + packageName, 0).edit().putLong(key, now).commit();
	                        canCallVipVod = true;
	                      }
	                    }
	                    else
	                    {
	                      LongValueCache.getInstance().put(key, now);
	                      this.appContext.getSharedPreferences( admapAdRecordPreName + packageName, 0).edit().putLong(key, now).commit();
	                      canCallVipVod = true;
	                    }
	                }
	                if (canCallVipVod){
	                	VodReport.reportVipVod(channelTag);
	                	Log.e("VideoViewShell", "RecordVipVod()");
	                }
                }
              }       	
        	return cur;
        }else {
        	return lastPosition;
        }
    }

    /**
     * Builds a new VideorateInfo on each call from the entry at currentRateIndex. It returns null
     * while no rates are loaded or the index is past the end.
     */
    public VideorateInfo getCurrentVideorate() {
        if ((this.videorates == null) || (this.currentRateIndex >= this.videorates.size()))
        {
            return null;
        }
        VideorateInfo rate = new VideorateInfo();
        rate.index = this.currentRateIndex;
        rate.bitrate = ((ErrorInfo)this.videorates.get(this.currentRateIndex)).code;
        rate.name = ((ErrorInfo)this.videorates.get(this.currentRateIndex)).message;
        return rate;
    }
    
    /**
     * Returns the id stored in the bestv_device_info preferences, and creates and saves a random
     * UUID when none is stored. If reading or writing throws, a fresh UUID is returned without
     * being saved.
     */
    public String getDeviceId_forBensu(Context context)
    {
      String Devivice_id = "";
      String spName = "bestv_device_info";
      try{
      SharedPreferences sp = context.getSharedPreferences(spName, 0);
      if (sp != null){
    	  Devivice_id = sp.getString("device_id", "");
    	  if (Devivice_id == null || Devivice_id.length() == 0) {
    		  Devivice_id = UUID.randomUUID().toString();
              SharedPreferences.Editor editor = sp.edit();
              editor.putString("device_id", Devivice_id);
              editor.commit();
	      }
     	}
      }catch(Exception e){
    	  Devivice_id = UUID.randomUUID().toString();
      }
	     
      return Devivice_id;
     }
    

    /**
     * Returns 1, not 0, before the stream is prepared.
     */
    public long getDuration() {
        if (this.isPrepared) {
            return this.videoView.getDuration();
        }
        return 1L;
    }

    /**
     * Builds a throwaway WebView just to read its user agent, which means it must run on a thread
     * where a WebView can be created. Any failure gives "".
     */
    public String getUA(Context context) {
        try {
            WebView webView = new WebView(context);
            webView.layout(0, 0, 0, 0);
            WebSettings webSettings = webView.getSettings();
            return webSettings.getUserAgentString();
        } catch (Exception e) {
        }
        return "";
    }

    public int getVideoHeight() {
        if (this.isPrepared) {
            return this.videoView.getVideoHeight();
        }
        return 0;
    }

    public int getVideoWidth() {
        if (this.isPrepared) {
            return this.videoView.getVideoWidth();
        }
        return 0;
    }

    /**
     * Ignored in the app-context version, which builds ads from the application context instead.
     */
    public void initActivity(Activity activity) {
        if (VersionConfig.versionType == VersionConfig.VERSION_APP_CONTEXT)
            return;
        this.activity = activity;
    }

    public boolean isPreAdPlaying() {
        return this.preAdPlaying.booleanValue();
    }

    /**
     * While the pre-roll shows, it toggles the ad through pausePreAd or startPreAd depending on
     * preAdPlaying. When no source is set yet, it only records the pause so resumePlayback will
     * not start the view. Otherwise it pauses the view and adds the elapsed pause and buffer
     * spans.
     */
    public void onPause() {
        Log.e("VideoViewShell", "onPause()");
        if (this.adState == AD_PreState_Showing) {
            if (isPreAdPlaying()) {
                pausePreAd();
            } else {
                startPreAd();
            }
        }
        else if (!this.isStopped) {
            if (this.isIdle) {
                this.isPaused = true;
                Log.e("VideoViewShell", "set isPaused");
            } else {
                pauseVideo();
                if (this.isPauseTracking) {
                    this.pausedMs += (System.currentTimeMillis() - this.pauseStartTime);
                }
                if (this.isTrackingPlayTime)
                    this.bufferedMs += (System.currentTimeMillis() - this.bufferStartTime);
            }
        }
    }

    /**
     * Restarts the pause and buffer clocks and tells the listener onPaused. It does not restart
     * the video itself, since play() does that. Like SetVideoLayout, it posts message 10 after 100
     * ms.
     */
    public void onResume()
    {
        Log.e("VideoViewShell", "onResume()");
        if (this.adState == AD_PreState_Showing) {
            if (isPreAdPlaying())
                pausePreAd();
            else
                startPreAd();
        }
        else if (!this.isStopped) {
            Log.e("VideoViewShell", "call onPaused");
            if (this.isPauseTracking) {
                this.pauseStartTime = System.currentTimeMillis();
            }
            if (this.isTrackingPlayTime) {
                this.bufferStartTime = System.currentTimeMillis();
            }
            if (this.playerListener != null)
                this.playerListener.onPaused();
        }
        this.handler.sendEmptyMessageDelayed(10, 100L);
    }

    /**
     * Stores the new size, passes it to the video view, resizes the pause ad, and stretches the
     * pre-roll ad to the full view, unlike the display-based size that layoutPreAd uses.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;

        if (this.videoView != null) {
            this.videoView.setContainerSize(w, h);
        }
        this.handler.sendEmptyMessageDelayed(10, 100L);
        if ((this.pauseAdView != null) && (this.adContainerView != null)) {
            this.pauseAdView.updateProgress(w, h);
        }
        if ((this.preAdView != null) && (this.adContainerView != null)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.adContainerView.getLayoutParams();
            lp.addRule(13);
            lp.width = w;
            lp.height = h;
            this.adContainerView.setLayoutParams(lp);
            this.preAdView.resize(w, h);
        }
    }

    /**
     * Continues only when pause2 reports a real change and an ad phase is done. It then records a
     * stall and a progress report. Message 11 is sent only for VOD and non-VIP users.
     */
    public void pause() {
        Log.e("VideoViewShell", String.format("pause() buffering=%s", new Object[] { String.valueOf(this.isBuffering) }));
        if (!pause2())
            return;
        if ((this.playState != AD_PauState_Skipped) && (this.playState != AD_PauState_Finished)
                && (this.adState != AD_PreState_Skipped)
                && (this.adState != AD_PreState_Finished))
            return;
        VideoTracker.onStall();
        if (this.isLive)
            PlayReport.reportProgress();
        else
        	VodReport.reportProgress();
        if ((this.isLive) || (sVip))
            return;
        this.handler.sendEmptyMessage(11);
    }

    /**
     * Returns true when this call moves the state from playing to paused. It pauses the view only
     * after an ad phase is done, but always sets isPaused, so a pause during the pre-roll is
     * honored later by onPreAdEnd.
     */
    public boolean pause2() {
        boolean bChange = !this.isPaused;
        Log.e("VideoViewShell", "pause2()");
        if ((this.adState == AD_PreState_Skipped)
                || (this.adState == AD_PreState_Finished)
                || (this.playState == AD_PauState_Skipped)
                || (this.playState == AD_PauState_Finished)) {
            pauseVideo();
            if ((this.isBuffering) && (this.playerListener != null)
                    && (this.adState != AD_PreState_Preparing)) {
                this.playerListener.onBufferEnd();
            }
        }
        this.isPaused = true;
        return bChange;
    }

    /**
     * Calls resetAds on the pre-roll ad and clears preAdPlaying. onPause and onResume choose
     * between this and startPreAd using that flag.
     */
    public void pausePreAd() {
        if (this.preAdView != null) {
            this.preAdView.resetAds();
            this.preAdPlaying = Boolean.valueOf(false);
        }
    }

    /**
     * Ignored while the pre-roll is preparing or showing, and after release. An open pause ad is
     * stopped and closed, and both ad states are forced to done, so the resume report below
     * follows any change play2 reports.
     */
    public void play() {
        if ((this.adState == AD_PreState_Preparing)
                || (this.adState == AD_PreState_Showing)) {
            return;
        }
        if (this.appContext == null) {
            return;
        }
        if ((this.playState == AD_PauState_Showing) && (this.pauseAdView != null)) {
            this.pauseAdView.stop();
            this.pauseAdView.closeAd();
            this.pauseAdView = null;
        }
        this.adState = AD_PreState_Skipped;
        this.playState = AD_PauState_Finished;
        Log.e("VideoViewShell", "play()");
        if (!play2())
            return;
        if ((this.adState == AD_PreState_Skipped)
                || (this.adState == AD_PreState_Finished)) {
            VideoTracker.onRetry();
            if (this.isLive)
                PlayReport.reportResume();
            else
            	VodReport.reportReady(this.appContext);
        }
    }

    /**
     * Returns true when the shell was paused. With a source set, it unpauses, and it defers the
     * start through pendingBufferResume while buffering before prepare. With no source yet but a
     * resolved URL, it loads that URL, or the proxy's local URL when proxying, and passes
     * startOnPrepare as prepareOnly.
     */
    public boolean play2() {
        boolean bChange = this.isPaused;
        Log.e("VideoViewShell", "play2()");
        // Returns without doing anything while a pause ad is showing. play() sets playState to
        // finished before calling here, so only direct callers hit this case.
        if (this.playState == AD_PauState_Showing)
            return bChange;
        if ((this.isPaused) && (this.isBuffering) && (this.playerListener != null)
                && (this.adState != AD_PreState_Showing)) {
        	System.out.println("mAdState : " + adState);
            this.playerListener.onBufferStart();
        }
        if (!this.isIdle) {
            this.isPaused = false;
            if ((this.isBuffering) && (!this.isPrepared)) {
                this.pendingBufferResume = true;
            } else
                this.videoView.start();
        } else if (!StringUtil.isEmpty(this.currentUrl)) {
            String url = this.currentUrl;
            if ((ConfigFlags.useProxy) && (this.proxyMediaSource != null)) {
                url = this.proxyMediaSource.getLocalUrl();
            }
            setVideoSource(url, this.startOnPrepare);
        }
        this.lastProgressTime = System.currentTimeMillis();
        this.handler.sendEmptyMessageDelayed(9, 1000L);
        if (this.hasPausingAd) {
            this.hasPausingAd = false;
            if (this.pauseAdView != null)
                this.pauseAdView.closeAd();
            if (this.playerListener != null) {
                this.playerListener.onPausingAdShow(false);
            }
            if ((this.preAdUrls != null) && (this.preAdUrls.size() > 0)) {
                TrackingReporter.report(this.preAdUrls);
            }
            this.lastPlayUrl = "";
        }
        return bChange;
    }

    /**
     * Ends the session through reset and then drops every reference. After this call the report
     * paths and play() return early because appContext is null.
     */
    public void release() {
        Log.e("VideoViewShell", "release()");
        reset();
        if (this.playerListener != null) {
            this.playerListener = null;
        }
        if (this.appContext != null) {
            this.appContext = null;
        }
        if (this.activity != null) {
            this.activity = null;
        }
        if (this.adContainerView != null) {
            this.adContainerView = null;
        }
        if (this.preAdView != null) {
            this.preAdView.stop();
            this.preAdView = null;
        }
        if (this.pauseAdView == null)
            return;
        this.pauseAdView.stop();
        this.pauseAdView = null;
    }

    /**
     * A live session releases its single proxy. For VOD, every proxy in proxyList is stopped if
     * still running, and its stored session is removed by key, before the list is dropped.
     */
    public void release_proxy()
    {
        if (!ConfigFlags.useProxy)
            return;
        if (this.proxyMediaSource == null)
            return;
        if (this.proxyMediaSource.isProxying()) {
            this.proxyMediaSource.stopProxy();
            ProxySessionManager.stop(this.proxyMediaSource);
        }
        if (this.isLive) {
            this.proxyMediaSource.release();
        } else {
            if ((this.proxyList != null) && (this.proxyList.size() > 0)) {
                for (int i = 0; i < this.proxyList.size(); i++) {
                    if (((CacheProxy)this.proxyList.get(i)).isProxying()) {
                        ((CacheProxy)this.proxyList.get(i)).stopProxy();
                        ProxySessionManager.stop((CacheProxy)this.proxyList.get(i));
                    }
                    ProxySessionManager.remove(this.appContext, ((CacheProxy)this.proxyList.get(i)).getKey());
                }
                this.proxyList.clear();
            }
            this.proxyList = null;
        }
        this.proxyMediaSource = null;
    }

    /**
     * stop sends the end report while the session fields still hold their values, and only then
     * are they cleared. Removing all handler messages last drops anything the old session queued.
     */
    public void reset() {
        Log.e("VideoViewShell", "reset()");
        stop();
        this.adState = AD_PreState_None;
        this.isStopped = true;
        this.currentUrl = "";
        this.videorates = null;
        this.cdnList = null;
        this.headers = null;
        this.errorCode = Integer.valueOf(0);
        this.currentRateIndex = 0;
        this.startPosition = 0L;
        this.liveId = "";
        this.liveParam1 = "";
        this.liveParam2 = "";
        this.isLivePlayback = false;
        this.playUrl = "";
        this.playParam = "";
        this.lastPlayUrl = "";
        this.lastPlayParam = "";
        this.pendingUrls = null;
        this.preCdnUrls = null;
        this.preAdUrls = null;
        this.lastSessionTag = "";
        this.proxyStarted = false;
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Ignored for live. The target is stored in startPosition even while an ad blocks the seek, so
     * it is applied on the next prepare. When both ad phases are unfinished it returns before
     * seeking.
     */
    public void seekTo(long p) {
        if (this.isLive)
            return;
        this.startPosition = p;
        Log.e("VideoViewShell", String.format("seekTo(%d)", new Object[] { Long.valueOf(p) }));
        if ((this.adState != AD_PreState_Skipped) && (this.adState != AD_PreState_Finished)
                && (this.playState != AD_PauState_Finished) && (this.playState != AD_PauState_Skipped)) {
            return;
        }
        long duration = this.videoView.getDuration();

        // Keeps seeks out of the last two seconds. For example, with a 60000 ms duration, 59000
        // becomes 58000. Durations of 2000 ms or less are not clamped.
        if (duration > 2000L) {
            long endMs = duration - 2000L;
            if (p >= endMs) {
                p = endMs;
            }
        }
        if (!this.isIdle) {
            this.videoView.seekTo(p);
            this.isSeeking = true;
        }
        // Entries are logged and counted even when no source is set and no seek was actually
        // issued.
        long secs = System.currentTimeMillis() / 1000L;
        if (this.seekLog.length() > 0) {
            this.seekLog += ",";
        }
        this.seekLog = (this.seekLog + secs + ":" + p);
        this.seekCount += 1;
    }

    public void setAdLayout(RelativeLayout adLayout)
    {
        this.adLayout = adLayout;
    }

    public void setPlayerEventListner(VideoViewListener listener)
    {
        this.playerListener = listener;
    }

    /**
     * Calls onPlayStop on the pre-roll ad and sets preAdPlaying, the flag that pausePreAd clears.
     */
    public void startPreAd() {
        if (this.preAdView != null) {
            this.preAdView.onPlayStop();
            this.preAdPlaying = Boolean.valueOf(true);
        }
    }

    /**
     * Rebuilds the children so only the video container remains, which removes any ad views added
     * to this layout. When a source was set, it stops, returns to idle, ends the tracker session
     * and sends the end report without header stats before zeroing the counters. The proxy is
     * released in every case.
     */
    public void stop() {
        System.out.println("dbg resetContainer");
        removeAllViews();
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(-1, -1);
        addView(this.videoContainer, containerParams);
        System.out.println("");
        if ((!this.isIdle)
                && ((this.adState == AD_PreState_Skipped)
                || (this.adState == AD_PreState_Finished)
                || (this.playState == AD_PauState_Skipped) || (this.playState == AD_PauState_Finished))
                && (this.preAdView != null)) {
            this.preAdView.stop();
        }
        if ((!this.isIdle) && (this.videoView != null)) {
            stopPlayback();

            resetPlayState();
            long playDuration = VideoTracker.endSession();
            String stats = encodeStatsParams(false);
            VideorateInfo rate = getCurrentVideorate();
            int bitrate = rate != null ? rate.bitrate : 400;
            if (this.isLive) {
                PlayReport.reportEnd(playDuration, this.bufferCount, this.pausedMs, this.bufferedMs, bitrate, stats);
            } else {
            	VodReport.reportEnd(playDuration, this.bufferCount, this.pausedMs, this.bufferedMs, bitrate, this.seekCount, this.seekLog, stats);
            }
            this.seekCount = 0;
            this.seekLog = "";
            this.bufferCount = 0;
            this.pausedMs = 0L;
        }
        release_proxy();
        this.isStopped = true;
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Has an effect only in the pre-video and service versions, and only while a pre-video ad is
     * active. It then stops and drops the ad and posts message 12.
     */
    public void stopPreVideo() {
        if ((VersionConfig.versionType == VersionConfig.VERSION_PREVIDEO) || (VersionConfig.versionType == VersionConfig.VERSION_SERVICE)) {
            if ((this.preAdView != null) && (this.preVideoActive)) {
                this.preVideoActive = false;
                this.preAdView.stop();
                this.preAdView = null;
                this.handler.sendEmptyMessage(12);
            }
            return;
        }
    }

    /**
     * Assigned in the constructors and registered with the pause ad (adStatusListener,
     * liveAdStatusListener) and the pre-roll ad (preAdStatusListener, liveAdListener).
     */
    ViewListener adStatusListener;
    AdListener liveAdStatusListener;
    ViewListener preAdStatusListener;
    VideoAdListener liveAdListener;
}
