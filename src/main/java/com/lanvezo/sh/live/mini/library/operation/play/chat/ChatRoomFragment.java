/*
 * Runs a live-stream chat panel: it asks an HTTP endpoint for the chat room of a program id, then
 * opens a Socket.IO connection, joins that room and shows incoming messages, audience counts and
 * like totals in a RecyclerView with an emoji keyboard for sending. The lifecycle sets the call
 * order: onCreateView builds the views, then onActivityCreated creates the socket, loads emoji
 * mappings and sends the room request. A good response goes through onChatInfoLoaded into
 * joinChatRoom, which starts a 4-second like timer and registers the socket listeners, which
 * connects. Socket callbacks hop to the UI thread before they touch the shared messages list or
 * any view. The socket's own reconnection is disabled, so a watcher thread reconnects after more
 * than five seconds offline, and onDestroy stops the timer, the watcher and the socket.
 */
package com.lanvezo.sh.live.mini.library.operation.play.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.cache.ChannelConfig;
import com.lanvezo.sh.live.mini.library.base.util.IntUtil;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.LogUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.base.widget.PraiseButton;
import com.lanvezo.sh.live.mini.library.bean.MessageBean;
import com.lanvezo.sh.live.mini.library.bean.MessageUserInfo;
import com.lanvezo.sh.live.mini.library.bean.live.ChatRoomModel;
import com.lanvezo.sh.live.mini.library.bean.play.LiveChatBean;
import com.lanvezo.sh.live.mini.library.w.e;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;
import com.lanvezo.sh.live.mini.library.net.util.NetworkUtil;
import com.lanvezo.sh.live.mini.library.operation.login.MainAppLoginActivity;
import com.lanvezo.sh.live.mini.library.operation.play.chat.adapter.MessageListAdapter;
import com.lanvezo.sh.live.mini.library.operation.play.chat.view.emoji.EmojiHelper;
import com.lanvezo.sh.live.mini.library.operation.play.chat.view.emoji.EmojiKeyBoard;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.EngineIOException;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 聊天室列表
 */
