/*
 * Builds the sign-in page: a weekly strip of day icons above a calendar, a sign-in button or a
 * consecutive-days counter, and a list of banner images. initData starts two independent requests.
 * The sign-in state response waits 200 ms, then showSignedDays draws the week's icons and
 * updateSignState adds today's mark when the user has already signed in. Tapping the sign-in
 * button sends the sign-in request and, on success, reloads the state. The banner response fills
 * deviceList and bannerList in the same order, so a tapped row's position indexes straight into
 * deviceList.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.bean.AskCardBean;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.DeviceBean;
import io.melletec.android.bean.IsSigninBean;
import io.melletec.android.bean.SigninBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.data.AnalyticsEvents;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.LinkUtils;
import io.melletec.android.utils.Logger;
import io.melletec.android.widgets.CalendarView;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到页面。
 */
public class SignInActivity extends BaseActivity {

    private ListView signInListView = null;
    /**
     * Image URLs shown by the list, one per entry of deviceList and in the same order; rebuilt by
     * loadBanner.
     */
    private List<String> bannerList = new ArrayList<>();
    private ListItemAdapter<String> bannerAdapter = null;
    /**
     * Container that receives the small day icons; each icon is placed horizontally by its left
     * margin.
     */
    private FrameLayout processLayout = null;
    private CalendarView calendarView = null;
    /**
     * Progress bar image whose width is set in pixels so it reaches the current day's column.
     */
    private ImageView processBar = null;
    private TextView signInButton;
    private RelativeLayout continuousDayLayout;
    private TextView continuousDayText;

    // 今天在本周中的位置，取自日历控件
    private int weekIndex = 0;
    private TextView rightTextView;

    /**
     * Banner targets parsed from the advertising response; onItemClick uses a list row position as
     * an index into this list.
     */
    private ArrayList<DeviceBean> deviceList = new ArrayList<>();

    @Override protected String getPageName() {
        return "签到";
    }

    @Override public int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override public void parseIntent(Intent intent) {
        // Only adjusts inherited fields; the intent's extras are not read.
        backgroundDrawable = getDrawableCompat(R.drawable.sign_in_bg);
        transparentStatusBar = false;
    }

