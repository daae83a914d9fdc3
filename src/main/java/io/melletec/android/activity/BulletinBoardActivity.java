/*
 * Shows the notice board: a rotating banner, two header tiles and a list of the remaining notices.
 * initView binds the views and attaches the list adapter, then initData starts the banner request
 * and, when a token exists, the notice request; both callbacks fill fields in place and refresh
 * the views. Tapping a list row calls openNoticeDetail, which asks the server for that notice
 * type's detail and opens a screen chosen by the type. Banner clicks look up deviceList by
 * position, so banner pages and deviceList entries must stay in the same order.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.callback.HttpCallback;
import io.melletec.android.adapter.CommonAdapter;
import io.melletec.android.adapter.ViewHolder;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.DeviceBean;
import io.melletec.android.bean.NoticeBean;
import io.melletec.android.bean.NoticeDeatailListBean;
import io.melletec.android.bean.NoticeDetailBean;
import io.melletec.android.bean.ResultlistBean;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.net.UrlManager;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.view.LoadingDialog;
import io.melletec.android.widgets.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BulletinBoardActivity extends BaseActivity {
    private ConvenientBanner<String> banner;
    /**
     * Parsed banner entries; entry i backs banner page i, which the banner click handler relies
     * on.
     */
    private ArrayList<DeviceBean> deviceList = new ArrayList<>();
    private ArrayList<NoticeBean> noticeList = new ArrayList<>();
    /**
     * Notices whose type is neither 1 nor 2. The adapter holds this exact list object, so it is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<NoticeBean> filteredNoticeList = new ArrayList<>();
    private RelativeLayout noviceGuidanceLayout;
    private RelativeLayout commonProblemLayout;

    /**
     * The first icon and text pair is filled from type 1 notices, the second pair from type 2
     * notices.
     */
    private ImageView noviceGuidanceIcon;
    private ImageView commonProblemIcon;
    private TextView noviceGuidanceText;
    private TextView commonProblemText;
    private List<String> bannerImages = new ArrayList<>();
    private ListView listView;
    private CommonAdapter<NoticeBean> noticeAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bulletin_board;
    }

    @Override
    public void initView(View view) {
        setTitleText("公告栏");
        setTitleBarColor(getResColor(R.color.white));
        setStatusBarColor(getResColor(R.color.white));
        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        noviceGuidanceLayout = (RelativeLayout) findViewById(R.id.ll_novice_guidance);
        noviceGuidanceLayout.setOnClickListener(this);
        commonProblemLayout = (RelativeLayout) findViewById(R.id.ll_common_problem);
        commonProblemLayout.setOnClickListener(this);
        noviceGuidanceIcon = (ImageView) findViewById(R.id.iv_novice_guidance);
        commonProblemIcon = (ImageView) findViewById(R.id.iv_common_problem);
        noviceGuidanceText = (TextView) findViewById(R.id.tv_left);
        commonProblemText = (TextView) findViewById(R.id.tv_right);
        // The list starts empty; the notice callback fills it and calls notifyDataSetChanged.
        initListView();
    }

    @Override
    public void initData(Context context) {
        // The two requests run independently. The banner request needs no token, while the notice
        // request returns at once without one.
        loadBanners();
        loadNotices();
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
        }
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    private void initBanner() {
        //时间间隔
        banner.startTurning(4000);
        // Pages turn automatically every 4000 ms. Each page is drawn by a NetworkImageHolderView
        // from the matching string in bannerImages, and the two drawables are the normal and
        // selected indicator dots, centred horizontally.
        banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new NetworkImageHolderView(BulletinBoardActivity.this);
            }
        }, bannerImages).setPageIndicator(new int[]{R.drawable.icon_dot, R.drawable.icon_dot_selected})
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        //点击事件
        banner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The size check skips a position with no matching entry, and an entry without a
                // URL does nothing when tapped.
                if (deviceList.size() > position) {
                    DeviceBean device = deviceList.get(position);
                    if (device != null) {
                        if (!TextUtils.isEmpty(device.getUrl())) {
                            WebViewActivity.start(BulletinBoardActivity.this, device.getUrl(), "");
                        }
                    }
                }
            }
        });
    }


    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        // Rows bind title, content and date; a tap anywhere on the row passes that notice's type
        // and title to openNoticeDetail.
        noticeAdapter = new CommonAdapter<NoticeBean>(filteredNoticeList, R.layout.item_bulletin) {
            @Override
            public void convert(ViewHolder holder, final NoticeBean bean, int pos) {
                holder.setText(R.id.tv_title, bean.getNoticeTile());
                holder.setText(R.id.tv_content, bean.getContent());
                holder.setText(R.id.tv_time, bean.getNoticeDate());
                holder.setOnClickListener(R.id.rl_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openNoticeDetail(bean.getNoticeType(), bean.getNoticeTile());
                    }
                });
            }
        };
        listView.setAdapter(noticeAdapter);
    }

    public void loadNotices() {
        // Without a token nothing is requested and the list stays empty.
        if (TextUtils.isEmpty(getToken())) {
            return;
        } else {
            // The loading dialog is dismissed in every callback, including failure and error.
            LoadingDialog.show(this);
            // Unlike the other requests, this one is built with the base URL from
            // UrlManager.getBesTvUrl() and given an explicit empty header map.
            HttpLoadData httpLoadData = new HttpLoadData(UrlManager.getBesTvUrl(), ResultlistBean.class, null);
            httpLoadData.setHeader(new HashMap<String, String>());
            httpLoadData.get(null, "/notice-service/1.0.0/queryNoticeAll/android", new HttpCallback<ResultlistBean>() {
                @Override
                public void onSuccess(ResultlistBean result, String targetId) {
                    LoadingDialog.dismiss();
                    if (result != null) {
                        filteredNoticeList.clear();
                        // filteredNoticeList was cleared first, so a repeated load does not
                        // duplicate rows; noticeList itself is simply replaced with the server's
                        // list.
                        noticeList = result.getResultlist();
                        for (NoticeBean bean : noticeList) {
                            // Type 1 and 2 notices feed the header tiles instead of the list, and
                            // if several share a type the last one's image and title remain.
                            // Example: types [1, 3, 2, 4] fill both tiles and leave list rows for
                            // types 3 and 4.
                            if (bean.getNoticeType() == 1 || bean.getNoticeType() == 2) {
                                switch (bean.getNoticeType()) {
                                    case 1:
                                        // A fixed size suffix is appended to the image URL before
                                        // Glide loads it into the tile.
                                        Glide.with(BulletinBoardActivity.this).load(bean.getImage() + "-style_340x200").into(noviceGuidanceIcon);
                                        noviceGuidanceText.setText(bean.getNoticeTile());
                                        break;
                                    case 2:
                                        Glide.with(BulletinBoardActivity.this).load(bean.getImage() + "-style_340x200").into(commonProblemIcon);
                                        commonProblemText.setText(bean.getNoticeTile());
                                        break;
                                }
                            } else {
                                filteredNoticeList.add(bean);
                            }
                        }

                        // Needed because the adapter's backing list was changed in place.
                        noticeAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(int state, String msg) {
                    LoadingDialog.dismiss();
                }

                @Override
                public void onError(int state, String msg) {
                    LoadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Fetches detail for one notice type and routes by type. Types 1 and 2 open
     * IntegralQucoinRuleActivity with the raw response JSON and a different rule key. Type 3 opens
     * BulletinBoardDetailActivity with the first detail item's fields. Any other type opens
     * BulletinBoardDetail2Activity with the raw JSON and the tapped row's title. Does nothing
     * without a token.
     */
    public void openNoticeDetail(final int noticeType, final String title) {
        if (TextUtils.isEmpty(getToken())) {
            return;
        } else {
            LoadingDialog.show(this);
            HttpLoadData<NoticeDeatailListBean> httpLoadData = new HttpLoadData(NoticeDeatailListBean.class, null);
            Map<String, String> map = new HashMap<String, String>();
            map.put("noticeType", noticeType + "");
            map.put("deviceType", "android");
            // The request body is this hand-built JSON string. For noticeType 5 it is
            // {"deviceType":"android","noticeType":5}, preceded by a space.
            String json = " {\"deviceType\":\"android\",\"noticeType\":" + noticeType + "}";
            httpLoadData.post(json, "/notice-service/1.0.0/queryNoticedetail", new HttpCallback<NoticeDeatailListBean>() {
                @Override
                public void onSuccess(NoticeDeatailListBean result, String targetId) {
                    LoadingDialog.dismiss();
                    // targetId carries the raw response JSON that the next screen parses again. An
                    // empty targetId or a null result therefore means no screen opens, with no
                    // message shown.
                    if (!TextUtils.isEmpty(targetId) && result != null) {
                        if (noticeType == 1) {
                            Intent intent = new Intent(BulletinBoardActivity.this, IntegralQucoinRuleActivity.class);
                            intent.putExtra("bean_string", targetId);
                            intent.putExtra("intent_rule", "intent_novice_guidance");
                            startActivity(intent);
                        } else if (noticeType == 2) {
                            Intent intent = new Intent(BulletinBoardActivity.this, IntegralQucoinRuleActivity.class);
                            intent.putExtra("intent_rule", "intent_common_problem");
                            intent.putExtra("bean_string", targetId);
                            startActivity(intent);
                        } else if (noticeType == 3) {
                            // An empty list shows the server message instead of opening a screen,
                            // and a null first item shows a generic toast.
                            if (result.getResultlist().size() != 0) {
                                NoticeDetailBean detailBean = result.getResultlist().get(0);
                                if (detailBean != null) {
                                    Intent intent = new Intent(BulletinBoardActivity.this, BulletinBoardDetailActivity.class);
                                    intent.putExtra("title", detailBean.getNoticeTile());
                                    intent.putExtra("content", detailBean.getContent());
                                    intent.putExtra("date", detailBean.getNoticeDate());
                                    startActivity(intent);
                                } else {
                                    showToast("数据异常");
                                }
                            } else {
                                showToast(result.getMessage());
                            }
                        } else {
                            // The list is only checked for emptiness here; the detail screen
                            // reparses targetId to build its own rows.
                            if (result.getResultlist().size() != 0) {
                                Intent intent = new Intent(BulletinBoardActivity.this, BulletinBoardDetail2Activity.class);
                                intent.putExtra("bean_string", targetId);
                                intent.putExtra("title", title);
                                startActivity(intent);
                            } else {
                                showToast(result.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onFail(int state, String errorMsg) {
                    LoadingDialog.dismiss();

                }

                @Override
                public void onError(int state, String errorMsg) {
                    LoadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Fetches banner entries with no token check and no loading dialog. On failure or error
     * nothing happens, and the banner is not set up.
     */
    private void loadBanners() {
        HttpLoadData httpLoadData = new HttpLoadData<BaseBean>(BaseBean.class, null);
        httpLoadData.get(null, "/advertising-service/1.0.0/android/notice", new HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result, String targetId) {
                if (!TextUtils.isEmpty(targetId)) {
                    // targetId is parsed as a JSON array into deviceList. Each entry's image URL,
                    // with a fixed size suffix, becomes a banner page in the same order.
                    CommonUtils.parseJsonList(targetId, deviceList, DeviceBean.class);
                    for (DeviceBean bannerBean : deviceList) {
                        bannerImages.add(bannerBean.getImage() + "-style_345x200");
                    }
                    // The banner is configured only after the data arrives, so setPages receives
                    // the filled bannerImages list.
                    initBanner();
                }
            }

            @Override
            public void onFail(int state, String msg) {

            }

            @Override
            public void onError(int state, String errorMsg) {

            }
        });
    }
}
