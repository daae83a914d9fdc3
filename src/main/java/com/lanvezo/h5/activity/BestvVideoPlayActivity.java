/*
 * Video player screen that reads a live channel id or an on-demand video id from its launching
 * intent and plays it through a UIVideoViewShell. Playback starts in onCreate only when the active
 * network is Wi-Fi. Otherwise NetworkReceiver starts it later when Wi-Fi arrives, or pauses it and
 * asks for confirmation on mobile data. The playingOnMobile and userContinued flags, written by
 * NetworkReceiver and ContinueClickListener, decide whether onPause and onResume touch playback
 * and the PlayerHandler progress ticker, which redraws progress while message 1 keeps rescheduling
 * itself.
 */
package com.lanvezo.h5.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.lanvezo.app.view.VideoViewListener;
import com.lanvezo.h5.BestvZoneLauncher;
import com.lanvezo.h5.R;
import com.lanvezo.h5.widget.UIVideoViewShell;
import com.lanvezo.h5.widget.VideoShellCallbacks;

public class BestvVideoPlayActivity extends Activity implements VideoShellCallbacks {

    /**
     * Set by onLandscapeScreen and cleared by onPortraitScreen; onBackClick uses it to choose
     * between leaving full screen and finishing.
     */
    private Boolean isFullScreen = false;
    UIVideoViewShell playerView;
    private boolean isLive = false;
    /**
     * True when the intent extra "from" equals "web_js"; then back always finishes and the resize
     * button is hidden.
     */
    private boolean fromWeb = false;
    private NetworkReceiver receiver;
    PlayerHandler handler = new PlayerHandler(this);
    /**
     * Set by NetworkReceiver when a mobile connection arrives; together with userContinued it
     * gates pausing and resuming in onPause and onResume.
     */
    boolean playingOnMobile = false;
    /**
     * Set when the user taps continue in the mobile-data dialog, and cleared again each time that
     * dialog is shown.
     */
    boolean userContinued = false;
    private VideoViewListener videoListener = new VideoListener(this);

    /**
     * 切换到竖屏，播放器按4:3显示
     */
    @Override
    public final void onPortraitScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth;
        int screenHeight;
        screenWidth = display.getWidth(); // deprecated
        screenHeight = display.getHeight(); // deprecated
        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        params.width = screenWidth;
        // Portrait keeps the full screen width and a 4:3 height, e.g. a width of 1080 gives a
        // height of 810.
        params.height = screenWidth * 3 / 4;
        playerView.setLayoutParams(params);
        Log.e("", "port   " + screenWidth + ", " + screenWidth * screenWidth / screenHeight);
        isFullScreen = false;
    }

    /**
     * 切换到横屏全屏
     */
    @Override
    public final void onLandscapeScreen() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        int screenWidth;
        int screenHeight;
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth(); // deprecated
        screenHeight = display.getHeight(); // deprecated

        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        // The larger side always becomes the width, so a display reporting 1080x1920 still yields
        // a 1920x1080 landscape view.
        if (screenWidth > screenHeight) {
            params.width = screenWidth;
            params.height = screenHeight;
        } else {
            params.width = screenHeight;
            params.height = screenWidth;
        }
        playerView.setLayoutParams(params);

        Log.e("", "land   " + screenWidth + ", " + screenHeight);

        isFullScreen = true;
    }

    @Override
    public final void onBackClick() {
        if (fromWeb) {
            finish();
        } else {
            if (isFullScreen) {
                // 全屏放大的情况下退全屏
                playerView.exitFullScreen();
            } else {
                // 退出全屏的情况下退出播放
                finish();
            }
        }
    }

    public final void updateProgress() {
        playerView.updateProgress();
    }

    /**
     * For live play, "tid" is played with an empty fdn; otherwise both "vid" and "fdn" must be
     * non-empty. Missing extras play nothing and leave the activity open. ContinueClickListener
     * and NetworkReceiver call this again to restart a stopped player.
     */
    final void loadFromIntent(final Intent intent) {
        // 是否为直播
        this.isLive = intent.getBooleanExtra("isLive", false);
        if (this.isLive) {
            String tid = intent.getStringExtra("tid");
            if (!TextUtils.isEmpty(tid)) {
                play(tid, "");
            }
        } else {
            String vid = intent.getStringExtra("vid");
            String fdn = intent.getStringExtra("fdn");
            if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(fdn)) {
                play(vid, fdn);
            }
        }
    }

    private void play(String id, String fdn) {
        playerView.setLive(isLive);
        // An empty id, or an empty fdn for on-demand play, closes the activity instead of playing.
        if (TextUtils.isEmpty(id) || (!isLive && TextUtils.isEmpty(fdn))) {
            finish();
            return;
        }
        playerView.play(id, fdn);
        // Tells the launcher's page callback, when one is set, that playback has begun.
        if (BestvZoneLauncher.getInstance(this).getPageCallback() != null) {
            BestvZoneLauncher.getInstance(this).getPageCallback().onStart();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // 新添加一个容器view，其中有一个bestv video ui的视图，和H5页面的交互通过这个view的方法完成，并且添加监听返回事件
        playerView = (UIVideoViewShell) findViewById(R.id.ui_video_view);
        // The view reports orientation and back events to this activity and player events to
        // videoListener.
        playerView.setCallback(this);
        playerView.setActivity(this);
        playerView.setVideoViewListener(videoListener);
        playerView.enableAdCountDown();
        Intent intent = getIntent();

        // 检查当前是否是WIFI状态
        int networkType = -1;
        // networkType stays -1 when there is no connectivity service or no active network, so
        // playback waits for NetworkReceiver to report Wi-Fi.
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr != null) {
            NetworkInfo activeInfo = connectMgr.getActiveNetworkInfo();
            if (activeInfo != null) {
                networkType = activeInfo.getType();
            }
        }
        // Only Wi-Fi starts playback here; on mobile data or with no network, NetworkReceiver
        // decides later whether to play or to ask the user.
        if (networkType == android.net.ConnectivityManager.TYPE_WIFI) {
            loadFromIntent(intent);
        }

        String from = intent.getStringExtra("from");
        if ("web_js".equals(from)) {
            fromWeb = true;
            playerView.setResizeHidden(true);
            // The "full_screen" extra is honoured only for web launches.
            if (intent.getBooleanExtra("full_screen", false)) {
                playerView.enterFullScreen();
            }
        } else {
            fromWeb = false;
            playerView.setResizeHidden(false);
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkReceiver(this);
        // Registered here and unregistered in onDestroy, so connectivity changes drive playback
        // only while this activity exists.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerView.release();
        unregisterReceiver(receiver);
        receiver = null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused and the ticker stopped except while a mobile-data dialog still waits
        // for consent; in that state NetworkReceiver has already paused playback.
        if ((playingOnMobile && userContinued) || (!playingOnMobile)) {
            playerView.pausePlayback();
            handler.removeMessages(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause: resumes playback and restarts the progress ticker after 1 s, except
        // while waiting for the user to accept mobile data.
        if ((playingOnMobile && userContinued) || (!playingOnMobile)) {
            playerView.resumePlayback();
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }
}