public class ChatRoomFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener,
        EmojiKeyBoard.EmojiKeyBoardListener {
    private static final String TAG = "a";
    /**
     * Shared instance handed out by newInstance; onDestroy clears it only when the destroyed
     * fragment is this same object.
     */
    private static ChatRoomFragment instance;
    /**
     * Program id read by requestChatRoom; it is static, so the latest newInstance call wins for
     * every instance.
     */
    private static String tid;
    /**
     * Optional id sent as "rid" only when it is non-empty.
     */
    private static String rid;
    // 键盘的位置
    private int keyboardTop = 0;
    // 正在发送的点赞数
    private int pendingCheers = 0;
    // 和服务端交互使用的用户信息
    private MessageUserInfo userInfo;
    // 消息列表项
    private final ArrayList<MessageBean> messages = new ArrayList<>();
    // 消息列表的视图
    private RecyclerView messageRecyclerView;
    // 当前观看人数
    private TextView audienceCountView;
    // 未连接的视图
    protected TextView noConnectedView;
    // 键盘
    protected EmojiKeyBoard emojiKeyBoard;
    // 点赞按钮
    private PraiseButton praiseButton;
    // 聊天室到下方的按钮
    private TextView chatDownButton;
    // 聊天室分割线
    private View dividerLine;
    // 消息列表布局管理器
    private LinearLayoutManager layoutManager;
    // 消息列表适配器
    private MessageListAdapter messageAdapter;
    // socket连接
    private Socket socket;
    // 聊天室信息
    private ChatRoomModel chatRoom;
    // 之前的底部Y轴坐标
    private int lastLayoutBottom = 0;
    // 表示是否需要消息列表自动滚动到最底部了
    private boolean atBottom = false;
    // 断线重连检测线程
    private Thread reconnectThread;
    // 点赞定时器
    private Timer tickTimer;
    // 断线时间，0表示未断线
    private volatile long disconnectTime = 0;
    // 聊天监听
    private ChatRoomFragmentListener chatListener;
    /**
     * Set at the end of onDestroy; the emoji loading thread checks it between lines so it stops
     * filling the shared map once the fragment is gone.
     */
    private boolean destroyed = false;
    // 点赞类型
    private int praiseType = 2;

    // 为false时隐藏聊天室到下方按钮的图标和分割线
    private boolean downButtonCompact = false;

    /**
     * A single shared instance is returned until it is destroyed. tid and rid are static and are
     * overwritten on every call, even when the existing instance is reused, so requestChatRoom uses
     * the ids from the latest call.
     */
    public static ChatRoomFragment newInstance(String programId, String channelId) {
        // Locking on the class lets only one thread create the shared fragment; the id assignments
        // below happen outside the lock.
        synchronized (ChatRoomFragment.class) {
            if (instance == null) {
                instance = new ChatRoomFragment();
            }
        }
        tid = programId;
        rid = channelId;
        return instance;
    }

    private void initViews(View view) {
        noConnectedView = (TextView) view.findViewById(R.id.bestv_live_no_connected);
        messageRecyclerView = (RecyclerView) view.findViewById(R.id.bestv_live_lv_message);
        emojiKeyBoard = (EmojiKeyBoard) view.findViewById(R.id.emoji_keyboard);
        audienceCountView = (TextView) view.findViewById(R.id.bestv_live_tv_audience);
        praiseButton = (PraiseButton) view.findViewById(R.id.heart_layout);
        chatDownButton = (TextView) view.findViewById(R.id.bestv_live_chatroom_down_btn);
        dividerLine = view.findViewById(R.id.bestv_live_chatroom_line);
        // The "only look" callbacks below are empty, so the button that would trigger them is
        // hidden.
        emojiKeyBoard.setOnlyLookImageViewVisiable(false);// 隐藏只看主播按钮
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        messageAdapter = new MessageListAdapter(messages);
        messageRecyclerView.setLayoutManager(layoutManager);
        messageRecyclerView.setAdapter(messageAdapter);
        // The touch listener closes the face panel and the soft keyboard on any touch of the list.
        // Whether the touch is consumed depends on whether the keyboard has moved from its resting
        // position.
        messageRecyclerView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // keyboardTop holds the keyboard's resting top, captured 300 ms after
                        // setup. If it is still 0 or equal to the current top, the keyboard has
                        // not moved up, so the touch is passed on and the list can still scroll.
                        // Otherwise the touch is consumed, so a tap only closes the keyboard.
                        if (keyboardTop == 0
                                || keyboardTop == emojiKeyBoard.getTop()) {
                            emojiKeyBoard.hideFacePanel();
                            emojiKeyBoard.hideInputKeyboard();
                            return false;
                        } else {
                            emojiKeyBoard.hideFacePanel();
                            emojiKeyBoard.hideInputKeyboard();
                            return true;
                        }
                    }
                });
        // Layout changes, such as the soft keyboard shrinking the window, are watched through
        // onGlobalLayout. onDestroy removes the listener again.
        messageRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        emojiKeyBoard.setEmojiKeyBoardListener(this);
        // The delay lets the first layout pass finish; reading getTop earlier would give 0, which
        // the touch listener treats the same as "not raised".
        emojiKeyBoard.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardTop = emojiKeyBoard.getTop();
            }
        }, 300);

        emojiKeyBoard.setKeyboardViewClickListener(new EmojiKeyBoard.KeyboardViewClickListener() {
            @Override
            public void onOnlyLookOn() {
            }

            @Override
            public void onOnlyLookOff() {
            }

            // A tap plays the praise animation at once and only counts the like. The uiHandler
            // tick sends the batched count to the server every 4 seconds.
            @Override
            public void onThumbClick(View v) {
                praiseButton.addPraise(praiseType);
                pendingCheers += 1;
            }
        });

        // 聊天室下方按钮处理
        if (!downButtonCompact) {
            chatDownButton.setCompoundDrawables(null, null, null, null);
            dividerLine.setVisibility(View.GONE);
        }
        // Closes both keyboard layers before handing the click to the host, so the panel is
        // collapsed whatever the host does next.
        chatDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiKeyBoard.hideFacePanel();
                emojiKeyBoard.hideInputKeyboard();
                if (chatListener != null) {
                    chatListener.onDownButtonClick();
                }
            }
        });
    }

    /**
     * Accepts the room only when data exists, chat_id is non-empty and status is exactly the
     * string "1". Any other response reports failure to the host and does not join. watch_sum is
     * parsed through IntUtil.parseIntSafe to become the initial audience count.
     */
    private void onChatInfoLoaded(LiveChatBean bean) {
        if (bean.getData() == null || TextUtils.isEmpty(bean.getData().getChat_id())
                || !"1".equals(bean.getData().getStatus())) {
            if (chatListener != null) {
                chatListener.onChatRoomFailed();
            }
            return;
        }

        ChatRoomModel model = new ChatRoomModel(
                bean.getData().getChat_id(), IntUtil.parseIntSafe(bean.getData().getWatch_sum()));
        joinChatRoom(model);
    }

    /**
     * Builds a normal (non-toast) chat row and appends it. refreshMessageList then redraws and may
     * scroll to the end.
     */
    private void addChatMessage(final String userName, final String message, final int userType, final String avatar) {
        MessageBean info = new MessageBean();
        info.setMessage(message);
        info.setUserName(userName);
        info.setToast(false);
        info.setUserType(userType);
        info.setAvatar(avatar);
        messages.add(info);
        refreshMessageList();
    }

    /**
     * Formats the count with thousands separators and puts it into the localized audience
     * template.
     */
    private void updateAudienceCount(int count) {
        audienceCountView.setText(String.format(getString(R.string.bestv_live_audience_now), formatCount(count)));
    }

    /**
     * Inserts a comma every three digits counting from the right. For 1234567 the length is 7, so
     * commas go in at index 4 and then index 1, giving "1,234,567". Values of three digits or
     * fewer are returned unchanged.
     */
    private String formatCount(int input) {
        StringBuilder sb = new StringBuilder();
        sb.append(input);
        int length = sb.length();
        if (length <= 3) {
            return sb.toString();
        }
        for (int index = length - 3; index > 0; index -= 3) {
            sb.insert(index, ",");
        }
        return sb.toString();
    }

    /**
     * Without a program id no request is sent and the host gets no callback at all, not even
     * onChatRoomFailed.
     */
    private void requestChatRoom() {
        if (TextUtils.isEmpty(tid)) {
            LogUtil.logInfo(TAG, "tid is null.");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("tid", tid);
        if (!TextUtils.isEmpty(rid)) {
            map.put("rid", rid);
        }

        // Posts tid and the optional rid to the live_chat path. Both callbacks below end either in
        // onChatInfoLoaded or in onChatRoomFailed.
        BesTVHttpClient.post("video/live_chat", null, map, null, 2, new ResultCallback() {
            @Override
            public void onHandleFailed() {
                if (chatListener != null) {
                    chatListener.onChatRoomFailed();
                }
            }

            @Override
            public void onHandleResult(int status, String body) {
                // Success needs all of these: HTTP 200, a body that parses, code 0 and
                // ChannelConfig.isUpdateFlavor() true. Any other case falls through to the failure
                // callback below.
                if (status == 200) {
                    LogUtil.logDebug(TAG, "json=======" + body);
                    LiveChatBean liveChatBean = JsonUtil.fromJson(body, LiveChatBean.class);
                    if (liveChatBean != null && liveChatBean.code == 0) {
                        if (ChannelConfig.isUpdateFlavor()) {
                            onChatInfoLoaded(liveChatBean);
                            return;
                        }
                    }
                }

                if (chatListener == null) {
                    return;
                }

                chatListener.onChatRoomFailed();
            }
        });
    }

    /**
     * Below 1000 the number is shown as is. From 1000 up it is rounded to one decimal of
     * thousands. For 12345: 12345/1000 = 12.345, times 10 = 123.45, rounded to 123, divided by 10
     * gives 12.3, so the text is "12.3K". For 1000 the float prints as "1.0K".
     */
    private String formatThumbUp(int num) {
        StringBuilder text = new StringBuilder();
        if (num < 1000) {
            text.append(num);
        } else {
            text.append((float) Math.round(num / 1000f * 10) / 10);
            text.append("K");
        }
        return text.toString();
    }

    /**
     * 创建socket
     */
    private void connectSocket() {
        // forceNew gives each call its own connection manager, and only the websocket transport is
        // used. reconnection is false because startReconnectWatcher does the reconnecting. If
        // building the socket throws, the exception is printed and the socket field keeps its
        // previous value.
        try {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.transports = new String[]{"websocket"};
            options.path = "/socket.io";
            // The query carries a token parameter whose value comes from e.g().
            options.query = "token=" + e.g();
            options.reconnection = false;
            socket = IO.socket("https://live-chat.example/", options);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each successful connect clears the disconnect mark, so the watcher loop ends. It also wipes
     * the message list, so history is lost on reconnect, then joins the room by chatId. chatRoom
     * is set in joinChatRoom before listeners are registered, which this relies on.
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    disconnectTime = 0;
                    messages.clear();
                    if (!TextUtils.isEmpty(chatRoom.chatId)) {
                        socket.emit("join channel", chatRoom.chatId);
                    }
                    MessageBean info = new MessageBean();
                    info.setMessage(getString(R.string.bestv_live_connect));
                    info.setToast(true);
                    messages.add(info);
                    refreshMessageList();
                }
            });
        }
    };

    /**
     * Records when the link dropped and shows zero viewers. The watcher then reconnects once more
     * than 5 seconds have passed without a new connect.
     */
    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    disconnectTime = System.currentTimeMillis();
                    updateAudienceCount(0);
                    MessageBean info = new MessageBean();
                    info.setMessage(getString(R.string.bestv_live_disconnect));
                    info.setToast(true);
                    messages.add(info);
                    refreshMessageList();
                    startReconnectWatcher();
                }
            });
        }
    };

    /**
     * Handles both connect_error and connect_timeout. The text says "network error" when the
     * device has no network, and a generic connect error otherwise. The failed socket is closed
     * and its listeners are removed before the watcher starts. That way the next attempt builds a
     * fresh socket, and the old one cannot deliver events to these listeners twice.
     */
    private Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateAudienceCount(0);
                    String errText = getString(R.string.bestv_live_connect_error);
                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                        errText = getString(R.string.bestv_live_network_error);
                    }

                    MessageBean info = new MessageBean();
                    info.setMessage(errText);
                    info.setToast(true);
                    messages.add(info);
                    refreshMessageList();

                    disconnectTime = System.currentTimeMillis();
                    unregisterSocketListeners();
                    startReconnectWatcher();
                }
            });
        }
    };

    /**
     * Engine.IO transport exceptions are dropped without a message, but the viewer count is still
     * reset to 0 first. Any other first argument is shown as a toast row in the list.
     */
    private Emitter.Listener errorListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateAudienceCount(0);
                    if (args == null) {
                        return;
                    }
                    if (args.length < 1) {
                        return;
                    }
                    if (args[0] instanceof EngineIOException) {
                        return;
                    }
                    MessageBean info = new MessageBean();
                    info.setMessage(String.valueOf(args[0]));
                    info.setToast(true);
                    messages.add(info);
                    refreshMessageList();
                }
            });
        }
    };

    /**
     * The payload must be a JSONObject with userName, msg and avatar. If any is missing, getString
     * throws and the message is silently dropped. is_god wins over is_vip: with both set to 1 the
     * type is 1; with only is_vip set to 1 it is 2; otherwise it is 0.
     */
    private Emitter.Listener chatMessageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = (JSONObject) args[0];
                        String userName = object.getString("userName");
                        String msg = object.getString("msg");
                        String avatar = object.getString("avatar");
                        int isGod = object.optInt("is_god");
                        int isMaster = object.optInt("is_vip");
                        int userType = 0;
                        if (isGod == 1) {
                            userType = 1;
                        } else if (isMaster == 1) {
                            userType = 2;
                        }
                        addChatMessage(userName, msg, userType, avatar);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    };

    /**
     * Until this event arrives userInfo stays null, and onMessageSend refuses to send.
     */
    private Emitter.Listener userInfoListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = (JSONObject) args[0];
                        String userName = object.getString("userName");
                        String userId = object.getString("userId");
                        userInfo = new MessageUserInfo();
                        userInfo.setUserName(userName);
                        userInfo.setUserId(userId);
                        userInfo.setUserType(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Shows the server's text if one is given, and the default "blocked" string otherwise. Nothing
     * is added to the message list.
     */
    private Emitter.Listener blockedListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = getResources().getString(R.string.bestv_live_be_blocked);
                    if (args != null && args.length > 0) {
                        msg = String.valueOf(args[0]);
                    }
                    SimpleToastUtil.showToast(getActivity(), msg);
                }
            });
        }
    };

    /**
     * The first argument, when present, is appended to the success text as the room number.
     */
    private Emitter.Listener joinSuccessListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = getResources().getString(R.string.bestv_live_channel_join_success);
                    if (args != null && args.length > 0) {
                        msg += "，房间号：" + String.valueOf(args[0]);
                    }

                    MessageBean info = new MessageBean();
                    info.setMessage(msg);
                    info.setToast(true);
                    messages.add(info);
                    refreshMessageList();
                }
            });
        }
    };

    /**
     * The first argument is read through its string form, so a number or a numeric string both
     * work. Anything else is caught, and the count is left as it was.
     */
    private Emitter.Listener membersListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int audienceCount = Integer.parseInt(String.valueOf(args[0]));
                        updateAudienceCount(audienceCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * The server's like total replaces the count shown on the keyboard, formatted by
     * formatThumbUp.
     */
    private Emitter.Listener cheersListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int audienceThumpUp = Integer.parseInt(String.valueOf(args[0]));
                        emojiKeyBoard.setThumbUpNumber(formatThumbUp(audienceThumpUp));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * The first argument is turned into a string and parsed as JSON, which must contain both
     * "error" and "code"; otherwise the event is ignored. A blank error falls back to the default
     * text.
     */
    private Emitter.Listener bestvErrorListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (args == null) {
                        return;
                    }
                    if (args.length < 1) {
                        return;
                    }
                    try {
                        String errorJson = String.valueOf(args[0]);
                        JSONObject object = (JSONObject) new JSONTokener(errorJson).nextValue();
                        String err = object.getString("error");
                        int code = object.getInt("code");
                        String defaultError = getString(R.string.bestv_live_bestv_error);
                        if (CommonUtil.isBlank(err)) {
                            err = defaultError;
                        }
                        // Only code 20036 acts differently: it opens the login screen with request
                        // code 1, which onActivityResult uses to rebuild the socket. Every other
                        // code, listed or not, shows err as a toast.
                        if (code == 401) {
                            SimpleToastUtil.showToast(getActivity(), err);
                        } else if (code == 20036) {
                            Intent intent = new Intent(getActivity(), MainAppLoginActivity.class);
                            startActivityForResult(intent, 1);
                        } else if (code == 30005) {
                            SimpleToastUtil.showToast(getActivity(), err);
                        } else {
                            SimpleToastUtil.showToast(getActivity(), err);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    };

    /**
     * Removes each listener from its event and closes the socket. The field still points at the
     * closed socket, so connectSocket must run before registerSocketListeners is used again.
     */
    private void unregisterSocketListeners() {
        try {
            if (socket == null) {
                return;
            }
            socket.off("connect", connectListener);
            socket.off("disconnect", disconnectListener);
            socket.off("connect_error", connectErrorListener);
            socket.off("connect_timeout", connectErrorListener);
            socket.off("error", errorListener);
            socket.off("error", bestvErrorListener);
            socket.off("chat message", chatMessageListener);
            socket.off("join channel success", joinSuccessListener);
            socket.off("blocked", blockedListener);
            socket.off("userInfo", userInfoListener);
            socket.off("members", membersListener);
            socket.off("bestv error", bestvErrorListener);
            socket.off("cheers", cheersListener);
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the whole list. Auto-scrolling starts only once the content has reached the bottom
     * edge: while atBottom is false, a check runs 50 ms later, after layout. Once content fills
     * the view it scrolls to the end and sets atBottom, which no shown code clears. From then on
     * every refresh follows the newest message.
     */
    private void refreshMessageList() {
        messageAdapter.notifyDataSetChanged();

        if (!atBottom) {
            messageRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layoutManager.findLastVisibleItemPosition() < 0) {
                        return;
                    }

                    View view = messageRecyclerView.getChildAt(layoutManager.findLastVisibleItemPosition());
                    if (view == null) {
                        return;
                    }

                    if (view.getBottom() >= messageRecyclerView.getHeight()) {
                        layoutManager.scrollToPosition(messages.size() - 1);
                        atBottom = true;
                    }
                }
            }, 50);
        }
        if (messageRecyclerView == null) {
            return;
        }
        if (atBottom) {
            layoutManager.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Any earlier watcher is stopped first, so only one runs. The loop polls every 500 ms while
     * disconnectTime is non-zero. For a drop at time T, the first check after T+5000 ms posts the
     * reconnect to the UI thread and exits.
     */
    private void startReconnectWatcher() {
        stopReconnectWatcher();
        reconnectThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (disconnectTime != 0) {
                        if (System.currentTimeMillis() - disconnectTime > 5000) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MessageBean info = new MessageBean();
                                    info.setMessage(getString(R.string.bestv_live_connecting));
                                    info.setToast(true);
                                    messages.add(info);
                                    refreshMessageList();
                                    // A new socket is built and then registered, which calls
                                    // connect. The connect listener resets disconnectTime to 0; a
                                    // further failure sets it again and starts a new watcher.
                                    connectSocket();
                                    registerSocketListeners();
                                }
                            });
                            return;
                        } else {
                            sleep(500);
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        };
        reconnectThread.start();
    }

    /**
     * Interrupts a running watcher and drops the reference; a null reference means nothing is
     * running.
     */
    private void stopReconnectWatcher() {
        if (reconnectThread == null) {
            return;
        }
        if (reconnectThread.isAlive()) {
            reconnectThread.interrupt();
        }
        reconnectThread = null;
    }

    /**
     * The static emoji map is shared and filled once: if it already has entries, nothing is
     * loaded.
     */
    private void loadEmojiResources() {
        if (EmojiHelper.emojiResIds != null && EmojiHelper.emojiResIds.size() > 0) {
            return;
        }
        // Reading files and resolving resource names happens off the UI thread. Lines from
        // emoji_tomato come before those from emoji_default. If both files yield nothing, the map
        // is left untouched.
        new Thread() {
            @Override
            public void run() {
                List<String> lines1 = EmojiHelper.readEmojiFile(getActivity(), "emoji_tomato");
                List<String> lines2 = EmojiHelper.readEmojiFile(getActivity(), "emoji_default");
                List<String> allLines = new ArrayList<>();
                if (lines1 != null && lines1.size() > 0) {
                    allLines.addAll(lines1);
                }
                if (lines2 != null && lines2.size() > 0) {
                    allLines.addAll(lines2);
                }
                if (allLines.size() < 1) {
                    return;
                }
                EmojiHelper.emojiResIds.clear();
                for (String line : allLines) {
                    if (destroyed) {
                        // 已经销毁了
                        break;
                    }

                    // Each line is "fileName.ext,key". The name before the last dot is looked up
                    // as a drawable, and the id is stored under the key. For example,
                    // "smile.png,[smile]" maps "[smile]" to the id of drawable "smile";
                    // getIdentifier returns 0 when no such drawable exists.
                    String[] split = line.split(",");
                    String name = split[0].substring(0, split[0].lastIndexOf("."));
                    int resId = getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
                    EmojiHelper.emojiResIds.put(split[1], resId);
                }
            }
        }.start();
    }

    /**
     * 关闭表情面板
     */
    public void hideKeyboard() {
        // Only the face panel is closed; the soft keyboard is left as it is.
        emojiKeyBoard.hideFacePanel();
    }

    /**
     * 设置点赞类型，调用{@link PraiseButton}{@code #addPraise(int)}时使用
     *
     * @param praiseType 点赞类型
     */
    public void setPraiseType(int praiseType) {
        // The type is used both for the user's own taps and for the animation played on each
        // 4-second tick.
        this.praiseType = praiseType;
    }

    /**
     * 加入聊天室
     *
     * @param chatRoom 直播间模型
     */
    public void joinChatRoom(ChatRoomModel chatRoom) {
        // Stores the room for the connect listener, which reads chatId on every connect. It must
        // therefore be set before registerSocketListeners below.
        this.chatRoom = chatRoom;
        if (chatListener != null) {
            chatListener.onChatRoomReady(chatRoom);
        }

        // Any earlier timer is cancelled so joining again does not leave two tick timers running.
        // The new one fires at once and then every 4 seconds on the timer's own thread.
        if (tickTimer != null) {
            tickTimer.cancel();
        }
        tickTimer = new Timer();
        tickTimer.schedule(
                new TickTask(new TickListener() {
                    @Override
                    public void onTick() {
                        // The tick only posts to uiHandler, so the praise animation and the socket
                        // emit run on the handler's thread and not on the timer thread.
                        uiHandler.sendEmptyMessage(0);
                    }
                }), 0, 4000L);

        updateAudienceCount(chatRoom.num);

        registerSocketListeners();
    }

    /**
     * Forwards each timer run to its listener; a null listener makes the tick do nothing.
     */
    private static final class TickTask extends TimerTask {
        final TickListener listener;

        public TickTask(TickListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onTick();
            }
        }
    }

    /**
     * The handler is bound to the Looper of the thread that builds the fragment. dispatchMessage
     * is overridden, so every message, whatever its content, plays a praise animation. Taps are
     * batched: three taps within one 4-second window become a single "cheers" emit of 3, after
     * which the count is reset. Windows with no taps emit nothing.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            praiseButton.addPraise(praiseType);
            if (pendingCheers <= 0) {
                return;
            }
            socket.emit("cheers", pendingCheers);
            pendingCheers = 0;
        }
    };

    /**
     * 发送消息
     *
     * @param text 文字
     */
    @Override
    public void onMessageSend(String text) {
        // userInfo is set only by the server's userInfo event, so sending is refused until that
        // has arrived.
        if (userInfo == null) {
            String errText = ResUtil.getString(getActivity(), R.string.bestv_live_not_connected);
            SimpleToastUtil.showToast(getActivity(), errText);
            return;
        }
        // The text is sent as is, and nothing is added to the local list here.
        socket.emit("chat message", text);
    }

    /**
     * Read only in initViews, so it must be set before the view is created.
     */
    public void setDownButtonCompact(boolean condition) {
        downButtonCompact = condition;
    }

    public interface TickListener {
        void onTick();
    }

    /**
     * The host activity must implement this interface, as onAttach enforces. It is told when the
     * room is ready, when the request or the room data fails, and when the down button is clicked.
     */
    public interface ChatRoomFragmentListener {
        void onChatRoomReady(ChatRoomModel chatRoom);

        void onChatRoomFailed();

        void onDownButtonClick();
    }

    /**
     * Registers every handler and then connects. Registration must come first so that the connect
     * event and anything sent right after it reach their listeners. The socket must already exist,
     * which is why connectSocket runs in onActivityCreated before the room request.
     */
    public void registerSocketListeners() {
        socket.on("connect", connectListener);
        socket.on("disconnect", disconnectListener);
        socket.on("connect_error", connectErrorListener);
        socket.on("connect_timeout", connectErrorListener);
        socket.on("error", errorListener);
        socket.on("bestv error", bestvErrorListener);
        socket.on("chat message", chatMessageListener);
        socket.on("join channel success", joinSuccessListener);
        socket.on("blocked", blockedListener);
        socket.on("userInfo", userInfoListener);
        socket.on("members", membersListener);
        socket.on("cheers", cheersListener);
        socket.connect();
    }

    /**
     * 设置聊天室到下方的按钮的图标
     *
     * @param resId 资源ID
     */
    public void setChatDownIcon(int resId) {
        // The bounds are set by hand because setCompoundDrawables draws nothing for a drawable
        // without bounds. The view must already be created, since chatDownButton comes from
        // initViews.
        Drawable downIcon = getResources().getDrawable(resId);
        downIcon.setBounds(0, 0, downIcon.getMinimumWidth(), downIcon.getMinimumHeight());
        this.chatDownButton.setCompoundDrawables(downIcon, null, null, null);
    }

    /**
     * 设置分割线可视
     *
     * @param visible true/false
     */
    public void setDividerVisible(boolean visible) {
        // dividerLine comes from initViews, so this only works after the view exists.
        dividerLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The socket is created before the room request, because a successful response leads to
        // joinChatRoom, which registers on that socket.
        super.onActivityCreated(savedInstanceState);

        // 创建socket
        connectSocket();
        // 加载表情
        loadEmojiResources();
        // 请求聊天室服务器
        requestChatRoom();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login started by the "bestv error" code 20036 (request code 1) is
        // handled.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                String token = UserInfoStore.getSavedToken();
                // With no saved token after login, the current connection is left as it is.
                if (CommonUtil.isBlank(token)) {
                    return;
                }
                // The old socket is closed before a new one is built, because
                // unregisterSocketListeners acts on whatever the socket field holds at that
                // moment.
                unregisterSocketListeners();
                connectSocket();
                registerSocketListeners();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attach fail at once with a
        // RuntimeException.
        if (context instanceof ChatRoomFragmentListener) {
            chatListener = (ChatRoomFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + "must implement IChatRoomFragmentInteractionListener");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // initViews must run here, before onActivityCreated, because the later socket and request
        // callbacks write into these views.
        View view = inflater.inflate(R.layout.bestv_live_chatroom_view, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: stop the reconnect watcher and the tick timer, drop queued tick messages
        // so no late cheers emit runs, then close the socket.
        stopReconnectWatcher();
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        uiHandler.removeMessages(0);
        unregisterSocketListeners();
        if (instance == this) {
            instance = null;
        }
        // removeOnGlobalLayoutListener exists only from API 16, so older devices skip the removal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (messageRecyclerView != null) {
                messageRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
        // Tells a still-running emoji loading thread to stop.
        destroyed = true;
        System.gc();
    }

    @Override
    public void onGlobalLayout() {
        // A smaller bottom than in the last layout means the list area shrank, for example from
        // 1800 to 1100 pixels when the keyboard opens, and that triggers a scroll request. The new
        // bottom is then saved for the next comparison.
        if (messageRecyclerView.getBottom() < lastLayoutBottom) {
            layoutManager.scrollToPosition(messageRecyclerView.getBottom());
        }
        lastLayoutBottom = messageRecyclerView.getBottom();
    }
}
