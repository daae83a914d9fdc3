/*
 * Base class for screens that places each subclass layout inside a shared shell with a title bar,
 * swipe-to-refresh, an empty view and a background. onCreate sets the order: register with App,
 * cache and parse the Intent, apply window flags and orientation, inflate activity_base, then wire
 * up refresh and the status bar. It then inflates getLayoutId() into the ViewStub and calls
 * initView, setupViews, getPageName, optional EventBus registration and initData. Subclasses steer
 * this through the protected flags, which super.onCreate reads, so they must be set in field
 * initializers or parseIntent. Later callbacks report page analytics, keep App's current activity,
 * and on destroy unregister and cancel requests tagged with httpTag.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.melletec.android.R;
import io.melletec.android.callback.IndexChangeListener;
import io.melletec.android.callback.TabListener;
import io.melletec.android.callback.RefreshListener;
import io.melletec.android.application.App;
import io.melletec.android.model.EventMessage;
import io.melletec.android.net.HttpClient;
import io.melletec.android.utils.Logger;
import io.melletec.android.utils.PermissionHelper;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.StatusBarUtils;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.view.MySwipeRefreshLayout;
import io.melletec.android.widgets.TitleBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类 增加EventBus功能
 */
public abstract class BaseActivity extends SoftInputBaseActivity implements View.OnClickListener, IndexChangeListener, TabListener, RefreshListener {


	private ViewStub stub = null;
	protected Drawable backgroundDrawable = null;
	/**
	 * Static and shared by every subclass; onCreate sets it, and any activity's onDestroy clears
	 * it, whichever activity it holds at that moment.
	 */
	public static IndexChangeListener currentActivity = null;
	protected MySwipeRefreshLayout swipeRefreshLayout =null;
	private LinearLayout emptyView = null;
	/**
	 * Read once in onCreate to enable the swipe gesture; changing it later does not touch the
	 * layout by itself.
	 */
	protected boolean refreshEnabled =false;
	private RelativeLayout content = null;
	protected RelativeLayout mainLayout = null;
	protected boolean isFull = false;
	protected boolean isTitleBar = false;
	protected boolean isVertical = false;
	/**
	 * When true, mainLayout is passed to the KitKat status-bar setup; when false, setupTitleBar
	 * shows the title bar's fit view on API 19 and above.
	 */
	protected boolean useMainLayoutBackground = true;
	protected boolean statusBarLightText = true;
	protected boolean transparentStatusBar = true;
	protected View stubInflatedView;
	// 点击计时
	private long lastClickTime = 0;
	// 点击间隔
	private static final int INTERVAL_TIME = 500;
	// 缓存传递过来的Intent
	private Intent mIntent = null;
	/** 友盟统计页面 */
	private String pageName = "";
	/** 页面名称 */
	public final String defaultPageName = "";
	private TitleBarView titleBarView = null;
	/**
	 * Read in onCreate to decide registration, and again by postEvent, onMessageEvent and
	 * onDestroy to gate posting, handling and unregistering.
	 */
	protected boolean eventBusEnabled = false;

	//标识表示，一般为本页面对象
	protected final Object httpTag;


	public BaseActivity() {

		// The activity itself tags its HTTP requests, so onDestroy can cancel all of them through
		// HttpClient.cancelHttp.
		httpTag=this;
	}

	/**
	 * Called last in onCreate, after the views, setupViews and EventBus registration, with this
	 * activity as the context.
	 */
	public abstract void initData( Context context);

	/**
	 * Runs before any window feature is requested, so it can still set flags such as isTitleBar,
	 * isFull or refreshEnabled from the Intent.
	 */
	public abstract void parseIntent(Intent paramIntent);

