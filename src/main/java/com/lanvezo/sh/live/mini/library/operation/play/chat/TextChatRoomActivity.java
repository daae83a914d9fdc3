/*
 * Runs a live text chat room for one game next to a live scoreboard and box-score tables. Socket
 * events reach the Emitter listeners, are moved onto the UI thread, and become MessageBean entries
 * in the shared messages list that ChatMessageAdapter shows, newest first. The socket has
 * automatic reconnection off, so after a disconnect or connect error a watchdog thread waits more
 * than 5 s and then builds and connects a new socket. Match data follows its own path: onResume
 * requests the lineup, startRefresh starts a Timer that posts the lineup to updateHandler, and
 * each tick fetches the boxscore, which parseMatchData spreads over the header, score table,
 * compare views and player tables. onCreate must run initViews before initAll, and the socket only
 * connects in onResume while loadPending is set.
 */
package com.lanvezo.sh.live.mini.library.operation.play.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.dialog.CustomDialog;
import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core.SmartTable;
import com.lanvezo.sh.live.mini.library.base.util.BitmapUtils;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;
import com.lanvezo.sh.live.mini.library.base.util.ScreenUtils;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.view.dialog.LoadingDialog2;
import com.lanvezo.sh.live.mini.library.base.widget.PraiseButton;
import com.lanvezo.sh.live.mini.library.bean.CommonModel;
import com.lanvezo.sh.live.mini.library.bean.MessageBean;
import com.lanvezo.sh.live.mini.library.bean.MessageUserInfo;
import com.lanvezo.sh.live.mini.library.bean.live.LineUpDataModel;
import com.lanvezo.sh.live.mini.library.bean.live.PlayerModel;
import com.lanvezo.sh.live.mini.library.bean.live.ReplaceMessageBean;
import com.lanvezo.sh.live.mini.library.bean.live.ScoreModel;
import com.lanvezo.sh.live.mini.library.bean.live.TeamDataModel;
import com.lanvezo.sh.live.mini.library.bean.live.TopScoreDataModel;
import com.lanvezo.sh.live.mini.library.w.e;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;
import com.lanvezo.sh.live.mini.library.net.util.NetworkUtil;
import com.lanvezo.sh.live.mini.library.operation.login.MainAppLoginActivity;
import com.lanvezo.sh.live.mini.library.operation.play.chat.adapter.ChatMessageAdapter;
import com.lanvezo.sh.live.mini.library.operation.play.chat.textlive.TeamCompareView;
import com.lanvezo.sh.live.mini.library.operation.play.chat.view.TableCellDrawer;
import com.lanvezo.sh.live.mini.library.operation.play.chat.view.emoji.EmojiHelper;
import com.lanvezo.sh.live.mini.library.operation.play.chat.view.emoji.EmojiKeyBoard;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.socket.emitter.Emitter;
import io.socket.engineio.client.EngineIOException;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is its own app bar offset, click, global layout and emoji keyboard listener, so
 * initViews and setupListeners register "this" directly instead of separate listener objects.
 */
