/*
 * Shows a building of brand floors loaded from a server, where users pick up keys on floors, see
 * their key history and spend free keys to open treasure boxes. initView measures the scroll views
 * and builds the floor and history lists, and initData then asks for the floors and the user's key
 * counts. Each scroll step of the floor list moves an outer ScrollView by a tenth of its range,
 * wrapping at either end. A key tap goes through clickKey, and the strategy button runs
 * loadUserKeys, then loadBoxes, then openBox. Every request shares httpTag and the one
 * LoadingManager indicator.
 */
package io.melletec.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.bean.AdvertisementsBean;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.BoxkeyDetailsBean;
import io.melletec.android.bean.BoxsBean;
import io.melletec.android.bean.BoxsRewardBean;
import io.melletec.android.bean.BrandBean;
import io.melletec.android.bean.FloorBean;
import io.melletec.android.bean.FloorsBrandBean;
import io.melletec.android.bean.HistoryBoxsBean;
import io.melletec.android.bean.KeysNumBean;
import io.melletec.android.bean.MkeysNumBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.DimensionListener;
import io.melletec.android.callback.ItemSelectListener;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.widgets.FloorBottomView;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.TreasureBoxKeyView;
import io.melletec.android.widgets.dialog.BoxKeyDialog;
import io.melletec.android.widgets.dialog.OpenBoxsDialog;
import io.melletec.android.widgets.dialog.TreasureHuntDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The floors list and the history list share this activity's state, and the scroll fields tie the
 * floor list's movement to the outer ScrollView.
 */
public class QuGuEdificeActivity extends BaseActivity {

    /**
     * Holds the floors in reversed server order, so position 0 is the top floor; bindFloorItem
     * works out floor numbers from this order and the list's size.
     */
    private ArrayList<FloorBean> floors = new ArrayList<>();
    private ListItemAdapter<FloorBean> floorAdapter;

    /**
     * Backs the history panel; loadHistory replaces its contents each time the panel opens.
     */
    private ArrayList<BoxkeyDetailsBean> historyKeys = new ArrayList<>();
    private ListItemAdapter<BoxkeyDetailsBean> historyAdapter;

    private ScrollView scrollView;
    private FrameLayout scrollContainer;
    /**
     * Heights are 0 until measureScrollViews' posted runnables run after layout; scrollRange is
     * their difference and scrollOffset is the current vertical position within 0..scrollRange.
     */
    private int scrollViewHeight;
    private int containerHeight;
    private int scrollRange;
    private int scrollOffset;