	public void handleEventMessage(EventMessage eventMessage) {
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		currentActivity = this;
		// 缓存Intent
		this.mIntent = getIntent();
		parseIntent(this.mIntent);

		// requestWindowFeature must come before setContentView, which is why the title and
		// fullscreen flags are applied ahead of the base layout.
		if (!isTitleBar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		if (isFull) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Locks the screen to portrait unless the subclass set isVertical.
		if (!isVertical) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_base);
		emptyView=(LinearLayout)findViewById(R.id.ly_empty);
		swipeRefreshLayout= (MySwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.light_red);

		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						BaseActivity.this.onRefresh2();
					}
				});
		// Swipe is enabled only if refreshEnabled was already true at this point.
		swipeRefreshLayout.setEnabled(refreshEnabled);
		this.mainLayout = (RelativeLayout) findViewById(R.id.base_activity_main_layout);
		this.content = ((RelativeLayout) findViewById(R.id.ly_background));

		// Runs before the subclass layout is inflated, so only a backgroundDrawable set before
		// onCreate appears here; later changes need another call.
		applyBackground();
		if (CommonUtils.isKitKat()) {
			// Passing null when useMainLayoutBackground is false leaves mainLayout out of the status-bar
			// adjustment.
			RelativeLayout layout  =null;
			if (useMainLayoutBackground) {
				layout =this.mainLayout;
			}
			StatusBarUtils.setTranslucentStatusBar(transparentStatusBar,
					this, layout, statusBarLightText);
		}

		// The layout from getLayoutId replaces the stub, and the view found by stub_inflated after
		// inflation is what initView receives.
		stub = (ViewStub) findViewById(R.id.stub);
		stub.setLayoutResource(getLayoutId());
		stub.inflate();
		stubInflatedView = findViewById(R.id.stub_inflated);
		initView(stubInflatedView);
		setupViews();
		// Read after setupViews, so a subclass may build the name from its views; an empty name
		// skips page tracking in onResume and onPause.
		this.pageName = getPageName();
		if (this.eventBusEnabled) {
			EventBus.getDefault().register(this);
		}

		this.initData(this);
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Finds the title bar in the base layout, shows it, sets the title only when it is non-empty,
	 * and sends both side clicks to onClick. The title-bar helpers below use titleBarView
	 * directly, so they rely on this method having found the view.
	 */
	protected void setupTitleBar(String title) {
		titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		if (titleBarView != null) {
			titleBarView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(title)) {
				titleBarView.setTitleText(title);
			}
			titleBarView.setLeftClickListener(this);
			titleBarView.setRightClickListener(this);

			// The fit view is shown only on API 19 and above when mainLayout was not passed to the
			// status-bar setup.
			if (Build.VERSION.SDK_INT >= 19 && useMainLayoutBackground ==false) {
				titleBarView.showFitView();
			}
		}
	}
	protected void hideTitleBar() {
		if (titleBarView != null) {
			titleBarView.setVisibility(View.GONE);
		}
	}

	protected void showTitleBar() {
		if (titleBarView != null) {
			titleBarView.setVisibility(View.VISIBLE);
		}
	}

	protected void setupTitleBarWithRightText(String title, String rightText) {
		setupTitleBar(title);
		titleBarView.setRightClick(rightText);
	}

	protected void setupTitleBarWithRightImage(String title, Drawable drawable) {
		setupTitleBar(title);
		titleBarView.setRightClickImage(drawable);
	}

	protected void setTitleBarBackground(int drawableId) {
		titleBarView.setTitleBarBackground(drawableId);
	}

	/**
	 * Only hides the title bar's left click target.
	 */
	protected void setTitleBarLightMode() {
		titleBarView.hideLeftClick();
	}

	/**
	 * Only hides the title bar's right click target.
	 */
	protected void setTitleBarDarkMode() {
		titleBarView.hideRightClick();
	}

	protected void setLeftIcon(int resId) {
		titleBarView.setLeftClickImage(resId);
	}

	protected void setTitleTextColor(int color) {
		titleBarView.setTextColor(color);
	}

	protected void setRightTextColor(int color) {
		titleBarView.setRightTextColor(color);
	}

	/**
	 * 改变状态栏颜色
	 */
	protected void setStatusBarColor(@ColorInt int color) {
		StatusBarUtils.setStatusBarColor2(this, color);
	}

	protected void setNavigationBarColor(@ColorInt int color) {
		StatusBarUtils.setNavigationBarColor2(this, color);
	}

	public void setBackgroundMinHeight(int height) {
		this.content.setMinimumHeight(height);
	}

	public void applyBackground() {
		if (this.backgroundDrawable != null) {
			this.content.setBackground(this.backgroundDrawable);
		}
	}

	public void applyMemberBackground() {
		this.mainLayout
				.setBackgroundColor(getResources().getColor(R.color.member_bg));
	}

	public abstract int getLayoutId();

	protected void setupViews() {
	}

	protected String getPageName() {
		return defaultPageName;
	}

	public void setEmptyViewVisible(boolean isVisible) {
		if (isVisible) {
			this.emptyView.setVisibility(View.VISIBLE);
		} else {
			this.emptyView.setVisibility(View.GONE);
		}
	}

	public abstract void initView(View paramView);

	/**
	 * The list shows the shared ly_empty view whenever its adapter is empty.
	 */
	public void bindEmptyView(@NonNull ListView listView) {
		listView.setEmptyView(emptyView);
	}

	@Override
	public void onIndexChanged(int index) {
	}

	/**
	 * Shows the message as a short toast; nothing is written to a log.
	 */
	public void logInfo(String paramString) {
		CommonUtils.showShortToast(paramString);
	}

	/**
	 * 点击间隔控制
	 * 
	 * @return true 可以重复点击，false 重复点击
	 */
	protected boolean checkClickInterval() {
		// Every call stores the current time, even a rejected one, so the gap is measured from the
		// latest tap. Taps at 1000 and 1400 ms give 400, which is not over 500, so the method
		// returns false; a tap at 1950 ms then gives 550 and returns true. The first call passes
		// because lastClickTime starts at 0.
		boolean flag = true;
		if (System.currentTimeMillis() - lastClickTime > INTERVAL_TIME) {
			flag = true;
			this.lastClickTime = System.currentTimeMillis();
		} else {
			flag = false;
			this.lastClickTime = System.currentTimeMillis();
		}
		return flag;
	}

	/** 获取一个Resources 中的Drawable */
	protected Drawable getDrawableCompat(int resId) {
		return ContextCompat.getDrawable(this, resId);
	}

	/** 获取一个Resources 中的string */
	protected String getStringById(int resId) {
		return getResources().getString(resId);
	}

	/** 获取一个dimenshion 中的px */
	protected int getDimensionPixel(int resId) {
		return getResources().getDimensionPixelSize(resId);
	}

	/** 获取一个颜色值 */
	protected int getColorById(int resId) {
		return ContextCompat.getColor(this, resId);
	}

	/**
	 * Posting defers the work to the view's message queue, and onRefresh2 is called directly so a
	 * start from code loads the same data as a swipe.
	 */
	protected void startRefreshing() {
		if (this.swipeRefreshLayout != null) {
			this.swipeRefreshLayout.post(new Runnable() {

				@Override
				public void run() {
					BaseActivity.this.swipeRefreshLayout.setRefreshing(true);
					BaseActivity.this.onRefresh2();
				}
			});
		}
	}

	@Override
	public void onRefresh2() {
	}

	@Override
	public void onPermissionDenied(int requestCode) {

	}

	@Override
	public void onRefreshComplete() {

	}

	@Override
	public void onPermissionGranted(int requestCode) {

	}

	/**
	 * Also posted, so a stop requested right after a start runs after it; onRefreshComplete is
	 * called once the spinner is hidden.
	 */
	protected void stopRefreshing() {
		if (this.swipeRefreshLayout != null) {
			this.swipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					BaseActivity.this.swipeRefreshLayout.setRefreshing(false);
					BaseActivity.this.onRefreshComplete();
				}
			});
		}
	}

	/** 处理点击，点击标题栏左侧按钮时关闭页面 */
	protected void isKeyboardVisible(View viewId) {
		// Closes the screen when the clicked view is the title bar's left button; other ids are
		// ignored here.
		if (viewId.getId() == R.id.leftClick) {
			finish();
		}
	}

	protected <T> void postEvent(EventMessage<T> eventMessage) {
		// The event is dropped when eventBusEnabled is false, even if other subscribers exist.
		if (eventBusEnabled) {
			EventBus.getDefault().post(eventMessage);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventMessage eventMessage) {
		// Delivered on the main thread; nothing is handled while eventBusEnabled is false, even if
		// the activity is still registered.
		if (this.eventBusEnabled && (eventMessage != null)) {
			handleEventMessage(eventMessage);
		}

	}

	@Override
	public void onClick(View view) {
		// A click within 500 ms of the previous one is dropped before it reaches
		// isKeyboardVisible.
		if (checkClickInterval())
			isKeyboardVisible(view);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Attaches this activity as the listener, then hands the request code, permissions and
		// grant results to PermissionHelper.
		PermissionHelper.attach(this, this).handleResult(requestCode,
				permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Makes this activity App's current one again when it returns from the stopped state.
		App.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.getInstance().setCurrentActivity(this);
		// A page start is reported only for a non-empty name, which matches the check in onPause
		// so starts and ends pair up.
		if ((this.pageName != null)
				&& (this.pageName.length() > 0)) {
			MobclickAgent.onPageStart(this.pageName);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if ((this.pageName != null)
				&& (this.pageName.length() > 0)) {
			MobclickAgent.onPageEnd(this.pageName);
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// PermissionHelper is released on stop and again on destroy; a later result attaches it
		// anew.
		PermissionHelper.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		currentActivity = null;
		PermissionHelper.release();
		App.getInstance().removeActivity(this);
		if (this.eventBusEnabled && EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		HttpClient.cancelHttp(httpTag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info("", "onActivityResult: " + getClass().getSimpleName());
	}

	/**
	 * Returns the stored login phone number as the session id.
	 */
	public String getSessionId() {
		return AppPrefs.getInstance().getLoginPhone();
	}

	@Override
	public Resources getResources() {// 还原字体大小
		// Each call resets the shared Resources to a default Configuration, whose font scale is 1,
		// so the system font size setting does not change text sizes here.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

}
