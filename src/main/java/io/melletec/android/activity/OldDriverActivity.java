/*
 * Shows a paged feed of content items from the content service, optionally with a horizontal row
 * of type tabs, and a full-screen zoomable image viewer laid over the list. initView builds the
 * tab adapter, the RecyclerView and its scroll listener. initData then either fetches the tab
 * titles, whose first type starts the first content load, or picks a fixed type from the title.
 * Paging state is shared through page, loadedPage, loadingMore and noMoreData: tab clicks and
 * pull-to-refresh reset to page 0, and scrolling to the bottom requests loadedPage + 1. Back and
 * the title-bar arrow close the image viewer before leaving the activity.
 */
package io.melletec.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import io.melletec.android.R;
import io.melletec.android.adapter.BaseViewHolder;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.DriverRecyclerAdapter;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.bean.DriverContentBean;
import io.melletec.android.bean.DriversBean;
import io.melletec.android.bean.TypeTitleBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.data.AssetCounter;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.view.HorizontalListView;
import io.melletec.android.widgets.LoadingManager;

import java.io.File;
import java.util.ArrayList;

public class OldDriverActivity extends BaseActivity {
    private HorizontalListView typeListView;
    private LinearLayout loadMoreLayout;
    private RecyclerView contentRecyclerView;
    private SubsamplingScaleImageView imageView;
    private Drawable indicatorDrawable;
    private ArrayList<TypeTitleBean.DataBean> typeTitles = new ArrayList<>();
    private ArrayList<DriverContentBean> contents = new ArrayList<>();
    private ArrayList<AssetCounter> itemList = new ArrayList<>();
    private DriverRecyclerAdapter<DriverContentBean> contentAdapter;
    private ListItemAdapter<TypeTitleBean.DataBean> typeAdapter;
    /**
     * Page sent in the next or in-flight request; 0 means a fresh load whose result replaces the
     * list, anything greater appends to it.
     */
    private int page = 0;
    /**
     * Last page whose results were applied. Load-more asks for loadedPage + 1, so a page that
     * failed is asked for again rather than skipped.
     */
    private int loadedPage = 0;
    private int loadingCount = 0;
    /**
     * True while a content request is outstanding; the scroll listener starts no further load
     * while it is set.
     */
    private boolean loadingMore = false;
    /**
     * Set when a later page comes back empty. onRefresh2 and a tab change clear it.
     */
    private boolean noMoreData = false;
    /**
     * True while the large-image viewer is visible, so back and the left arrow close the viewer
     * instead of finishing.
     */
    private boolean imageShowing = false;
    /**
     * Content type id used in the request path and by bindContentItem to pick texts and links;
     * initData fixes it to 7 or 8 for two of the titles.
     */
    private int type = 0;
    /**
     * Position of the highlighted tab; the tab adapter compares each bound position with it.
     */
    private int selectedTypeIndex = 0;
    /**
     * Title passed in through the "qu_type" extra; missing or empty selects the default title and
     * the tab row.
     */
    private String quType = "";
    private String title = "";

    @Override
    protected String getPageName() {
        return title;
    }

    @Override
    public void parseIntent(Intent intent) {
        // Runs before initView, which reads quType to choose the title.
        refreshEnabled = true;
        quType = intent.getStringExtra("qu_type");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_old_driver;
    }

