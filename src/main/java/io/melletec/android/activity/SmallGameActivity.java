/*
 * Shows a paged list of games of one kind, chosen by the intent's game_type extra. "game_small"
 * uses a four-column grid of icons, 30 per page; "game_hot" uses a vertical list of large images,
 * 10 per page. initData fetches page 1, scrolling down to the last item while idle fetches the
 * next page, and onRefresh2 starts again from page 1. currentPage, loadedPage, isLoading and
 * noMoreData are shared by the scroll listener, loadGames and its callbacks, and decide which page
 * is requested and whether another may start. Tapping an item records a task event and opens or
 * downloads the game.
 */
package io.melletec.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import io.melletec.android.R;
import io.melletec.android.adapter.BaseViewHolder;
import io.melletec.android.adapter.SimpleRecyclerAdapter;
import io.melletec.android.bean.GameInfoBean;
import io.melletec.android.bean.GamesBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.LinkUtils;
import io.melletec.android.view.SpacingItemDecoration;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SmallGameActivity extends BaseActivity {

    /**
     * Read in parseIntent and switched on in several methods; a switch on a null String throws
     * NullPointerException, so the intent must carry game_type.
     */
    private String gameType;
    private RecyclerView recyclerView;
    private SimpleRecyclerAdapter<GameInfoBean> gameAdapter;
    private ArrayList<GameInfoBean> gameList = new ArrayList<>();
    private LinearLayout loadMoreLayout;
    /**
     * Page requested by the most recent call to loadGames.
     */
    private int currentPage = 1;
    /**
     * Last page whose data was applied; the scroll listener asks for loadedPage + 1, so after a
     * failed load the same page is requested again.
     */
    private int loadedPage = 1;
    /**
     * Counter used only by hideLoadingState.
     */
    private int loadingCount = 0;
    private boolean isLoading = false;    //防止重复加载
    /**
     * Set when a later page comes back empty; blocks further scroll loads until loadGames runs for
     * page 1 again.
     */
    private boolean noMoreData = false;

    // 请求接口用的游戏类型编号
    private int gameTypeCode = 1;

    @Override protected String getPageName() {
        // Unknown types give an empty page name.
        switch (gameType) {
            case "game_small":
                return "小游戏";
            case "game_hot":
                return "热门游戏";
            default:
                return "";
        }
    }

    @Override public int getLayoutId() {
        return R.layout.activity_recycler;
    }

    @Override public void parseIntent(Intent intent) {
        refreshEnabled = true;
        gameType = intent.getStringExtra("game_type");
        switch (gameType) {
            case "game_small":
                gameTypeCode = 2;
                break;

            case "game_hot":
                gameTypeCode = 3;
                break;

            default:
                break;
        }
    }

    @Override
    public void initView(View view) {
        setupTitleBar("游戏");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        loadMoreLayout = (LinearLayout) findViewById(R.id.load_more);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        switch (gameType) {
            case "game_small": {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
                recyclerView.setLayoutManager(gridLayoutManager);
                // The last argument, 4, matches the grid's span count.
                SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(0, 10, 4);
                recyclerView.addItemDecoration(spacingItemDecoration);
                gameAdapter = new SimpleRecyclerAdapter<GameInfoBean>(gameList, R.layout.item_small_game) {
                    @Override public void bindItemData(final BaseViewHolder holder, final GameInfoBean gameInfo, int position) {
                        bindGameItem(holder, gameInfo, position);
                    }
                };
                break;
            }

            case "game_hot": {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_shape));
                recyclerView.addItemDecoration(dividerItemDecoration);
                gameAdapter = new SimpleRecyclerAdapter<GameInfoBean>(gameList, R.layout.item_hot_game) {
                    @Override public void bindItemData(final BaseViewHolder holder, final GameInfoBean gameInfo, int position) {
                        bindHotGameItem(holder, gameInfo, position);
                    }
                };
                break;
            }

            default:
                break;
        }

        recyclerView.setAdapter(gameAdapter);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the most recent scroll step; a positive dy moves the content toward
            // items further down.
            boolean isScrollingDown = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isScrollingDown = dy > 0;
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                int lastItemPosition = 0;
                switch (gameType) {
                    case "game_small":
                        GridLayoutManager layoutManager = (GridLayoutManager) rv.getLayoutManager();
                        lastItemPosition = layoutManager.findLastVisibleItemPosition();

                        // Loads the next page only when scrolling has stopped, the last item is
                        // visible, the last step was downward, no load is running and more data
                        // may exist. Example: with loadedPage 2 this requests page 3.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE
                                && lastItemPosition == layoutManager.getItemCount() - 1) {
                            //滑到最后一个元素并且是向下滑动
                            final boolean input = isScrollingDown;
                            if (input && !isLoading && !noMoreData) {
                                currentPage = loadedPage + 1;
                                loadGames();
                            }
                        }
                        break;

                    case "game_hot":
                        LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
                        lastItemPosition = manager.findLastVisibleItemPosition();

                        // Same rule as the grid case, using the linear layout manager.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE
                                && lastItemPosition == manager.getItemCount() - 1) {
                            //滑到最后一个元素并且是向下滑动
                            final boolean input = isScrollingDown;
                            if (input && !isLoading && !noMoreData) {
                                currentPage = loadedPage + 1;
                                loadGames();
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        swipeRefreshLayout.setScrollingViewContained(stubInflatedView);
        swipeRefreshLayout.setListViewContained(recyclerView);
    }

    // 绑定小游戏条目
    private void bindGameItem(BaseViewHolder holder, final GameInfoBean gameInfo, int position) {
        // A null item leaves the holder's views as they were last bound.
        if (gameInfo == null) {
            return;
        }
        holder.setText5(R.id.tv_name, gameInfo.getName());
        // A size style suffix is appended to the icon URL.
        holder.setImage(R.id.iv_icon, gameInfo.getIconUrl() + "-style_100x100");
        // 游戏打开点击事件
        holder.setOnClickListener3(R.id.ll_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both item kinds record task event 18 before acting; small games open in a web
                // page, hot games start a download.
                TaskEventManager.getInstance().addEvent(18, 0);
                LinkUtils.openGameWeb(SmallGameActivity.this, getSessionId(), gameInfo);
            }
        });
    }

    // 绑定热门游戏条目
    private void bindHotGameItem(BaseViewHolder holder, final GameInfoBean gameInfo, int position) {
        if (gameInfo == null) {
            return;
        }
        holder.setText5(R.id.tv_title, gameInfo.getTitle());
        holder.setText5(R.id.tv_description, gameInfo.getDescription());
        // Large image with corner radius 10 and the 690x400 style suffix.
        holder.setRoundImage(R.id.im_big, gameInfo.getBigImageUrl() + "-style_690x400", 10);
        // 游戏下载点击事件
        holder.setOnClickListener3(R.id.ll_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskEventManager.getInstance().addEvent(18, 0);
                LinkUtils.downloadGame(SmallGameActivity.this, getSessionId(), gameInfo);
            }
        });
    }


    @Override public void initData(Context context) {
        // The loading indicator shown here is hidden by hideLoadingState when page 1 answers.
        LoadingManager.showLoading(this);
        loadGames();
    }

    // 通过游戏category加载该种游戏
    private void loadGames() {
        // Pages after the first show the load-more bar while fetching; page 1 clears noMoreData so
        // scrolling can load again after a refresh.
        if (currentPage > 1) {
            toggleLoadMore(true);
        } else {
            noMoreData = false;
        }
        // Checked by the scroll listener so a second page request does not start while this one
        // runs.
        isLoading = true; // 获取游戏集合中
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceType", "android");
        // Sends the page number, the device type and, for the two known types, a page size; the
        // type code goes in the path.
        params.put("page", "" + currentPage);
        switch (gameType) {
            case "game_small":
                params.put("size", "30");
                break;

            case "game_hot":
                params.put("size", "10");
                break;

            default:
                break;
        }
        new HttpLoadData<>(GamesBean.class, httpTag).get(params, "/game-service/1.0.0/game_info/findGameInfoByType/" + gameTypeCode,
                new DataLoadListener<GamesBean>() {
                    @Override
                    public void onResult(final GamesBean gameListBean, String response) {
                        // Progress UI is hidden first whatever the result: page 1 ends the loading
                        // state, later pages slide the bar away.
                        if (currentPage == 1) {
                            hideLoadingState();
                        } else {
                            toggleLoadMore(false);
                        }
                        if (gameListBean == null) {
                            isLoading = false;
                            return;
                        }
                        // Page 1 replaces the list and later pages append; an empty later page
                        // marks the end and leaves the list as it is.
                        if (currentPage == 1) {
                            gameList.clear();
                        } else {
                            // 翻页数据处理
                            if (gameListBean.getData().size() == 0) {
                                noMoreData = true;
                                logInfo("没有更多数据了");
                                return;
                            }
                        }
                        gameList.addAll(gameListBean.getData());
                        gameAdapter.notifyDataSetChanged();
                        // Shows the load-more bar when the list is still empty after this page,
                        // and hides it otherwise.
                        toggleLoadMore(gameList.size() == 0 ? true : false); // 翻页视图
                        // Only a successful, non-empty page moves loadedPage forward, so the next
                        // scroll load asks for the following page.
                        loadedPage = currentPage;
                        isLoading = false;
                    }

                    @Override
                    public void onLoaded(int errorCode, String errorMessage) {
                        // On an error response the list and loadedPage are kept, so the next
                        // scroll load retries the same page; the server message is shown as a
                        // toast.
                        if (currentPage == 1) {
                            hideLoadingState();
                        } else {
                            toggleLoadMore(false);
                        }
                        CommonUtils.showShortToast(errorMessage);
                        isLoading = false;
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        if (currentPage == 1) {
                            hideLoadingState();
                        } else {
                            toggleLoadMore(false);
                        }
                        CommonUtils.showShortToast(errorMessage);
                        isLoading = false;
                    }
                });
    }

    /**
     * Slides the load-more bar by 40 dp: showing animates it up from below over 200 ms; hiding
     * waits 300 ms, slides it down over 300 ms and sets it GONE at the end.
     */
    private void toggleLoadMore(Boolean display) {
        int duration = display ? 200 : 300;
        float distance = CommonUtils.dpToPx(40.0F) * 1.0F;

        if (display) {
            loadMoreLayout.setVisibility(View.VISIBLE);
        }
        // A hide request for a bar that is already GONE does nothing, so repeated hides do not
        // animate again.
        if (loadMoreLayout.getVisibility() == View.GONE) {
            return;
        }

        PropertyValuesHolder pvh;
        if (display) {
            pvh = PropertyValuesHolder.ofFloat("translationY", distance, 0);
        } else {
            pvh = PropertyValuesHolder.ofFloat("translationY", 0, distance);
        }
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(loadMoreLayout, pvh);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a hide animation ends with the view set to GONE.
                if (!display) {
                    loadMoreLayout.setVisibility(View.GONE);
                }
            }
        });

        // 隐藏的时候等新数据刷到列表视图上，不要显得太突兀
        if (!display) {
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    animator.start();
                }
            }, 300);
        } else {
            animator.start();
        }
    }

    // 隐藏合并加载的状态
    private void hideLoadingState() {
        // After the increment the count is at least 1, so each call stops the refresh spinner,
        // hides the loading indicator and resets the count to 0.
        loadingCount++;
        if (loadingCount >= 1) {
            stopRefreshing();
            LoadingManager.hideLoading();
            loadingCount = 0;
        }
    }

    @Override
    public void onRefresh2() {
        super.onRefresh2();
        // Both page counters return to 1 so loadGames treats this as a first-page load that
        // replaces the list.
        currentPage = 1;
        loadedPage = 1;
        loadGames();
    }

}
