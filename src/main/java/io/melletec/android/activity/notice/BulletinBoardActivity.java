/*
 * The activity shows a carousel of ads and a list of notices, both fetched from notice and
 * advertising services, plus two entry tiles above the list. initView binds the views and builds
 * the list adapter over displayedNotices; initData then fires the banner request and the notice
 * request. The banner is configured only after its data arrives, because initBanner reads
 * bannerImages and bannerDevices, whose indexes line up with banner page positions. Taps on the
 * two tiles are matched by view id in isKeyboardVisible, which opens the video screen or calls
 * loadValleyDetail. loadNotices, loadNoticeDetail and loadValleyDetail do nothing without a
 * session id, and each shows a loading indicator that its callbacks hide.
 */
package io.melletec.android.activity.notice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.assets.IntegralQucoinRuleActivity;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.DeviceBean;
import io.melletec.android.bean.NoticeBean;
import io.melletec.android.bean.NoticeDeatailListBean;
import io.melletec.android.bean.NoticeDetailBean;
import io.melletec.android.bean.ResultlistBean;
import io.melletec.android.data.AnalyticsEvents;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.net.UrlManager;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.LinkUtils;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BulletinBoardActivity extends BaseActivity {

    /**
     * Ads parsed from the banner response; entry i matches bannerImages entry i and banner page i,
     * which both banner listeners rely on.
     */
    private ArrayList<DeviceBean> bannerDevices = new ArrayList<>();
    /**
     * Last list received from the notice service; it is replaced by the response's list on each
     * successful load rather than edited.
     */
    private ArrayList<NoticeBean> noticeList = new ArrayList<>();
    /**
     * Backing list held by noticeAdapter, so loads clear and refill this same instance instead of
     * assigning a new list.
     */
    private ArrayList<NoticeBean> displayedNotices = new ArrayList<>();

    /**
     * Page data for the banner: each ad image URL with a size-style suffix appended, in
     * bannerDevices order.
     */
    private List<String> bannerImages = new ArrayList<>();

    private ConvenientBanner<String> banner;
    private RelativeLayout noviceGuidanceLayout;
    private RelativeLayout commonProblemLayout;
    private ImageView noviceGuidanceIcon;
    private ImageView commonProblemIcon;
    private TextView leftTextView;
    private TextView rightTextView;
    private ListView listView;
    private ListItemAdapter<NoticeBean> noticeAdapter;

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bulletin_board;
    }

    @Override
    public void initView(View view) {
        setupTitleBar("公告栏");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        banner = findViewById(R.id.convenientBanner);

        noviceGuidanceLayout = findViewById(R.id.ll_novice_guidance);
        // The activity is the listener for both tiles; these layout ids are the ones matched in
        // isKeyboardVisible.
        noviceGuidanceLayout.setOnClickListener(this);
        commonProblemLayout = findViewById(R.id.ll_common_problem);
        commonProblemLayout.setOnClickListener(this);
        noviceGuidanceIcon = findViewById(R.id.iv_novice_guidance);
        commonProblemIcon = findViewById(R.id.iv_common_problem);
        leftTextView = findViewById(R.id.tv_left);
        rightTextView = findViewById(R.id.tv_right);
        // noticeAdapter is created here, and the loadNotices callback calls notifyDataSetChanged
        // on it, so the list must be set up before that response arrives.
        initListView();
    }

    @Override
    public void initData(Context mContext) {
        // The two requests are independent; their callbacks touch separate state and may finish in
        // either order.
        loadBannerData();
        loadNotices();
    }

    @Override
    protected void isKeyboardVisible(View view) {
        super.isKeyboardVisible(view);
        // The novice tile opens the bundled video screen; the common-problem tile requests the
        // valley detail with notice type 2.
        switch (view.getId()) {
            case R.id.ll_novice_guidance:
                startActivity(new Intent(BulletinBoardActivity.this, JieCaoVideoActivity.class));
                break;
            case R.id.ll_common_problem:
                loadValleyDetail(2, "玩转趣谷");
                break;
            default:
                break;
        }
    }

    /**
     * banner初始化
     */
    private void initBanner() {
        // Pages turn automatically every 4000 ms.
        banner.startTurning(4000L);
        // Each page gets a NetworkImageHolderView, and the banner takes its page URLs from
        // bannerImages.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView(BulletinBoardActivity.this);
            }
        }, bannerImages)
                .setPageIndicator(new int[]{R.drawable.icon_dot, R.drawable.icon_dot_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        banner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A position past the end of bannerDevices is ignored, as is an ad with no URL;
                // otherwise the task event is recorded and the offer page opens with the current
                // session id.
                if (bannerDevices.size() > position) {
                    DeviceBean deviceBean = bannerDevices.get(position);
                    if (deviceBean == null || TextUtils.isEmpty(deviceBean.getUrl())) {
                        return;
                    }
                    TaskEventManager.getInstance().addEvent(15, 0);
                    LinkUtils.openOfferWeb(BulletinBoardActivity.this, getSessionId(), deviceBean);
                }
            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs an ad impression for each page that comes into view, using the same index
                // into bannerDevices.
                if (null != bannerDevices && position < bannerDevices.size()) {
                    AnalyticsEvents.logAdDisplay(BulletinBoardActivity.this
                            , bannerDevices.get(position).getId()
                            , bannerDevices.get(position).getLocation());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initListView() {
        listView = findViewById(R.id.listview);
        // Each row shows title, summary and date; a tap passes title, full content, date and image
        // under the keys BulletinBoardDetailActivity reads in parseIntent.
        noticeAdapter = new ListItemAdapter<NoticeBean>(displayedNotices, R.layout.item_bulletin) {
            @Override
            public void bindItemData(CommonViewHolder viewHolder, final NoticeBean item, int itemPosition) {
                viewHolder.setText4(R.id.tv_title, item.getNoticeTile());
                viewHolder.setText4(R.id.tv_content, item.getSummary());
                viewHolder.setText4(R.id.tv_time, item.getNoticeDate());
                viewHolder.setOnClickListener2(R.id.rl_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BulletinBoardActivity.this, BulletinBoardDetailActivity.class);
                        intent.putExtra("title", item.getNoticeTile());
                        intent.putExtra("content", item.getContent());
                        intent.putExtra("date", item.getNoticeDate());
                        intent.putExtra("image", item.getImage());
                        startActivity(intent);
                    }
                });
            }
        };
        listView.setAdapter(noticeAdapter);
    }

    /**
     * 查询所有消息
     */
    public void loadNotices() {

        // Without a session id nothing is requested and the current list stays as it is.
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }
        LoadingManager.showLoading(this);
        // This request is built on the base URL from UrlManager.getBesTvUrl, while the other
        // requests use the constructor without a base URL.
        HttpLoadData<ResultlistBean> httpLoadData = new HttpLoadData<>(UrlManager.getBesTvUrl(),
                ResultlistBean.class, httpTag);
        httpLoadData.setHeader(new HashMap<>());
        httpLoadData.get(null, "/notice-service/1.0.0/queryNoticeAll/android", new DataLoadListener<ResultlistBean>() {
            @Override
            public void onResult(ResultlistBean bean, String data) {
                LoadingManager.hideLoading();
                // A null bean leaves the shown list untouched; otherwise the list is cleared and
                // refilled from the response.
                if (null != bean) {
                    displayedNotices.clear();
                    noticeList = bean.getResultlist();
                    for (NoticeBean noticeBean : noticeList) {
                    }
                    displayedNotices.addAll(noticeList);
                    noticeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoaded(int code, String error) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int code, String error) {
                LoadingManager.hideLoading();
            }
        });
    }


    /**
     * Posts a JSON body with the device type and noticeType, then picks the screen by type: 1 and
     * 2 pass the raw response to IntegralQucoinRuleActivity with different rule keys, 3 opens the
     * first result in BulletinBoardDetailActivity, and any other type opens
     * BulletinBoardDetail2Activity with the full response and the caller's title.
     */
    public void loadNoticeDetail(final int noticeType, final String title) {
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }
        LoadingManager.showLoading(this);
        HttpLoadData<NoticeDeatailListBean> httpLoadData = new HttpLoadData<>(NoticeDeatailListBean.class, httpTag);
        httpLoadData.setHeader(new HashMap<>());
        HashMap<String, String> params = new HashMap<>();
        params.put("noticeType", noticeType + "");
        params.put("deviceType", "android");
        // For noticeType 2 the body is {"deviceType":"android","noticeType":2}, preceded by one
        // space.
        String json = " {\"deviceType\":\"android\",\"noticeType\":" + noticeType + "}";
        httpLoadData.post(json, "/notice-service/1.0.0/queryNoticedetail", new DataLoadListener<NoticeDeatailListBean>() {
            @Override
            public void onResult(NoticeDeatailListBean bean, String data) {
                LoadingManager.hideLoading();
                // An empty raw body or a null bean ends without opening any screen; the loading
                // indicator is already hidden.
                if (TextUtils.isEmpty(data) || null == bean) {
                    return;
                }
                if (noticeType == 1) {
                    Intent intent = new Intent(BulletinBoardActivity.this, IntegralQucoinRuleActivity.class);
                    intent.putExtra("bean_string", data);
                    intent.putExtra("intent_rule", "intent_novice_guidance");
                    startActivity(intent);
                } else if (noticeType == 2) {
                    Intent intent = new Intent(BulletinBoardActivity.this, IntegralQucoinRuleActivity.class);
                    intent.putExtra("intent_rule", "intent_common_problem");
                    intent.putExtra("bean_string", data);
                    startActivity(intent);
                } else if (noticeType == 3) {
                    // For type 3 an empty result list logs the server message; a null first entry
                    // logs a generic message.
                    if (bean.getResultlist().size() != 0) {
                        NoticeDetailBean detailBean = bean.getResultlist().get(0);
                        if (detailBean != null) {
                            Intent intent = new Intent(BulletinBoardActivity.this, BulletinBoardDetailActivity.class);
                            intent.putExtra("title", detailBean.getNoticeTile());
                            intent.putExtra("content", detailBean.getContent());
                            intent.putExtra("date", detailBean.getNoticeDate());
                            startActivity(intent);
                        } else {
                            logInfo("数据异常");
                        }
                    } else {
                        logInfo(bean.getMessage());
                    }
                } else {
                    // For other types the detail screen opens only when the result list has
                    // entries.
                    if (bean.getResultlist().size() != 0) {
                        Intent intent = new Intent(BulletinBoardActivity.this, BulletinBoardDetail2Activity.class);
                        intent.putExtra("bean_string", data);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    } else {
                        logInfo(bean.getMessage());
                    }
                }
            }

            @Override
            public void onLoaded(int code, String error) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int code, String error) {
                LoadingManager.hideLoading();
            }
        });
    }


    /**
     * 加载Banner数据
     */
    private void loadBannerData() {
        // Unlike the notice requests, this one has no session check and shows no loading
        // indicator.
        HttpLoadData<BaseBean> httpLoadData = new HttpLoadData<>(BaseBean.class, httpTag);
        httpLoadData.get(null, "/advertising-service/1.0.0/android/notice", new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean entity, String data) {
                if (!TextUtils.isEmpty(data)) {
                    // The raw response text is parsed into bannerDevices as a list of DeviceBean.
                    CommonUtils.parseJsonList(data, bannerDevices, DeviceBean.class);
                    for (DeviceBean deviceBean : bannerDevices) {
                        // For example an image "a.jpg" becomes "a.jpg-style_690x400".
                        bannerImages.add(deviceBean.getImage() + "-style_690x400");
                    }
                    // The banner is set up only after a non-empty response; with an empty response
                    // or a failure it is never configured.
                    initBanner();
                }
            }

            @Override
            public void onLoaded(int code, String error) {

            }

            @Override
            public void onFailed(int code, String error) {

            }
        });
    }


    /**
     * Sends the same body shape as loadNoticeDetail to the valley endpoint; ValleyDetailActivity
     * opens with the raw response only when bean.isBool() is true, and otherwise the server
     * message is logged.
     */
    public void loadValleyDetail(final int noticeType, final String title) {
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }
        LoadingManager.showLoading(this);
        HttpLoadData<NoticeDeatailListBean> httpLoadData = new HttpLoadData<>(NoticeDeatailListBean.class, httpTag);
        httpLoadData.setHeader(new HashMap<>());
        HashMap<String, String> params = new HashMap<>();
        params.put("noticeType", noticeType + "");
        params.put("deviceType", "android");
        String json = " {\"deviceType\":\"android\",\"noticeType\":" + noticeType + "}";
        httpLoadData.post(json, "/notice-service/1.0.0/queryValleydetail", new DataLoadListener<NoticeDeatailListBean>() {
            @Override
            public void onResult(NoticeDeatailListBean bean, String data) {
                LoadingManager.hideLoading();
                // Unlike loadNoticeDetail, an empty or unparsed response here logs a generic
                // message before returning.
                if (TextUtils.isEmpty(data) || null == bean) {
                    logInfo("数据异常");
                    return;
                }
                if (bean.isBool()) {
                    Intent intent = new Intent(BulletinBoardActivity.this, ValleyDetailActivity.class);
                    intent.putExtra("bean_string", data);
                    startActivity(intent);
                } else {
                    logInfo(bean.getMessage());
                }
            }

            @Override
            public void onLoaded(int code, String error) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int code, String error) {
                LoadingManager.hideLoading();
            }
        });
    }

    @Override
    protected String getPageName() {
        return "公告栏";
    }
}
