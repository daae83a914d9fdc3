/*
 * Abstract base for the app's fragments. onCreateView inflates a shared shell layout with a
 * swipe-refresh container, an empty-state view and a title bar, puts the subclass layout from
 * getLayoutId() into its ViewStub, then calls initViews, initExtra and onAttachContext in that
 * order. Subclasses set refreshEnabled and eventBusEnabled in readArguments, which runs in
 * onCreate, before the view is built; both flags are read when the view is set up. Show/hide, the
 * user visible hint and onResume all lead to onFragmentVisible/onFragmentInvisible, with isReady
 * as the gate. Destruction unregisters EventBus and cancels HTTP requests tagged with requestTag.
 */
package io.melletec.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import io.melletec.android.R;
import io.melletec.android.callback.RefreshListener;
import io.melletec.android.callback.TabListener;
import io.melletec.android.model.EventMessage;
import io.melletec.android.net.HttpClient;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.PermissionHelper;
import io.melletec.android.utils.StatusBarUtils;
import io.melletec.android.view.MySwipeRefreshLayout;
import io.melletec.android.widgets.TitleBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 封装的Fragment<br>
 * 集成了一些基本功能，如标题栏，SwipeRefreshLayout，EventBus<br>
 * 子类重写onFragmentVisible()方法，Fragment切换方式：
 * ・show() hide()
 * ・User visible hint
 * ・ViewPager
 *
 */

