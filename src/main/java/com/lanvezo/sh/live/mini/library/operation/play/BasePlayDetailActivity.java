package com.lanvezo.sh.live.mini.library.operation.play;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.BaseActivity;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.bean.LivePlayBillBean;
import com.lanvezo.sh.live.mini.library.bean.live.ChatRoomModel;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.TrackLogger;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;
import com.lanvezo.sh.live.mini.library.operation.play.chat.ChatRoomFragment;
import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;
import com.lanvezo.sh.live.mini.library.out.IPlayBehaviorCallback;
import com.lanvezo.sh.live.mini.library.player.open.BesTVMediaPlayer;
import com.lanvezo.sh.live.mini.library.player.open.SimpleRobinPlayerListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The play screen of a live room: the player on top, the subclass's middle view (createMiddleView)
 * and the chat room (ChatRoomFragment) below. It loads the room's play bill ("video/tv_detail")
 * and plays the chosen programme, or the live stream. Without VIP a play stops after the trial
 * time (AUDITION_SECONDS). The host app hears of each play through IPlayBehaviorCallback.
 * Extras: EXTRA_TID (channel), EXTRA_RID (room), EXTRA_PLAY_PID (programme), EXTRA_MATCH_ID.
 */
public abstract class BasePlayDetailActivity extends BaseActivity implements ChatRoomFragment.ChatRoomFragmentListener {

    /** The trial time of a play without VIP. */
    protected static final int AUDITION_SECONDS = 5 * 60;

    protected String tid;
    protected String rid;
    protected String playPid;
    protected String matchId;
    protected BesTVMediaPlayer player;
    private View chatContainer;
    private View middleContainer;
    private boolean chatCollapsed;
    private boolean playing;

    /** The room type sent with the play bill request: 1 NBA, 2 football, 3 TV, 4 other. */
    protected abstract String showBackNavigation();

    /** The cheer type of the chat room (ChatRoomFragment.setPraiseType). */
    protected abstract int hideBackNavigation();

    /** Whether the chat room starts folded under the middle view. */
    protected abstract boolean isChatRoomCollapsed();

    /** The view between the player and the chat room, or null for none. */
    protected abstract View createMiddleView();

    protected abstract void showLoading();

    protected abstract void showLoadError();

    protected abstract void onPlayBillLoaded(LivePlayBillBean bean);

    @Override
    protected int getLayoutId() {
        return R.layout.bestv_activity_play_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tid = getIntent().getStringExtra("EXTRA_TID");
        rid = getIntent().getStringExtra("EXTRA_RID");
        playPid = getIntent().getStringExtra("EXTRA_PLAY_PID");
        matchId = getIntent().getStringExtra("EXTRA_MATCH_ID");
        initUi();
        loadPlayBill();
    }

