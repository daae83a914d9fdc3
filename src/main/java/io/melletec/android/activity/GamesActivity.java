/*
 * Builds a game home screen from one GET whose response maps section keys to game lists. Key "1"
 * feeds an auto-turning image banner, "2" a grid of small games and "3" a list of hot games. The
 * adapters and the banner read the activity's own lists, which the response callback fills in
 * place before notifying. Each game tap records task event 18 and then either opens the game's web
 * page or starts a download through LinkUtils. Two header labels open SmallGameActivity, with a
 * game_type extra naming the section. A loading indicator covers the request and is hidden on
 * success, on a non-success result, or on failure.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.bigkoo.convenientbanner.ConvenientBanner;

import io.melletec.android.R;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.GameInfoBean;
import io.melletec.android.bean.HomePageGameBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.LinkUtils;
import io.melletec.android.view.MListView;
import io.melletec.android.view.MyGridView;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GamesActivity extends BaseActivity {
    private final int typeBanner = 1;
    private final int typeSmall = 2;
    private final int typeHot = 3;

    private ConvenientBanner<String> banner;
    private MyGridView smallGameGrid;

    private MListView hotGameList;
    private ScrollView scrollView;

    /**
     * Kept index-aligned with bannerGames, one URL per game in the same order, so a banner page
     * position also indexes the game it shows.
     */
    private List<String> bannerImageUrls = new ArrayList<>();
    private ArrayList<GameInfoBean> bannerGames = new ArrayList<>();
    private ArrayList<GameInfoBean> smallGames = new ArrayList<>();
    private ArrayList<GameInfoBean> hotGames = new ArrayList<>();

    /**
     * Both adapters wrap the smallGames and hotGames instances directly, so those lists must be
     * mutated in place and followed by notifyDataSetChanged.
     */
    private ListItemAdapter<GameInfoBean> smallGameAdapter;
    private ListItemAdapter<GameInfoBean> hotGameAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_games;
    }

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public void initView(View parent) {
        setupTitleBar("游戏");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        findViewById(R.id.tv_small_games).setOnClickListener(this);
        findViewById(R.id.tv_hot_games).setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        smallGameGrid = (MyGridView) findViewById(R.id.small_game);
        hotGameList = (MListView) findViewById(R.id.list_hot_games);

        // setup small games
        smallGameAdapter = new ListItemAdapter<GameInfoBean>(smallGames, R.layout.item_small_game) {
            // The item is final so the click listener can capture it. Tapping a small game always
            // goes to openGameWeb, never to a download.
            @Override
            public void bindItemData(CommonViewHolder holder, final GameInfoBean item, int position) {
                holder.setText4(R.id.tv_name, item.getName());
                // A fixed size suffix is appended to the icon URL before it is loaded.
                holder.setImageUrl(R.id.iv_icon, item.getIconUrl() + "-style_100x100");
                holder.setOnClickListener2(R.id.ll_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged before navigation, so the event is recorded even if the link call
                        // does nothing.
                        TaskEventManager.getInstance().addEvent(18, 0);
                        LinkUtils.openGameWeb(GamesActivity.this, getSessionId(), item);
                    }
                });
            }
        };
        smallGameGrid.setAdapter(smallGameAdapter);

        // setup hot games
        hotGameAdapter = new ListItemAdapter<GameInfoBean>(hotGames, R.layout.item_hot_game) {
            // Tapping a hot game always goes to downloadGame. The big image is drawn with a corner
            // radius argument of 10.
            @Override
            public void bindItemData(CommonViewHolder holder, final GameInfoBean item, int position) {
                holder.setText4(R.id.tv_title, item.getTitle());
                holder.setText4(R.id.tv_description, item.getDescription());
                holder.setRoundImageUrl(R.id.im_big, item.getBigImageUrl() + "-style_690x400", 10);
                holder.setOnClickListener2(R.id.ll_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskEventManager.getInstance().addEvent(18, 0);
                        LinkUtils.downloadGame(GamesActivity.this, getSessionId(), item);
                    }
                });
            }
        };
        hotGameList.setAdapter(hotGameAdapter);
    }

    @Override
    public void initData(Context context) {
        requestHomePage();
    }

    @Override
    protected String getPageName() {
        return "游戏首页";
    }

    @Override
    protected void isKeyboardVisible(View view) {
        super.isKeyboardVisible(view);
        switch (view.getId()) {
            // Both labels start the same activity; only the game_type extra ("game_small" or
            // "game_hot") distinguishes them.
            case R.id.tv_small_games:
                Intent intent = new Intent(this, SmallGameActivity.class);
                intent.putExtra("game_type", "game_small");
                startActivity(intent);
                break;

            case R.id.tv_hot_games:
                Intent intent2 = new Intent(this, SmallGameActivity.class);
                intent2.putExtra("game_type", "game_hot");
                startActivity(intent2);
                break;
        }
    }

    private void setupBanner() {
        // Auto-turning every 4000 ms is requested before the pages are supplied, and the pages
        // come from the already-filled bannerImageUrls.
        banner.startTurning(4000L);

        //加载器
        banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView(GamesActivity.this);
            }
        }, bannerImageUrls)
                .setPageIndicator(new int[]{R.drawable.icon_dot, R.drawable.icon_dot_selected})
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        // The page position is used as an index into bannerGames, which works because the two
        // lists are aligned.
        banner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The bounds check guards position against bannerGames. With three games, position
                // 3 or higher is ignored.
                if (bannerGames.size() > position) {
                    GameInfoBean model = bannerGames.get(position);
                    if (model != null) {
                        TaskEventManager.getInstance().addEvent(18, 0);
                        // The task event is logged for any non-null game. The link only fires for
                        // nature 1 with a download URL, or nature 2 with a web game URL. Any other
                        // nature, or an empty URL, logs the event and stays on this screen.
                        switch (model.getNature()) {
                            case 1:
                                if (!TextUtils.isEmpty(model.getAndroidDownloadUrl())) {
                                    LinkUtils.downloadGame(GamesActivity.this, getSessionId(), model);
                                }
                                break;

                            case 2:
                                if (!TextUtils.isEmpty(model.getWebGameUrl())) {
                                    LinkUtils.openGameWeb(GamesActivity.this, getSessionId(), model);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (bannerGames != null && bannerGames.size() > 0) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadGameTypes() {
        new HttpLoadData<BaseBean>(BaseBean.class, httpTag).get(null, "/game-service/1.0.0/game_type/findGameType", new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean smallGameBean, String msg) {

            }

            @Override
            public void onLoaded(int code, String msg) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    /**
     * The loading indicator shown here is hidden by onRequestFinished on every callback path
     * below.
     */
    private void requestHomePage() {
        LoadingManager.showLoading(this);
        HttpLoadData<HomePageGameBean> data = new HttpLoadData<HomePageGameBean>(HomePageGameBean.class, httpTag);
        HashMap<String, String> params = new HashMap<>();
        // This is the only query parameter, identifying the client platform to the service.
        params.put("deviceType", "android");
        data.get(params, "/game-service/1.0.0/game_info/findHomePageGameInfo", new DataLoadListener<HomePageGameBean>() {
            @Override
            public void onResult(HomePageGameBean dataModel, String msg) {
                if (dataModel != null) {
                    // An empty map skips all three sections and logs the response message instead.
                    if (!dataModel.getData().isEmpty()) {
                        HashMap<String, List<GameInfoBean>> games = dataModel.getData();
                        // bind data for each section
                        if (games.get("1") != null) {
                            // The lists are appended to, not cleared, so each game yields one
                            // banner URL. For example, two games under "1" give two banner pages.
                            bannerGames.addAll(games.get("1"));
                            for (GameInfoBean gameInfoModel : bannerGames) {
                                bannerImageUrls.add(gameInfoModel.getBigImageUrl() + "-style_690x400");
                            }
                            // The banner is configured only when key "1" is present; otherwise it
                            // keeps its layout defaults and never starts turning.
                            setupBanner();
                        }
                        if (games.get("2") != null) {
                            smallGames.addAll(games.get("2"));
                            // Required because the adapter holds this very list and does not learn
                            // of addAll on its own.
                            smallGameAdapter.notifyDataSetChanged();
                        }
                        if (games.get("3") != null) {
                            hotGames.addAll(games.get("3"));
                            hotGameAdapter.notifyDataSetChanged();
                        }
                    } else {
                        logInfo(dataModel.getMessage());
                    }
                }
                // Passes true even when dataModel is null, so a null body also scrolls the page
                // back to the top.
                onRequestFinished(true);
            }

            @Override
            public void onLoaded(int code, String msg) {
                // Non-success results and failures hide the loading indicator but leave the scroll
                // position alone.
                onRequestFinished(false);
                logInfo(msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                onRequestFinished(false);
                logInfo(msg);
            }
        });
    }

    /**
     * The flag is true only from onResult. It then scrolls to the top after 300 ms, so the grid
     * and list notified just before have time to re-lay out first.
     */
    private void onRequestFinished(boolean noRefresh) {
        LoadingManager.hideLoading();
        if (noRefresh) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 300);
        }
    }

}