    private TextView topKeysNumText;
    private LinearLayout historyLayout;
    private ListView floorListView;
    private ListView historyListView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qugu_edifice;
    }

    @Override
    protected String getPageName() {
        return "趣谷大厦";
    }

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public void initView(View parentView) {

        // Colours the navigation bar white to match this screen.
        setNavigationBarColor(getColorById(R.color.white));

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        scrollContainer = (FrameLayout) findViewById(R.id.fl_scroll);
        topKeysNumText = (TextView) findViewById(R.id.tv_top_keys_num);
        historyLayout = (LinearLayout) findViewById(R.id.ll_history);

        accumulativeKeysText = (TextView) findViewById(R.id.tv_accumulative_keys);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_strategy).setOnClickListener(this);
        findViewById(R.id.iv_history).setOnClickListener(this);
        findViewById(R.id.iv_closs).setOnClickListener(this);

        // Heights can only be read after layout, so measuring is posted; both lists are set up at
        // once so the adapters exist before initData's responses arrive.
        measureScrollViews();
        initLists();
    }

    @Override
    public void initData(Context context) {
        loadFloors();
        // Flag 0 refreshes the counters quietly, with no loading indicator and no box dialog.
        loadUserKeys(0);
    }

    /**
     * Switches on the id of the given view, which covers the four buttons registered with this
     * activity as listener in initView.
     */
    @Override
    protected void isKeyboardVisible(View widget) {
        super.isKeyboardVisible(widget);
        switch (widget.getId()) {
            case R.id.iv_back:
                // Back first closes an open history panel and only finishes the activity when the
                // panel is hidden, the same rule onBackPressed keeps.
                if (historyLayout.getVisibility() == View.VISIBLE) {
                    historyLayout.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.iv_strategy:
                // Flag 1 shows the loader and, once the free key count arrives, opens the treasure
                // box dialog.
                loadUserKeys(1);
                break;
            case R.id.iv_closs:
                historyLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_history:
                if (historyLayout.getVisibility() == View.GONE) {
                    // History is fetched again on every open, so the panel shows current records.
                    loadHistory();
                    historyLayout.setVisibility(View.VISIBLE);
                } else {
                    historyLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Doubling the scroll friction makes flings stop sooner, so fewer onScroll steps move the
        // outer ScrollView per fling.
        floorListView.setFriction(ViewConfiguration.getScrollFriction() * 2);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initLists() {
        floorListView = (ListView) findViewById(R.id.list_floors);
        floorAdapter = new ListItemAdapter<FloorBean>(floors, R.layout.item_floors) {

            @Override
            public void bindItemData(CommonViewHolder holder, FloorBean itemData, int position) {
                // Floor rows are bound in bindFloorItem, which needs the position to work out the
                // floor number.
                bindFloorItem(holder, itemData, position);
            }
        };
        floorListView.setAdapter(floorAdapter);

        historyListView = (ListView) findViewById(R.id.history_keys);
        historyAdapter = new ListItemAdapter<BoxkeyDetailsBean>(historyKeys, R.layout.item_history_key) {

            @Override
            public void bindItemData(CommonViewHolder holder, BoxkeyDetailsBean itemData, int position) {
                // The "-style_146x36" suffix asks the image server for a sized variant of the
                // brand icon.
                holder.setImageUrl(R.id.iv_icon, itemData.getIcon() + "-style_146x36");
                holder.setText4(R.id.sponsor_name, itemData.getBrandName());
                holder.setText4(R.id.tv_floors, "楼层:" + itemData.getFloorNum() + "F");
                holder.setText4(R.id.getkeys, "获得钥匙:" + itemData.getReceiveNum() + "把");
                holder.setText4(R.id.tv_time, itemData.getCreateTime());
            }
        };
        historyListView.setAdapter(historyAdapter);

        floorListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastFirstVisibleItem starts at 0, so the first event only records the position;
                // a step also gets skipped on any event that follows one at the top row.
                if (lastFirstVisibleItem != 0) {
                    // Moving toward later rows (lower floors) steps the backdrop down, and moving
                    // back steps it up; one call per change, however many rows were passed.
                    if (firstVisibleItem > lastFirstVisibleItem) {
                        stepScroll(false);
                    }
                    if (firstVisibleItem < lastFirstVisibleItem) {
                        stepScroll(true);
                    }
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * Last first visible row seen by the floor list's scroll listener, compared on each event to
     * pick the step direction.
     */
    private int lastFirstVisibleItem;

    private void measureScrollViews() {
        // Each runnable stores one height and calls computeScrollRange; whichever runs second is
        // the one that sets the range, since the computation waits for both.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollViewHeight = scrollView.getHeight();
                computeScrollRange();
            }
        });

        scrollContainer.post(new Runnable() {
            @Override
            public void run() {
                containerHeight = scrollContainer.getHeight();
                computeScrollRange();
            }
        });
    }

    private void computeScrollRange() {
        // Skips until both heights are known. For example, a 3000 px container in a 1000 px
        // ScrollView gives a range of 2000, and the view starts scrolled fully to the bottom.
        if (scrollViewHeight != 0 && containerHeight != 0) {
            scrollRange = (containerHeight - scrollViewHeight);
            scrollView.scrollTo(0, scrollRange);
            scrollOffset = scrollRange;
        }
    }

    private void stepScroll(boolean isUp) {
        if (isUp) {
            // The step is an integer tenth of the range, so a range of 2000 moves 200 px per call,
            // and a range under 10 gives a step of 0 and no movement.
            scrollOffset -= (scrollRange / 10);
        } else {
            scrollOffset += (scrollRange / 10);
        }
        // Wraps instead of clamping: with range 2000, stepping up from 0 gives -200 and jumps to
        // 2000, and stepping down from 2000 gives 2200 and jumps to 0.
        if (scrollOffset < 0) {
            scrollOffset = scrollRange;
        }
        if (scrollOffset > scrollRange) {
            scrollOffset = 0;
        }

        scrollView.scrollTo(0, scrollOffset);
    }

    public void loadFloors() {
        LoadingManager.showLoading(this);
        HttpLoadData<FloorsBrandBean> httpLoadData = new HttpLoadData<>(FloorsBrandBean.class, httpTag);
        // The session id and the platform name are path segments of the request.
        String url = "/building-show-service/1.0.0/buildingShow/findFloors/" + getSessionId() + "/android";
        httpLoadData.get(null, url, new DataLoadListener<FloorsBrandBean>() {
            @Override
            public void onLoaded(int retCode, String message) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(FloorsBrandBean data, String message) {
                if (data != null) {
                    floors.clear();
                    floors.addAll(data.getData());
                    // The server's order is flipped so the top floor comes first; bindFloorItem
                    // relies on this when it numbers rows as size minus position.
                    Collections.reverse(floors);
                    floorAdapter.notifyDataSetChanged();
                }
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int retCode, String message) {
                LoadingManager.hideLoading();
            }
        });
    }

    //用户点击钥匙
    private void clickKey(String brandId, final String brandName, int layerNum, final DimensionListener dimensionListener) {
        LoadingManager.showLoading(this);
        HttpLoadData<KeysNumBean> httpLoadData = new HttpLoadData<>(KeysNumBean.class, httpTag);
        String url = "/building-show-service/1.0.0/buildingShow/clickKey/" + getSessionId() + "/" + brandId;
        Map<String, String> map = new HashMap<>();
        // The floor number is sent as the floorNum parameter next to the brand id in the path.
        map.put("floorNum", "" + layerNum);
        httpLoadData.postNotJson(map, url, new DataLoadListener<KeysNumBean>() {
            @Override
            public void onLoaded(int retCode, String message) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(KeysNumBean data, String message) {
                LoadingManager.hideLoading();
                if (data == null) {
                    return;
                }
                // Called before the code check, so the row's listener also sees failure codes such
                // as 30003.
                dimensionListener.onDimensionChanged(data.getCode(), data.getData());
                // 10000 is the success code: the counters are refreshed and a dialog shows how
                // many keys this brand gave.
                if (data.getCode() == 10000) {
                    loadUserKeys(0);
                    new BoxKeyDialog(QuGuEdificeActivity.this)
                            .setKeyCount(data.getData())
                            .setSponsor(brandName)
                            .show();
                } else {
                    logInfo(data.getMessage());
                }
            }

            @Override
            public void onFailed(int retCode, String message) {
                LoadingManager.hideLoading();
            }
        });
    }

    //观看广告记录统计
    private void watchAdvert(int advId) {
        HttpLoadData<BaseBean> httpLoadData = new HttpLoadData<>(BaseBean.class, httpTag);
        String url = "/building-show-service/1.0.0/buildingShow/watchAdv/" + getSessionId() + "/" + advId;
        httpLoadData.post(new HashMap<String, String>(), url, new DataLoadListener<BaseBean>() {
            @Override
            public void onLoaded(int retCode, String message) {

            }

            @Override
            public void onResult(BaseBean data, String message) {

            }

            @Override
            public void onFailed(int retCode, String message) {

            }
        });
    }

    private void loadUserKeys(final int flag) {
        if (flag == 1) {
            LoadingManager.showLoading(this);
        }
        HttpLoadData<MkeysNumBean> httpLoadData = new HttpLoadData<>(MkeysNumBean.class, httpTag);
        String url = "/building-show-service/1.0.0/buildingShow/getUserKeys/" + getSessionId();
        httpLoadData.get(null, url, new DataLoadListener<MkeysNumBean>() {
            @Override
            public void onLoaded(int retCode, String message) {
                if (flag == 1) {
                    LoadingManager.hideLoading();
                }
            }

            @Override
            public void onResult(MkeysNumBean data, String message) {
                // Hides the loader whatever the flag, even when this call did not show it.
                LoadingManager.hideLoading();
                if (data != null) {
                    if (data.getData() != null) {
                        // The top counter shows free keys, and showAccumulatedKeys shows the
                        // lifetime total.
                        topKeysNumText.setText("" + data.getData().getKeysFreeNum());
                        showAccumulatedKeys("" + data.getData().getKeysTotalNum());
                        if (flag == 1) {
                            // The free key count is passed on so the box dialog knows how many
                            // keys the user can spend.
                            loadBoxes(data.getData().getKeysFreeNum());
                        }
                    } else {
                        logInfo(data.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(int retCode, String message) {
                if (flag == 1) {
                    LoadingManager.hideLoading();
                }
            }
        });
    }

    //获取宝箱
    private void loadBoxes(final int keyCount) {
        LoadingManager.showLoading(this);
        HttpLoadData<BoxsBean> httpLoadData = new HttpLoadData<>(BoxsBean.class, httpTag);
        String url = "/building-show-service/1.0.0/buildingShow/getAllBox";
        httpLoadData.get(null, url, new DataLoadListener<BoxsBean>() {
            @Override
            public void onLoaded(int retCode, String message) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(BoxsBean data, String message) {
                LoadingManager.hideLoading();
                if (data != null) {
                    // An empty box list logs the server message instead of opening the dialog.
                    if (data.getData().size() != 0) {
                        final TreasureHuntDialog dialog = new TreasureHuntDialog(QuGuEdificeActivity.this);
                        dialog.setBoxes(keyCount, data.getData()).setOpenBoxListener(new ItemSelectListener() {
                            @Override
                            public void onItemSelected(int boxId) {
                                // The dialog is passed along so openBox can dismiss it once a
                                // reward arrives.
                                openBox(dialog, boxId);
                            }
                        });
                        dialog.show();
                    } else {
                        logInfo(data.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(int retCode, String message) {
                LoadingManager.hideLoading();
            }
        });
    }

    //开宝箱
    private void openBox(final TreasureHuntDialog huntDialog, int boxId) {
        LoadingManager.showLoading(this);
        HttpLoadData<BoxsRewardBean> httpLoadData = new HttpLoadData<>(BoxsRewardBean.class, httpTag);
        String url = "/building-show-service/1.0.0/buildingShow/openBox/" + getSessionId() + "/" + boxId;
        httpLoadData.post(new HashMap<String, String>(), url, new DataLoadListener<BoxsRewardBean>() {
            @Override
            public void onLoaded(int retCode, String message) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(BoxsRewardBean data, String message) {
                LoadingManager.hideLoading();
                if (data != null) {
                    if (data.getData() != null) {
                        // The hunt dialog closes only when a reward comes back, so after a failure
                        // the user can still choose another box.
                        huntDialog.dismiss();
                        // Opening a box spends keys, so the counters are reloaded quietly.
                        loadUserKeys(0);
                        OpenBoxsDialog openBoxsDialog = new OpenBoxsDialog(QuGuEdificeActivity.this);
                        openBoxsDialog.setReward(data.getData().getDescription());
                        openBoxsDialog.show();
                    } else {
                        logInfo(data.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(int retCode, String message) {
                LoadingManager.hideLoading();
            }
        });
    }

    //历史钥匙记录
    private void loadHistory() {
        LoadingManager.showLoading(this);
        HttpLoadData<HistoryBoxsBean> httpLoadData = new HttpLoadData<>(HistoryBoxsBean.class, httpTag);
        String url = "/building-show-service/1.0.0/buildingShow/getUserKeysDetails/" + getSessionId();
        httpLoadData.get(null, url, new DataLoadListener<HistoryBoxsBean>() {
            @Override
            public void onLoaded(int retCode, String message) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(HistoryBoxsBean data, String message) {
                LoadingManager.hideLoading();
                if (data != null) {
                    // Replaces rather than appends, so reopening the panel never repeats records.
                    historyKeys.clear();
                    historyKeys.addAll(data.getData());
                    historyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int retCode, String message) {
                LoadingManager.hideLoading();
            }
        });
    }

    private TextView accumulativeKeysText;

    /**
     * Builds "累计获得: N 把" with the number shown in the box_keys colour.
     */
    private void showAccumulatedKeys(String totalKeys) {
        String allKeys = "累计获得: " + totalKeys + " 把";
        Spannable span = new SpannableString(allKeys);
        // The prefix before the number is 6 characters long, so the span runs from 6 to 6 plus the
        // number's length; for "12" it covers characters 6 to 8.
        span.setSpan(new ForegroundColorSpan(getColorById(R.color.box_keys)), 6, totalKeys.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        accumulativeKeysText.setText(span);
    }

    //楼层列表
    private void bindFloorItem(CommonViewHolder holder, final FloorBean centralValue, final int position) {
        RelativeLayout layoutHigh2 = (RelativeLayout) holder.findView(R.id.rl_floos_high_2);
        RelativeLayout layoutOne2 = (RelativeLayout) holder.findView(R.id.rl_floos_one_2);
        RelativeLayout layoutThree2 = (RelativeLayout) holder.findView(R.id.rl_floos_three_2);
        RelativeLayout layoutHigh1 = (RelativeLayout) holder.findView(R.id.rl_floos_high_1);
        RelativeLayout layoutOne1 = (RelativeLayout) holder.findView(R.id.rl_floos_one_1);
        RelativeLayout layoutThree1 = (RelativeLayout) holder.findView(R.id.rl_floos_three_1);

        // A recycled row may still show another floor's variant, so all six are hidden before one
        // is chosen.
        layoutHigh2.setVisibility(View.GONE);
        layoutHigh1.setVisibility(View.GONE);
        layoutOne2.setVisibility(View.GONE);
        layoutOne1.setVisibility(View.GONE);
        layoutThree2.setVisibility(View.GONE);
        layoutThree1.setVisibility(View.GONE);

        // Floors are numbered from the bottom: with 10 floors, position 0 is F10 and position 9 is
        // F1.
        final int layerNum = floors.size() - position;         //楼层
        final BrandBean brand = centralValue.getBrand();
        // A floor without a brand stays blank, since every variant is already hidden.
        if (brand == null) {
            return;
        }
        RelativeLayout relativeLayout = null;
        switch (brand.getType()) {
            case 1:
                // Even floors use the "_2" variant of each type and odd floors the "_1" variant;
                // for example, F4 with type 1 shows rl_floos_one_2.
                if (layerNum % 2 == 0) {
                    relativeLayout = layoutOne2;
                    layoutOne2.setVisibility(View.VISIBLE);
                } else {
                    relativeLayout = layoutOne1;
                    layoutOne1.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (layerNum % 2 == 0) {
                    relativeLayout = layoutHigh2;
                    layoutHigh2.setVisibility(View.VISIBLE);
                } else {
                    relativeLayout = layoutHigh1;
                    layoutHigh1.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (layerNum % 2 == 0) {
                    relativeLayout = layoutThree2;
                    layoutThree2.setVisibility(View.VISIBLE);
                } else {
                    relativeLayout = layoutThree1;
                    layoutThree1.setVisibility(View.VISIBLE);
                }
                break;
        }

        // A brand type outside 1 to 3 leaves no variant chosen, and the row stays blank.
        if (relativeLayout == null) {
            return;
        }

        FloorBottomView floorBottom = (FloorBottomView) relativeLayout.findViewById(R.id.floor_bottom);
        ImageView floorImage = (ImageView) relativeLayout.findViewById(R.id.floor_column);
        ImageView advImage1 = (ImageView) relativeLayout.findViewById(R.id.img_ad_1);
        ImageView advImage2 = (ImageView) relativeLayout.findViewById(R.id.img_ad_2);
        ImageView advImage3 = (ImageView) relativeLayout.findViewById(R.id.img_ad_3);
        final TreasureBoxKeyView boxKeyView = (TreasureBoxKeyView) relativeLayout.findViewById(R.id.treasur_box_key);

        // The null checks let a variant layout lack any of these child views.
        if (floorBottom != null) {
            floorBottom.setFloorIcon(brand.getIcon());
            floorBottom.setFloorLayer("F" + layerNum);
        }

        // Only brands with keyEnable 1 get a key; which of the three key spots is lit is chosen at
        // random on each bind.
        if (brand.getKeyEnable() == 1) {
            Random random = new Random();
            boxKeyView.highlightKey(random.nextInt(3) + 1);
            boxKeyView.setOnKeyClickListener(new TreasureBoxKeyView.OnKeyClickListener() {
                @Override
                public void onKeyClick(View keyView) {
                    clickKey("" + brand.getId(), brand.getBrandName(), layerNum, new DimensionListener() {
                        @Override
                        public void onDimensionChanged(int code, int count) {
                            switch (code) {
                                case 10000:
                                    // On success the granted count is reported as task event 16
                                    // before the key is hidden.
                                    TaskEventManager.getInstance().addEvent(16, count);
                                    boxKeyView.setKeyVisibility(false, false, false);
                                    // Clearing keyEnable in the row's data keeps the key from
                                    // coming back when the row is bound again.
                                    floors.get(position).getBrand().setKeyEnable(0);
                                    break;
                                // 30003 also removes the key, but records no task event.
                                case 30003:
                                    boxKeyView.setKeyVisibility(false, false, false);
                                    floors.get(position).getBrand().setKeyEnable(0);
                                    break;
                            }
                        }
                    });
                }
            });
        }

        // Types 1 and 2 show only the first ad, each with its own size suffix; type 3 shows up to
        // three ads side by side.
        ArrayList<AdvertisementsBean> advertisements = brand.getAdvertisements();
        if (advertisements.size() != 0) {
            switch (brand.getType()) {
                case 1:
                    if (advImage1 != null) {
                        Glide.with(QuGuEdificeActivity.this).load(advertisements.get(0).getUrl() + "-style_400x246").into(advImage1);

                        bindAdvertisement(advImage1, advertisements.get(0));
                    }
                    break;
                case 2:
                    if (advImage1 != null) {
                        Glide.with(QuGuEdificeActivity.this).load(advertisements.get(0).getUrl() + "-style_400x644").into(advImage1);

                        bindAdvertisement(advImage1, advertisements.get(0));
                    }
                    break;
                case 3:
                    if (advImage1 != null) {
                        Glide.with(QuGuEdificeActivity.this).load(advertisements.get(0).getUrl() + "-style_154x242").into(advImage1);

                        bindAdvertisement(advImage1, advertisements.get(0));
                    }

                    // The size checks let type 3 brands with fewer than three ads fill only the
                    // first slots.
                    if (advImage2 != null && advertisements.size() >= 2) {
                        Glide.with(QuGuEdificeActivity.this).load(advertisements.get(1).getUrl() + "-style_154x242").into(advImage2);

                        bindAdvertisement(advImage2, advertisements.get(1));
                    }

                    if (advImage3 != null && advertisements.size() >= 3) {
                        Glide.with(QuGuEdificeActivity.this).load(advertisements.get(2).getUrl() + "-style_154x242").into(advImage3);

                        bindAdvertisement(advImage3, advertisements.get(2));
                    }
                    break;
            }
        }
    }

    /**
     * Tapping an ad opens its location in WebViewActivity with an empty second argument and then
     * reports the view through watchAdvert.
     */
    private void bindAdvertisement(@NonNull ImageView image, @NonNull final AdvertisementsBean advertisement) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(QuGuEdificeActivity.this, advertisement.getLocation(), "");

                watchAdvert(advertisement.getId());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the back icon: an open history panel closes
        // first.
        if (historyLayout.getVisibility() == View.VISIBLE) {
            historyLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