public class TextChatRoomActivity extends AppCompatActivity  implements
    AppBarLayout.OnOffsetChangedListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, EmojiKeyBoard.EmojiKeyBoardListener {

  /**
   * Assigned in onCreate after initViews and before initAll; every socket listener calls
   * runOnUiThread on it, so it must be set before the socket can deliver events.
   */
  private Activity activity;
  private LinearLayoutManager layoutManager;
  private com.lanvezo.sh.live.mini.library.operation.play.chat.adapter.ChatMessageAdapter chatAdapter;
  private CollapsingToolbarLayout collapsingToolbar;
  private ImageView visitorImage;
  private TextView visitorName;
  private TextView visitorScore;
  private TextView homeName;
  private TextView homeScore;
  private ImageView homeImage;
  private LinearLayout headerScoreLayout;
  private LinearLayout headerTimeLayout;
  private TextView timeText;
  private ImageView visitorTopImage;
  private TextView visitorTopScore;
  private TextView homeTopScore;
  private ImageView homeTopImage;
  private AppBarLayout appBarLayout;
  private ImageView backImage;
  private Toolbar toolbar;
  private LinearLayout topScoreLayout;
  private FrameLayout topFavRootView;
  private View matchDataScrollView;
  private View closeDataScrollView;
  private RecyclerView recyclerView;
  private ImageView moreDataImage;
  private EmojiKeyBoard emojiKeyBoard;
  private ImageView visitorTeamImage;
  private ImageView homeTeamImage;
  private TeamCompareView qiangduanView;
  private TeamCompareView zugongView;
  private TeamCompareView gaimaoView;
  private TeamCompareView shiwuView;
  private TextView audienceText;
  private TextView favNumberText;
  private RelativeLayout chatRoot;
  private TextView topAudienceText;
  private TextView topFavNumberText;
  private TeamCompareView fangshoulanbanView;
  private TeamCompareView jingonglanbanView;
  private TextView centerTeamText;
  private com.lanvezo.sh.live.mini.library.base.widget.PraiseButton praiseButton;
  private SmartTable<ScoreModel> scoreTable;
  private SmartTable<PlayerModel> homePlayerTable;
  private SmartTable<PlayerModel> visitorPlayerTable;
  private TextView homePlayerTitle;
  private TextView visitorPlayerTitle;
  private TeamCompareView fanguiView;
  private TeamCompareView sanfenView;
  /**
   * Holds the same zero-padded id as gameId; rawGameId is the value sent with "join channel",
   * while gameId goes into the HTTP query parameters.
   */
  private String rawGameId;
  public String gameId;
  /**
   * Sent as the "type" parameter: the lineup request runs once per resume, and the boxscore
   * request runs on every refresh tick.
   */
  public String lineupRequestType = "roster_lineup";
  public String boxscoreRequestType = "boxscore";
  /**
   * Period of the refresh Timer in milliseconds; the first tick fires at once because startRefresh
   * schedules with zero delay.
   */
  public long refreshInterval = 10 * 1000; // 10 seconds

  private String gameTime;
  /**
   * Compared against "1", "2" and "3" in parseMatchData, setupTipView and onMessageSend; the
   * starting value "1" makes onMessageSend refuse to send until a boxscore reply sets another
   * status.
   */
  private String gameStatus = "1";
  /**
   * Gates both the tip view in setupTipView and the game-status checks in onMessageSend; with it
   * false, sending depends only on login and a non-empty text.
   */
  private boolean showTips = true;
  /**
   * Amount passed to PraiseButton.addPraise on each thumb click, independent of the value emitted
   * to the server.
   */
  private int praiseCount = 1;
  /**
   * True at start so the first onResume registers listeners and connects; the login dialog's OK
   * button sets it again so that returning from the login screen reconnects with a fresh socket
   * setup.
   */
  boolean loadPending = true;
  /**
   * Set in onPause and cleared in onResume; while true, updateHandler drops refresh ticks that are
   * already queued.
   */
  boolean paused = false;
  boolean refreshing = false;
  /**
   * Cached from the first callback in which it is non-zero, so onOffsetChanged avoids asking the
   * AppBarLayout again on every scroll.
   */
  private int totalScrollRange;
  private boolean appBarExpanded = false;
  /**
   * Absolute app bar offset in pixels, added to the match data panel height when that panel opens.
   */
  private int appBarOffset = 0;

  private io.socket.client.Socket socket;
  /**
   * Time of the last "cheers" emit; thumb clicks within 1000 ms of it still animate locally but
   * send nothing.
   */
  private long lastCheerTime = 0;
  /**
   * Watchdog thread from startConnectWatchdog; kept so stopConnectWatchdog can interrupt it before
   * a new one starts.
   */
  private Thread socketThread;
  /**
   * Stays null until the server sends "userInfo"; onMessageSend treats null as not logged in and
   * opens the login dialog.
   */
  private MessageUserInfo userInfo;
  private TimerTask refreshTask;
  private Timer refreshTimer;
  /**
   * One-at-a-time guard for boxscore loads: a tick clears it, and loadMatchData sets it back in
   * its finally block once the request call returns.
   */
  private boolean canUpdate = true;
  /**
   * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
   * thread, so ticks posted from the Timer thread are handled on the UI thread.
   */
  private Handler updateHandler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      switch (msg.what) {
        // Matches the "what" value set by the TimerTask in startRefresh; other message codes are
        // ignored.
        case 101:
          if (paused) {
            return;
          }
          if (!canUpdate) return;
          canUpdate = false;
          // The lineup arrives as a JSON string serialized on the Timer thread, so each tick gets
          // a fresh DataBean, and the team ids parseMatchData writes into it do not build up on
          // the original bean.
          String data = (String)msg.obj;
          LineUpDataModel.DataBean dataBean = JsonUtil.fromJson(data,LineUpDataModel.DataBean.class);
          loadMatchData(dataBean);
          break;
      }
    }
  };

  /**
   * Despite its name, it holds the raw downloaded icons of both teams, keyed by image URL; it is
   * filled by the Glide callbacks in parseMatchData.
   */
  private Map<String, Bitmap> homeIconCache = new HashMap<>();
  /**
   * Holds composed score-table icons (raw icon merged onto an oval background), keyed by the same
   * URL, so each icon is composed only once.
   */
  private Map<String, Bitmap> teamIconCache = new HashMap<>();
  private int sendCount = 0;
  private PowerManager powerManager;
  /**
   * Created in onCreate, acquired in onResume and released in onPause, so the screen wake lock is
   * held only while the room is in the foreground.
   */
  private PowerManager.WakeLock wakeLock;
  /**
   * Zero means no pending reconnect; the watchdog loop exits as soon as it reads zero, which
   * onConnect writes after a successful connect.
   */
  private long lastDisconnectTime = 0;
  /**
   * Checked on every entry by the emoji loading thread; once true, the loop returns and leaves the
   * map partly filled.
   */
  private boolean stopEmojiLoad = false;
  /**
   * Top of the emoji keyboard, sampled 300 ms after setup; zero means it has not been sampled yet.
   */
  private int keyboardTop = 0;
  private boolean keyboardShown = false;

  /**
   * The same list instance is handed to ChatMessageAdapter, so changes here show up after
   * notifyDataSetChanged; index 0 is always the newest entry and all changes happen on the UI
   * thread.
   */
  private final List<MessageBean> messages = new ArrayList<>();

  /**
   * Header state (names, scores, icons, clock) that refreshScoreViews copies into both the
   * expanded header and the collapsed top bar; it keeps the latest values between ticks.
   */
  private TopScoreDataModel topScoreData = new TopScoreDataModel();

  /**
   * 监听Socket相关事件回调的监听器
   */
  private Emitter.Listener onConnect = new Emitter.Listener() {
    @Override
    public void call(final Object... args) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Resetting the disconnect time tells a running watchdog to stop on its next check
          // instead of building another socket.
          lastDisconnectTime = 0;

          // The list is cleared before joining, so entries from an earlier connection do not mix
          // with what the new channel sends.
          TextChatRoomActivity.this.messages.clear();

          socket.emit("join channel", rawGameId);

          final MessageBean message = new MessageBean();
          message.setMessage(ResUtil.getString(TextChatRoomActivity.this, R.string.bestv_live_connect));
          message.setToast(true);
          addMessage(message);
        }
      });
    }

  };
  /**
   * Along with onConnectError, the only listener that starts the watchdog; the socket's own
   * reconnection is off, so without it the room would stay disconnected.
   */
  private Emitter.Listener onDisconnect = new Emitter.Listener() {
    @Override
    public void call(final Object... args) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The timestamp is taken before the watchdog starts, so the watchdog's 5000 ms limit
          // counts from this disconnect.
          lastDisconnectTime = System.currentTimeMillis();
          setAudienceCount(0);

          MessageBean message = new MessageBean();
          message.setMessage(ResUtil.getString(TextChatRoomActivity.this, R.string.bestv_live_disconnect));
          message.setToast(true);
          addMessage(message);

          startConnectWatchdog();
        }
      });
    }
  };

  /**
   * 连接失败相关问题处理。
   */
  private Emitter.Listener onConnectError = new Emitter.Listener() {

    @Override
    public void call(Object... args) {
      // Also registered for "connect_timeout", so a timeout produces the same status line,
      // listener removal and watchdog restart.
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          setAudienceCount(0);

          String msg = ResUtil.getString(TextChatRoomActivity.this, R.string.bestv_live_connect_error);
          // The message is chosen by connectivity: with no network available, the network error
          // string replaces the generic connect error string.
          boolean isActive = NetworkUtil.isNetworkAvailable(activity);
          if (!isActive) msg = ResUtil.getString(TextChatRoomActivity.this, R.string.bestv_live_network_error);

          MessageBean bean = new MessageBean();
          bean.setMessage(msg);
          bean.setToast(true);

          addMessage(bean);

          // Must be non-zero before startConnectWatchdog runs, or the new watchdog loop would exit
          // at once without reconnecting.
          lastDisconnectTime = System.currentTimeMillis();

          // 直接关闭掉Socket，并取消其上的回调监听器。
          // 重启接收聊天记录的进程
          unregisterSocketListeners();
          startConnectWatchdog();
        }
      });
    }
  };

  private Emitter.Listener onError = new Emitter.Listener() {
    @Override
    public void call(final Object... args) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The audience count is reset before the argument check, so even an empty error event
          // shows zero viewers.
          setAudienceCount(0);

          if(args == null || args.length < 1) return;

          // socketio源码中有主动抛出的异常
          Object obj = args[0];
          // Besides being raised by the library, these errors also reach onConnectError or
          // onDisconnect, so they add no second chat line; any other payload is shown as text
          // through String.valueOf.
          if (obj instanceof EngineIOException) {
            return;
          }

          MessageBean bean = new MessageBean();
          bean.setMessage(String.valueOf(args[0]));
          bean.setToast(true);
          addMessage(bean);
        }
      });
    }
  };

  private Emitter.Listener onChatMessage = new Emitter.Listener() {
    @Override
    public void call(final Object... args) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          try {
            // The first argument is expected to be a JSONObject; a missing required key, a wrong
            // type or an empty argument list throws, and the catch drops that message without any
            // trace.
            JSONObject data = (JSONObject) args[0];
            String type = data.getString("type");
            String userName = data.getString("userName");
            String message = data.getString("msg");
            String time = data.getString("timestamp");
            int isManager = data.optInt("");
            int isVip = data.optInt("is_vip");

            // The manager flag wins over VIP: isManager 1 with is_vip 1 gives type 1, isManager 0
            // with is_vip 1 gives 2, and anything else gives 0; optInt returns 0 for a missing
            // key.
            int userType = 0;
            //解析用户类型
            if (isManager == 1) {
              userType = 1;
            } else if (isVip == 1) {
              userType = 2;
            }
            //新的消息ID
            String messageId = data.getString("");

            MessageBean chatMessageBean = new MessageBean();
            chatMessageBean.setType(type);
            chatMessageBean.setMessage(message);
            chatMessageBean.setUserName(userName);
            chatMessageBean.setToast(false);
            chatMessageBean.setUserType(userType);
            chatMessageBean.setTime(time);
            chatMessageBean.setId(messageId);

            // Every parsed chat line enters the shared list, but addMessage also forwards it to
            // the adapter's own addMessage only when userType is 1.
            addMessage(chatMessageBean);

          } catch (Exception e) {

          }
        }
      });
    }

  };
  private Emitter.Listener onUserInfo = new Emitter.Listener() {
    @Override
    public void call(final Object... args) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          try {
            JSONObject data = (JSONObject) args[0];
            String userName = data.getString("userName");
            String userId = data.getString("userId");
            // A new MessageUserInfo replaces any earlier one on each event, always with user type
            // 0; its existence is what enables sending in onMessageSend.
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

  private Emitter.Listener onBlocked = new Emitter.Listener() {
    @Override
    public void call(final Object... args) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {

          // A server-sent text replaces the default blocked string; either way it is shown only as
          // a toast and not added to the chat list.
          String info = ResUtil.getString(TextChatRoomActivity.this, R.string.bestv_live_be_blocked);

          if (args != null && args.length > 0) {
            info = String.valueOf(args[0]);
          }

          SimpleToastUtil.showToast(activity, info);
        }
      });
    }
  };

  /**
   * 加入聊天房间成功时的回调方法
   */
  private Emitter.Listener onJoinSuccess = new Emitter.Listener() {
    @Override
    public void call(final Object... args) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {

          // The payload is only checked for presence: no arguments, an empty string or the text
          // "null" (what String.valueOf gives for a null argument) add nothing.
          if (args == null || args.length < 1) return;

          String msg = String.valueOf(args[0]);

          if (TextUtils.isEmpty(msg)) return;
          if ("null".equals(msg)) return;

          // The text shown is always the local join-success string; the server's payload text is
          // thrown away.
          msg = ResUtil.getString(TextChatRoomActivity.this, R.string.bestv_live_channel_join_success);

          MessageBean bean = new MessageBean();
          bean.setMessage(msg);
          bean.setToast(true);
          addMessage(bean);
        }
      });
    }
  };

  private Emitter.Listener onMembers = new Emitter.Listener() {
    @Override
    public void call(final Object... args) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          try {
            // Going through String.valueOf accepts both numeric and string payloads; 12345 is
            // shown as "12,345" by formatNumber, and a parse failure keeps the old count on
            // screen.
            int audienceCount = Integer.parseInt(String.valueOf(args[0]));
            setAudienceCount(audienceCount);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  };

  private Emitter.Listener onDeleteMessage = new Emitter.Listener() {
    @Override
    public void call(final Object... args) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if(args == null || args.length < 1) return;

          try {
            String dataStr = String.valueOf(args[0]);
            // The payload is turned into a string and parsed again, so it works whether it arrives
            // as a JSONObject or as a JSON string; a non-object value throws ClassCastException,
            // which the empty catch swallows.
            JSONObject json = (JSONObject) new JSONTokener(dataStr).nextValue();
            String id = json.getString("");
            String replaceWith = json.getString("replaceWith");

            // 判断并替换
            ReplaceMessageBean bean = new ReplaceMessageBean(id, replaceWith);
            // The adapter does the lookup and replacement; nothing is added to or removed from the
            // messages list here.
            chatAdapter.replaceMessage(bean);
          } catch (Exception e) {
          }
        }
      });
    }
  };

  private Emitter.Listener onCheers = new Emitter.Listener() {
    @Override
    public void call(final Object... args) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          try {
            // The server sends a running total rather than a delta, so both favourite labels are
            // simply overwritten.
            int favCount = Integer.parseInt(String.valueOf(args[0]));
            setFavCount(favCount);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  };

  /**
   * Bestv返回的错误信息处理
   */
  private Emitter.Listener onBestvError = new Emitter.Listener() {

    @Override
    public void call(Object... args) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Unlike most listeners, it leaves the audience count alone and only shows the server's
          // error text.
          if(args == null || args.length < 1) return;

          try {
            String dataStr = String.valueOf(args[0]);
            JSONObject json = (JSONObject) new JSONTokener(dataStr).nextValue();
            String error = json.getString("error");
            int code = json.getInt("code");

            String defaultMsg = ResUtil.getString(TextChatRoomActivity.this, R.string.bestv_live_bestv_error);
            // When the server's error text is empty, the local generic error string is shown
            // instead.
            if (TextUtils.isEmpty(error)) error = defaultMsg;

            // Code 401 only opens the login dialog and returns without a toast; 20036 shows a
            // toast, opens the dialog and then falls through to the shared toast below; 30005 and
            // all other codes only get the shared toast.
            switch (code) {
              case 401:
                showLoginDialog(error);
                return;
              case 20036:
                SimpleToastUtil.showToast(TextChatRoomActivity.this, error);
                showLoginDialog(error);
                break;
              case 30005:
                break;
              default:
                break;
            }

            SimpleToastUtil.showToast(activity, error);

          } catch (Exception ex) {
          }
        }
      });
    }
  };

  /**
   * Binds every view field and the three click targets; all later methods assume these fields are
   * non-null, which is why onCreate calls this first.
   */
  private void initViews() {
    praiseButton = findViewById(R.id.bestv_live_praise_btn);
    visitorTopImage = findViewById(R.id.top_visitor_image);
    visitorTopScore = findViewById(R.id.top_visitor_score);
    homeTopScore = findViewById(R.id.top_home_score);
    homeTopImage = findViewById(R.id.top_home_image);

    recyclerView = findViewById(R.id.recyclerview);
    matchDataScrollView = findViewById(R.id.scrollView_matchdata);

    visitorTeamImage = findViewById(R.id.visitor_team_img);
    homeTeamImage = findViewById(R.id.home_team_img);
    centerTeamText = findViewById(R.id.center_team_text);
    zugongView = findViewById(R.id.zugong_view);
    qiangduanView = findViewById(R.id.qiangduan_view);
    gaimaoView = findViewById(R.id.gaimao_view);
    shiwuView = findViewById(R.id.shiwu_view);
    sanfenView = findViewById(R.id.sanfen_view);
    fanguiView = findViewById(R.id.fangui_view);
    jingonglanbanView = findViewById(R.id.jingonglanban_view);
    fangshoulanbanView = findViewById(R.id.fangshoulanban_view);

    backImage = findViewById(R.id.image_top_back);
    visitorImage = findViewById(R.id.visitor_image);
    visitorScore = findViewById(R.id.visitor_score);
    homeScore = findViewById(R.id.home_score);
    homeImage = findViewById(R.id.home_image);
    headerScoreLayout = findViewById(R.id.header_score);
    visitorName = findViewById(R.id.visitor_name);
    timeText = findViewById(R.id.time);
    homeName = findViewById(R.id.home_name);
    headerTimeLayout = findViewById(R.id.header_time);
    topScoreLayout = findViewById(R.id.top_score);
    topFavRootView = findViewById(R.id.top_fav_root_view);
    toolbar = findViewById(R.id.toolbar);
    collapsingToolbar = findViewById(R.id.collapsingtoolbarlayout);
    appBarLayout = findViewById(R.id.appbarlayout);
    moreDataImage = findViewById(R.id.more_data);
    emojiKeyBoard = findViewById(R.id.textlive_emoji_keyboard);
    closeDataScrollView = findViewById(R.id.close_data_scroll);

    audienceText = findViewById(R.id.tv_audience);
    favNumberText = findViewById(R.id.fav_number);

    topAudienceText = findViewById(R.id.top_tv_audience);
    topFavNumberText = findViewById(R.id.top_fav_number);

    chatRoot = findViewById(R.id.chat_root);

    scoreTable = findViewById(R.id.scoreTable);
    homePlayerTable = findViewById(R.id.homePlayTable);
    visitorPlayerTable = findViewById(R.id.vistorPlayTable);
    visitorPlayerTitle = findViewById(R.id.playerdata_vistor_title);
    homePlayerTitle = findViewById(R.id.playerdata_home_title);


    backImage.setOnClickListener(this);
    moreDataImage.setOnClickListener(this);
    closeDataScrollView.setOnClickListener(this);
  }

  /**
   * The bitmap is stored in topScoreData as well, because refreshScoreViews rewrites every icon
   * view from there and would otherwise bring back the previous or default icon.
   */
  private void setVisitorIcon(Bitmap bitmap) {
    topScoreData.vistorIcon = bitmap;
    visitorTeamImage.setImageBitmap(bitmap);
    centerTeamText.setText("");
    refreshScoreViews();
  }

  /**
   * The single entry point for chat and status lines; it keeps the list newest-first and scrolls
   * to the newest entry after each addition.
   */
  private void addMessage(MessageBean message) {
    if (message.getUserType() == 1) {
      chatAdapter.addMessage(message);
    }

    // 数据改变后刷新适配器的节点流程
    messages.add(0, message);
    scrollToLatest();
  }

  /**
   * Runs on each accepted tick: it requests the boxscore for gameId and hands the reply together
   * with the tick's lineup copy to parseMatchData; a failed request does nothing, so the next tick
   * simply tries again.
   */
  private void loadMatchData(LineUpDataModel.DataBean dataBean) {
    try {
      Map<String, String> params = new HashMap<>();
      params.put("gameId", gameId);
      params.put("type", boxscoreRequestType);

      BesTVHttpClient.get("activity/nbalive", params, null,
          new ResultCallback() {
            @Override
            public void onHandleFailed() {
            }

            @Override
            public void onHandleResult(int responseCode, String json) {
              try {
                // When parsing throws, onGlobalLayout is called, and the parse exception is
                // printed only if that call throws too.
                parseMatchData(json, dataBean);
              } catch (Exception ex) {
                try {
                  onGlobalLayout();
                } catch (Exception ex2) {
                  ex.printStackTrace();
                }
              }
            }
          });

    } catch (Exception e) {
      e.printStackTrace();
      Log.e("textliveactivty", "handleScoreData::"+e.toString());
    } finally {
      // Reached once BesTVHttpClient.get returns, not when its callback runs, so the next tick may
      // start a new request before this one's reply is parsed.
      canUpdate = true;
    }
  }

  /**
   * Builds the period score table, with visitor first and home second: a fixed icon column, four
   * quarter columns, one column per extra period and a total column.
   */
  private void renderScoreTable(final ScoreModel home, final ScoreModel visitor, final int period) {
    final List<com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column> columnList = new ArrayList<>();

    final com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String> teamInfoColumn = new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<>(
        "",
        "imgUrl",
        new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.format.draw.BitmapDrawFormat<String>(ResUtil.dpToPx(this, 25), ResUtil.dpToPx(this, 25)) {
          @Override
          protected Bitmap getBitmap(String value, String s1, int position) {
            // Composed icons are cached; on a miss the raw icon must already be in homeIconCache,
            // else null leaves the cell empty until the Glide callback calls postInvalidate and
            // the table draws again.
            Bitmap bitmap = teamIconCache.get(value);
            if (bitmap == null) {
              bitmap = homeIconCache.get(value);
              if (bitmap == null) {
                return null;
              }

              // A 32 dp colour square becomes a 30 dp oval, the raw icon is scaled to 28 dp and
              // merged onto it; the temporary bitmaps are recycled right after use, and only the
              // merged result is cached.
              Bitmap colorBitmap = BitmapUtils.createColorBitmap(Color.parseColor(""), ResUtil.dpToPx(TextChatRoomActivity.this, 32), ResUtil.dpToPx(TextChatRoomActivity.this, 32));
              Bitmap ovalBitamp = BitmapUtils.toOvalBitmap(colorBitmap, ResUtil.dpToPx(TextChatRoomActivity.this, 30));
              colorBitmap.recycle();

              Bitmap scaledBitmap = BitmapUtils.scaleBitmap(bitmap, ResUtil.dpToPx(TextChatRoomActivity.this, 28), ResUtil.dpToPx(TextChatRoomActivity.this, 28));
              bitmap = BitmapUtils.mergeBitmap(ovalBitamp, scaledBitmap);
              scaledBitmap.recycle();
              ovalBitamp.recycle();

              teamIconCache.put(value, bitmap);
            }
            return bitmap;
          }
        });
    teamInfoColumn.setFixed(true);
    columnList.add(teamInfoColumn);

    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("", "Qtr_1_score"));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("", "Qtr_2_score"));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("", "Qtr_3_score"));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("","Qtr_4_score"));
    // Each period past the fourth adds a column: at period 6, two columns titled "1" and "2" are
    // added, bound to the fields "1_score" and "2_score".
    if (period > 4) {
      for (int i=0; i<period-4; i++) {
        int num = i+1;
        columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>(""+num, ""+num+"_score"));
      }
    }
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("","score"));

    for (com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column column : columnList) {
      // Every column gets one sixth of the screen width minus 28 dp; on a 1080 px screen at
      // density 3 that is (1080 - 84) / 6 = 166 px, so extra-period columns go past the screen
      // width.
      int width = (ScreenUtils.getScreenWidth(this) - ResUtil.dpToPx(this, 28)) / 6;
      column.setWidth(width);
    }

    List<ScoreModel> dataList = new ArrayList<>();
    dataList.add(visitor);
    dataList.add(home);

    final com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.table.TableData<ScoreModel> dataSource = new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.table.TableData<ScoreModel>("", dataList, columnList);
    // The null check comes after the columns and data are built, so a missing table only wastes
    // that work.
    if (scoreTable == null) return;
    com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core.TableConfig config = scoreTable.getConfig();

    config.setShowTableTitle(false);
    config.setShowXSequence(false);
    config.setShowYSequence(false);
    // 自定义单元格绘制
    config.setTableGridFormat(new TableCellDrawer());
    config.setVerticalPadding(ResUtil.dpToPx(this, 5));

    com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle columnStyle = new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle();
    columnStyle.setTextColor(getResources().getColor(R.color.pluginplay_textlive_table_content));
    columnStyle.setTextSize(ResUtil.dpToPx(this,12));
    config.setContentStyle(columnStyle);

    com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle topBarStyle = new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle();
    topBarStyle.setTextColor(getResources().getColor(R.color.pluginplay_textlive_table_top));
    topBarStyle.setTextSize(ResUtil.dpToPx(this,12));
    config.setColumnTitleStyle(topBarStyle);

    scoreTable.setTableData(dataSource);
  }

  /**
   * Throws JSONException when a required key such as data, GameInfo, Period, PeriodTime or Score
   * is missing; loadMatchData's callback catches it.
   */
  private void parseMatchData(String json, LineUpDataModel.DataBean dataBean) throws JSONException {
    JSONObject dataObj = new JSONObject(json);
    JSONObject jsonData = dataObj.getJSONObject("data");
    JSONObject gameInfo = jsonData.getJSONObject("GameInfo");
    int period = gameInfo.getInt("Period"); // 当前小节数
    String periodStr = getPeriodName(period);
    // A reply whose Game_id differs from the lineup's game id is ignored before any view changes,
    // so a late reply for another game cannot overwrite the screen.
    String gameId = dataBean.Lineups.Game_id;
    if (!gameId.equals(gameInfo.getString("Game_id"))) return;

    // 获取比赛状态
    JSONObject periodTime = jsonData.getJSONObject("PeriodTime");
    gameStatus = periodTime.getString("Game_Status");

    // The tip view is refreshed from the newest status on every tick, so it hides or shows again
    // as the game status changes.
    setupTipView(emojiKeyBoard, gameStatus);

    // Only status "2" shows a clock: the period name, a space and Game_clock, with "00:00" used
    // when the clock is empty; every other status clears the time text.
    if (gameStatus.equals("1")) {
      gameTime = "";
    } else if (gameStatus.equals("2")) {
      String gameClock = gameInfo.getString("Game_clock");
      if (TextUtils.isEmpty(gameClock)) {
        gameClock = "00:00";
      }
      gameTime = periodStr + " " + gameClock;
    } else {
      gameTime = "";
    }
    topScoreData.time = gameTime;

    JSONObject score = jsonData.getJSONObject("Score");
    JSONObject homeJson = score.getJSONObject("Home").getJSONObject("Home_score");
    ScoreModel home = com.lanvezo.sh.live.mini.library.base.util.JsonUtil.fromJson(homeJson.toString(), ScoreModel.class);
    // Both teams are read into ScoreModel, but the total sits in a side-specific field, so it is
    // copied into the shared score field that the header and the table's score column use.
    home.score = home.Home_score;

    JSONObject vistorJson = score.getJSONObject("Visitor").getJSONObject("Visitor_score");
    ScoreModel visitor = com.lanvezo.sh.live.mini.library.base.util.JsonUtil.fromJson(vistorJson.toString(), ScoreModel.class);
    visitor.score = visitor.Visitor_score;

    // An activity destroyed while the request ran gets no view updates; isDestroyed only exists
    // from API 17, so older devices skip that part of the check.
    if (activity == null) return;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      if (activity.isDestroyed()) return;
    }

    try {
      // The team ids are written into this tick's lineup copy, so parsePlayerData can split
      // players into home and visitor by comparing against Home_team_id.
      dataBean.Lineups.Home_team_id = home.Team_id;
      dataBean.Lineups.Visitor_team_id = visitor.Team_id;
      homePlayerTitle.setText("" + home.CN_name);
      visitorPlayerTitle.setText("" + visitor.CN_name);

      // The image URL is built from the Team_id and also serves as the key into both icon caches
      // and as the value of the score table's imgUrl column.
      home.imgUrl = "https://static.example/qa/nba/" + home.Team_id + ".png";
      visitor.imgUrl = "https://static.example/qa/nba/" + visitor.Team_id + ".png";

      // Both teams are looked up in homeIconCache, the raw-icon cache; on a miss Glide loads the
      // image asynchronously, and the callback caches it, updates the header and redraws the score
      // table.
      if (homeIconCache.get(home.imgUrl) == null) {
        Glide.with(TextChatRoomActivity.this).load(home.imgUrl)
            .asBitmap().centerCrop().into(new SimpleTarget() {
          @Override
          public void onResourceReady(Object resource, GlideAnimation animation) {
            applyBitmap((Bitmap)resource, animation);
          }

          public void applyBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            homeIconCache.put(home.imgUrl, resource);
            setHomeIcon(resource);
            scoreTable.postInvalidate();
          }
        });
      } else {
        // On a cache hit the icon is applied at once, so the header does not flash the default
        // icon between ticks.
        topScoreData.homeIcon = homeIconCache.get(home.imgUrl);
        setHomeIcon(homeIconCache.get(home.imgUrl));
      }

      if (homeIconCache.get(visitor.imgUrl) == null) {
        Glide.with(TextChatRoomActivity.this).load(visitor.imgUrl)
            .asBitmap().centerCrop().into(new SimpleTarget() {
          @Override
          public void onResourceReady(Object resource, GlideAnimation animation) {
            applyBitmap((Bitmap)resource, animation);
          }

          public void applyBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            homeIconCache.put(visitor.imgUrl, resource);

            setVisitorIcon(resource);
            scoreTable.postInvalidate();
          }
        });
      } else {
        topScoreData.vistorIcon = homeIconCache.get(visitor.imgUrl);
        setVisitorIcon(homeIconCache.get(visitor.imgUrl));
      }

      topScoreData.homeTeamName = home.CN_name;
      topScoreData.homeScore = home.score;

      topScoreData.vistorTeamName = visitor.CN_name;
      topScoreData.vistorScore = visitor.score;

      // Order of updates: header, chat list, score table, team comparison, player tables; an
      // exception in the team data step skips the player tables, because all of them share this
      // try.
      refreshScoreViews();

      chatAdapter.notifyDataSetChanged();

      renderScoreTable(home, visitor, period);

      JSONObject teamData = jsonData.getJSONObject("TeamData");
      parseTeamData(teamData, home, visitor);

      JSONObject playerData = jsonData.getJSONObject("PlayerData");
      parsePlayerData(playerData, dataBean);

    } catch (Exception ex) {
      ex.printStackTrace();
      Log.e("textliveactivty", "adll::"+ex.toString());
    }
  }

  /**
   * Each side's value is parsed separately, and anything that is not an integer counts as 0: "12"
   * against "abc" shows 12 against 0, and the bar compares 12 with 0.
   */
  private void setCompareView(String homeValue, String visitorValue, TeamCompareView view, String name) {
    int homeInt = 0;
    try {
      homeInt = Integer.valueOf(homeValue);
    } catch (Exception ex) {

    }

    int visitorInt = 0;
    try {
      visitorInt = Integer.valueOf(visitorValue);
    } catch (Exception ex) {

    }

    view.setHomeText("" + homeInt)
        .setVisitorText("" + visitorInt)
        .setNameText(name).setCompareValues(homeInt, visitorInt);
  }

  /**
   * Builds one team's player table and sets its height to fit all rows; a missing table view is
   * skipped.
   */
  private void renderPlayerTable(final List<PlayerModel> dataList, final SmartTable<PlayerModel> table) {
    if (table == null) return;

    for (PlayerModel model : dataList) {
      // Names longer than 12 characters are cut to 12 plus "...": a 15-character name still ends
      // up 15 characters long. The models are new on every tick, so this never cuts the same name
      // twice.
      if (model.CN_name.length() > 12) {
        model.CN_name = model.CN_name.substring(0, 12) + "...";
      }
    }

    final List<com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column> columnList = new ArrayList<>();

    final com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String> teamInfoColumn = new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<>("", "CN_name");
    teamInfoColumn.setTextAlign(Paint.Align.LEFT);
    teamInfoColumn.setTitleAlign(Paint.Align.LEFT);
    teamInfoColumn.setFixed(true);
    columnList.add(teamInfoColumn);

    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("", "isStarting"));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("", "Minutes"));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("", "Points"));

    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("", "Total_rebounds"));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("", "Assists"));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("", "toulan"));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("", "sanfen"));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("",""));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("", "Offensive_rebounds"));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("", "Defensive_rebounds"));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("", "Steals"));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("","Blocks"));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("","Turnovers"));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("","BlocksAgainst"));
    columnList.add(new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column<String>("","Fouls"));


    for (com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column column : columnList) {
      // Every column gets a fixed 40 dp, unlike the score table's one-sixth-of-screen widths.
      int width = ResUtil.dpToPx(this, 40);
      column.setWidth(width);
    }

    final com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.table.TableData<PlayerModel> dataSource = new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.table.TableData<PlayerModel>("", dataList, columnList);

    com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core.TableConfig config = table.getConfig();

    config.setShowTableTitle(false);
    config.setShowXSequence(false);
    config.setShowYSequence(false);
    config.setVerticalPadding(ResUtil.dpToPx(this, 5));
    // 自定义单元格绘制
    config.setTableGridFormat(new TableCellDrawer());

    com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle columnStyle = new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle();
    columnStyle.setTextColor(getResources().getColor(R.color.pluginplay_textlive_table_content));
    columnStyle.setTextSize(ResUtil.dpToPx(this,12));
    config.setContentStyle(columnStyle);


    com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle topBarStyle = new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle();
    topBarStyle.setTextColor(getResources().getColor(R.color.pluginplay_textlive_table_top));
    topBarStyle.setTextSize(ResUtil.dpToPx(this,12));
    config.setColumnTitleStyle(topBarStyle);

    // The height is summed per row (the name column's measured height plus twice the vertical
    // padding), and the title height is added when column titles are shown, so the view is sized
    // to hold every row.
    int height = 0;
    for (int i=0; i< dataList.size(); i++) {
      int colHeight = teamInfoColumn.getDrawFormat().measureHeight(teamInfoColumn, i, config);
      colHeight += config.getVerticalPadding() * 2;
      height += colHeight;
    }

    if (config.isShowColumnTitle()) {
      height += dataSource.getTitleDrawFormat().measureHeight(config) + config.getColumnTitleVerticalPadding() * 2;
    }

    try {
      // The -1 width is MATCH_PARENT; a failure to apply the layout or the data is only logged,
      // and the table keeps its previous contents.
      table.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
      table.setTableData(dataSource);
    } catch (Exception ex) {
      Log.e("textliveactivty", ""+ex.toString());
    }
  }

  /**
   * Matches each lineup player with that player's stats object by Person_id, fills a PlayerModel
   * and sorts the models into home and visitor maps that feed the two tables.
   */
  private void parsePlayerData(JSONObject playerData, LineUpDataModel.DataBean dataBean) {
    LineUpDataModel.DataBean.LineupsBean lineups = dataBean.Lineups;
    List<LineUpDataModel.DataBean.PlayersBean> playerList = dataBean.Players;

    Map<String, PlayerModel> homePlayerData = new HashMap<>();
    Map<String, PlayerModel> visitorPlayerData = new HashMap<>();

    try {
      for (LineUpDataModel.DataBean.PlayersBean bean : playerList) {
        String id = bean.Person_id;
        JSONObject player = playerData.optJSONObject(id);
        // Players without a stats entry in this boxscore are left out of the tables entirely.
        if (player == null) {
          continue;
        }
        PlayerModel model = com.lanvezo.sh.live.mini.library.base.util.JsonUtil.fromJson(player.toString(), PlayerModel.class);
        model.Person_id = bean.Person_id;
        model.Team_id = bean.Team_id;
        model.Player_status = bean.Player_status;
        model.CN_Team_name = bean.CN_Team_name;
        model.isStarting = "";

        // The display strings are made from made and attempted counts, for example FG_made 7 and
        // FG_attempted 15 give "7/15".
        model.toulan = model.FG_made + "/" + model.FG_attempted;
        model.sanfen = model.Three_made + "/" + model.Three_attempted;
        model.faqiu = model.FT_made + "/" + model.FT_attempted;

        // Players whose OnCrt is "1" get a red row colour; every other player gets a transparent
        // one.
        if ("1".equals(model.OnCrt)) {
          model.row01Color = Color.rgb(218, 4, 24);
        } else {
          model.row01Color = Color.TRANSPARENT;
        }

        // Relies on the Home_team_id that parseMatchData wrote just before; any player whose team
        // id does not match it counts as a visitor.
        if (model.Team_id.equals(lineups.Home_team_id)) {
          homePlayerData.put(id, model);
        } else {
          visitorPlayerData.put(id, model);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      Log.e("textliveactivty", ""+ex.toString());
    }

    List<PlayerModel> homePlayerList = new ArrayList<>();
    List<PlayerModel> visitorPlayerList = new ArrayList<>();

    // 将主队数据取出，按首发进行排序
    if (homePlayerData.size() > 0) {
      // The five starter slots are taken in a fixed order (forward 1, forward 2, center, guard 1,
      // guard 2) and removed from the map so they do not appear twice.
      homePlayerList.add(homePlayerData.get(lineups.Home_forward_1_id));
      homePlayerData.remove(lineups.Home_forward_1_id);
      homePlayerList.add(homePlayerData.get(lineups.Home_forward_2_id));
      homePlayerData.remove(lineups.Home_forward_2_id);
      homePlayerList.add(homePlayerData.get(lineups.Home_center_id));
      homePlayerData.remove(lineups.Home_center_id);
      homePlayerList.add(homePlayerData.get(lineups.Home_guard_1_id));
      homePlayerData.remove(lineups.Home_guard_1_id);
      homePlayerList.add(homePlayerData.get(lineups.Home_guard_2_id));
      homePlayerData.remove(lineups.Home_guard_2_id);

      // Starter ids with no stats give null list entries, and this removes them.
      homePlayerList.removeAll(Collections.singleton(null));
      for (PlayerModel model : homePlayerList) {
        model.isStarting = "";
      }

      // The remaining players come after the starters in HashMap iteration order, which is not
      // specified, so the order of the bench can change between ticks.
      homePlayerList.addAll(homePlayerData.values());

      renderPlayerTable(homePlayerList, homePlayerTable);
    }

    // 按首发、其它顺序进行排序
    if (visitorPlayerData.size() > 0) {
      visitorPlayerList.add(visitorPlayerData.get(lineups.Visitor_forward_1_id));
      visitorPlayerData.remove(lineups.Visitor_forward_1_id);
      visitorPlayerList.add(visitorPlayerData.get(lineups.Visitor_forward_2_id));
      visitorPlayerData.remove(lineups.Visitor_forward_2_id);
      visitorPlayerList.add(visitorPlayerData.get(lineups.Visitor_center_id));
      visitorPlayerData.remove(lineups.Visitor_center_id);
      visitorPlayerList.add(visitorPlayerData.get(lineups.Visitor_guard_1_id));
      visitorPlayerData.remove(lineups.Visitor_guard_1_id);
      visitorPlayerList.add(visitorPlayerData.get(lineups.Visitor_guard_2_id));
      visitorPlayerData.remove(lineups.Visitor_guard_2_id);

      visitorPlayerList.removeAll(Collections.singleton(null));
      for (PlayerModel model : visitorPlayerList) {
        model.isStarting = "";
      }

      visitorPlayerList.addAll(visitorPlayerData.values());

      renderPlayerTable(visitorPlayerList, visitorPlayerTable);
    }
  }

  /**
   * Reads each team's totals, keyed by its Team_id, into a compare view; a missing team entry
   * throws, and parseMatchData's catch handles it, which also skips the player tables.
   */
  private void parseTeamData(JSONObject teamData, ScoreModel home, ScoreModel visitor) throws JSONException {
    // 进攻篮板、防守篮板、助攻、抢断、盖帽、失误、三分命中、犯规
    JSONObject homeJson = teamData.getJSONObject(home.Team_id);
    TeamDataModel homeTeamData = com.lanvezo.sh.live.mini.library.base.util.JsonUtil.fromJson(homeJson.toString(), TeamDataModel.class);
    JSONObject visitorJson = teamData.getJSONObject(visitor.Team_id);
    TeamDataModel vistorTeamData = com.lanvezo.sh.live.mini.library.base.util.JsonUtil.fromJson(visitorJson.toString(), TeamDataModel.class);

    setCompareView(homeTeamData.Offensive_rebounds, vistorTeamData.Offensive_rebounds, jingonglanbanView, "");
    setCompareView(homeTeamData.Defensive_rebounds, vistorTeamData.Defensive_rebounds, fangshoulanbanView, "");
    setCompareView(homeTeamData.Assists, vistorTeamData.Assists, zugongView, "");
    setCompareView(homeTeamData.Steals, vistorTeamData.Steals, qiangduanView, "");
    setCompareView(homeTeamData.Blocks, vistorTeamData.Blocks, gaimaoView, "");
    setCompareView(homeTeamData.Turnovers, vistorTeamData.Turnovers, shiwuView, "");
    setCompareView(homeTeamData.Three_made, vistorTeamData.Three_made, sanfenView, "");
    setCompareView(homeTeamData.Fouls, vistorTeamData.Fouls, fanguiView, "");
  }

  /**
   * Runs on every onResume: it shows the loading dialog, requests the lineup and, on code 0,
   * starts the refresh timer with it; the loading dialog is dismissed on both failure and
   * response.
   */
  private void requestMatchData() {
    LoadingDialog2.show(this);

    Map<String, String> params = new HashMap<>();
    params.put("gameId", gameId);
    params.put("type", lineupRequestType);

    BesTVHttpClient.get("activity/nbalive", params, null,
        new ResultCallback() {
          @Override
          public void onHandleFailed() {
            LoadingDialog2.dismiss();
            SimpleToastUtil.showToast(TextChatRoomActivity.this, "");
          }

          @Override
          public void onHandleResult(int responseCode, String json) {
            LoadingDialog2.dismiss();
            if (responseCode == 200) {
              // The response is first parsed into CommonModel just to read the code, and only
              // parsed into LineUpDataModel when the code is 0.
              CommonModel model = JsonUtil.fromJson(json, CommonModel.class);

              if (model.code == 0) {
                Object lineUpDataModel = JsonUtil.fromJson(json, LineUpDataModel.class);

                if (lineUpDataModel != null) {
                  LineUpDataModel.DataBean dataBean = ((LineUpDataModel) lineUpDataModel).data;

                  startRefresh(dataBean);

                } else {
                  System.out.println("Json Format is Error.");
                }
              } else {
                // A non-zero code shows the server's error in a dialog and starts no refresh, so
                // the score views stay as they are until the next resume.
                showErrorDialog(""+model.error);
              }
            } else {
              SimpleToastUtil.showToast(TextChatRoomActivity.this, "");
            }
          }
        });
  }

  /**
   * The formatted count fills the placeholder in the audience string, and both the expanded and
   * the collapsed header show the same text; 0 is used after disconnects and errors.
   */
  private void setAudienceCount(int audienceCount) {
    String countText = formatNumber(audienceCount);

    String audienceStr = String.format(ResUtil.getString(this, R.string.bestv_live_audience_now), countText);
    audienceText.setText(audienceStr);
    topAudienceText.setText(audienceStr);
  }

  /**
   * Like setVisitorIcon, the icon goes into topScoreData first so the refreshScoreViews call that
   * follows keeps it.
   */
  private void setHomeIcon(final Bitmap icon) {
    topScoreData.homeIcon = icon;
    homeTeamImage.setImageBitmap(icon);
    refreshScoreViews();
  }

  /**
   * There is never more than one timer, because any earlier one is cancelled first; a null bean
   * cancels refreshing without starting a new one.
   */
  private void startRefresh(final LineUpDataModel.DataBean bean) {
    stopRefresh();

    if (bean == null) return;

    refreshTask = new TimerTask() {
      @Override
      public void run() {
        // The bean is serialized on the Timer thread on each tick, and the main thread parses it
        // back, so the two threads never share the bean object.
        String data = JsonUtil.toJson(bean);

        Message msg = new Message();
        msg.what = 101;
        msg.obj = data;
        updateHandler.sendMessage(msg);
      }
    };

    refreshTimer = new Timer();
    refreshTimer.schedule(refreshTask, 0, refreshInterval);
    refreshing = false;
  }

  /**
   * The OK button sets loadPending so the next onResume reconnects, starts the login screen,
   * closes the dialog and then removes the listeners and closes the socket; cancel only closes the
   * dialog.
   */
  private void showLoginDialog(String text) {
    final CustomDialog dialog = new CustomDialog(activity);

    dialog.setContent(text);
    dialog.setCancelButton("", new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });

    dialog.setOkButton("", new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        loadPending = true;
        MainAppLoginActivity.start(activity);
        dialog.dismiss();
        disconnectSocket();
      }
    });

    dialog.show();
  }

  /**
   * Both are nulled after cancelling because a cancelled Timer cannot take new tasks; startRefresh
   * always builds new ones.
   */
  private void stopRefresh() {
    if (refreshTimer != null) {
      refreshTimer.cancel();
      refreshTimer = null;
    }

    if (refreshTask != null) {
      refreshTask.cancel();
      refreshTask = null;
    }

    Log.e("", "");
  }

  /**
   * The server's favourite total is formatted and written to both the expanded and the collapsed
   * label.
   */
  private void setFavCount(int favCount) {
    favNumberText.setText("" + formatNumber(favCount));
    topFavNumberText.setText("" + formatNumber(favCount));
  }

  /**
   * Both buttons only close the dialog; showing the error has no other effect.
   */
  private void showErrorDialog(String text) {
    final CustomDialog dialog = new CustomDialog(activity);

    dialog.setContent(text);
    dialog.setCancelButton("", new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });

    dialog.setOkButton("", new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });

    dialog.show();
  }

  /**
   * Inserts a comma every three digits counting from the right; numbers up to three digits come
   * back unchanged.
   */
  private String formatNumber(int favCount) {
    StringBuilder builder = new StringBuilder();
    builder.append(favCount);

    int index = builder.length();
    if (index <= 3) {
      return builder.toString();
    }

    // Trace for 1234567: the length is 7, a comma goes in at 4 giving "1234,567", then at 1 giving
    // "1,234,567", then the index is -2 and the loop stops. Inserting from right to left keeps the
    // earlier positions valid.
    while (true) {
      index -= 3;

      if (index <= 0) break;

      builder.insert(index, ",");
    }

    return builder.toString();
  }

  /**
   * Writes topScoreData into the expanded header, the collapsed top bar and the team-comparison
   * images all at once, so these views always agree.
   */
  private void refreshScoreViews() {
    if (topScoreData == null) return;

    visitorScore.setText(topScoreData.vistorScore);
    visitorTopScore.setText(topScoreData.vistorScore);

    visitorName.setText(topScoreData.vistorTeamName);
    homeName.setText(topScoreData.homeTeamName);

    homeScore.setText(topScoreData.homeScore);
    homeTopScore.setText(topScoreData.homeScore);

    timeText.setText(topScoreData.time);

    // A missing icon is replaced with the decoded default drawable and stored back, so the default
    // is decoded only once for each side until a real icon arrives.
    if (topScoreData.homeIcon == null) {
      topScoreData.homeIcon = BitmapFactory.decodeResource(homeImage.getResources(), R.drawable.textlive_nba_defult);
    }

    homeImage.setImageBitmap(topScoreData.homeIcon);
    homeTopImage.setImageBitmap(topScoreData.homeIcon);
    homeTeamImage.setImageBitmap(topScoreData.homeIcon);

    if (topScoreData.vistorIcon == null) {
      topScoreData.vistorIcon = BitmapFactory.decodeResource(visitorImage.getResources(), R.drawable.textlive_nba_defult);
    }
    visitorImage.setImageBitmap(topScoreData.vistorIcon);
    visitorTopImage.setImageBitmap(topScoreData.vistorIcon);
    visitorTeamImage.setImageBitmap(topScoreData.vistorIcon);
  }

  /**
   * Sets up views and listeners, then creates the socket without connecting; connecting waits for
   * onResume because loadPending starts true.
   */
  private void initAll() {
    setupListeners();
    createSocket();
  }

  private void setupListeners() {
    // The collapsed top bar starts fully transparent, and onOffsetChanged fades it in as the app
    // bar collapses; the match data panel starts hidden.
    topScoreLayout.setAlpha(0f);
    topFavRootView.setAlpha(0f);

    closeDataScrollView.setVisibility(View.GONE);
    matchDataScrollView.setVisibility(View.GONE);

    appBarLayout.addOnOffsetChangedListener(this);
    emojiKeyBoard.setEmojiKeyBoardListener(this);

    emojiKeyBoard.setKeyboardViewClickListener(new EmojiKeyBoard.KeyboardViewClickListener() {
      @Override
      public void onOnlyLookOn() {
        if (chatAdapter != null) {
          // The only-look toggles switch the adapter's managers-only filter and jump back to the
          // newest message.
          chatAdapter.setManagersOnly(true);
          scrollToLatest();
        }
      }

      @Override
      public void onThumbClick(View view) {
        // The praise animation plays on every click, but the server gets a cheer at most once per
        // 1000 ms, carrying a random whole number from 0 to 4.
        praiseButton.addPraise(praiseCount);

        // 发送点赞事件到服务器
        long ct = System.currentTimeMillis();
        if (ct - lastCheerTime < 1000) return;

        int r = (int) (Math.random() * 5);
        socket.emit("cheers", r);
        lastCheerTime = ct;
      }

      @Override
      public void onOnlyLookOff() {
        if (chatAdapter != null) {
          chatAdapter.setManagersOnly(false);
          scrollToLatest();
        }
      }
    });

    // Delayed by 300 ms so the keyboard has a layout position to read; read earlier, the top would
    // still be 0.
    emojiKeyBoard.postDelayed(new Runnable() {
      @Override
      public void run() {
        keyboardTop = emojiKeyBoard.getTop();
      }
    }, 300);

    loadEmojis();

    layoutManager = new LinearLayoutManager(activity);
    recyclerView.setLayoutManager(layoutManager);
    // The adapter gets the shared messages list itself, not a copy, which is why addMessage and
    // the clears in the listeners show up in the chat.
    chatAdapter = new com.lanvezo.sh.live.mini.library.operation.play.chat.adapter.ChatMessageAdapter(messages, this);
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    recyclerView.setAdapter(chatAdapter);

    // Touching the chat closes the emoji panel and the soft keyboard; returning false still lets
    // the RecyclerView scroll.
    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (emojiKeyBoard == null) return false;

        if (keyboardTop != 0) {
          int top = keyboardTop;
          int currentTop = emojiKeyBoard.getTop();
        }

        emojiKeyBoard.hideFacePanel();
        emojiKeyBoard.hideInputKeyboard();

        return false;
      }
    });

    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);

    setupTipView(emojiKeyBoard, gameStatus);
  }

  /**
   * Removes every listener and closes the socket; the socket field still points to the closed
   * instance.
   */
  private void disconnectSocket() {
    unregisterSocketListeners();
  }

  /**
   * Needs a socket from createSocket; it registers every listener and only then calls connect.
   */
  private void connectSocket() {
    registerSocketListeners();
  }

  /**
   * Starts one polling thread: it checks every 500 ms, stops as soon as lastDisconnectTime is 0,
   * and once more than 5000 ms have passed it posts a rebuild to the UI thread and stops.
   */
  private void startConnectWatchdog() {
    stopConnectWatchdog();

    socketThread = new Thread() {
      @Override
      public void run() {
        try {
          while (true) {
            if (lastDisconnectTime == 0) break;

            long ct = System.currentTimeMillis();
            long timeout = ct - lastDisconnectTime;

            if (timeout > 5000) {
              // Timeout
              activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  // The rebuild clears the chat, adds a connecting status line, creates a new
                  // socket and connects it; the connect event then resets lastDisconnectTime.
                  TextChatRoomActivity.this.messages.clear();

                  MessageBean message = new MessageBean();
                  message.setMessage(ResUtil.getString(TextChatRoomActivity.this, R.string.bestv_live_connecting));
                  message.setToast(true);
                  addMessage(message);

                  createSocket();
                  registerSocketListeners();
                }
              });

              break;
            } else {
              sleep(500);
            }
          }
        } catch (Exception ex) {

        }
      }
    };

    socketThread.start();
  }

  /**
   * Interrupts a running watchdog and drops the reference, so at most one watchdog is tracked.
   */
  private void stopConnectWatchdog() {
    if (socketThread == null) return;

    if (socketThread.isAlive()) {
      socketThread.interrupt();
    }

    socketThread = null;
  }

  /**
   * Fills the static emoji map once per process: when it already has entries, it returns without
   * starting the loader thread.
   */
  private void loadEmojis() {
    // 加载emoji数据
    if (EmojiHelper.emojiResIds != null && EmojiHelper.emojiResIds.size() > 0) {
      return;
    }

    new Thread() {
      @Override
      public void run() {
        List<String> emojiSet1 = EmojiHelper.readEmojiFile(activity, "");
        List<String> emojiSet2 = EmojiHelper.readEmojiFile(activity, "");

        List<String> emojiResources = new ArrayList<>();

        if (emojiSet1 != null && emojiSet1.size() > 0) {
          emojiResources.addAll(emojiSet1);
        }

        if (emojiSet2 != null && emojiSet2.size() > 0) {
          emojiResources.addAll(emojiSet2);
        }

        // When both files give no lines, the method returns before clearing, so an existing map is
        // left as it was.
        if (emojiResources.size() < 1) return;

        EmojiHelper.emojiResIds.clear();

        for (String emojiName : emojiResources) {
          if (stopEmojiLoad) return;

          // Each line has the form "fileName.ext,emoji": the name without its extension is looked
          // up as a drawable, so "smile.png,X" maps X to the id of drawable "smile", and
          // getIdentifier gives 0 when there is no match.
          String[] texts = emojiName.split(",");
          String fileName = texts[0].substring(0, texts[0].lastIndexOf("."));

          int resId = getResources().getIdentifier(fileName, "drawable", getPackageName());
          String emoji = texts[1];

          EmojiHelper.emojiResIds.put(emoji, resId);
        }
      }
    }.start();
  }

  /**
   * Position 0 is the newest entry, so this shows the latest message and then redraws the whole
   * list.
   */
  private void scrollToLatest() {
    layoutManager.scrollToPosition(0);
    chatAdapter.notifyDataSetChanged();
  }

  /**
   * 创建Socket数据接口
   */
  private void createSocket() {
    // forceNew gives each socket its own manager, transports allow only websocket, and
    // reconnection is off so the watchdog alone decides when to reconnect; the query carries the
    // value of e.g() as the token.
    try {
      io.socket.client.IO.Options options = new io.socket.client.IO.Options();
      options.forceNew = true;
      options.transports = new String[]{"websocket"};
      options.path = "/socket.io";
      options.query = "token=" + e.g();
      options.reconnection = false;

     // When creation throws, the exception is only printed and the socket field keeps its previous
     // value, which is null on the first run.
     socket = io.socket.client.IO.socket("https://chat.example/", options);
    } catch (URISyntaxException e) {
      e.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 为新创建的Socket添加事件监听
   */
  private void registerSocketListeners() {
    // Both "connect_error" and "connect_timeout" go to onConnectError. All listeners are attached
    // before connect is called, so early events are not lost.
    socket.on("connect", onConnect);
    socket.on("disconnect", onDisconnect);
    socket.on("connect_error", onConnectError);
    socket.on("connect_timeout", onConnectError);
    socket.on("error", onError);

    socket.on("bestv error", onBestvError);

    socket.on("chat message", onChatMessage);

    socket.on("join channel success", onJoinSuccess);
    socket.on("blocked", onBlocked);

    socket.on("userInfo", onUserInfo);
    socket.on("members", onMembers);

    socket.on("delete message", onDeleteMessage);
    socket.on("cheers", onCheers);

    socket.connect();
  }

  private void unregisterSocketListeners() {
    // Before createSocket has succeeded there is nothing to detach; otherwise every listener is
    // removed and the socket is closed.
    if (socket == null) return;
    socket.off("connect", onConnect);
    socket.off("disconnect", onDisconnect);
    socket.off("connect_error", onConnectError);
    socket.off("connect_timeout", onConnectError);

    socket.off("error", onError);
    socket.off("error", onBestvError);
    socket.off("chat message", onChatMessage);
    socket.off("join channel success", onJoinSuccess);
    socket.off("blocked", onBlocked);
    socket.off("userInfo", onUserInfo);
    socket.off("members", onMembers);
    socket.off("bestv error", onBestvError);

    socket.off("delete message", onDeleteMessage);
    socket.off("cheers", onCheers);

    socket.close();
  }

  /**
   * Periods past four are named by their count beyond four, for example period 6 gives "2";
   * periods 1 to 4 use fixed labels.
   */
  public String getPeriodName(int period) {
    if (period > 4) {
      return ""+(period - 4);
    }

    String quarter = "";
    switch (period) {
      case 1:
        quarter = "";
        break;
      case 2:
        quarter = "";
        break;
      case 3:
        quarter = "";
        break;
      case 4:
        quarter = "";
        break;
    }
    return quarter + "";
  }

  /**
   * Hides the tip view when tips are off or the status is "2"; otherwise it shows the view and
   * installs a click toast picked by the status captured now. parseMatchData calls it again on
   * every tick, which replaces the listener.
   */
  public void setupTipView(final EmojiKeyBoard emojiKeyBoard, final String status) {
    if (!showTips) {
      emojiKeyBoard.getTipView().setVisibility(View.GONE);
      return;
    }

    if (status.equals("2")) {
      emojiKeyBoard.getTipView().setVisibility(View.GONE);
      return;
    } else {
      emojiKeyBoard.getTipView().setVisibility(View.VISIBLE);
    }

    emojiKeyBoard.getTipView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            String tip = status.equals("1")
                ? "" : "";

            if (!TextUtils.isEmpty(tip)) {
              SimpleToastUtil.showToast(TextChatRoomActivity.this, tip);
            }
          }
        });
      }
    });
  }

  /**
   * The checks run in order: game status (only while showTips is set), then login, then empty
   * text. A message that passes is only emitted and is not added to the list here; the list only
   * grows from socket events.
   */
  @Override
  public void onMessageSend(String msg) {
    if (showTips) {
      if (gameStatus.equals("1")) {
        SimpleToastUtil.showToast(this, "");
        return;
      } else if (gameStatus.equals("3")) {
        SimpleToastUtil.showToast(this, "");
        return;
      }
    }

    if (userInfo == null) {
      showLoginDialog(ResUtil.getString(this, R.string.bestv_live_not_login));
      return;
    }

    if (TextUtils.isEmpty(msg)) {
      SimpleToastUtil.showToast(this, ResUtil.getString(this, R.string.bestv_live_message_not_empty));
      return;
    }

    socket.emit("chat message", msg);
  }

  /**
   * Handles the back arrow, opening the match data panel and closing it; the three views get this
   * listener in initViews.
   */
  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.image_top_back) {
      finish();
    } else if (view.getId() == R.id.more_data) {
      // The panel height is the screen height minus 160 dp plus the current app bar offset: on a
      // 1920 px screen at density 3 with a 300 px offset, that gives 1920 - 480 + 300 = 1740 px.
      matchDataScrollView.getLayoutParams().height = ScreenUtils.getScreenHeight(this) - ResUtil.dpToPx(this, 160) + appBarOffset;

      matchDataScrollView.setVisibility(View.VISIBLE);
      closeDataScrollView.setVisibility(View.VISIBLE);

      praiseButton.setVisibility(View.GONE);
      moreDataImage.setVisibility(View.GONE);
    } else if (view.getId() == R.id.close_data_scroll) {
      matchDataScrollView.setVisibility(View.GONE);
      closeDataScrollView.setVisibility(View.GONE);

      moreDataImage.setVisibility(View.VISIBLE);
      praiseButton.setVisibility(View.VISIBLE);

      // Closing the panel shows the praise button and the more-data button again and returns the
      // chat to its newest message.
      scrollToLatest();
    }
  }

  /**
   * Sets the layout, binds views, creates the wake lock, sets activity, checks and pads the game
   * id, then sets up listeners and the socket; without a game id it finishes before any setup.
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bestv_activity_text_live);

    System.gc();

    initViews();

    powerManager = (PowerManager) getSystemService(POWER_SERVICE);
    wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

    activity = this;

    Intent intent = getIntent();
    String id = intent.getStringExtra("EXTRA_GAME_ID");
    if (TextUtils.isEmpty(id)) {
      SimpleToastUtil.showToast(this, "");
      finish();
      return;
    }

    // Ids shorter than ten characters get leading zeros: "12345" becomes "0000012345"; longer ids
    // are kept as they are.
    if (id.length() < 10) {
      final int count0 = 10 - id.length();
      final StringBuffer sb = new StringBuffer();
      for (int i=0; i<count0; i++) {
        sb.append("0");
      }

      sb.append(""+id);
      id = sb.toString();
    }

    gameId = id;
    rawGameId = id;

    initAll();
  }

  /**
   * Removes the listeners and closes the socket; the refresh timer was already stopped by onPause.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();

    disconnectSocket();

    System.gc();
  }

  /**
   * Measures how much of the screen the visible window frame leaves out: a 1920 px screen with
   * 1100 px visible gives 820, which is more than 640, one third, so result is true.
   */
  @Override
  public void onGlobalLayout() {
    Rect rect = new Rect();
    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

    int screenHeight = ScreenUtils.getScreenHeight(this);//获取屏幕的高度
    int heightDifference = screenHeight - (rect.bottom - rect.top);

    boolean result = heightDifference > (screenHeight / 3);

    if (result) {
      ResUtil.getStatusBarHeight(this);
    }
  }

  /**
   * The top bar's opacity follows the collapse ratio: an offset of -150 with a 300 range gives
   * 0.5. The favourites view stays invisible until the ratio passes 0.9.
   */
  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

    appBarOffset = Math.abs(verticalOffset);

    if (totalScrollRange == 0) {
      totalScrollRange = appBarLayout.getTotalScrollRange();
    }

    // A range that is still zero or negative would divide by zero or give a negative ratio, so the
    // alpha update is skipped.
    if (totalScrollRange <= 0) return;

    double actualRange = totalScrollRange;

    float alpha = (float) (Math.abs(verticalOffset) * 1.0 / actualRange);

    topScoreLayout.setAlpha(alpha);

    if (alpha > 0.9f) {
      topFavRootView.setAlpha(alpha);
    } else {
      topFavRootView.setAlpha(0f);
    }
  }

  /**
   * Stops the timer, marks the activity paused so ticks already queued are dropped, and releases
   * the wake lock that onResume acquired.
   */
  @Override
  protected void onPause() {
    super.onPause();

    stopRefresh();
    paused = true;

    wakeLock.release();
  }

  /**
   * Every resume requests the lineup again, which restarts the timer through startRefresh, and
   * acquires the wake lock; the socket connects only while loadPending is set.
   */
  @Override
  protected void onResume() {
    super.onResume();

    requestMatchData();

    paused = false;

    wakeLock.acquire();

    if (loadPending) {
      connectSocket();
      loadPending = false;
    }
  }

}