    /** Builds the screen; subclasses find their middle view's parts after calling this. */
    protected void initUi() {
        player = (BesTVMediaPlayer) findViewById(R.id.player);
        chatContainer = findViewById(R.id.chat_container);
        middleContainer = findViewById(R.id.middle_container);
        View middle = createMiddleView();
        if (middle != null) {
            ((FrameLayout) middleContainer).addView(middle, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            middleContainer.setVisibility(View.GONE);
        }
        setChatCollapsed(middle != null && isChatRoomCollapsed());
        player.setPlayerListener(new SimpleRobinPlayerListener() {
            @Override
            public void onFinishLoading() {
                if (!playing) {
                    playing = true;
                    TrackLogger.trackVideoStart(tid);
                    IPlayBehaviorCallback callback = BesTVLiveMiniStart.getInstance().getPlayBehaviorCallback();
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            }

            @Override
            public void onPaused() {
                IPlayBehaviorCallback callback = BesTVLiveMiniStart.getInstance().getPlayBehaviorCallback();
                if (callback != null) {
                    callback.onPause();
                }
            }

            @Override
            public void onResumed() {
                IPlayBehaviorCallback callback = BesTVLiveMiniStart.getInstance().getPlayBehaviorCallback();
                if (callback != null) {
                    callback.onResume();
                }
            }

            @Override
            public void onStopped() {
                stopped();
            }

            @Override
            public void onAuditionCompleted() {
                SimpleToastUtil.showToast(BasePlayDetailActivity.this, "试看结束，开通会员后可继续观看");
            }

            @Override
            public void onReplayMedia(long playPosition) {
                player.resume();
            }

            @Override
            public void onTitleBackClicked() {
                onBackPressed();
            }

            @Override
            public void onToggleFullscreen(boolean oldFullScreen, boolean newFullScreen) {
                setRequestedOrientation(newFullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                player.getLayoutParams().height = newFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT
                        : getResources().getDimensionPixelSize(R.dimen.dp_190);
                player.requestLayout();
                chatContainer.setVisibility(newFullScreen ? View.GONE : View.VISIBLE);
            }
        });
        ChatRoomFragment chat = ChatRoomFragment.newInstance(tid, rid);
        chat.setPraiseType(hideBackNavigation());
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_container, chat).commit();
    }

    private void loadPlayBill() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid == null ? "" : tid);
        params.put("type", showBackNavigation());
        if (!TextUtils.isEmpty(rid)) {
            params.put("rid", rid);
        }
        if (!TextUtils.isEmpty(matchId)) {
            params.put("match_id", matchId);
        }
        BesTVHttpClient.post("video/tv_detail", null, params, null, 2, new ResultCallback() {
            @Override
            public void onHandleResult(int code, String result) {
                LivePlayBillBean bean = code == 200 ? JsonUtil.fromJson(result, LivePlayBillBean.class) : null;
                if (bean == null || bean.code != 0 || bean.getData() == null) {
                    showLoadError();
                    if (bean != null && !TextUtils.isEmpty(bean.error)) {
                        SimpleToastUtil.showToast(BasePlayDetailActivity.this, bean.error);
                    }
                    return;
                }
                onPlayBillLoaded(bean);
                LivePlayBillBean.DataBean.TvsBean.ListBean current = TextUtils.isEmpty(playPid) ? null : findCurrentListBean(bean);
                if (current != null && current.getIsNow() != 1) {
                    setLive(false);
                    requestPlayUrl(current.getPlayurl(), current.getTitle());
                } else {
                    setLive(true);
                    requestPlayUrl(bean.getData().getPlayurl(), bean.getData().getName());
                }
            }

            @Override
            public void onHandleFailed() {
                showLoadError();
            }
        });
    }

    /**
     * The programme to play: the one with id playPid, else the one on air now, else the first;
     * null when the bill has none.
     */
    protected LivePlayBillBean.DataBean.TvsBean.ListBean findCurrentListBean(LivePlayBillBean bean) {
        LivePlayBillBean.DataBean.TvsBean.ListBean live = null;
        LivePlayBillBean.DataBean.TvsBean.ListBean first = null;
        List<LivePlayBillBean.DataBean.TvsBean> days = bean.getData() == null ? null : bean.getData().getTvs();
        if (days == null) {
            return null;
        }
        for (LivePlayBillBean.DataBean.TvsBean day : days) {
            if (day.getList() == null) {
                continue;
            }
            for (LivePlayBillBean.DataBean.TvsBean.ListBean item : day.getList()) {
                if (playPid != null && playPid.equals(item.getId())) {
                    return item;
                }
                if (first == null) {
                    first = item;
                }
                if (item.getIsNow() == 1) {
                    live = item;
                }
            }
        }
        return live != null ? live : first;
    }

    /** A live stream plays without a position to seek to. */
    protected void setLive(boolean live) {
        player.setLive(live);
    }

    /** Plays url (titled title); without VIP only for the trial time. */
    protected void requestPlayUrl(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            SimpleToastUtil.showToast(this, "暂无播放地址");
            return;
        }
        stopped();
        player.playMedia(url, 0, UserInfoStore.isLoggedIn() ? 0 : AUDITION_SECONDS);
    }

    private void stopped() {
        if (!playing) {
            return;
        }
        playing = false;
        TrackLogger.trackVideoEnd(tid);
        IPlayBehaviorCallback callback = BesTVLiveMiniStart.getInstance().getPlayBehaviorCallback();
        if (callback != null) {
            callback.onStop();
        }
    }

    private void setChatCollapsed(boolean collapsed) {
        chatCollapsed = collapsed;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chatContainer.getLayoutParams();
        params.height = collapsed ? getResources().getDimensionPixelSize(R.dimen.dp_175) : 0;
        params.weight = collapsed ? 0 : 1;
        chatContainer.setLayoutParams(params);
    }

    @Override
    public void onChatRoomReady(ChatRoomModel chatRoom) {
        chatContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChatRoomFailed() {
        if (middleContainer.getVisibility() == View.VISIBLE) {
            chatContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownButtonClick() {
        if (middleContainer.getVisibility() == View.VISIBLE) {
            setChatCollapsed(!chatCollapsed);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player.isPaused()) {
            player.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopped();
        player.destroy();
    }
}