    @Override
    public void initView(View view) {
        // initData compares the title with this same default string to decide between loading tabs
        // and using a fixed type, so both literals must stay identical.
        if (TextUtils.isEmpty(quType)) {
            title = "趣星闻";
        } else {
            title = quType;
        }
        setupTitleBar(title);
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        loadMoreLayout = (LinearLayout) findViewById(R.id.load_more);
        imageView = (SubsamplingScaleImageView) findViewById(R.id.imageView);
        imageView.setOnClickListener(this);

        typeListView = (HorizontalListView) findViewById(R.id.stickynavlayout_top_view);
        // The selected position gets darker text and the indicator drawn below it; every other
        // position gets grey text and no drawable. indicatorDrawable is assigned at the end of
        // initView, before any titles can arrive to be bound.
        typeAdapter = new ListItemAdapter<TypeTitleBean.DataBean>(typeTitles, R.layout.item_horizontal_type) {
            @Override
            public void bindItemData(CommonViewHolder holder, TypeTitleBean.DataBean data, int position) {
                if (data == null)
                    return;

                TextView txtType = (TextView) holder.findView(R.id.tv_type);
                if (position == selectedTypeIndex) {
                    txtType.setTextColor(getResources().getColor(R.color.text_222222));
                    txtType.setCompoundDrawables(null, null, null, indicatorDrawable);
                } else {
                    txtType.setTextColor(getResources().getColor(R.color.text_999999));
                    txtType.setCompoundDrawables(null, null, null, null);
                }
                txtType.setText(data.getName());
            }
        };
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //    重复点击
                if (selectedTypeIndex == position)
                    return;

                // A new tab resets paging so its results replace the list, and
                // notifyDataSetChanged moves the highlight.
                selectedTypeIndex = position;
                typeAdapter.notifyDataSetChanged();
                type = typeTitles.get(position).getType();
                page = loadedPage = 0;
                noMoreData = false;
                loadContents(type);
            }
        });

        contentRecyclerView = (RecyclerView) findViewById(R.id.scrolling_view);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        contentRecyclerView.setLayoutManager(manager);
        contentAdapter = new DriverRecyclerAdapter<DriverContentBean>(contents) {
            @Override
            public void bindItemData(BaseViewHolder holder, DriverContentBean driverContentBean, int i) {
                bindContentItem(holder, driverContentBean, i);
            }
        };
        contentAdapter.setItemViewType(DriverRecyclerAdapter.TYPE_PARAGRAPH);
        contentRecyclerView.setAdapter(contentAdapter);
        contentRecyclerView.setNestedScrollingEnabled(true);
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the latest scroll step, set in onScrolled; reaching the bottom while
            // scrolling up starts no load.
            boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //    加载更多
                    if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        if (!scrolledDown)
                            return;//  往上滑不加载
                        if (loadingMore || noMoreData)
                            return;
                        // For example loadedPage 2 requests page 3; if that request fails
                        // loadedPage stays 2, and the next attempt asks for page 3 again.
                        page = loadedPage + 1;

                        loadContents(type);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //往下滚动，进行加载更多
                scrolledDown = dy > 0;
            }
        });

        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set from
        // its minimum size.
        indicatorDrawable = getResources().getDrawable(R.drawable.line_horizontal_type);
        indicatorDrawable.setBounds(0, 0, indicatorDrawable.getMinimumWidth(), indicatorDrawable.getMinimumHeight());
    }

    /**
     * Scrolls the tab row so the middle of v sits in the middle of the row: with a row 1080 wide
     * and a tab at x 900 that is 200 wide, the centre is 1000 and the row scrolls to 460.
     */
    private void centerTypeTab(View v) {
        int containerWidth = typeListView.getWidth();
        int horizontalScroll = (int) v.getX() + v.getWidth() / 2;
        typeListView.scrollTo(horizontalScroll - containerWidth / 2, 0);
    }

    @Override
    public void initData(Context context) {
        // The default title fetches the tabs; the two other known titles hide the tab row and load
        // types 7 and 8; any other title loads nothing here.
        if (title.equals("趣星闻")) {
            loadTypeTitles();
        } else {
            typeListView.setVisibility(View.GONE);
            switch (title) {
                case "趣小说":
                    type = 7;
                    loadContents(type);
                    break;
                case "趣漫画":
                    type = 8;
                    loadContents(type);
                    break;
            }
        }
    }

    /**
     * Click dispatch from the base class; the activity is the image view's click listener. Closing
     * the viewer re-enables swipe refresh, which showLargeImage turned off, and recycle releases
     * the loaded image.
     */
    @Override
    protected void isKeyboardVisible(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                swipeRefreshLayout.setEnabled(true);
                imageView.recycle();
                imageView.setVisibility(View.GONE);
                imageShowing = false;
                break;
            case R.id.leftClick:
                //    大图浏览时点击左上角的箭头
                if (imageShowing) {
                    swipeRefreshLayout.setEnabled(true);
                    imageView.recycle();
                    imageView.setVisibility(View.GONE);
                    imageShowing = false;
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * View type 2 shows the title, the abstract falling back to the title for types 4 and 5, or
     * the name falling back to the title for type 7; view type 1 shows the abstract and lets the
     * image open in the large viewer.
     */
    private void bindContentItem(BaseViewHolder holder, final DriverContentBean bean, int i) {
        switch (holder.getItemViewType()) {
            case 2:
                if (type != 4 && type != 5)
                    holder.setText5(R.id.tv_content, bean.getTitle());
                else
                    holder.setText5(R.id.tv_content, TextUtils.isEmpty(bean.getContentAbstract()) ? bean.getTitle() : bean.getContentAbstract());
                holder.setImage(R.id.iv_title_img, bean.getImgUrl());

                //    趣小说
                if (type == 7)
                    holder.setText5(R.id.tv_content, TextUtils.isEmpty(bean.getName()) ? bean.getTitle() : bean.getName());
                break;
            case 1:
                holder.setText5(R.id.tv_content, bean.getContentAbstract());
                holder.setImage(R.id.iv_title_img, bean.getImgUrl());
                holder.findView(R.id.iv_title_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLargeImage(bean.getImgUrl());
                    }
                });
                break;
        }

        if (type == 7 || type == 8)
            holder.setText5(R.id.tv_source, bean.getAuthor().split("\u00A0")[0]);
        else
            holder.setText5(R.id.tv_source, bean.getSource());

        // Opens details by preference: detailLink; else detailUrl, titled with the title for type
        // 8 and the name otherwise; else for type 8 a page built from the item id. Other items
        // with neither link do nothing.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  查看详情
                if (!TextUtils.isEmpty(bean.getDetailLink())) {
                    WebViewActivity.start(OldDriverActivity.this, bean.getDetailLink(), "");
                } else if (!TextUtils.isEmpty(bean.getDetailUrl())) {
                    String title = type == 8 ? bean.getTitle() : bean.getName();
                    WebViewActivity.start(OldDriverActivity.this, bean.getDetailUrl(), title);
                } else if (type == 8) {
                    //    趣漫画
                    String url = "http://3rd-content.example/novel/index.html?from=groupmessage#/?id=" + bean.getId() + "&type=8";
                    WebViewActivity.start(OldDriverActivity.this, url, bean.getTitle());
                }
            }
        });
    }

    //  加载类型及标题（"趣星闻"中的）
    private void loadTypeTitles() {
        // A non-empty body replaces the tabs and loads contents for the first tab's type; onLoaded
        // and onFailed do nothing, leaving the tab row empty.
        HttpLoadData<TypeTitleBean> data = new HttpLoadData<>(TypeTitleBean.class, httpTag);
        data.get(null, "/3rd-content-service/1.0.0/queryTypeTitle", new DataLoadListener<TypeTitleBean>() {
            @Override
            public void onLoaded(int status, String message) {

            }

            @Override
            public void onResult(TypeTitleBean response, String json) {
                if (!TextUtils.isEmpty(json)) {
                    typeTitles.clear();
                    typeTitles.addAll(response.getData());
                    typeAdapter.notifyDataSetChanged();
                    type = response.getData().get(0).getType();
                    loadContents(type);
                }
            }

            @Override
            public void onFailed(int status, String message) {

            }
        });
    }

    /**
     * The parameter shadows the field, and the layout choice below uses this parameter. Later
     * pages slide in the bottom load-more bar, while page 0 ends through dismissLoading.
     */
    private void loadContents(final int type) {
        if (page > 0) {
            animateLoadMore(true);
        }
        loadingMore = true;
        HttpLoadData<DriversBean> data = new HttpLoadData<>(DriversBean.class, httpTag);
        // The path carries the page, then the type, e.g. page 3 of type 7 ends in "/3/7".
        data.get(null, "/3rd-content-service/1.0.0/queryCommentsList/" + page + "/" + type, new DataLoadListener<DriversBean>() {
            @Override
            public void onLoaded(int status, String message) {
                // onLoaded is handled like a failure here: indicator stopped, message shown,
                // loading flag cleared.
                if (page == 0) dismissLoading();
                else animateLoadMore(false);
                CommonUtils.showShortToast(message);
                loadingMore = false;
            }

            @Override
            public void onResult(DriversBean response, String json) {
                if (page == 0) dismissLoading();
                else animateLoadMore(false);

                if (response == null) {
                    loadingMore = false;
                    return;
                }
                // Page 0 replaces the list; a later page with zero items sets noMoreData and
                // leaves the list as it is.
                if (page == 0) contents.clear();
                else {
                    if (response.getData().size() == 0) {
                        noMoreData = true;
                        logInfo("没有更多数据了");
                        return;
                    }
                }

                contents.addAll(response.getData());

                //    设置布局
                if (type == 3) {
                    contentAdapter.setItemViewType(DriverRecyclerAdapter.TYPE_PARAGRAPH);
                } else {
                    contentAdapter.setItemViewType(DriverRecyclerAdapter.TYPE_OTHER);
                }

                contentAdapter.notifyDataSetChanged();

                // Recorded only after a page has been applied, so load-more counts from the last
                // success.
                loadedPage = page;
                loadingMore = false;
            }

            @Override
            public void onFailed(int status, String message) {
                if (page == 0) dismissLoading();
                else animateLoadMore(false);
                CommonUtils.showShortToast(message);
                loadingMore = false;
            }
        });
    }

    /**
     * Stops the pull-to-refresh spinner and hides the global loading indicator, then resets the
     * counter to zero.
     */
    private void dismissLoading() {
        loadingCount++;

        if (loadingCount >= 1) {
            stopRefreshing();
            LoadingManager.hideLoading();
            loadingCount = 0;
        }
    }

    //    位于底部的加载动画
    private void animateLoadMore(Boolean show) {
        // Showing slides the bar up from 40dp below into place over 200ms; hiding slides it back
        // down over 300ms.
        int duration = show ? 200 : 300;
        float translationY = 1.0f * CommonUtils.dpToPx(40);
        if (show)
            loadMoreLayout.setVisibility(View.VISIBLE);

        // A hide request for a bar that is already GONE does nothing.
        if (loadMoreLayout.getVisibility() == View.GONE) return;

        PropertyValuesHolder holder;
        if (show)
            holder = PropertyValuesHolder.ofFloat("translationY", translationY, 0.0f);
        else
            holder = PropertyValuesHolder.ofFloat("translationY", 0.0f, translationY);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(loadMoreLayout, holder);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!show)
                    loadMoreLayout.setVisibility(View.GONE);
            }
        });
        // Hiding waits 300ms before animating, so the bar stays on screen briefly even after a
        // fast response; at the end of the animation it becomes GONE.
        if (!show) //    消失
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animator.start();
                }
            }, 300);
        else animator.start();
    }

    @Override
    public void onRefresh2() {
        super.onRefresh2();
        page = loadedPage = 0;
        noMoreData = false;
        loadContents(type);
    }

    /**
     * Shows the viewer at once and turns swipe refresh off so gestures reach the image; Glide
     * downloads the file and showImage chooses how it is scaled.
     */
    private void showLargeImage(String path) {
        imageView.setVisibility(View.VISIBLE);
        imageShowing = true;
        swipeRefreshLayout.setEnabled(false);

        Glide.with(this).load(path).downloadOnly(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                showImage((File) resource, glideAnimation);
            }

            public void showImage(File path, GlideAnimation<? super File> glideAnimation) {
                // The file is decoded in full twice, once for the width and once for the height.
                int width = BitmapFactory.decodeFile(path.getAbsolutePath()).getWidth();
                int height = BitmapFactory.decodeFile(path.getAbsolutePath()).getHeight();

                // Integer division: with a display 1920 high, a 900×2800 image gives 2800 / 900 =
                // 3 and counts as long, so it opens at scale 1 from the top-left corner; otherwise
                // minimum scale type 3 and double-tap style 3 are used.
                if (height >= ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() && height / width >= 3) {//长图
                    imageView.setMinimumScaleType(2);
                    imageView.setImage(ImageSource.uri(Uri.fromFile(path)), new ImageViewState(1, new PointF(0, 0), 0));//这里设置的0度
                } else {
                    imageView.setMinimumScaleType(3);
                    imageView.setImage(ImageSource.uri(Uri.fromFile(path)));
                    imageView.setDoubleTapZoomStyle(3);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (imageShowing) {
            swipeRefreshLayout.setEnabled(true);
            imageView.recycle();
            imageView.setVisibility(View.GONE);
            imageShowing = false;
        } else {
            super.onBackPressed();
        }
    }
}