public abstract class BaseFragment extends StatedFragment implements View.OnClickListener,
        TabListener, RefreshListener {

    /**
     * Minimum gap in milliseconds between accepted clicks: captureViewState drops a click that
     * comes 500 ms or less after the previous one.
     */
    private static final int CLICK_INTERVAL = 500;
    private String title = "";
    /**
     * True from onActivityCreated or onResume until onPause; setUserVisibleHint forwards changes
     * only while it is true, so hints that arrive before setup or while paused are ignored.
     */
    private boolean isReady = false;
    private ViewStub stubView = null;
    protected Context context = null;
    protected Activity activity = null;
    private LinearLayout emptyLayout = null;
    protected MySwipeRefreshLayout refreshLayout = null;
    /**
     * Read once in onCreateView to enable pull-to-refresh, so subclasses must set it in
     * readArguments or earlier; later changes do not reach the layout.
     */
    protected boolean refreshEnabled = false;
    protected View rootView = null;
    private long lastClickTime = 0;
    private String pageName = "";
    private TitleBarView titleBar = null;
    /**
     * Checked when registering in onCreateView, when posting, when receiving and when
     * unregistering, so it must be set before onCreateView for the subscription to happen.
     */
    protected boolean eventBusEnabled = false;
    //记录http请求在类中的唯一标识，页面销毁时将请求任务取消
    protected final Object requestTag = this;

    /**
     * 保存上下文与所在的Activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    /**
     * 读取页面参数
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Arguments are read before any view exists, so this is where subclasses set flags that
        // onCreateView uses; getArguments() may be null, so readArguments must accept null.
        readArguments(getArguments());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is ready for visible-hint callbacks once the host activity has finished
        // creating.
        isReady = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Every later findView call searches inside this shell root, so findView is unusable until
        // this assignment.
        rootView = inflater.inflate(R.layout.activity_base, container, false);
        emptyLayout = (LinearLayout) findView(R.id.ly_empty);
        refreshLayout = (MySwipeRefreshLayout) findView(R.id.SwipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.light_red);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture is forwarded to onRefresh2, the hook subclasses override.
                onRefresh2();
            }
        });
        refreshLayout.setEnabled(refreshEnabled);
        stubView = (ViewStub) findView(R.id.stub);
        // The stub is replaced by the subclass layout, so its ids can be found through findView
        // before initViews runs.
        stubView.setLayoutResource(getLayoutId());
        stubView.inflate();
        initViews(rootView);
        initExtra();
        // Cached for the analytics start/end calls in onResume and onPause; the default empty name
        // turns them off.
        pageName = getPageName();
        //注册eventBus观察者
        if (eventBusEnabled && !EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check stops a second onCreateView on the same instance from
            // registering twice, which EventBus refuses.
            EventBus.getDefault().register(this);
        }
        // Called last, so subclasses can rely on their views being initialised already.
        onAttachContext(context);
        return rootView;
    }

    /**
     * Returns the shell root built in onCreateView; it is null before that.
     */
    protected View saveViewState() {
        return rootView;
    }

    /**
     * 设置状态栏颜色
     *
     * @param color 颜色参数（同getColorById()）
     */
    protected void setStatusBarColor(@ColorInt int color) {
        StatusBarUtils.setStatusBarColor2(activity, color);
    }

    /**
     * 设置底部导航栏颜色
     *
     * @param color 颜色参数（同getColorById()）
     */
    protected void setStatusBarDarkColor(@ColorInt int color) {
        StatusBarUtils.setNavigationBarColor2(activity, color);
    }

    /**
     * 初始化标题，默认开启左键（返回键）
     *
     * @param name 标题文字
     */
    protected void initTitleBar(String name) {
        // If the shell has no title bar, the method returns without setting anything up.
        titleBar = (TitleBarView) findView(R.id.title_bar);
        if (titleBar == null) return;
        titleBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(name)) {
            titleBar.setTitleText(name);
        }
        // Both buttons route to this fragment's onClick, so they go through the click throttle and
        // reach subclasses via onClickView.
        titleBar.setLeftClickListener(this);
        titleBar.setRightClickListener(this);
    }

    /**
     * 初始化标题栏，右键是文字
     *
     * @param titleName  标题名称
     * @param rightName  右键名称
     */
    protected void initTitleBarWithText(String titleName, String rightName) {
        initTitleBar(titleName);
        // titleBar is used directly here, so initTitleBar must have found the bar.
        titleBar.setRightClick(rightName);
    }

    /**
     * 初始化标题栏，右键是图标
     *
     * @param titleName 标题栏名字
     * @param rightImg  右键图标
     */
    protected void initTitleBarWithImage(String titleName, Drawable rightImg) {
        initTitleBar(titleName);
        titleBar.setRightClickImage(rightImg);
    }

    /**
     * 设置标题栏背景
     *
     * @param color 背景颜色
     */
    protected void setTitleBarBackground(int color) {
        // Like the other title bar setters below, this needs initTitleBar to have run first.
        titleBar.setTitleBarBackground(color);
    }

    protected void restoreViewState() {
        // Only hides the title bar's left button.
        titleBar.hideLeftClick();
    }

    protected void applyViewState() {
        // Only hides the title bar's right button.
        titleBar.hideRightClick();
    }

    /**
     * 设置左键图标样式
     *
     * @param drawable 图标
     */
    protected void setLeftClickImage(int drawable) {
        titleBar.setLeftClickImage(drawable);
    }

    /**
     * 设置标题文字颜色
     *
     * @param textColor 文字颜色
     */
    protected void setTitleBarTextColor(int textColor) {
        titleBar.setTextColor(textColor);
    }

    /**
     * 获取view
     *
     * @param id 控件ID
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The cast is unchecked: a wrong target type fails with ClassCastException at the caller,
        // and an unknown id gives null.
        return (T) rootView.findViewById(id);
    }

    public void setEmptyViewVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden empty layout takes no space.
        if (isVisible) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    protected void showToast(String msg){
        CommonUtils.showShortToast(msg);
    }

    /**
     * 按钮单击事件防重复提交
     *
     * @return 返回false表示不响应本次点击
     */
    protected boolean captureViewState() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = (currentClickTime - lastClickTime);
        // The timestamp is updated even for rejected clicks, so rapid tapping keeps extending the
        // block: taps at t, t+400 and t+800 accept only the first, and a tap at t+1400 is accepted
        // again because its gap is 600 ms.
        lastClickTime = currentClickTime;
        // 判断是否在点击间隔内
        if (elapsedTime <= CLICK_INTERVAL) {
            flag = false;
        }
        return flag;

    }

    /**
     * 根据资源ID，获取图片资源
     *
     * @param id 图片资源ID
     * @return 图片
     */
    protected Drawable getDrawableById(int id) {
        // Uses getActivity(), so the fragment must be attached.
        return ContextCompat.getDrawable(getActivity(), id);
    }

    protected String getStringById(int id) {
        return getResources().getString(id);
    }

    protected int getDimenPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    protected int getColorById(int id) {
        return ContextCompat.getColor(getActivity(), id);
    }

    protected void startRefreshing() {
        if (refreshLayout != null) {
            // Posted through the view's queue so it runs after layout; the spinner is shown and
            // onRefresh2 is called together, as if the user had pulled.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    onRefresh2();
                }
            });
        }
    }

    protected void stopRefreshing() {
        if (refreshLayout != null) {
            // Also posted, so the spinner is hidden and onRefreshComplete is called through the
            // view's queue, in order.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    onRefreshComplete();
                }
            });
        }
    }

    /**
     * 发布事件
     *
     * @param msg 事件信息
     */
    public <T> void postEvent(EventMessage<T> msg) {
        // Posting does nothing unless this fragment has EventBus enabled.
        if (eventBusEnabled) {
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * 注册EventBus，接收消息
     *
     * @param msg 接收消息类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage msg) {
        // Messages that arrive while the flag is off, or null messages, never reach handleEvent.
        if (!eventBusEnabled || msg == null) return;
        handleEvent(msg);
    }

    @Override
    public void onClick(View v) {
        // Title bar clicks, and any view a subclass wires to this listener, go through the
        // throttle before onClickView.
        if (captureViewState()) onClickView(v);
    }

    protected void onClickView(View v) {
        //子类重写该方法响应单击事件
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper is attached again to this fragment, passed twice, before it is handed the
        // result.
        PermissionHelper.attach(this, this).handleResult(requestCode, permissions, grantResults);
    }

    /**
     * EventBus注销观察者
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is also released in onStop, so it is not held past either point.
        PermissionHelper.release();
        if (eventBusEnabled && EventBus.getDefault().isRegistered(this)) {
            //如果注册取消接收消息
            EventBus.getDefault().unregister(this);
        }
        //页面销毁时取消http请求任务
        HttpClient.cancelHttp(requestTag);
    }

    @Override
    public void onStop() {
        super.onStop();
        PermissionHelper.release();
    }

    /**
     * 结束页面统计
     */
    @Override
    public void onPause() {
        super.onPause();
        // While paused, setUserVisibleHint no longer forwards changes until onResume sets isReady
        // again.
        isReady = false;
        // Page end is reported only when getPageName() gave a non-empty name, which matches the
        // start call in onResume.
        if (pageName != null && pageName.length() > 0) {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    /**
     * 开始页面统计，可见时加载数据
     */
    @Override
    public void onResume() {
        super.onResume();
        isReady = true;
        if (pageName != null && pageName.length() > 0) {
            MobclickAgent.onPageStart(pageName);
        }
        // A resumed fragment that is visible, and not hidden by show()/hide(), gets
        // onFragmentVisible every time; subclasses guard against repeated loads themselves.
        if (getUserVisibleHint() && !isHidden()) {
            onFragmentVisible();
        }
    }

    /**
     * Fragment显示或隐藏时回调
     *
     * @param hidden false，显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show/hide transitions call the hooks directly, without checking isReady or the visible
        // hint.
        if (hidden) {
            onFragmentInvisible();
        } else {
            onFragmentVisible();
        }
    }

    /**
     * viewPager界面可见与不可见触发
     *
     * @param isVisibleToUser 标记此fragment内的view是否显示出来
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that come before onActivityCreated are dropped here; the first display is then
        // handled by the getUserVisibleHint check in onResume.
        if (isVisibleToUser && isReady) {
            onFragmentVisible();
        } else if (!isVisibleToUser && isReady) {
            onFragmentInvisible();
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * 读取传递参数
     */
    public abstract void readArguments(Bundle bundle);

    /**
     * 初始化View
     *
     * @param rootView 根View
     */
    public abstract void initViews(View rootView);

    /**
     * 处理接收消息
     *
     * @param msg 接收消息
     */
    public void handleEvent(EventMessage msg) {
    }

    /**
     * 提供子类重写方法，响应信息
     *
     * @param context 上下文环境
     */
    public abstract void onAttachContext(Context context);

    /**
     * 需要懒加载的数据
     */
    protected abstract void onFragmentVisible();

    /**
     * Fragment隐藏
     */
    protected abstract void onFragmentInvisible();

    public abstract int getLayoutId();

    /**
     * 处理额外数据
     */
    protected void initExtra() {
    }

    protected String getUserId(){
        // The login phone number from preferences serves as the user id in request paths.
        return AppPrefs.getInstance().getLoginPhone();
    }

    protected String getPageName() {
        // Empty by default, which turns off analytics page tracking.
        return "";
    }

    @Override
    public void onRefresh2() {
        //子类重写该方法处理刷新事件
    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }
}
