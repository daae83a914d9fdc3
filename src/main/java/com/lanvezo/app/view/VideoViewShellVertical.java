/*
 * Hosts a texture-backed video view in a centered child layout and wraps it with pre-roll and
 * pause ads, play-URL loading, optional caching proxies, bitrate switching and session statistics.
 * Public calls such as StartPlay, play, pause, seekTo and SetVideorate update state fields and
 * post numbered messages to eventHandler. The package-level static helpers that take this view as
 * an argument load ads and URLs, start the player and report failures; the handler, listener and
 * task objects each receive a reference to this view when built. seekTo and pause2 act on the
 * player only once an ad state reaches Skipped or Finished.
 */
package com.lanvezo.app.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.cache.CacheProxy;
import com.lanvezo.app.cache.EventListener;
import com.lanvezo.app.common.AdIdMap;
import com.lanvezo.app.common.LongValueCache;
import com.lanvezo.app.config.AdStateConstants;
import com.lanvezo.app.login.ErrorInfo;
import com.lanvezo.app.login.VideoLoginManager;
import com.lanvezo.app.login.bean.beanThirdPart;
import com.lanvezo.app.report.PlayReport;
import com.lanvezo.app.report.VodReport;
import com.lanvezo.app.tracker.VideoTracker;
import com.lanvezo.app.util.AdTracker;
import com.lanvezo.app.util.CdnInfo;
import com.lanvezo.app.util.ConfigFlags;
import com.lanvezo.app.util.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewShellVertical extends RelativeLayout {
    /**
     * Pre-roll states use 0 to 5 and pause-ad states 6 to 10, so adState and pauseAdState values
     * never collide; several checks below test the literals 3 and 4, which are AD_PreState_Showing
     * and AD_PreState_Finished.
     */
    public static final int AD_PauState_Finished = 7;
    public static final int AD_PauState_None = 10;
    public static final int AD_PauState_Showing = 6;
    public static final int AD_PauState_Skipped = 8;
    public static final int AD_PreState_Finished = 4;
    public static final int AD_PreState_None = 0;
    public static final int AD_PreState_Preparing = 2;
    public static final int AD_PreState_Requesting = 1;
    public static final int AD_PreState_Showing = 3;
    public static final int AD_PreState_Skipped = 5;
    /**
     * Codes handed to VideoViewListener.onError: 1001 when VideoViewShell is not initialized, 2001
     * from reportError and reportUrlLoadFailed, and 2002 from reportPlayFailed; startPlay sends
     * LOGIN_EXPIRE (30005) when login is required and the user is not VIP.
     */
    public static final int ERROR_NOT_INITIALIZED = 1001;
    public static final int ERROR_SDK_CALL_FAILED = 2001;
    public static final int ERROR_VIDEO_PLAY_FAILED = 2002;
    public static final int LOGIN_EXPIRE = 30005;
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGOUT_SUCCESS = 0;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; getCurrentPosition reports a VIP view of the same video
     * again only after more than this much time has passed.
     */
    public static final long ONE_DAY_TIME = 86400000;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;
    /**
     * Static, so shared by every instance in the process: startPlay rewrites sIsVip from the login
     * bean and clears sPreAdDisabled on each call, and initViews sets sViewInitialized on first
     * use.
     */
    private static boolean sInitFlagH;
    private static boolean sIsVip;
    static boolean sPreAdDisabled;
    private static boolean sViewInitialized;
    /**
     * Fills this view and holds the video view; stop() removes every child and re-adds only this
     * layout, so any other child of this view is dropped at that point.
     */
    private CenterLayout centerLayout;
    /**
     * Created in initViews as an XBFXTextureView, where all five player listeners are registered
     * on it.
     */
    IVideoView videoView;

    /**
     * URLs that play2 passes to AdTracker when it dismisses a pending pause ad; reset() drops
     * them.
     */
    private List pendingAdUrls;
    /**
     * Proxy for the current stream when ConfigFlags.proxyEnabled; in SetVideorate it is taken from
     * proxyLoaderList at currentRateIndex, and play2 plays its local URL instead of currentUrl.
     */
    CacheProxy proxyLoader;
    /**
     * URL last handed to playback; reportError, reportUrlLoadFailed and reset clear it to "", and
     * RestartPlay and play2 restart from it while idle.
     */
    String currentUrl;
   
	private String pendingKey;
	private String adTag;
	private String adTagExtra;
    private List cachedAdListA;
	private List cachedAdListB;
    
    Context appContext;
    Activity activity;
    cn.com.qualezo.sdk.show.api.g preAdController;
    cn.com.qualezo.sdk.show.api.c pauseAdController;
    View adContainerView;
    private boolean adCountDownEnabled;
    boolean mediaAdActive;
    boolean liveMode;
    boolean seekPending;
    int layoutMode;
    float layoutScale;
    VideoViewListener playerListener;
    /**
     * Volatile, so a write on one thread is seen by reads on another; adState holds an AD_PreState
     * value and pauseAdState an AD_PauState value.
     */
    volatile int adState;
    volatile int pauseAdState;
    /**
     * True until a start call runs and set true again by stop() and reset(); reportError and
     * notifySdkError stay silent while it is true.
     */
    boolean stopped;
    String sessionId;
    /**
     * Records that the host asked for a pause, even while idle or during an ad; resumePlayback
     * starts the player only when it is false.
     */
    boolean paused;
    /**
     * Gates the duration, size and position getters and SetVideorate; resetPlayState clears it.
     */
    boolean prepared;
    /**
     * True while no source is set on the video view: setVideoSource clears it and resetPlayState
     * sets it, and pauseVideo, seekTo and stop skip the player while it is true.
     */
    private boolean idle;
    boolean completed;
    boolean buffering;
    boolean seeking;
    /**
     * Set by reportPlayFailed so that RestartPlay reruns the whole StartPlay flow instead of
     * reusing currentUrl.
     */
    boolean needsReplay;
    /**
     * Records a play2 call that arrived while buffering before preparation, when the player was
     * not started.
     */
    boolean resumePending;
    boolean playing;
    /**
     * Timing counters in milliseconds: onPause adds open play and pause intervals into
     * accumulatedPlayTime and pausedDuration, setVideoSource zeroes accumulatedPlayTime on a fresh
     * start, and stop or reportPlayFailed zero bufferCount and pausedDuration after reporting.
     */
    long playStartTime;
    long accumulatedPlayTime;
    int bufferCount;
    long pausedDuration;
    boolean trackPause;
    long pauseStartTime;
    /**
     * Size and duration handed to onPrepared in resumePlayback; resetPlayState zeroes them.
     */
    int videoWidthCache;
    int videoHeightCache;
    long durationMs;
    /**
     * Start offset in ms for the next source; seekTo updates it and resumePlayback clears it to 0
     * after reporting it.
     */
    long startPosition;
    boolean resumeFlag;
    String liveUrl;
    String liveBackupUrl;
    String liveParam;
    boolean liveReplay;
    String videoUrl;
    String videoId;
    String vodId;
    boolean baiduChannelVod;
    /**
     * seekLog collects entries of the form seconds:target joined by commas; stop and
     * reportPlayFailed report both and then clear them.
     */
    int seekCount;
    String seekLog;
    /**
     * When true, onSizeChanged uses the height as the width outside ad display; only the keepRatio
     * constructor can set it false.
     */
    boolean keepSquare;
    EventListener eventListener;
    /**
     * Passed as the code to reportUrlError; reset puts it back to 0.
     */
    Integer adErrorCode;
    /**
     * Entries are ErrorInfo objects whose title is the stream URL, code the bitrate and message
     * the display name; proxyLoaderList is indexed the same way by currentRateIndex.
     */
    ArrayList videorateList;
    ArrayList proxyLoaderList;
    /**
     * CdnInfo entries, read only to build the URL and code lists in failure reports.
     */
    List cdnList;
    /**
     * Headers passed to setVideoURI with each new source; only the Map overload of StartPlay sets
     * them.
     */
    Map extraHeaders;
    /**
     * Index into videorateList; SetVideorate stores it even when it cannot switch streams yet.
     */
    int currentRateIndex;
    /**
     * loadUrlInfo starts a TrackLoadTask only while this is false and sets it true first, so
     * repeated calls do not start a second task.
     */
    boolean urlRequesting;
    /**
     * Tracks whether startPreAd or pausePreAd ran last; onPause and onResume read it to toggle the
     * pre-roll.
     */
    Boolean preAdPlaying;
    private int unusedCounter;
    /**
     * When set, play2 dismisses the pause ad, sends onPausingAdShow(false) and reports
     * pendingAdUrls.
     */
    private boolean pendingAdShow;
    private int containerWidth;
    private int containerHeight;
    /**
     * Set once resumePlayback has sent onPrepared; SetVideorate also sets it before restarting at
     * a new bitrate.
     */
    boolean startNotified;
    /**
     * Cleared when startPlay begins waiting on the pre-roll and set again in onPreAdFinished.
     */
    boolean adEndReady;
    /**
     * Receives the numbered messages posted throughout this class; reset() removes every pending
     * one, delayed ones included.
     */
    final Handler eventHandler;
    private IVideoViewOnPreparedListener preparedListener;
    private IVideoViewOnErrorListener errorListener;
    private IVideoViewOnInfoListener infoListener;
    private IVideoViewOnSeekCompleteListener seekCompleteListener;
    private IVideoViewOnCompletionListener completionListener;
  	/**
  	 * 2 × 60000 = 120,000 ms; checkBufferingTimeout fails playback when the position has not
  	 * advanced for longer than this.
  	 */
  	private final long bufferingTimeout = 2 * 60000;
  	/**
  	 * lastProgressTime is the wall-clock time the position last moved and lastPosition that
  	 * position; getCurrentPosition returns lastPosition before preparation.
  	 */
  	long lastProgressTime=0,lastPosition=0;

    
    /**
     * Each constructor sets the same defaults, differing only in keepSquare, and creates the
     * listener objects before calling initViews, because initViews registers those listeners on
     * the video view and would otherwise register nulls.
     */
    public VideoViewShellVertical(Context context) {
        super(context);
        this.mediaAdActive = false;
        this.liveMode = false;
        this.seekPending = false;
        this.layoutMode = 1;
        this.layoutScale = 0.0f;
        this.playerListener = null;
        this.adState = 0;
        this.pauseAdState = 10;
        this.stopped = true;
        this.sessionId = "";
        this.paused = false;
        this.prepared = false;
        this.idle = true;
        this.completed = false;
        this.buffering = false;
        this.seeking = false;
        this.needsReplay = false;
        this.resumePending = false;
        this.playing = false;
        this.playStartTime = 0;
        this.accumulatedPlayTime = 0;
        this.bufferCount = 0;
        this.pausedDuration = 0;
        this.trackPause = false;
        this.pauseStartTime = 0;
        this.videoWidthCache = 0;
        this.videoHeightCache = 0;
        this.durationMs = 0;
        this.startPosition = 0;
        this.resumeFlag = false;
        this.liveUrl = "";
        this.liveBackupUrl = "";
        this.liveParam = "";
        this.liveReplay = false;
        this.videoUrl = "";
        this.videoId = "";
        this.vodId = "";
        this.baiduChannelVod = false;
        this.seekCount = 0;
        this.seekLog = "";
        this.keepSquare = true;
        this.eventListener = new VerticalEmptyPlayerListener(this);
        this.adErrorCode = Integer.valueOf(0);
        this.videorateList = null;
        this.proxyLoaderList = null;
        this.cdnList = null;
        this.extraHeaders = null;
        this.currentRateIndex = 0;
        this.urlRequesting = false;
        this.preAdPlaying = Boolean.valueOf(false);
        this.unusedCounter = 0;
        this.pendingAdShow = false;
        this.containerWidth = 0;
        this.containerHeight = 0;
        this.startNotified = false;
        this.adEndReady = true;
        this.eventHandler = new VideoViewHandler(this, this);
        this.preparedListener = new PlayerPreparedListener(this);
        this.errorListener = new PlayerErrorListener(this);
        this.infoListener = new VerticalInfoListener(this);
        this.seekCompleteListener = new VerticalSeekCompleteListener(this);
        this.completionListener = new VerticalCompletionListener(this);
        this.preAdCallback = new AdShowListener(this);
        this.pauseAdCallback = new PausingAdListener(this);
        this.preAdCallbackExtra = new AdCompleteListener(this);
        this.preAdCallbackMain = new VideoAdListener(this);
        // -16777216 is 0xFF000000, opaque black, the value of Color.BLACK.
        setBackgroundColor(-16777216);
        initViews(context);
    }
    
    /**
     * keepRatio becomes keepSquare; the other constructors fix it to true.
     */
    public VideoViewShellVertical(Context context, boolean keepRatio) {
        super(context);
        this.mediaAdActive = false;
        this.liveMode = false;
        this.seekPending = false;
        this.layoutMode = 1;
        this.layoutScale = 0.0f;
        this.playerListener = null;
        this.adState = 0;
        this.pauseAdState = 10;
        this.stopped = true;
        this.sessionId = "";
        this.paused = false;
        this.prepared = false;
        this.idle = true;
        this.completed = false;
        this.buffering = false;
        this.seeking = false;
        this.needsReplay = false;
        this.resumePending = false;
        this.playing = false;
        this.playStartTime = 0;
        this.accumulatedPlayTime = 0;
        this.bufferCount = 0;
        this.pausedDuration = 0;
        this.trackPause = false;
        this.pauseStartTime = 0;
        this.videoWidthCache = 0;
        this.videoHeightCache = 0;
        this.durationMs = 0;
        this.startPosition = 0;
        this.resumeFlag = false;
        this.liveUrl = "";
        this.liveBackupUrl = "";
        this.liveParam = "";
        this.liveReplay = false;
        this.videoUrl = "";
        this.videoId = "";
        this.vodId = "";
        this.baiduChannelVod = false;
        this.seekCount = 0;
        this.seekLog = "";
        this.keepSquare = keepRatio;
        this.eventListener = new VerticalEmptyPlayerListener(this);
        this.adErrorCode = Integer.valueOf(0);
        this.videorateList = null;
        this.proxyLoaderList = null;
        this.cdnList = null;
        this.extraHeaders = null;
        this.currentRateIndex = 0;
        this.urlRequesting = false;
        this.preAdPlaying = Boolean.valueOf(false);
        this.unusedCounter = 0;
        this.pendingAdShow = false;
        this.containerWidth = 0;
        this.containerHeight = 0;
        this.startNotified = false;
        this.adEndReady = true;
        this.eventHandler = new VideoViewHandler(this, this);
        this.preparedListener = new PlayerPreparedListener(this);
        this.errorListener = new PlayerErrorListener(this);
        this.infoListener = new VerticalInfoListener(this);
        this.seekCompleteListener = new VerticalSeekCompleteListener(this);
        this.completionListener = new VerticalCompletionListener(this);
        this.preAdCallback = new AdShowListener(this);
        this.pauseAdCallback = new PausingAdListener(this);
        this.preAdCallbackExtra = new AdCompleteListener(this);
        this.preAdCallbackMain = new VideoAdListener(this);
        setBackgroundColor(-16777216);
        initViews(context);
    }
    
    /**
     * Layout inflation from XML calls this form, which delegates with defStyle 0.
     */
    public VideoViewShellVertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoViewShellVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mediaAdActive = false;
        this.liveMode = false;
        this.seekPending = false;
        this.layoutMode = 1;
        this.layoutScale = 0.0f;
        this.playerListener = null;
        this.adState = 0;
        this.pauseAdState = 10;
        this.stopped = true;
        this.sessionId = "";
        this.paused = false;
        this.prepared = false;
        this.idle = true;
        this.completed = false;
        this.buffering = false;
        this.seeking = false;
        this.needsReplay = false;
        this.resumePending = false;
        this.playing = false;
        this.playStartTime = 0;
        this.accumulatedPlayTime = 0;
        this.bufferCount = 0;
        this.pausedDuration = 0;
        this.trackPause = false;
        this.pauseStartTime = 0;
        this.videoWidthCache = 0;
        this.videoHeightCache = 0;
        this.durationMs = 0;
        this.startPosition = 0;
        this.resumeFlag = false;
        this.liveUrl = "";
        this.liveBackupUrl = "";
        this.liveParam = "";
        this.liveReplay = false;
        this.videoUrl = "";
        this.videoId = "";
        this.vodId = "";
        this.baiduChannelVod = false;
        this.seekCount = 0;
        this.seekLog = "";
        this.keepSquare = true;
        this.eventListener = new VerticalEmptyPlayerListener(this);
        this.adErrorCode = Integer.valueOf(0);
        this.videorateList = null;
        this.proxyLoaderList = null;
        this.cdnList = null;
        this.extraHeaders = null;
        this.currentRateIndex = 0;
        this.urlRequesting = false;
        this.preAdPlaying = Boolean.valueOf(false);
        this.unusedCounter = 0;
        this.pendingAdShow = false;
        this.containerWidth = 0;
        this.containerHeight = 0;
        this.startNotified = false;
        this.adEndReady = true;
        this.eventHandler = new VideoViewHandler(this, this);
        this.preparedListener = new PlayerPreparedListener(this);
        this.errorListener = new PlayerErrorListener(this);
        this.infoListener = new VerticalInfoListener(this);
        this.seekCompleteListener = new VerticalSeekCompleteListener(this);
        this.completionListener = new VerticalCompletionListener(this);
        this.preAdCallback = new AdShowListener(this);
        this.pauseAdCallback = new PausingAdListener(this);
        this.preAdCallbackExtra = new AdCompleteListener(this);
        this.preAdCallbackMain = new VideoAdListener(this);
        setBackgroundColor(-16777216);
        initViews(context);
    }
    
    private void initViews(Context context) {
        // Child views are built on the application context rather than the context passed in;
        // release() later drops this reference.
        this.appContext = context.getApplicationContext();
        setBackgroundColor(-16777216);
        // -1 is MATCH_PARENT for both dimensions.
        LayoutParams videoParam = new LayoutParams(-1, -1);
        this.centerLayout = new CenterLayout(this.appContext);
        addView(this.centerLayout, videoParam);
        XBFXTextureView textureView = new XBFXTextureView(this.appContext);
		// The texture view receives its own SurfaceTexture callbacks.
		textureView.setSurfaceTextureListener(textureView);
		this.videoView = textureView;
		System.out.println("Test new XBFXTextureView!");
		
		 this.videoView.setOnPreparedListener(this.preparedListener);
	        this.videoView.setOnCompletionListener(this.completionListener);
	        this.videoView.setOnErrorListener(this.errorListener);
	        this.videoView.setOnInfoListener(this.infoListener);
	        this.videoView.setOnSeekCompleteListener(this.seekCompleteListener);
	        LayoutParams videoLayout = new LayoutParams(-1, -1);
	        // Rules 14 and 15 are CENTER_HORIZONTAL and CENTER_VERTICAL, centering the video
	        // inside centerLayout.
	        videoLayout.addRule(14);
	        videoLayout.addRule(15);
	        this.centerLayout.addView(this.videoView.getView(), videoLayout);
        if (!sViewInitialized) {
            sViewInitialized = true;
        }
    }

    /**
     * Clearing seekPending means a later idle play2 passes false to setVideoSource and so starts
     * playback with fresh counters; message 8 is posted after the URL and position are stored.
     */
    private void startUrlPlay(String url, long playPos) {
            this.seekPending = false;
            this.currentUrl = url;
            this.startPosition = playPos;
            this.eventHandler.sendEmptyMessage(8);
    }
        
    /**
     * Runs the on-demand start: login gate, 90-degree rotation, VIP snapshot, initialization
     * check, reset of any running session and a new sessionId; non-VIP users then enter pre-roll
     * preparation through message 1, VIP users skip it, and message 6 follows 100 ms later either
     * way.
     */
    private void startPlay(String vid, String title, long position) {
        System.out.println("Level Up : 1.1805.2810");
		// In login-required mode a non-VIP user gets LOGIN_EXPIRE and nothing else happens, not
		// even a reset of the running session.
		if(AdStateConstants.currentMode ==AdStateConstants.loginRequiredMode && !beanThirdPart.getInstance().isVip()){
            if (playerListener!=null) {
				playerListener.onError(LOGIN_EXPIRE, 0, "Not Login");
			}
			return ;
		}
		sPreAdDisabled = false;
		int angle = 90;
		videoView.setViewRotation(angle);
		vodId = "";
		String channel = getChannel();
		if (channel!=null&&channel.equals("baidu")&&vodId!=null&&!vodId.trim().equals("")) {
			baiduChannelVod = true;
		}else{
			baiduChannelVod = false;
		}
		if (beanThirdPart.getInstance().isVip()) {
			sIsVip = true;			
		}else{
			sIsVip = false;
		}
        Log.e("VideoViewShellVertical", String.format("StartPlay(%s,%s,%d)", new Object[]{vid, title, Long.valueOf(position)}));
        if (!VideoViewShell.IsInitializedComplete()) {
            if (this.playerListener != null) {
                this.playerListener.onError(1001, 0, "Not Initialized");
            }
        } else {
            // reset() ends the previous session first, which also sends its end statistics through
            // stop().
            if (!this.stopped) {
                reset();
            }
            this.stopped = false;
            this.sessionId = UUID.randomUUID().toString();
            this.videoUrl = vid;
            this.videoId = title;
            this.startPosition = position;
            this.liveMode = false;
            this.startNotified = false;
            VodReport.setIds(this.videoUrl, this.videoId, this.sessionId);
            // Non-VIP users wait in AD_PreState_Preparing until the pre-roll finishes or is
            // canceled; VIP users go straight to AD_PreState_Skipped.
            if(!sIsVip){
                this.adState = AD_PreState_Preparing;
                Log.e("videoviewshell","BestvMplus sendEmptyMessage: start");
                this.eventHandler.sendEmptyMessage(1);
            }else{
                this.adState = AD_PreState_Skipped;
            }
            this.eventHandler.sendEmptyMessageDelayed(6, 100);
            // With adState just set to 2 or 5, the listener is told buffering started and
            // adEndReady stays false until onPreAdFinished sets it back.
            if (this.adState != 3) {
                System.out.println("mAdState : " + this.adState);
                if (this.playerListener != null) {
                    this.playerListener.onBufferStart();
                }
                this.adEndReady = false;
            }
        }
    }

    /**
     * Sets a new source at startPosition with extraHeaders. With seeking true it only sets the
     * source; otherwise it zeroes accumulatedPlayTime, starts the play timer, raises buffering,
     * telling the listener unless the pre-roll is showing, and calls start().
     */
    private void setVideoSource(String url, boolean seeking) {
        System.out.println("bestvlog media_control_start_new");
        this.idle = false;
        this.completed = false;
        this.videoView.getView().setVisibility(View.VISIBLE);
        this.videoView.setVideoURI(Uri.parse(url), this.extraHeaders, this.startPosition);
        if (!seeking) {
            this.accumulatedPlayTime = 0;
            this.playing = true;
            this.playStartTime = System.currentTimeMillis();
            System.out.println("bestvlog media_control_start_new 1");
            // buffering is raised only once, so repeated starts do not send duplicate
            // onBufferStart calls.
            if (!this.buffering) {
                System.out.println("bestvlog media_control_start_new 2");
                this.buffering = true;
                if (this.playerListener != null) {
                    System.out.println("bestvlog media_control_start_new 3");
                    if (this.adState != 3) {
                        System.out.println("mAdState : " + this.adState);
                        this.playerListener.onBufferStart();
                    }
                }
            }
            System.out.println("bestvlog media_control_start_new 4");
            this.videoView.start();
        }
    }

    /**
     * Calls the player only when a source is set but marks the view paused regardless; removing
     * message 9 cancels the delayed message that play2 and resumePlayback post one second after
     * starting.
     */
    private void pauseVideo() {
        if (!this.idle) {
            this.videoView.pause();
        }
        this.paused = true;
        this.eventHandler.removeMessages(9);
    }

    
    public void setPlayerEventListner(VideoViewListener playerEventListener) {
        this.playerListener = playerEventListener;
    }

    /**
     * Stores the mode and scale and posts message 10, the same message onSizeChanged, onResume and
     * resumePlayback post after 100 ms.
     */
    public void SetVideoLayout(int layoutMode, float param) {
        this.layoutMode = layoutMode;
        this.layoutScale = param;
        this.eventHandler.sendEmptyMessage(10);
    }

    public void SetAdCountDownCallbackEnable(boolean enabled) {
        this.adCountDownEnabled = enabled;
    }

    /**
     * Switches streams only when the pre-roll is Skipped or Finished, the source is prepared and
     * the rate list is non-empty; in any other case it only stores the index.
     */
    public void SetVideorate(int index) {
        if (index != this.currentRateIndex) {
            if (!((this.adState == AD_PreState_Skipped || this.adState == 4) && this.prepared && this.videorateList != null)||this.videorateList.size()<=0) {
                this.currentRateIndex = index;
            } else {
                long playPosition;
                // An index past the end selects the last entry: with 3 rates, index 5 becomes 2.
                this.currentRateIndex = index >= this.videorateList.size() ? this.videorateList.size()-1 : index;
                String url = ((ErrorInfo) this.videorateList.get(this.currentRateIndex)).title;
                int code = ((ErrorInfo) this.videorateList.get(this.currentRateIndex)).code;
                // On-demand and live replay keep the current position; pure live restarts at 0.
                if (!this.liveMode || this.liveReplay) {
                    playPosition = getCurrentPosition();
                } else {
                    playPosition = 0;
                }
                // The old stream is stopped and its flags reset first, so the view is idle and
                // unprepared when the new source starts.
                stopPlayback();
                resetPlayState();
                this.startNotified = true;
                // With the proxy on, the matching loader from proxyLoaderList is started and a
                // session opened before playing; otherwise loadUrlInfo resolves the URL through a
                // TrackLoadTask.
                if (ConfigFlags.proxyEnabled) {
                    this.proxyLoader = (CacheProxy) this.proxyLoaderList.get(this.currentRateIndex);
                    this.proxyLoader.startProxy();
                    ProxySessionManager.startSession(this.appContext, this.proxyLoader, buildStatsMap(), this.sessionId);
                    startUrlPlayAt(url, playPosition);
                } else {
                    loadUrlInfo(url, playPosition);
                }
                if (this.adState != 3 && this.playerListener != null) {
                    System.out.println("mAdState : " + this.adState);
                    this.playerListener.onBufferStart();
                }
                VodReport.reportBitrate(code);
            }
        }
    }

    /**
     * Same as startUrlPlay but leaves seekPending unchanged.
     */
    final void startUrlPlayAt(String url, long startPos) {
        this.currentUrl = url;
        this.startPosition = startPos;
        this.eventHandler.sendEmptyMessage(8);
    }

    /**
     * Message 9 is removed before stopping, so no delayed check runs against the stopped player.
     */
    final void stopPlayback() {
        this.eventHandler.removeMessages(9);
        this.videoView.stopPlayback();
    }

    /**
     * Reports preparation with the current bitrate when one is known, then resolves the URL on the
     * thread-pool executor, passing the position to start at.
     */
    final void loadUrlInfo(String vid, long playPos) {
        if (!this.urlRequesting) {
            this.urlRequesting = true;
            VideorateInfo info = getCurrentVideorate();
            if (info != null) {
                VodReport.reportPrepare(vid, info.bitrate);
            }
            new TrackLoadTask(this, vid, playPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Clears per-source flags and cached size and duration; the session, counters, URLs and ad
     * states are left as they are.
     */
    final void resetPlayState() {
        this.prepared = false;
        this.paused = false;
        this.idle = true;
        this.buffering = false;
        this.seeking = false;
        this.resumePending = false;
        this.startNotified = false;
        this.videoWidthCache = 0;
        this.videoHeightCache = 0;
        this.durationMs = 0;
    }
    
    /**
     * Starts the player unless the host paused it, posts message 9 after one second, reports the
     * start by mode, posts a layout message and sends onPrepared with the cached duration and
     * size.
     */
    final void resumePlayback() {
        if (!this.paused) {
            this.videoView.start();
            // Resetting lastProgressTime keeps the two-minute timeout from counting time spent
            // before this start.
            this.lastProgressTime = System.currentTimeMillis();
            this.eventHandler.sendEmptyMessageDelayed(9, 1000);
        }
        VideoTracker.onPrepared(this.durationMs, this.startPosition);
        if (this.liveMode) {
            PlayReport.reportStart();
        } else {
            VodReport.reportStart();
        }
        this.eventHandler.sendEmptyMessageDelayed(10, 100);
        this.startNotified = true;
        Log.e("VideoViewShellVertical", String.format("mPlayerEventListner.onPrepared(%d,%d,%d), startPosition=%d", new Object[]{Long.valueOf(this.durationMs), Integer.valueOf(this.videoWidthCache), Integer.valueOf(this.videoHeightCache), Long.valueOf(this.startPosition)}));
        if (this.playerListener != null) {
            this.playerListener.onPrepared(this.durationMs, this.videoWidthCache, this.videoHeightCache);
        }
        // Cleared after onPrepared so a later source without a seek starts from 0.
        this.startPosition = 0;
    }

    /**
     * Builds the proxy's session report as JSON whose values are each URL-encoded, then
     * URL-encodes the whole JSON again: a value "a b" becomes "a+b", and that plus sign becomes
     * "%2B" in the outer pass. The "headers" and "final_headers" entries are kept only when
     * isFailure is true. Without the proxy, or on any exception, it returns "".
     */
    private String encodeStatsParams(boolean isFailure) {
        String param = "";
        try {
            if (ConfigFlags.proxyEnabled && this.proxyLoader != null) {
                Map<String, String> sessionReport = this.proxyLoader.getSessionReport();
                JSONObject jstr = new JSONObject();
                for (String key : sessionReport.keySet()) {
                    String st1 = URLEncoder.encode(((String) sessionReport.get(key)).toString(), "UTF-8");
                    if(isFailure ||(!key.equals("headers")&&!key.equals("final_headers"))){
                        jstr.put(key, st1);
                    }
                }
                param = URLEncoder.encode(jstr.toString(), "UTF-8");
                
            }
        } catch (Exception e) {
        }
        return param;
    }

    /**
     * Statistics handed to ProxySessionManager.startSession: a "mode" entry, live_playback or live
     * for live streams, and, when a rate is selected, its bitrate as a string.
     */
    final Map buildStatsMap() {
        Map<String, String> statsMap = new HashMap();
        if (this.liveMode) {
            statsMap.put("mode", this.liveReplay ? "live_playback" : "live");
            if (this.liveUrl != null && this.liveUrl.length() > 0) {
                statsMap.put("", this.liveUrl);
            }
        } else {
            statsMap.put("mode", "");
            if (this.videoUrl != null && this.videoUrl.length() > 0) {
                statsMap.put("", this.videoUrl);
            }
            if (this.videoId != null && this.videoId.length() > 0) {
                statsMap.put("", this.videoId);
            }
        }
        VideorateInfo currentRate = getCurrentVideorate();
        if (currentRate != null) {
            statsMap.put("bitrate", String.valueOf(currentRate.bitrate));
        }
        return statsMap;
    }

    /**
     * Both id-based StartPlay overloads go through startPlay; the two-argument one starts at
     * position 0.
     */
    public void StartPlay(String vid, String title, long position) {
        startPlay(vid, title, position);
    }
    
    public void StartPlay(String vid, String title) {
        startPlay(vid, title, 0);
    }

    /**
     * Plays a URL directly: stores headers, posts message 7 and starts at 0 through startUrlPlay,
     * without the initialization check, reset or new sessionId that the other start calls perform.
     */
    public void StartPlay(String url, Map param) {
        this.extraHeaders = param;
        this.eventHandler.sendEmptyMessage(7);
        startUrlPlay(url, 0);
    }

    /**
     * Starts live playback without a pre-roll: after the initialization check and reset of a
     * running session it sets live mode with liveReplay false, registers the ids with PlayReport
     * and posts messages 7 and 6.
     */
    public void StartPlayLive(String url) {
        Log.e("VideoViewShellVertical", String.format("StartPlayLive(%s)", new Object[]{url}));
        if (!VideoViewShell.IsInitializedComplete()) {
            if (this.playerListener != null) {
                this.playerListener.onError(1001, 0, "Not Initialized");
            }
        } else {
            if (!this.stopped) {
                reset();
            }
            this.stopped = false;
            this.sessionId = UUID.randomUUID().toString();
            this.liveUrl = url;
            this.liveMode = true;
            this.liveReplay = false;
            this.startNotified = false;
            PlayReport.setIds(this.liveUrl, this.sessionId);
            this.eventHandler.sendEmptyMessage(7);
            this.eventHandler.sendEmptyMessage(6);
        }
    }

    /**
     * Like the one-argument form but with a backup URL and parameter and liveReplay true, which
     * makes loadPlayUrl request a live playback URL and SetVideorate keep the current position.
     */
    public void StartPlayLive(String url, String urlBackup, String paramString) {
        Log.e("VideoViewShellVertical", String.format("StartPlayLive(%s,%s,%s)", new Object[]{url, urlBackup, paramString}));
        if (!VideoViewShell.IsInitializedComplete()) {
            if (this.playerListener != null) {
                this.playerListener.onError(1001, 0, "Not Initialized");
            }
        } else {
            if (!this.stopped) {
                reset();
            }
            this.stopped = false;
            this.sessionId = UUID.randomUUID().toString();
            this.liveUrl = url;
            this.liveBackupUrl = urlBackup;
            this.liveParam = paramString;
            this.liveMode = true;
            this.liveReplay = true;
            PlayReport.setIds(this.liveUrl, this.sessionId);
            this.eventHandler.sendEmptyMessage(7);
            this.eventHandler.sendEmptyMessage(6);
        }
    }

    /**
     * After a play failure, flagged by needsReplay, it reruns the on-demand start at time;
     * otherwise, while idle with the pre-roll done, it replays currentUrl from time, restarting
     * the proxy session if the proxy is not running.
     */
    public void RestartPlay(int time) {
        Log.e("VideoViewShellVertical", String.format("RestartPlay(%d)", new Object[]{Integer.valueOf(time)}));
        if (this.idle && this.needsReplay && this.videoUrl != null && this.videoUrl.length() > 0) {
            this.needsReplay = false;
            StartPlay(this.videoUrl, this.videoId, (long) time);
        } else if (this.idle && (this.adState == AD_PreState_Skipped || this.adState == 4)) {
            if (this.currentUrl != null && this.currentUrl.length() > 0) {
                if (ConfigFlags.proxyEnabled && this.proxyLoader != null && !this.proxyLoader.isProxying()) {
                    this.proxyLoader.startProxy();
                    ProxySessionManager.startSession(this.appContext, this.proxyLoader, buildStatsMap(), this.sessionId);
                }
                startUrlPlay(this.currentUrl, (long) time);
            }
        }
    }

    /**
     * Tears down the current source: rebuilds the children, calls b() on the pre-roll controller
     * once ads are done, and if a source is set stops it, ends the tracker session and reports end
     * statistics before zeroing the counters; proxies are released and stopped is set last.
     */
    public void stop() {
    	System.out.println("syl resetContainer");
		this.removeAllViews();
		LayoutParams videoParam = new LayoutParams(-1, -1);
		this.addView(centerLayout, videoParam);
		System.out.println("");
        if (!this.idle && (this.adState == AD_PreState_Skipped || this.adState == 4 || this.pauseAdState == AD_PauState_Skipped || this.pauseAdState == AD_PauState_Finished)) {
        	if (this.preAdController != null) {
		    preAdController.b();
			}
		}
        if (!this.idle && this.videoView != null) {
            stopPlayback();
            resetPlayState();
            long watchedTime = VideoTracker.endSession();
            String param = encodeStatsParams(false);
            // 400 is the bitrate reported when no rate is selected; reportPlayFailed and
            // reportUrlLoadFailed use the same default.
            int bitrate = 400;
            VideorateInfo info = getCurrentVideorate();
            if (info != null) {
                bitrate = info.bitrate;
            }
            if (this.liveMode) {
                PlayReport.reportEnd(watchedTime, this.bufferCount, this.pausedDuration, this.accumulatedPlayTime, bitrate, param);
            } else {
                VodReport.reportEnd(watchedTime, this.bufferCount, this.pausedDuration, this.accumulatedPlayTime, bitrate, this.seekCount, this.seekLog, param);
            }
            this.seekCount = 0;
            this.seekLog = "";
            this.bufferCount = 0;
            this.pausedDuration = 0;
        }
        release_proxy();
        this.stopped = true;
    }
    
    /**
     * pause2 returns true only when the view was not already paused, so repeated pauses report
     * once; for on-demand, non-VIP playback message 11 is then posted.
     */
    public void pause() {
        Log.e("VideoViewShellVertical", String.format("pause() buffering=%s", new Object[]{String.valueOf(this.buffering)}));
        if (pause2() && (this.pauseAdState == AD_PauState_Skipped || this.pauseAdState == AD_PauState_Finished || this.adState == AD_PreState_Skipped || this.adState == 4)) {
            VideoTracker.onStall();
            if (this.liveMode) {
                PlayReport.reportProgress();
            } else {
                VodReport.reportProgress();
            }
            if (!this.liveMode && !sIsVip) {
                this.eventHandler.sendEmptyMessage(11);
            }
        }
    }
    
    /**
     * Ignored while the pre-roll is preparing or showing and after release() clears appContext. A
     * showing pause ad is closed first; then both ad states are forced to Skipped and Finished, so
     * the test below depends only on play2's result, the previous paused flag.
     */
    public void play() {
        if (this.adState != AD_PreState_Preparing && this.adState != AD_PreState_Showing && this.appContext != null) {
            if (this.pauseAdState == AD_PauState_Showing) {
                if (this.pauseAdController != null) {
                    this.pauseAdController.b();
                    this.pauseAdController.c();
                    this.pauseAdController = null;
                }
            }
            // Forcing Skipped also means a play() call in state None or Requesting marks the
            // pre-roll as skipped.
            this.adState = AD_PreState_Skipped;
            this.pauseAdState = AD_PauState_Finished;
            Log.e("VideoViewShellVertical", "play()");
            if (play2() && (this.adState == AD_PreState_Skipped || this.adState == 4)) {
                VideoTracker.onRetry();
                if (this.liveMode) {
                    PlayReport.resumeAction();
                } else {
                    VodReport.reportReady(this.appContext);
                }
            }
        }
    }

    /**
     * Clicks are forwarded only while the pre-roll is on screen.
     */
    public void clickMediaAd() {
        Log.e("VideoViewShellVertical", "clickMediaAd");
        if (this.adState == AD_PreState_Showing && this.preAdController != null) {
            this.preAdController.g();
        }
    }

    /**
     * Empty until a source is prepared; otherwise one VideorateInfo per list entry, with index
     * equal to its position.
     */
    public List getAvailableVideorates() {
        List rateList = new ArrayList();
        if (this.videorateList != null && this.prepared) {
            for (int i = 0; i < this.videorateList.size(); i++) {
                VideorateInfo videorateInfo = new VideorateInfo();
                videorateInfo.index = i;
                videorateInfo.bitrate = ((ErrorInfo) this.videorateList.get(i)).code;
                videorateInfo.name = ((ErrorInfo) this.videorateList.get(i)).message;
                rateList.add(videorateInfo);
            }
        }
        return rateList;
    }
    
    
    /**
     * Returns a new object on each call, or null when no list is loaded or the index is out of
     * range.
     */
    public VideorateInfo getCurrentVideorate() {
        if (this.videorateList == null || this.currentRateIndex >= this.videorateList.size()) {
            return null;
        }
        VideorateInfo videorateInfo = new VideorateInfo();
        videorateInfo.index = this.currentRateIndex;
        videorateInfo.bitrate = ((ErrorInfo) this.videorateList.get(this.currentRateIndex)).code;
        videorateInfo.name = ((ErrorInfo) this.videorateList.get(this.currentRateIndex)).message;
        return videorateInfo;
    }

    /**
     * Before preparation it returns lastPosition, the last value seen by checkBufferingTimeout.
     * Once prepared it may also report a VIP view through VodReport.reportVipVod, at most once per
     * day per video.
     */
    public long getCurrentPosition() {
        if (this.prepared) {
            long quickCurrentPosition = this.videoView.getCurrentPosition();
            // The double negation is true only when the channel flag computed in startPlay and
            // sIsVip are set, the duration is positive and position×100/duration exceeds 80;
            // 81,000 ms of 100,000 gives 81.
            if (!(!this.baiduChannelVod || !sIsVip || this.videoView.getDuration() <= 0 || (quickCurrentPosition * 100) / this.videoView.getDuration() <= 80)) {
                Context context = this.appContext;
                String pacename = context.getPackageName();
			    boolean isNeedRecord = false;
			    // The key joins videoUrl and videoId; the time is kept in LongValueCache and in
			    // private preferences named "admap_util" plus the package name, so it survives a
			    // restart.
			    String playKey = ""+videoUrl+videoId;
			    Date date = new Date();
			    long now = date.getTime();
			    long stored = LongValueCache.getInstance().get(playKey);
				if (stored > 0) {
					long gap = now - stored;
					// A record is due when more than one day has passed: stored at hour 0 and read
					// at hour 25 gives a gap of 90,000,000 ms, above 86,400,000. gap < now holds
					// only for a positive stored time.
					if (gap > ONE_DAY_TIME && gap < now) {
						isNeedRecord = true;
						LongValueCache.getInstance().put(playKey, now);
						// commit() writes synchronously on the calling thread.
						context.getSharedPreferences("admap_util"+pacename, context.MODE_PRIVATE).edit().putLong(playKey, now).commit();
					}
				}else{
					// With nothing in memory the preferences are read; no stored time at all means
					// the view is recorded at once.
					stored = context.getSharedPreferences("admap_util"+pacename, context.MODE_PRIVATE).getLong(playKey, 0);
					if (stored <= 0) {
						isNeedRecord = true;
						LongValueCache.getInstance().put(playKey, now);
						context.getSharedPreferences("admap_util"+pacename, context.MODE_PRIVATE).edit().putLong(playKey, now).commit();
					}else{
						long gap = now - stored;
						if (gap > ONE_DAY_TIME && gap < now) {
							isNeedRecord = true;
							LongValueCache.getInstance().put(playKey, now);
							context.getSharedPreferences("admap_util"+pacename, context.MODE_PRIVATE).edit().putLong(playKey, now).commit();
						}
					}
				}
				if (isNeedRecord) {
					VodReport.reportVipVod(vodId);
					Log.e("VideoViewShellVertical", "RecordVipVod()");
				}
			}
            return quickCurrentPosition;
        }
        return this.lastPosition;
    }

    /**
     * Before preparation this returns 1 rather than the player's value, so a caller dividing by it
     * then does not divide by zero.
     */
    public long getDuration() {
        return this.prepared ? (long) this.videoView.getDuration() : 1;
    }


    /**
     * Width and height read 0 until a source is prepared.
     */
    public int getVideoWidth() {
        return this.prepared ? this.videoView.getVideoWidth() : 0;
    }
    
    public int getVideoHeight() {
        return this.prepared ? this.videoView.getVideoHeight() : 0;
    }

    public int GetAdState() {
        return this.adState;
    }
    
    public boolean IsStop() {
        return this.stopped;
    }

    public boolean IsComplete() {
        return this.completed;
    }

    public boolean IsPaused() {
        return this.paused;
    }
    
    /**
     * Does not query the player while idle or stopped.
     */
    public boolean IsPlaying() {
        if (this.idle || this.stopped) {
            return false;
        }
        return this.videoView.isPlaying();
    }

    /**
     * Preparation counts as showing, so for non-VIP users this is true from startPlay until
     * onPreAdFinished or onPreAdCanceled changes the state.
     */
    public boolean IsShowAd() {
        return this.adState == AD_PreState_Preparing || this.adState == AD_PreState_Showing || this.pauseAdState == AD_PauState_Showing;
    }

    public boolean IsPrepared() {
        return this.prepared;
    }
    
    /**
     * Live streams are never seeked. startPosition is updated first, so a later source start
     * begins at msec; the player is seeked and the log updated only once an ad state allows
     * playback.
     */
    public void seekTo(long msec) {
        if (!this.liveMode) {
            this.startPosition = msec;
            Log.e("VideoViewShellVertical", String.format("seekTo(%d)", new Object[]{Long.valueOf(msec)}));
            if (this.adState == AD_PreState_Skipped || this.adState == 4 || this.pauseAdState == AD_PauState_Finished || this.pauseAdState == AD_PauState_Skipped) {
                long videoDuration = (long) this.videoView.getDuration();
                // Targets stay at least 2 s before the end when the duration exceeds 2000 ms: with
                // duration 60,000 a request for 59,500 becomes 58,000, and with duration 1,500 the
                // request is used as given. videoDuration is reused to hold the target.
                if (videoDuration > 2000) {
                    if (videoDuration - 2000 < msec) {
                        msec = videoDuration - 2000;
                    }
                    videoDuration = msec;
                } else {
                    videoDuration = msec;
                }
                // While idle no seek is issued, yet the attempt is still logged and counted.
                if (!this.idle) {
                    this.videoView.seekTo(videoDuration);
                    this.seeking = true;
                }
                // Entries are joined by commas, each being epoch seconds, a colon and the target
                // in ms.
                if (this.seekLog.length() > 0) {
                    this.seekLog += ",";
                }
                this.seekLog += ((System.currentTimeMillis() / 1000) + ":" + videoDuration);
                this.seekCount++;
            }
        }
    }

    /**
     * A 1080×608 size becomes 608×608 when the square rule applies. The video view gets the
     * result, message 10 follows after 100 ms, and both ad controllers get the same size; the
     * pre-roll container is also centered, rule 13 being CENTER_IN_PARENT.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w;
        int height = h;
        // Outside of ad display the video area is kept square.
        if (this.adState != AD_PreState_Showing && this.pauseAdState != AD_PauState_Showing && this.keepSquare) {
            width = h;
        }
        this.containerWidth = width;
        this.containerHeight = height;
        if (this.videoView != null) {
            this.videoView.setContainerSize(width, height);
        }
        this.eventHandler.sendEmptyMessageDelayed(10, 100);
        if (this.pauseAdController != null && this.adContainerView != null) {
            this.pauseAdController.a(width, height);
        }
        if (this.preAdController != null && this.adContainerView != null) {
        	RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) this.adContainerView.getLayoutParams();
            adParams.addRule(13);
            adParams.width = width;
            adParams.height = height;
            this.adContainerView.setLayoutParams(adParams);
            preAdController.a(width, height);
        }
    }

    /**
     * While the pre-roll is showing it toggles it, pausing it if playing and starting it
     * otherwise. During a session it pauses the video and adds open intervals to the counters: a
     * play timer started at 10,000 ms and paused at 25,000 ms adds 15,000 to accumulatedPlayTime.
     * While idle it only sets paused, so resumePlayback will not start the player later.
     */
    public void onPause() {
        Log.e("VideoViewShellVertical", "onPause()");
        if (this.adState == AD_PreState_Showing) {
            if (isPreAdPlaying()) {
                pausePreAd();
            } else {
                startPreAd();
            }
        } else if (!this.stopped) {
            if (this.idle) {
                this.paused = true;
                Log.e("VideoViewShellVertical", "set isPaused");
                return;
            }
            pauseVideo();
            if (this.trackPause) {
                this.pausedDuration += System.currentTimeMillis() - this.pauseStartTime;
            }
            if (this.playing) {
                this.accumulatedPlayTime += System.currentTimeMillis() - this.playStartTime;
            }
        }
    }

    /**
     * Restarts the interval timers from now, so time spent in the background is not counted, and
     * tells the listener onPaused; the player itself is not restarted here. Message 10 is posted
     * after 100 ms on every path.
     */
    public void onResume() {
        Log.e("VideoViewShellVertical", "onResume()");
        if (this.adState == AD_PreState_Showing) {
            if (isPreAdPlaying()) {
                pausePreAd();
            } else {
                startPreAd();
            }
        } else if (!this.stopped) {
            Log.e("VideoViewShellVertical", "call onPaused");
            if (this.trackPause) {
                this.pauseStartTime = System.currentTimeMillis();
            }
            if (this.playing) {
                this.playStartTime = System.currentTimeMillis();
            }
            if (this.playerListener != null) {
                this.playerListener.onPaused();
            }
        }
        this.eventHandler.sendEmptyMessageDelayed(10, 100);
    }
    
    /**
     * Both this and pausePreAd do nothing without a pre-roll controller; otherwise they call f()
     * or e() and update preAdPlaying to match.
     */
    public void startPreAd() {
        if (this.preAdController != null) {
            this.preAdController.f();
            this.preAdPlaying = Boolean.valueOf(true);
        }
    }

    public void pausePreAd() {
        if (this.preAdController != null) {
            this.preAdController.e();
            this.preAdPlaying = Boolean.valueOf(false);
        }
    }
    
    public boolean isPreAdPlaying() {
        return this.preAdPlaying.booleanValue();
    }
    
    public void setViewRotation(int angle) {
        if (this.videoView != null) {
            this.videoView.setViewRotation(angle);
        }
    }

    /**
     * Returns true when the view was not already paused. The player is paused only once an ad
     * state allows playback, and an open buffering period is closed for the listener unless the
     * pre-roll is preparing; paused is set on every path.
     */
    public boolean pause2() {
        boolean result = !this.paused;
        Log.e("VideoViewShellVertical", "pause2()");
        if (this.adState == AD_PreState_Skipped || this.adState == 4 || this.pauseAdState == AD_PauState_Skipped || this.pauseAdState == AD_PauState_Finished) {
            pauseVideo();
            if (this.buffering && this.playerListener != null && this.adState != AD_PreState_Preparing) {
                this.playerListener.onBufferEnd();
            }
        }
        this.paused = true;
        return result;
    }

    /**
     * Returns the previous paused flag, which play() uses to decide whether to report a resume.
     */
    public boolean play2() {
        boolean pause = this.paused;
        Log.e("VideoViewShellVertical", "play2()");
        // While the pause ad is showing, the player is neither started nor given a source.
        if (this.pauseAdState != AD_PauState_Showing) {
            // Resuming into an unfinished buffering period reopens it for the listener unless the
            // pre-roll is showing.
            if (this.paused && this.buffering && this.playerListener != null && this.adState != AD_PreState_Showing) {
                System.out.println("mAdState : " + this.adState);
                this.playerListener.onBufferStart();
            }
            if (!this.idle) {
                this.paused = false;
                // A buffering player that is not yet prepared is not started; resumePending
                // records the request instead.
                if (!this.buffering || this.prepared) {
                    this.videoView.start();
                } else {
                    this.resumePending = true;
                }
            } else if (!StringUtil.isEmpty(this.currentUrl)) {
                // When idle with a known URL the source is set again, through the proxy's local
                // URL when a proxy is active; seekPending decides whether setVideoSource also
                // starts it.
                setVideoSource(ConfigFlags.proxyEnabled && this.proxyLoader != null ? this.proxyLoader.getLocalUrl() : this.currentUrl, this.seekPending);
            }
            // Resetting the progress clock keeps the two-minute timeout from counting the paused
            // time; message 9 follows one second later.
            this.lastProgressTime = System.currentTimeMillis();
            this.eventHandler.sendEmptyMessageDelayed(9, 1000);
            // A pending pause ad is dismissed on resume: its controller's c() is called, the
            // listener gets onPausingAdShow(false) and the stored URLs are reported.
            if (this.pendingAdShow) {
                this.pendingAdShow = false;
                if (this.pauseAdController != null) {
                    this.pauseAdController.c();
                }
                if (this.playerListener != null) {
                    this.playerListener.onPausingAdShow(false);
                }
                if (this.pendingAdUrls != null && this.pendingAdUrls.size() > 0) {
                    AdTracker.report(this.pendingAdUrls);
                }
                this.adTag = "";
            }
        } else if (!this.stopped && this.adState != AD_PreState_Preparing && this.adState != AD_PreState_Showing) {
            if (this.pauseAdState != AD_PauState_Showing) {
                this.paused = false;
            }
        }
        return pause;
    }

    /**
     * Returns a per-install id from private preferences, committing a random UUID on first call;
     * if preference access throws, a fresh UUID is returned without being stored, so later calls
     * differ.
     */
    public String getDeviceId_forBensu(Context context) {
		String serialNo = "";
		try {
			SharedPreferences sp = context.getSharedPreferences("bestv_device_info", Context.MODE_PRIVATE);
			if (sp != null) {
				serialNo = sp.getString("device_id", "");
				if (serialNo == null || serialNo.length() == 0) {
					String newId = UUID.randomUUID().toString();
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("device_id", newId);
					editor.commit();
					return newId;
				}
			}
		} catch (Exception e) {
			serialNo = UUID.randomUUID().toString();
		}
		return serialNo;
	}

    /**
     * reset() runs first, while the listener and context are still set, so stop() can report the
     * current session; then references are dropped and both ad controllers get b() and are
     * cleared. Afterwards play() is ignored because appContext is null.
     */
    public void release() {
        Log.e("VideoViewShellVertical", "release()");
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
            adContainerView=null;
        }
        if(preAdController!=null){
            preAdController.b();
            preAdController=null;
        }
        if(pauseAdController!=null){
            pauseAdController.b();
            pauseAdController=null;
        }
    }

    /**
     * Acts only when the proxy is enabled and a current loader exists. A running proxy is stopped
     * and its session ended; for live the single loader is released, while for on-demand each
     * loader in proxyLoaderList is stopped if running and its cache cleared, then the list is
     * emptied and dropped.
     */
    public void release_proxy() {
        if (ConfigFlags.proxyEnabled && this.proxyLoader != null) {
            if (this.proxyLoader.isProxying()) {
                this.proxyLoader.stopProxy();
                ProxySessionManager.endSession(this.proxyLoader);
            }
            if (this.liveMode) {
                this.proxyLoader.release();
            } else {
                if (this.proxyLoaderList != null && this.proxyLoaderList.size() > 0) {
                    for (int i = 0; i < this.proxyLoaderList.size(); i++) {
                        CacheProxy loader = (CacheProxy) this.proxyLoaderList.get(i);
                        if (loader.isProxying()) {
                            loader.stopProxy();
                            ProxySessionManager.endSession(loader);
                        }
                        ProxySessionManager.clearCache(this.appContext, loader.getCacheKey());
                    }
                    this.proxyLoaderList.clear();
                }
                this.proxyLoaderList = null;
            }
            this.proxyLoader = null;
        }
    }
    
    /**
     * stop() runs before the fields are cleared because its end report reads liveMode, the rate
     * list and the counters. Stream data, ad caches and ad state are then cleared and every queued
     * or delayed message is removed, so nothing queued before the reset is delivered. liveMode
     * keeps its value.
     */
    public void reset() {
        Log.e("VideoViewShellVertical", "reset()");
        stop();
        this.adState = 0;
        this.stopped = true;
        this.currentUrl = "";
        this.videorateList = null;
        this.cdnList = null;
        this.extraHeaders = null;
        this.adErrorCode = Integer.valueOf(0);
        this.currentRateIndex = 0;
        this.startPosition = 0;
        this.liveUrl = "";
        this.liveBackupUrl = "";
        this.liveParam = "";
        this.liveReplay = false;
        this.videoUrl = "";
        this.videoId = "";
        
        adTag = "";
        adTagExtra = "";
        cachedAdListA=null;
        cachedAdListB=null;
        pendingAdUrls=null;
        pendingKey="";
        resumeFlag = false;
        this.eventHandler.removeCallbacksAndMessages(null);
    }
    
    /**
     * The login result reaches the caller through LoginResultCallback wrapping its callback.
     */
    public static void ThirdPartyLogin(String thirdpartyParams, ThirdPartyCallBack callBack) {
	  VideoLoginManager.getInstance().thirdPartyLogin(thirdpartyParams, new LoginResultCallback(callBack, (byte) 0));
    }

    /**
     * Ignored after stop or release. currentUrl is cleared so RestartPlay and play2 do not reuse
     * it, the failure is reported with adErrorCode, and the listener gets 2001.
     */
    final void reportError() {
        if (!this.stopped) {
            if (this.appContext == null) {
                return;
            }
            this.currentUrl = "";
            if (this.liveMode) {
                PlayReport.reportUrlError(this.adErrorCode.intValue(), this.appContext);
            } else {
                VodReport.reportUrlError(this.adErrorCode.intValue(), this.appContext);
            }
            if (this.playerListener != null) {
                this.playerListener.onError(ERROR_SDK_CALL_FAILED, 0, "");
            }
        }
    }
    
    /**
     * Stops and resets the player and sets needsReplay so RestartPlay reruns the full start. CDN
     * URLs and codes go into two parallel lists, statistics include the proxy headers, and
     * counters are zeroed only when the report call does not throw; the listener then gets 2002
     * with the player's error code as its second argument.
     */
    private void reportPlayFailed(int errorCode, int extra) {
        stopPlayback();
        resetPlayState();
        this.needsReplay = true;
        List cdnUrls = new ArrayList();
        List bitrates = new ArrayList();
        if (this.cdnList != null) {
            for (int i = 0; i < this.cdnList.size(); i++) {
                cdnUrls.add(((CdnInfo) this.cdnList.get(i)).url);
                bitrates.add("" + ((CdnInfo) this.cdnList.get(i)).code);
                Log.e("VideoViewShellVertical", String.format("cdn_tracking[%d]%d:%s", new Object[]{Integer.valueOf(i), Integer.valueOf(((CdnInfo) this.cdnList.get(i)).code), ((CdnInfo) this.cdnList.get(i)).url}));
            }
        }
        long timeSpan = VideoTracker.getWatchedTime();
        String param = encodeStatsParams(true);
        int bitrate = 400;
        VideorateInfo videorateInfo = getCurrentVideorate();
        if (videorateInfo != null) {
            bitrate = videorateInfo.bitrate;
        }
        try {
            if (this.liveMode) {
                PlayReport.reportPlayError(this.appContext, this.currentUrl, false, timeSpan, this.bufferCount, this.pausedDuration, this.accumulatedPlayTime, bitrate, errorCode, extra, cdnUrls, bitrates, param);
            } else {
                VodReport.reportPlayError(this.appContext, this.currentUrl, false, timeSpan, this.bufferCount, this.pausedDuration, this.accumulatedPlayTime, bitrate, errorCode, extra, cdnUrls, bitrates, this.seekCount, this.seekLog, param);
            }
            this.seekCount = 0;
            this.seekLog = "";
            this.bufferCount = 0;
            this.pausedDuration = 0;
        } catch (Exception e) {
        }
        if (this.playerListener != null) {
            this.playerListener.onError(ERROR_VIDEO_PLAY_FAILED, errorCode, "");
        }
    }

    /**
     * Same as reportError but passes the caller's code and message to the listener.
     */
    static void notifySdkError(VideoViewShellVertical vertical, int errorCode, String message) {
        if (!vertical.stopped) {
            if (vertical.appContext == null) {
                return;
            }
            vertical.currentUrl = "";
            if (vertical.liveMode) {
                PlayReport.reportUrlError(vertical.adErrorCode.intValue(), vertical.appContext);
            } else {
                VodReport.reportUrlError(vertical.adErrorCode.intValue(), vertical.appContext);
            }
            if (vertical.playerListener != null) {
                vertical.playerListener.onError(errorCode, 0, message);
            }
        }
    }

    /**
     * Stores the resolved URL; with the proxy on, the proxy and its session start and playback
     * begins at startPosition, otherwise the URL goes through loadUrlInfo.
     */
    static void playLoadedUrl(VideoViewShellVertical vertical, String url) {
        vertical.currentUrl = url;
        if (ConfigFlags.proxyEnabled && vertical.proxyLoader != null) {
            vertical.proxyLoader.startProxy();
            ProxySessionManager.startSession(vertical.appContext, vertical.proxyLoader, vertical.buildStatsMap(), vertical.sessionId);
            vertical.startUrlPlayAt(vertical.currentUrl, vertical.startPosition);
            return;
        }
        vertical.loadUrlInfo(vertical.currentUrl, vertical.startPosition);
    }

    // Sizes the pre-roll ad view to the screen width with a 4:3 ratio.
    static void layoutPreAdView(VideoViewShellVertical vertical) {
        // "window" is Context.WINDOW_SERVICE; the 4:3 height uses integer math, so a width of 1080
        // gives 810 and 1000 gives 750.
        Display defaultDisplay = ((WindowManager) vertical.appContext.getSystemService("window")).getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        defaultDisplay.getHeight();
        if (vertical.preAdController != null && vertical.adContainerView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vertical.adContainerView.getLayoutParams();
            layoutParams.addRule(13);
            layoutParams.width = width;
            int height = layoutParams.height = width * 3 / 4;
            vertical.adContainerView.setLayoutParams(layoutParams);
            vertical.preAdController.a(width, height);
        }
    }

    /**
     * Reads two objects under data, keyed by the same two ad SDK constants that loadPreAd and
     * loadPauseAd look up in AdIdMap.ids. A failure finding either object leaves the map empty; a
     * failure on the second string leaves only the first entry.
     */
    static Map parseAdIdMap(String json) {
        Map map = new HashMap<>();
        try {
            JSONObject data = new JSONObject(json).getJSONObject("data");
            JSONObject preAdObject = data.getJSONObject(cn.com.qualezo.sdk.a.d.b.a);
            JSONObject pauseAdObject = data.getJSONObject(cn.com.qualezo.sdk.a.d.b.b);
            map.put(cn.com.qualezo.sdk.a.d.b.a, preAdObject.getString(""));
            map.put(cn.com.qualezo.sdk.a.d.b.b, pauseAdObject.getString(""));
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return map;
        }
    }

    /**
     * Marks the pre-roll finished and tells the listener. A paused view resumes through
     * resumePlayback in application-context mode, and otherwise only when the foreground activity
     * is the one from initActivity, so playback does not start behind another screen. Buffer end
     * is sent only when no buffering is in progress.
     */
    static void onPreAdFinished(VideoViewShellVertical vertical) {
        vertical.adState = AD_PreState_Finished;
        if (vertical.playerListener != null) {
            vertical.playerListener.onAdEnd();
        }
        if (AdStateConstants.currentMode == AdStateConstants.appContextMode) {
            if (vertical.paused) {
                vertical.paused = false;
                vertical.resumePlayback();
            }
        } else if (vertical.paused) {
            Activity topActivity = getTopActivity();
            if (topActivity != null && vertical.activity != null && topActivity.equals(vertical.activity)) {
                vertical.paused = false;
                vertical.resumePlayback();
            }
        }
        vertical.preAdPlaying = Boolean.valueOf(false);
        vertical.adEndReady = true;
        if (!vertical.buffering && vertical.playerListener != null) {
            vertical.playerListener.onBufferEnd();
        }
    }

    /**
     * With ad ids already loaded, message 4 is posted at once; otherwise an AdIdLoadTask fetches
     * them on the thread-pool executor.
     */
    static void requestAdIds(VideoViewShellVertical vertical) {
        vertical.adState = AD_PreState_Preparing;
        if (AdIdMap.ids != null && AdIdMap.ids.size() > 0) {
            vertical.eventHandler.sendEmptyMessage(4);
            return;
        }
        Log.e("videoviewshell", "BestvMplus initAdIDMap: start");
        new AdIdLoadTask(vertical).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * The failed URL is captured before currentUrl is cleared. Play metrics go out as zeros,
     * timeout is passed through to the report, and the listener gets 2001.
     */
    static void reportUrlLoadFailed(VideoViewShellVertical vertical, boolean timeout) {
        String url = vertical.currentUrl;
        vertical.currentUrl = "";
        List cdnUrls = new ArrayList();
        List bitrates = new ArrayList();
        if (vertical.cdnList != null) {
            for (int i = 0; i < vertical.cdnList.size(); i++) {
                cdnUrls.add(((CdnInfo) vertical.cdnList.get(i)).url);
                bitrates.add("" + ((CdnInfo) vertical.cdnList.get(i)).code);
                Log.e("VideoViewShellVertical", String.format("cdn_tracking[%d]%d:%s", new Object[]{Integer.valueOf(i), Integer.valueOf(((CdnInfo) vertical.cdnList.get(i)).code), ((CdnInfo) vertical.cdnList.get(i)).url}));
            }
        }
        int bitrate = 400;
        VideorateInfo videorateInfo = vertical.getCurrentVideorate();
        if (videorateInfo != null) {
            bitrate = videorateInfo.bitrate;
        }
        if (vertical.liveMode) {
            PlayReport.reportPlayError(vertical.appContext, url, timeout, 0L, 0, 0L, 0L, bitrate, 0, 0, cdnUrls, bitrates, null);
        } else {
            VodReport.reportPlayError(vertical.appContext, url, timeout, 0L, 0, 0L, 0L, bitrate, 0, 0, cdnUrls, bitrates, 0, null, null);
        }
        if (vertical.playerListener != null) {
            vertical.playerListener.onError(ERROR_SDK_CALL_FAILED, 0, "");
        }
    }

    /**
     * Without loaded ids the main pre-roll callback's c() is called directly. Otherwise the
     * controller is built on the application context or on the activity from initActivity,
     * depending on mode, configured, given both callbacks, stored, and started with a().
     */
    static void loadPreAd(VideoViewShellVertical vertical) {
        if (AdIdMap.ids != null && AdIdMap.ids.size() > 0) {
            String adChannel = ApiClient.getAdChannel();
            cn.com.qualezo.sdk.show.api.g adController;
            if (AdStateConstants.currentMode == AdStateConstants.appContextMode) {
                Context context = vertical.appContext;
                String adId = (String) AdIdMap.ids.get(cn.com.qualezo.sdk.a.d.b.a);
                adController = new cn.com.qualezo.sdk.show.api.g(context, adId, adChannel);
            } else {
                Activity hostActivity = vertical.activity;
                String adId = (String) AdIdMap.ids.get(cn.com.qualezo.sdk.a.d.b.a);
                adController = new cn.com.qualezo.sdk.show.api.g(hostActivity, adId, adChannel);
            }
            adController.c();
            adController.d();
            adController.a("bestv");
            adController.a(vertical.preAdCallbackMain);
            adController.a(vertical.preAdCallbackExtra);
            vertical.preAdController = adController;
            vertical.preAdController.a();
            return;
        }
        vertical.preAdCallbackMain.c();
    }

    /**
     * Mirrors loadPreAd for the pause ad, using the second id key and falling back to
     * pauseAdCallback.c() when no ids are loaded.
     */
    static void loadPauseAd(VideoViewShellVertical vertical) {
        // Set to Showing before loading, so IsShowAd is true and play2 holds back while the pause
        // ad loads.
        vertical.pauseAdState = AD_PauState_Showing;
        if (AdIdMap.ids != null && AdIdMap.ids.size() > 0) {
            String adChannel = ApiClient.getAdChannel();
            cn.com.qualezo.sdk.show.api.c adController;
            if (AdStateConstants.currentMode == AdStateConstants.appContextMode) {
                Context context = vertical.appContext;
                String adId = (String) AdIdMap.ids.get(cn.com.qualezo.sdk.a.d.b.b);
                adController = new cn.com.qualezo.sdk.show.api.c(context, adId, adChannel);
            } else {
                Activity hostActivity = vertical.activity;
                String adId = (String) AdIdMap.ids.get(cn.com.qualezo.sdk.a.d.b.b);
                adController = new cn.com.qualezo.sdk.show.api.c(hostActivity, adId, adChannel);
            }
            adController.a("bestv");
            adController.d();
            adController.e();
            adController.a(vertical.pauseAdCallback);
            adController.a(vertical.preAdCallback);
            vertical.pauseAdController = adController;
            vertical.pauseAdController.a();
            return;
        }
        vertical.pauseAdCallback.c();
    }

    /**
     * Cancellation moves the pre-roll to Skipped, which lets the playback controls act.
     */
    static void onPreAdCanceled(VideoViewShellVertical vertical) {
        if (vertical.playerListener != null) {
            vertical.playerListener.onAdCancel();
        }
        vertical.adState = AD_PreState_Skipped;
        System.out.println("");
    }

    /**
     * Opens a VideoTracker session named from the URL or ids and asks VideoLoginManager for the
     * stream URL by one of three routes: live playback, live, or on-demand. On a false return the
     * rate list and proxies are dropped and reportError notifies the listener; otherwise the
     * result arrives through the callback object.
     */
    static void loadPlayUrl(VideoViewShellVertical vertical) {
        if (vertical.liveMode) {
            VideoTracker.beginSession(String.format("BestvPlayerSDK_live_%s", vertical.liveUrl));
            if (vertical.liveReplay) {
                String liveUrl = vertical.liveUrl;
                String liveBackupUrl = vertical.liveBackupUrl;
                String liveParam = vertical.liveParam;
                Log.e("VideoViewShellVertical", String.format("sdk_task_load_live_playback_url(%s,%s,%s)", liveUrl, liveBackupUrl, liveParam));
                if (!VideoLoginManager.getInstance().loadLivePlaybackUrl(liveUrl, liveBackupUrl, liveParam, new LivePlaybackUrlCallback(vertical))) {
                    vertical.videorateList = null;
                    if (ConfigFlags.proxyEnabled) {
                        vertical.proxyLoader = null;
                        vertical.proxyLoaderList = null;
                    }
                    vertical.reportError();
                }
                return;
            }
            String liveUrl = vertical.liveUrl;
            Log.e("VideoViewShellVertical", String.format("sdk_task_load_live_url(%s)", liveUrl));
            if (!VideoLoginManager.getInstance().loadLiveUrl(liveUrl, new LiveUrlCallback(vertical))) {
                vertical.videorateList = null;
                if (ConfigFlags.proxyEnabled) {
                    vertical.proxyLoader = null;
                    vertical.proxyLoaderList = null;
                }
                vertical.reportError();
            }
            return;
        }
        VideoTracker.beginSession(String.format("BestvPlayerSDK_%s_%s", vertical.videoUrl, vertical.videoId));
        String videoUrl = vertical.videoUrl;
        String videoId = vertical.videoId;
        Log.e("VideoViewShellVertical", String.format("sdk_task_load_url(%s,%s)", videoUrl, videoId));
        if (!VideoLoginManager.getInstance().loadVodUrl(videoUrl, videoId, new VodUrlCallback(vertical))) {
            vertical.videorateList = null;
            if (ConfigFlags.proxyEnabled) {
                vertical.proxyLoader = null;
                vertical.proxyLoaderList = null;
            }
            vertical.reportError();
        }
    }

    // Reports a play failure when the position has not advanced within the buffering timeout.
    static void checkBufferingTimeout(VideoViewShellVertical vertical) {
        // Runs only with the pre-roll Skipped or Finished, a prepared source and a playing player.
        // A position of 0 never counts as progress. With lastProgressTime at 10,000 and now at
        // 130,001, the gap of 120,001 ms exceeds the limit and playback fails with code -4001.
        if ((vertical.adState == AD_PreState_Skipped || vertical.adState == AD_PreState_Finished) && vertical.prepared && vertical.videoView.isPlaying()) {
            long currentPosition = vertical.videoView.getCurrentPosition();
            VideoTracker.updatePosition(currentPosition);
            long currentTimeMillis = System.currentTimeMillis();
            if (currentPosition > 0L && vertical.lastPosition != currentPosition) {
                vertical.lastPosition = currentPosition;
                vertical.lastProgressTime = currentTimeMillis;
            }
            if (currentTimeMillis - vertical.lastProgressTime > vertical.bufferingTimeout) {
                Log.e("VideoViewShellVertical", "buffering timeout: " + (currentTimeMillis - vertical.lastProgressTime) + "");
                vertical.reportPlayFailed(-4001, 0);
            }
        }
    }
    
    public static String getChannel() {
	  return ApiClient.getChannel();
    }

    // Finds the first non-paused activity through the hidden ActivityThread records.
	static Activity getTopActivity() {
		// Below API 19 the activity map is a HashMap, from 19 on an ArrayMap. The first record
		// whose paused field is false is returned, in the map's iteration order; any reflection
		// failure yields null.
		Object activityThread = null;
		Field activitiesField = null;

		try {
			Class<?> activityThreadClass = Class
					.forName("android.app.ActivityThread");
			Method currentActivityThread = activityThreadClass
					.getMethod("currentActivityThread");
			activityThread = currentActivityThread
					.invoke(null);
			activitiesField = activityThreadClass
					.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map activities = null;
			if (android.os.Build.VERSION.SDK_INT < 19) {
				activities = (HashMap) activitiesField
						.get(activityThread);
			} else {
				activities = (ArrayMap) activitiesField
						.get(activityThread);
			}
			for (Object activityRecord : activities.values()) {
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass
						.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass
							.getDeclaredField("activity");
					activityField.setAccessible(true);
					Activity activityRet = (Activity) activityField
							.get(activityRecord);
					return activityRet;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
    /**
     * Returns the name of the running process whose pid matches this one, or null when none
     * matches.
     */
    public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
	

	public static long getVersionCode() {
		return Integer.parseInt(""
				.replace(".", ""));
	}
    
    /**
     * Login-required mode uses the static createDeviceId; other modes use the manager instance's
     * buildDeviceId.
     */
    public static String getDeviceID(Context ctx) {
		String ret = "";
		if (AdStateConstants.currentMode == AdStateConstants.loginRequiredMode) {
			VideoLoginManager.getInstance();
			ret = VideoLoginManager.createDeviceId(ctx);
		} else {
			ret = VideoLoginManager.getInstance().buildDeviceId(ctx);
		}
		return ret;
	}

	/**
	 * The logout result reaches the caller through LogoutResultCallback wrapping its callback.
	 */
	public static void ThirdPartyLogout(ThirdPartyCallBack callBack) {
		VideoLoginManager.getInstance().thirdPartyLogout(
				new LogoutResultCallback(callBack));
	}
    
    /**
     * Stored only outside application-context mode; loadPreAd, loadPauseAd and onPreAdFinished use
     * it in that mode.
     */
    public void initActivity(Activity activity) {
		if (AdStateConstants.currentMode != AdStateConstants.appContextMode)
			this.activity = activity;
	}

	/**
	 * Creates a throwaway WebView to read the default user agent; WebView construction generally
	 * needs the main thread, and any exception yields "".
	 */
	public String getUA(Context context) {
		try {
			WebView webview = new WebView(context);
			webview.layout(0, 0, 0, 0);
			return webview.getSettings().getUserAgentString();
		} catch (Exception ex) {

		}
		return "";
	}

	/**
	 * Set in every constructor: preAdCallback and pauseAdCallback are registered on the pause-ad
	 * controller in loadPauseAd, and preAdCallbackMain and preAdCallbackExtra on the pre-roll
	 * controller in loadPreAd.
	 */
	cn.com.qualezo.sdk.show.api.b preAdCallback;
	cn.com.qualezo.sdk.show.api.f pauseAdCallback;
	cn.com.qualezo.sdk.show.api.b preAdCallbackExtra;
	cn.com.qualezo.sdk.show.api.j preAdCallbackMain;
}
