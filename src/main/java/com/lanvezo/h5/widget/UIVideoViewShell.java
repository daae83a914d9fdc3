/*
 * Wraps a VideoViewShell player in an overlay of top and bottom control bars, a seek bar, volume
 * and brightness readouts, a loading spinner and a pause indicator, and turns clicks, touches and
 * swipe gestures into player, audio and window changes. Child views are looked up in
 * onFinishInflate, so play, setActivity and the other player methods rely on inflation having
 * finished. Touches flow through dispatchTouchEvent, which manages the auto-hide timer, then
 * onTouch, which feeds a GestureDetector and commits a pending seek on release. The static
 * handleSliding applies each swipe step as a seek, volume or brightness change, sharing isSeeking,
 * seekValue and slideCounter with onTouch. Pause, resume, toggle and release also notify the
 * launcher's page callback.
 */
package com.lanvezo.h5.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvezo.app.view.VideoViewListener;
import com.lanvezo.app.view.VideoViewShell;
import com.lanvezo.h5.BestvZoneLauncher;
import com.lanvezo.h5.R;

/**
 * 视频播放控制
 */
public class UIVideoViewShell extends FrameLayout implements
        View.OnClickListener, View.OnTouchListener {
    private final String TAG = "UIVideoViewShell";
    /**
     * Read by onTouch on release: 1 commits the seek bar position to the player, 2 drops the
     * cached AudioManager, and any positive value is reset to 0 afterwards; the numbers match the
     * modes handled by handleSliding.
     */
    int touchMode = 0; // 触摸模式
    /**
     * When true, play starts a live stream instead of a position-based play and seek swipes are
     * ignored; release sets it back to false.
     */
    boolean isLive = false;

    VideoViewShell videoView; // 视频播放器
    private Activity activity;
    // UI控件
    private String playUrl;
    private ImageView closeButton, resizeButton; // 关闭和大小屏幕按钮
    ImageView playPauseButton; // 播放/暂停按钮
    SeekBar seekBar; // 播放进度条
    TextView currentTimeText, volumeText, controlText; // 当前视频播放时间
    private TextView totalTimeText; // 播放视频总时间
    RelativeLayout topBar, volumeLayout; // 顶部和音量为局
    LinearLayout mediaBar; // 底部播放面板
    private VideoShellCallbacks callback; // 播放回调
    /**
     * Flipped by enterFullScreen and exitFullScreen; a resize button click reads it to pick which
     * of the two to call.
     */
    private Boolean isFullScreen = false; // 是否为全屏
    private ImageView loadingView; // 加载动画
    /**
     * Taken from the hosting Activity window in onFinishInflate, or left null when that cast
     * fails; brightness swipes write screenBrightness into it and reapply it to the window.
     */
    WindowManager.LayoutParams windowParams; // 窗口属性
    private boolean resizeHidden = false; // 是否需要隐藏大小屏幕按钮
    /**
     * Each scheduleAutoHide call replaces it, so later removeCallbacks calls target the most
     * recently posted task.
     */
    Runnable hideControlsTask; // 延时隐藏底部面板的任务
    private String playUrlParam; // play url
    Context context;
    AudioManager audioManager; // Android音频管理类
    /**
     * Read once in the constructor for the music stream; it caps volume swipes and is the
     * denominator of the volume percentage.
     */
    int maxVolume; // 最大声音
    private ImageView pauseStatusView; // 暂停状态按钮
    ImageView voiceButton; // 声音按钮
    /**
     * Loaded from the player_controller_bar_height dimension; a touch within this distance of the
     * top or bottom edge counts as inside a bar.
     */
    private int barHeight = 0; // 顶部或底部面板高度
    boolean touchInBar = false; // 确定触摸是否在状态栏范围内，true - 确定触摸点在范围内；false - 取消确定
    ImageView controlImage;
    private View rootView; // 根布局
    private GestureDetector gestureDetector;

    /**
     * Sets or clears FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS
     * through addFlags or clearFlags, so the window either hides the status bar and may lay out
     * past the screen decor, or returns to normal layout.
     */
    private static void setFullScreenFlag(Activity activity,
                                          boolean fullScreen) {
        if (fullScreen) {
            WindowManager.LayoutParams attrs = activity.getWindow()
                    .getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow()
                    .getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 处理滑动手势
     *
     * @param mode  1 - 调节进度，2 - 调节音量，3 - 调节亮度
     * @param delta 滑动方向
     */
    static void handleSliding(UIVideoViewShell shell, int mode, int delta) {
        // Swipes are ignored until the player is prepared and while it is stopped; when videoView
        // is null this guard is skipped.
        if (shell.videoView != null
                && (!shell.videoView.IsPrepared() || shell.videoView.IsStop())) {
            return;
        }
        // onTouch resets this counter to zero on release, so the every-fourth-event rhythm
        // restarts with each gesture.
        shell.slideCounter++;
        switch (mode) {
            case 1:
                if (!shell.isLive) {
                    // Keeps updateProgress from overwriting the bar while the finger moves;
                    // onTouch clears it on release and performs the real seek.
                    shell.isSeeking = true;
                    shell.volumeLayout.setVisibility(View.VISIBLE);
                    shell.controlText.setVisibility(View.VISIBLE);
                    shell.controlImage.setVisibility(View.GONE);
                    // 每滑动四次调整一次
                    if (shell.slideCounter % 4 == 0) {
                        int progress = shell.seekBar.getProgress();
                        int newProgress;
                        // A negative delta moves one step forward and a positive one moves one
                        // step back, staying within 2 of either end: with max 100, progress 98
                        // stays put on a forward swipe and progress 2 stays put on a backward one.
                        if (delta < 0 && progress < shell.seekBar.getMax() - 2) {
                            newProgress = progress + 1;
                            shell.seekBar.setProgress(newProgress);
                            shell.seekValue = newProgress;
                        } else if (delta <= 0 || progress <= 2) {
                            newProgress = progress;
                        } else {
                            newProgress = progress - 1;
                            shell.seekBar.setProgress(newProgress);
                            shell.seekValue = newProgress;
                        }
                        // Maps the bar value back to milliseconds: duration 600000 with progress
                        // 25 of 100 gives 150000, shown as 0:02:30.
                        int position = (int) (shell.videoView.getDuration()
                                * newProgress / shell.seekBar.getMax());
                        shell.currentTimeText.setText(formatTime(position));
                        Log.d("onSlidingX", progress + ":" + delta);
                        shell.volumeText.setText(formatTime(position) + "/"
                                + formatTime((int) shell.videoView.getDuration()));
                    }
                }
                break;
            case 2:
                if (shell.audioManager == null) {
                    shell.audioManager = (AudioManager) shell.context
                            .getSystemService(Context.AUDIO_SERVICE);
                }
                shell.volumeLayout.setVisibility(View.VISIBLE);
                shell.controlText.setVisibility(View.GONE);
                shell.controlImage.setVisibility(View.VISIBLE);
                // On every fourth event a negative delta lowers and a positive delta raises the
                // music volume by one system step, clamped to 0..maxVolume; flag 0 changes it
                // without showing the system volume panel.
                int streamVolume = shell.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (shell.slideCounter % 4 == 0) {
                    if (delta < 0 && streamVolume > 0) {
                        streamVolume--;
                        shell.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
                    } else if (delta > 0 && streamVolume < shell.maxVolume) {
                        streamVolume++;
                        shell.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
                    }
                    // Share of the maximum, truncated: 7 of 15 gives 46; a result of 0 puts the
                    // muted icon on both the bar button and the overlay.
                    int percent = (int) ((float) streamVolume / shell.maxVolume * 100.0F);
                    Log.d("onSlidingY", delta + ":" + percent);
                    if (percent <= 0) {
                        shell.voiceButton.setImageResource(R.mipmap.icon_voice_off);
                        shell.controlImage.setImageResource(R.mipmap.icon_voice_off);
                    } else {
                        shell.voiceButton.setImageResource(R.mipmap.icon_voice_on);
                        shell.controlImage.setImageResource(R.mipmap.icon_voice_on);
                    }
                    shell.volumeText.setText(String.format(
                            shell.getResources().getString(R.string.player_volume),
                            String.valueOf(percent) + "%"));
                    return;
                }
                break;
            case 3:
                try {
                    // Reads the system brightness (0..255) and moves it by 4 per event in the
                    // swipe direction, clamped to that range; a delta of 0 leaves it unchanged,
                    // and 128 becomes 124 on a negative delta.
                    float brightness = Settings.System.getInt(
                            shell.context.getContentResolver(), "screen_brightness");
                    if (delta < 0) {
                        brightness -= 4.0F;
                        if (brightness < 0.0F) {
                            brightness = 0.0F;
                        }
                    } else if (delta > 0) {
                        brightness += 4.0F;
                        if (brightness > 255.0F) {
                            brightness = 255.0F;
                        }
                    }
                    // The window wants a 0..1 fraction: 124 becomes about 0.486 and the readout
                    // shows 48%.
                    float ratio = brightness / 255.0F;
                    shell.windowParams.screenBrightness = ratio;
                    ((Activity) shell.context).getWindow().setAttributes(shell.windowParams);
                    shell.volumeText.setText(String.format(
                            shell.getResources().getString(R.string.player_bright),
                            (int) (ratio * 100.0F) + "%"));
                    shell.volumeLayout.setVisibility(View.VISIBLE);
                    shell.controlText.setVisibility(View.GONE);
                    shell.controlImage.setVisibility(View.VISIBLE);
                    shell.controlImage.setImageResource(R.mipmap.icon_light_down);
                    // Last, as it throws where the app may not write system settings.
                    Settings.System.putInt(shell.context.getContentResolver(),
                            "screen_brightness", (int) brightness);
                } catch (Exception e) {
                    // Any failure in this branch, including reading or writing the system setting,
                    // is logged and that swipe step ends there.
                    e.printStackTrace();
                }
                return;
            default:
                return;
        }
    }

    /**
     * Static entry to the private bar hit test for callers that hold a shell reference.
     */
    static boolean checkTouchOutsideBars(UIVideoViewShell shell, int Y) {
        return shell.isTouchOutsideBars(Y);
    }

    /**
     * Treats its argument as milliseconds and renders H:MM:SS with unpadded hours; 3725000 gives
     * 1:02:05.
     */
    private static String formatTime(int seconds) {
        int hours = seconds / 1000 / 3600;
        int minutes = (seconds / 1000 % 3600) / 60;
        int secs = seconds / 1000 % 60;
        return String.format("%d:%02d:%02d", hours, minutes, secs);
    }

    /**
     * 判断触摸点是否在控制栏之外
     *
     * @param Y 触摸点的纵坐标
     * @return 是否在控制栏之外 true - 是，触摸点在上面两个范围之外 false - 否，触摸点在上面两个范围之内
     */
    private boolean isTouchOutsideBars(int Y) {
        boolean touchOutside = false;
        int height = getHeight();
        Log.d(TAG, "height:" + height + ",touchY:" + Y);
        // Bounds are strict, so a Y of exactly 0, barHeight, height - barHeight or height counts
        // as outside; dispatchTouchEvent uses the same bands.
        if ((Y > 0 && Y < barHeight) || (Y > height - barHeight && Y < height)) {
            touchOutside = false;
        } else {
            touchOutside = true;
        }
        return touchOutside;
    }

    /**
     * 切换控制层的显示和隐藏
     */
    static void toggleControlBar(UIVideoViewShell shell) {
        // The top bar's visibility stands for both bars. When hiding, the pending auto-hide task
        // is removed first so it cannot run later; when showing, a fresh one is scheduled.
        if (shell.topBar.getVisibility() == View.VISIBLE) {
            shell.getHandler().removeCallbacks(shell.hideControlsTask);
            shell.hideControlBar();
            return;
        }
        shell.showControlBar();
        shell.scheduleAutoHide();
    }

    final void scheduleAutoHide() {
        // Nothing is scheduled while the bars are hidden or the video is not playing, so paused
        // video keeps its controls on screen; otherwise a new hide task runs five seconds later.
        if (topBar.getVisibility() == View.GONE) {
            return;
        }
        if (videoView.IsPlaying()) {
            hideControlsTask = new ControlsHideTask(this);
            getHandler().postDelayed(hideControlsTask, 5000L);
        }
    }

    /**
     * 显示控制层
     */
    final void showControlBar() {
        // Both bars are made visible before their slide-in animations start; the up animation goes
        // to the top bar, the down animation to the bottom bar.
        Animation inAnimation1 = AnimationUtils.loadAnimation(context,
                R.anim.anim_player_up_control_bar_in);
        Animation inAnimation2 = AnimationUtils.loadAnimation(context,
                R.anim.anim_player_down_control_bar_in);
        topBar.setVisibility(View.VISIBLE);
        mediaBar.setVisibility(View.VISIBLE);
        topBar.startAnimation(inAnimation1);
        mediaBar.startAnimation(inAnimation2);
    }

    /**
     * 隐藏控制层
     */
    final void hideControlBar() {
        // Only the slide-out animations start here and visibility is left alone; any change after
        // the animations is left to the two listeners built with this shell.
        Animation outAnimation1 = AnimationUtils.loadAnimation(context,
                R.anim.anim_player_up_control_bar_out);
        outAnimation1
                .setAnimationListener(new PrimaryHideAnimationListener(this));
        Animation outAnimation2 = AnimationUtils.loadAnimation(context,
                R.anim.anim_player_down_control_bar_out);
        outAnimation2
                .setAnimationListener(new SecondaryHideAnimationListener(this));
        topBar.startAnimation(outAnimation1);
        mediaBar.startAnimation(outAnimation2);
    }

    /**
     * Skips the update when stopped, not prepared, or while a swipe seek is in progress, so the
     * user's drag is not overwritten. Past those checks the current time is written, but the bar
     * moves only for durations under five hours and above zero; zero would divide by zero.
     * Position 90000 of 600000 with max 100 gives progress 15.
     */
    public final void updateProgress() {
        if (videoView.IsStop() == true) {
            return;
        }
        if (videoView.IsPrepared() == false) {
            return;
        }
        if (this.isSeeking == true) {
            return;
        }
        long currentPosition = videoView.getCurrentPosition();
        currentTimeText.setText(formatTime((int) currentPosition));
        if (videoView.getDuration() >= 5 * 60 * 60 * 1000) {
            // 视频时长大于5小时不再处理
            return;
        }
        long duration = videoView.getDuration();
        if (duration > 0) {
            long position = currentPosition * seekBar.getMax()
                    / duration;
            seekBar.setProgress((int) position);
        }
    }

    /**
     * 设置播放按钮图片
     */
    public final void setPlayButtonImage(int drawable) {
        playPauseButton.setImageResource(drawable);
    }

    /**
     * 设置视频总时间
     *
     * @param totalTime 总时间
     */
    public final void setTotalTime(long totalTime) {
        // Prefixed with a slash so it reads after the current time text, for example /0:10:00.
        totalTimeText.setText("/" + formatTime((int) totalTime));
    }

    /**
     * 初始化Activity
     */
    public final void setActivity(Activity activity) {
        // The player gets the Activity too; the stored copy is where enterFullScreen and
        // exitFullScreen set window flags.
        videoView.initActivity(activity);
        this.activity = activity;
    }

    /**
     * 设置播放器回调
     */
    public final void setVideoViewListener(VideoViewListener listener) {
        videoView.setPlayerEventListner(listener);
    }

    public final void setCallback(VideoShellCallbacks cb) {
        this.callback = cb;
    }


    /**
     * Inflates view_video_ui into this frame, then caches the bar height, the AudioManager and the
     * maximum music volume; child lookups wait for onFinishInflate. The shell is its own touch
     * listener, and the GestureDetector is given a listener built with this shell.
     */
    public UIVideoViewShell(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(
                R.layout.view_video_ui, this, true);

        this.context = context;
        this.barHeight = (int) context.getResources().getDimension(
                R.dimen.player_controller_bar_height);// 获取bar高度
        audioManager = (AudioManager) this.context
                .getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.setOnTouchListener(this);
        this.gestureDetector = new GestureDetector(getContext(),
                new VideoGestureListener(this));
    }

    /**
     * Three cases: in ad state 3 the button pauses or starts the pre-roll ad; when the player is
     * stopped it starts the url, live or from position 0; otherwise it toggles pause.
     */
    public final void play(String url, String title) {
        if (videoView.GetAdState() == 3) {
            if (videoView.isPreAdPlaying()) {
                videoView.pausePreAd();
                playPauseButton.setImageResource(R.mipmap.play_start);
            } else {
                videoView.startPreAd();
                playPauseButton.setImageResource(R.mipmap.play_pause);
            }
        } else if (videoView.IsStop()) {
            if (!isLive) {
                // Stored so the play button and pause overlay can pass the same url and title back
                // into play.
                this.playUrlParam = url;
                this.playUrl = title;
                videoView.StartPlay(url, title, 0L);
            } else {
                this.playUrlParam = url;
                videoView.StartPlayLive(url);
            }
            // The button shows the start image and stays disabled after starting; setPlayEnabled
            // re-enables it, and until then the pause overlay ignores clicks.
            playPauseButton.setImageResource(R.mipmap.play_start);
            playPauseButton.setEnabled(false);
        } else {
            togglePlayPause();
        }
    }

    public final void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 进入全屏
     */
    public final void enterFullScreen() {
        // The callback runs before the window flags change; setActivity must have been called,
        // since the flags go to the stored Activity.
        if (callback != null) {
            callback.onLandscapeScreen();
        }
        isFullScreen = true;
        setFullScreenFlag(activity, isFullScreen);
    }

    public final void setPlayEnabled(boolean enabled) {
        playPauseButton.setEnabled(enabled);
    }

    /**
     * 退出全屏
     */
    public final void exitFullScreen() {
        if (callback != null) {
            callback.onPortraitScreen();
        }
        isFullScreen = false;
        setFullScreenFlag(activity, isFullScreen);
    }

    public final void setResizeHidden(boolean hidden) {
        resizeHidden = hidden;
        resizeButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    // 暂停和播放切换
    public final void togglePlayPause() {
        // IsPaused picks the direction: a player that is not paused is paused, shows the start
        // image and pause overlay, and the page callback gets onSuccess; a paused one resumes,
        // hides the overlay and the callback gets onError. Any exception is logged and swallowed,
        // leaving the UI as far as it got.
        try {
            if (!videoView.IsPaused()) {
                // 播放器暂停
                videoView.pause();
                playPauseButton.setImageResource(R.mipmap.play_start);
                pauseStatusView.setVisibility(View.VISIBLE);
                // 通知广告暂停
                if (BestvZoneLauncher.getInstance(context).getPageCallback() != null) {
                    BestvZoneLauncher.getInstance(context)
                            .getPageCallback().onSuccess();
                }
            } else {
                // 播放器开始播放
                videoView.play();
                playPauseButton.setImageResource(R.mipmap.play_pause);
                pauseStatusView.setVisibility(View.GONE);
                // 恢复广告状态
                if (BestvZoneLauncher.getInstance(context).getPageCallback() != null) {
                    BestvZoneLauncher.getInstance(context)
                            .getPageCallback().onError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * Runs before child views and the shell's own listener see the event. A press inside either
     * bar band cancels the auto-hide timer so the bars stay up while in use; the matching release
     * or cancel schedules it again. The event is then passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int Y = 0;
        Y = (int) ev.getY();
        int height = getHeight();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN聚集在控制层上方或下方，确定为ACTION_DOWN
                if ((Y > 0 && Y < barHeight)
                        || (Y > height - barHeight && Y < height)) {
                    getHandler().removeCallbacks(hideControlsTask);
                    touchInBar = true;
                } else {
                    touchInBar = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 如果确定ACTION_CANCEL和ACTION_UP事件为控制条上事件
                if (touchInBar) {
                    scheduleAutoHide();
                }
                touchInBar = false;
                break;
            default:
                break;
        }
        Log.d("UIVideoView", "dispatchTouchEvent:" + ev.getAction());
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 启用广告倒计时
     */
    public final void enableAdCountDown() {
        videoView.SetAdCountDownCallbackEnable(true);
    }

    /**
     * 判断是否还在播放
     */
    public final boolean isPlaying() {
        return videoView.IsPlaying();
    }

    /**
     * 是否已经停止播放
     */
    public final boolean isStopped() {
        return videoView.IsStop();
    }

    /**
     * 暂停播放
     */
    public final void pausePlayback() {
        // The page callback hears onSuccess only when playback was running; the player's onPause
        // is called in every case.
        if (videoView.IsPlaying()) {
            if (BestvZoneLauncher.getInstance(context).getPageCallback() != null) {
                BestvZoneLauncher.getInstance(context).getPageCallback()
                        .onSuccess();
            }
        }
        videoView.onPause();
    }

    /**
     * 恢复播放
     */
    public final void resumePlayback() {
        // The page callback hears onError only when the player was paused; onResume is called in
        // every case.
        if (videoView.IsPaused()) {
            if (BestvZoneLauncher.getInstance(context).getPageCallback() != null) {
                BestvZoneLauncher.getInstance(context).getPageCallback()
                        .onError();
            }
        }
        videoView.onResume();
    }

    /**
     * 重新恢复播放
     */
    public final void restartPlayback() {
        videoView.play2();
    }

    /**
     * 释放资源
     */
    public final void release() {
        // Releases the player and resets the controls to their idle look. Hidden bars are shown
        // again; if they are already visible, the pending auto-hide is removed, but only when a
        // handler exists. Stored url and title become empty strings, so a later play button click
        // passes those, and the page callback gets onFinish.
        videoView.release();
        playPauseButton.setImageResource(R.mipmap.play_start);
        currentTimeText.setText(formatTime(0));
        seekBar.setProgress(0);
        if (topBar.getVisibility() == View.GONE) {
            showControlBar();
        } else {
            if (getHandler() != null)
                getHandler().removeCallbacks(hideControlsTask);
        }
        isLive = false;
        playUrlParam = "";
        playUrl = "";
        if (BestvZoneLauncher.getInstance(context).getPageCallback() != null) {
            BestvZoneLauncher.getInstance(context).getPageCallback().onFinish();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the play button and the pause overlay both replay the stored url
        // and title through play, the overlay only while the play button is enabled.
        int id = v.getId();
        if (id == R.id.iv_close_play_btn) {
            callback.onBackClick();
        } else if (id == R.id.imgBtnResize) {
            if (isFullScreen) {
                exitFullScreen();
            } else {
                enterFullScreen();
            }
        } else if (id == R.id.btnPlayPause) {
            play(playUrlParam, playUrl);
        } else if (id == R.id.iv_voice_btn) {
            if (audioManager == null) {
                audioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
            }
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The voice button mutes when any volume is set, and when muted restores half the
            // maximum by integer division, e.g. a maximum of 15 gives 7.
            if (volume == 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
                        0);
                voiceButton.setImageResource(R.mipmap.icon_voice_on);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                        0);
                voiceButton.setImageResource(R.mipmap.icon_voice_off);
            }
        } else if (id == R.id.iv_pause_status) {
            if (playPauseButton.isEnabled()) {
                play(playUrlParam, playUrl);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The icon follows the new orientation: landscape shows the shrink image, any other
        // orientation the full-screen one.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resizeButton.setImageResource(R.mipmap.ad_player_small);
        } else {
            resizeButton.setImageResource(R.mipmap.ad_player_full);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d("onFinishInflate", "onFinishInflate");
        // Lookups happen here because the layout was inflated in the constructor; every method
        // that touches these child fields depends on this having run.
        volumeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_volume);
        volumeText = (TextView) rootView.findViewById(R.id.tv_volume);
        controlText = (TextView) rootView.findViewById(R.id.tv_control_text);
        controlImage = (ImageView) rootView.findViewById(R.id.iv_control_img);
        loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
        pauseStatusView = (ImageView) rootView
                .findViewById(R.id.iv_pause_status);
        topBar = (RelativeLayout) rootView.findViewById(R.id.rl_top_bar);
        mediaBar = (LinearLayout) rootView.findViewById(R.id.ll_bottom_bar);
        voiceButton = (ImageView) rootView.findViewById(R.id.iv_voice_btn);
        // A volume above 1 picks the on icon; 0 or 1 shows the off icon.
        voiceButton
                .setImageResource(audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC) > 1 ? R.mipmap.icon_voice_on
                        : R.mipmap.icon_voice_off);
        // The cast throws when the view's context is not an Activity, leaving windowParams null.
        try {
            windowParams = ((Activity) context).getWindow().getAttributes();
        } catch (Exception e) {
            windowParams = null;
        }
        videoView = (VideoViewShell) rootView.findViewById(R.id.videoView);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close_play_btn);
        playPauseButton = (ImageView) rootView.findViewById(R.id.btnPlayPause);
        seekBar = (SeekBar) rootView.findViewById(R.id.palyer_seek);
        currentTimeText = (TextView) rootView.findViewById(R.id.txt_time);
        totalTimeText = (TextView) rootView.findViewById(R.id.txt_total_time);
        resizeButton = (ImageView) rootView.findViewById(R.id.imgBtnResize);
        closeButton.setOnClickListener(this);
        resizeButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        pauseStatusView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        // The spinner starts visible; setLoadingVisible is how it is hidden.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * isSeeking blocks updateProgress during a seek swipe, seekValue holds the last bar value that
     * swipe chose, and slideCounter counts swipe events; onTouch resets or reads all three on
     * release.
     */
    boolean isSeeking = false;
    int seekValue = 0;
    int slideCounter = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Until the detector exists the touch is reported as not consumed.
        if (gestureDetector == null)
            return false;
        // The mask strips pointer index bits so multi-touch releases match ACTION_UP.
        int evtAction = event.getAction() & MotionEvent.ACTION_MASK;
        if (evtAction == MotionEvent.ACTION_UP
                || evtAction == MotionEvent.ACTION_CANCEL) {
            // On release the overlay readout is hidden and, for a seek, the bar position is
            // committed in long arithmetic: progress 40 of 100 on a 600000 ms video seeks to
            // 240000. The five-hour limit matches updateProgress, which leaves the bar untouched
            // for longer videos.
            int curMode = touchMode;
            slideCounter = 0;
            volumeLayout.setVisibility(View.GONE);
            if (curMode == 1) {
                isSeeking = false;
                if (seekValue < 0) {
                    seekValue = 0;
                }
                if (videoView.IsPrepared()
                        && videoView.getDuration() < 5 * 60 * 60 * 1000) {
                    long position = (long) (seekBar.getProgress())
                            * videoView.getDuration()
                            / (long) seekBar.getMax();
                    videoView.seekTo((int) position);
                }
            } else if (curMode == 2) {
                // Dropping the cached AudioManager makes handleSliding and onClick fetch a fresh
                // one on next use.
                audioManager = null;
            }

            if (touchMode > 0) {
                touchMode = 0;
            }
        }
        // 仅在特定广告状态下处理手势
        if (!((videoView != null)
                && (videoView.GetAdState() == 5
                || videoView.GetAdState() == 4
                || videoView.GetAdState() == 7
                || videoView.GetAdState() == 8 || videoView
                .GetAdState() == 0))) {
            return false;
        }
        // When the detector handles the event, it counts as consumed only if it fell outside both
        // bars; events the detector does not handle are reported as consumed.
        if (gestureDetector.onTouchEvent(event)) {
            float evtY = event.getY();
            boolean touchOutOfControlBar = false;
            touchOutOfControlBar = isTouchOutsideBars((int) evtY);
            return touchOutOfControlBar;
        } else {
            return true;
        }
    }
}