    @Override public void initView(View view) {
        mainLayout.setBackgroundColor(getColorById(R.color.white));
        setupTitleBarWithRightText("签到", "签到说明");
        rightTextView = (TextView) findViewById(R.id.rightCLick);
        rightTextView.setHeight(CommonUtils.dpToPx(40.0F));
        setTitleBarBackground(R.color.transparent);
        setNavigationBarColor(getColorById(R.color.white));
        setLeftIcon(R.drawable.white_back);
        setTitleTextColor(R.color.white);

        setStatusBarColor(Color.parseColor("#F8AB4F"));

        signInListView = (ListView) findViewById(R.id.sign_in_list_view);
        processLayout = (FrameLayout) findViewById(R.id.ly_sign_process);
        calendarView = (CalendarView) findViewById(R.id.calendar);
        processBar = (ImageView) findViewById(R.id.process_bar);
        signInButton = (TextView) findViewById(R.id.text_sign);
        continuousDayLayout = (RelativeLayout) findViewById(R.id.ly_lianxu_tian);
        continuousDayText = (TextView) findViewById(R.id.number_tian);

        // The activity itself is the listener; the id text_sign is matched in isKeyboardVisible
        // below.
        signInButton.setOnClickListener(this);

        bannerAdapter = new ListItemAdapter<String>(bannerList, R.layout.item_sign_in_banner_list) {
            @Override public void bindItemData(final CommonViewHolder holder, String item, int position) {
                // Each row loads its URL as an image with a corner radius of 5.
                holder.setRoundImageUrl(R.id.banner_list_img, item, 5);
            }
        };
        signInListView.setAdapter(bannerAdapter);
        signInListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard covers taps before the banner response arrives or when the two lists
                // differ in size; a device without a URL opens nothing.
                if (deviceList.size() > position) {
                    DeviceBean device = deviceList.get(position);
                    if (device != null && !TextUtils.isEmpty(device.getUrl())) {
                        // Records task event 14 before the offer page opens.
                        TaskEventManager.getInstance().addEvent(14, 0);
                        LinkUtils.openOfferWeb(SignInActivity.this, getSessionId(), device);
                    }
                }
            }
        });
    }

    /**
     * Lays out all seven day icons from the calendar's current week index and the server's list of
     * sign-ins. Example: a view width of 700 px gives dayWidth 100 and startOffset 50 px plus 5
     * dp; with weekIndex 3 the bar is 300 px minus 8 dp wide, icons 0 to 2 show cancel or ok, and
     * icons 3 to 6 keep the point image.
     */
    private void showSignedDays(ArrayList<SigninBean> list) {
        weekIndex = calendarView.getWeekIndex();
        Logger.info("WeekIndex = " + weekIndex);
        // Integer division drops any remainder, so seven columns can total a few pixels less than
        // the view width.
        final int dayWidth = calendarView.getViewWidth() / 7;
        int startOffset = dayWidth / 2 + CommonUtils.dpToPx(5.0F); // 第一天小图标的初始摆放位置

        // 进度标记条
        if (weekIndex == 0) {
            // With weekIndex 0 no day comes before today, so the bar stays hidden.
            processBar.setVisibility(View.GONE);
        } else {
            processBar.setImageDrawable(getDrawableCompat(R.drawable.process_bar));
            int process_bar_width = dayWidth * weekIndex - CommonUtils.dpToPx(8.0F);
            CommonUtils.setViewSize(processBar, process_bar_width, 0);
        }

        // 取得三个图标
        Bitmap ok = BitmapFactory.decodeResource(getResources(), R.drawable.sign_ok, null);
        Bitmap cancel = BitmapFactory.decodeResource(getResources(), R.drawable.sign_cancel, null);
        Bitmap point = BitmapFactory.decodeResource(getResources(), R.drawable.sign_point, null);

        // 7个小图标
        for (int i = 0; i < 7; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            iv.setImageBitmap(point);// 默认大家都是一个白点
            if (i < weekIndex) { // 如果这个点在进度条当前位置的左侧，就设置图片为cancel
                iv.setImageBitmap(cancel);
                // 遍历数组，判断这一天是否在签到列表里
                for (SigninBean j : list) {
                    // Day index i matches a sign-in whose day-of-week value is i + 1, so column 0
                    // pairs with value 1.
                    if (CommonUtils.getDayOfWeek(j.getCreateDate()) == (i + 1)) {
                        // 如果有就把icon换为勾
                        iv.setImageBitmap(ok);
                        break;
                    }
                }
            }
            // Icons are added here and never removed, so each call stacks a new set of seven on
            // top of any from earlier calls.
            processLayout.addView(iv);
            CommonUtils.setViewMargins(iv, startOffset + dayWidth * i, 0, 0, 0);
        }
    }

    // 绘制今天的签到标记
    private void addTodaySignMark() {
        // Relies on weekIndex having been set by showSignedDays first. Example: with dayWidth 100
        // and weekIndex 3, the bar becomes 400 px minus 8 dp and today's icon sits at startOffset
        // + 300.
        final int dayWidth = calendarView.getViewWidth() / 7;
        int startOffset = dayWidth / 2 + CommonUtils.dpToPx(5.0F); // 第一天小图标的初始摆放位置
        // 添加绘制今天已经签到
        if (processBar.getVisibility() == View.GONE) {
            processBar.setVisibility(View.VISIBLE);
        }
        processBar.setImageDrawable(getDrawableCompat(R.drawable.process_bar));
        // For the last column, index 6, the bar width comes from the screen width minus 32 dp
        // instead of the column arithmetic.
        if (weekIndex < 6) {
            CommonUtils.setViewSize(processBar, dayWidth * (weekIndex + 1) - CommonUtils.dpToPx(8.0F), 0);
        } else {
            CommonUtils.setViewSize(processBar, CommonUtils.getScreenWidth() - CommonUtils.dpToPx(32.0F), 0);
        }

        // 取得ok图标
        Bitmap ok = BitmapFactory.decodeResource(getResources(), R.drawable.sign_ok, null);
        // 添加一个小图标
        ImageView iv = new ImageView(this);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iv.setImageBitmap(ok);// 设置图标
        // Added after the seven icons, so the FrameLayout draws this ok icon over the point icon
        // already in today's column.
        processLayout.addView(iv);
        CommonUtils.setViewMargins(iv, startOffset + weekIndex * dayWidth, 0, 0, 0);
    }

    @Override public void initData(Context context) {
        // Both requests run independently; either may answer first.
        loadSignState();
        loadBanner();
    }

    @Override protected void isKeyboardVisible(View view) {
        super.isKeyboardVisible(view);
        // 处理点击事件
        switch (view.getId()) {
            case R.id.text_sign:
                signIn();
                break;
            case R.id.rightCLick:
                startActivity(new Intent(this, SignInstructionActivity.class));
                break;
        }
    }

    // 取得签到状态
    private void loadSignState() {
        // Without a session id no request is made, and the strip and button stay in their initial
        // layout state.
        if (TextUtils.isEmpty(getSessionId())) return;

        LoadingManager.showLoading(this);
        // The session id is appended to the path, so the state returned is for the current
        // session.
        new HttpLoadData<>(IsSigninBean.class, this.httpTag).get(null, "/signin-service/1.0.0/signin/ifsignin/" + getSessionId(),
                new DataLoadListener<IsSigninBean>() {
                    @Override public void onResult(final IsSigninBean isSignBean, String response) {
                        LoadingManager.hideLoading();
                        // A null result only hides the loading indicator; nothing is drawn.
                        if (isSignBean != null) {
                            // The drawing runs 200 ms later on the UI thread and reads the
                            // calendar's width and week index at that moment.
                            processLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showSignedDays(isSignBean.getSigninList());// 显示签到进度
                                    updateSignState(isSignBean);// 设置展示
                                }
                            }, 200);
                        }
                    }

                    // Both error paths only hide the loading indicator; the page keeps whatever it
                    // already shows.
                    @Override public void onLoaded(int errorCode, String errorMessage) {
                        LoadingManager.hideLoading();
                    }

                    @Override public void onFailed(int errorCode, String response) {
                        LoadingManager.hideLoading();
                    }
                });
    }

    // 根据签到状态展示区域视图
    private void updateSignState(IsSigninBean isSignBean) {
        // When signed in, the counter replaces the button and today's mark is added; otherwise the
        // button shows and the counter hides.
        if (isSignBean.isSignin()) {
            // 设置连续签到天数
            signInButton.setVisibility(View.GONE);
            continuousDayLayout.setVisibility(View.VISIBLE);
            continuousDayText.setText(isSignBean.getContinuousDay() + "天");
            // 设置最后一个字的字号
            String text = continuousDayText.getText().toString();
            // Example: a streak of 12 gives "12天", length 3, so the span covers index 2 to 3, the
            // final character only.
            CommonUtils.setTextSizeSpan(continuousDayText, CommonUtils.spToPx(24.0F), text.length() - 1, text.length());
            addTodaySignMark();
        } else {
            signInButton.setVisibility(View.VISIBLE);
            continuousDayLayout.setVisibility(View.GONE);
        }
    }

    // 点击签到
    public void signIn() {
        // Does nothing without a session id.
        if (TextUtils.isEmpty(getSessionId())) return;

        LoadingManager.showLoading(this);
        new HttpLoadData<>(AskCardBean.class, this.httpTag).get(null, "/signin-service/1.0.0/signin/" + getSessionId(),
                new DataLoadListener<AskCardBean>() {
                    @Override
                    public void onResult(final AskCardBean askCardBean, String response) {
                        LoadingManager.hideLoading();
                        if (askCardBean != null) {
                            // On success, task event 6 is recorded and the whole state is fetched
                            // again so the strip and counter show today's sign-in; the reload
                            // draws new icons over the existing ones.
                            if (askCardBean.isadd()) {
                                logInfo("签到成功");
                                TaskEventManager.getInstance().addEvent(6, 0);
                                loadSignState(); // 重新进行状态加载，以改正签到图形显示
                            } else {
                                // When the server refuses, only its message is logged and the
                                // button stays visible.
                                logInfo(askCardBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onLoaded(int errorCode, String errorMessage) {
                        LoadingManager.hideLoading();
                    }

                    @Override public void onFailed(int errorCode, String response) {
                        LoadingManager.hideLoading();
                    }
                });
    }

    // 加载banner
    private void loadBanner() {
        // The response text is parsed directly; the BaseBean argument is not read.
        new HttpLoadData<>(BaseBean.class, httpTag).get(null,
                "/advertising-service/1.0.0/android/sign_in", new DataLoadListener<BaseBean>() {
                    @Override public void onResult(final BaseBean bean, String response) {
                        // An empty response leaves both lists and the list view unchanged.
                        if (!TextUtils.isEmpty(response)) {
                            CommonUtils.parseJsonList(response, deviceList, DeviceBean.class);
                            bannerList.clear();
                            for (DeviceBean device : deviceList) {
                                // The style suffix is appended to every image URL, and list
                                // position i stays tied to deviceList entry i.
                                bannerList.add(device.getImage() + "-style_690x400");
                                // Each banner added to the list is logged as an ad display with
                                // its id and location.
                                AnalyticsEvents.logAdDisplay(SignInActivity.this, device.getId(), device.getLocation());
                            }
                            bannerAdapter.notifyDataSetChanged();
                        }
                    }

                    // Errors are ignored; the banner list stays as it was.
                    @Override
                    public void onLoaded(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onFailed(int errorCode, String response) {
                    }
                });
    }
}
