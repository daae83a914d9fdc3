/*
 * Shows a coin summary and two swipeable lists of coin changes, one for income and one for
 * spending. The summary comes only from the JSON extra that QuCoinActivity passes in; parseIntent
 * parses it and showSummary writes it at the end of initView. Each list is fetched by its own
 * request in initData, with a type code choosing the list; the response refills the list the
 * adapter reads, and the adapter is told to redraw. Tab taps and page swipes both go through
 * switchTab, which styles the tabs and moves the pager, so the two stay in step.
 */
package io.melletec.android.activity.assets;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.ListPagerAdapter;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.PointDetail;
import io.melletec.android.bean.QuCoinBean;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 趣豆明细
 */

public class QuCoinDetailActivity extends BaseActivity {


    private TextView coinNumText, totalEarningText, totalSpendingText, incomeTab, expenditureTab;
    /**
     * These indices must follow the order the pages are added to pageViews in initView, income
     * first, because switchTab uses them both as pager positions and to pick the tab to style.
     * Being final with constant initializers, they can also serve as case labels.
     */
    private final int incomeTabIndex = 0, expenditureTabIndex = 1;
    private ViewPager viewPager;
    /**
     * The activity owns these lists and shares them with the adapters by reference; loadDetails
     * refills them in place so the adapters see the new rows.
     */
    private List<View> pageViews = new LinkedList<>();
    private ListPagerAdapter pagerAdapter;
    private View incomePageView, expenditurePageView;
    private Drawable underlineDrawable;
    private List<PointDetail> incomeList = new LinkedList<>();
    private List<PointDetail> expenditureList = new LinkedList<>();
    private ListItemAdapter incomeAdapter, expenditureAdapter;
    /**
     * Sent as the type parameter of the trace request and matched again in the response callback
     * to pick which list to fill. Like the tab indices, they are constants, so the string switch
     * can use them as labels.
     */
    private final String typeIncome = "1", typeExpenditure = "2";
    private QuCoinBean coinBean;


    @Override
    public void parseIntent(Intent aIntent) {
        // An absent or empty extra leaves coinBean null, and showSummary then writes nothing.
        String jsonGson = aIntent.getStringExtra("quCoinGson");
        if (!TextUtils.isEmpty(jsonGson)) {
            coinBean = new Gson().fromJson(jsonGson, QuCoinBean.class);
        }
    }

    @Override
    public void initView(View aRootView) {
        setupTitleBar("趣豆明细");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        coinNumText = (TextView) findViewById(R.id.tv_qucoin_num);
        totalEarningText = (TextView) findViewById(R.id.tv_totalCoinEarning);
        totalSpendingText = (TextView) findViewById(R.id.tv_totalCoinSpending);
        incomeTab = (TextView) findViewById(R.id.tv_qucoin_income);
        incomeTab.setOnClickListener(this);
        expenditureTab = (TextView) findViewById(R.id.tv_qucoin_expenditure);
        expenditureTab.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.qucoin_detail_view_pager);
        LayoutInflater layoutInflater = LayoutInflater.from(QuCoinDetailActivity.this);
        // Both pages use the same layout, so each holds its own ListView under the same id, which
        // is looked up on its own page view rather than on the activity.
        incomePageView = layoutInflater.inflate(R.layout.pager_lists, null);
        expenditurePageView = layoutInflater.inflate(R.layout.pager_lists, null);
        ListView incomeListView = (ListView) incomePageView.findViewById(R.id.pager_list);
        incomeAdapter = new ListItemAdapter<PointDetail>(incomeList, R.layout.item_integer_detail) {
            @Override
            public void bindItemData(CommonViewHolder aHolder, PointDetail aData, int aPosition) {
                TextView shortDes = (TextView) aHolder.findView(R.id.tv_shortDescribe);
                TextView longDes = (TextView) aHolder.findView(R.id.tv_longDescribe);
                TextView in = (TextView) aHolder.findView(R.id.tv_change);
                TextView time = (TextView) aHolder.findView(R.id.tv_time);
                shortDes.setText(aData.getShortDescribe());
                longDes.setText(aData.getLongDescribe());
                // Income rows always get a plus sign, while spending rows below print the change
                // as given, so any minus sign there comes from the value itself. Both kinds of row
                // use the same color.
                in.setText("+" + aData.getChange());
                in.setTextColor(getResources().getColor(R.color.color_qucoin_put));
                time.setText(CommonUtils.formatSlashDate(aData.getCreateDate()));

            }
        };
        incomeListView.setAdapter(incomeAdapter);
        ListView expenditureListView = (ListView) expenditurePageView.findViewById(R.id.pager_list);
        expenditureAdapter = new ListItemAdapter<PointDetail>(expenditureList, R.layout.item_integer_detail) {
            @Override
            public void bindItemData(CommonViewHolder aHolder, PointDetail aData, int aPosition) {
                TextView shortDes = (TextView) aHolder.findView(R.id.tv_shortDescribe);
                TextView longDes = (TextView) aHolder.findView(R.id.tv_longDescribe);
                TextView in = (TextView) aHolder.findView(R.id.tv_change);
                TextView time = (TextView) aHolder.findView(R.id.tv_time);
                shortDes.setText(aData.getShortDescribe());
                longDes.setText(aData.getLongDescribe());
                in.setText(aData.getChange() + "");
                in.setTextColor(getResources().getColor(R.color.color_qucoin_put));
                time.setText(CommonUtils.formatSlashDate(aData.getCreateDate()));

            }
        };
        expenditureListView.setAdapter(expenditureAdapter);
        pageViews.add(incomePageView);
        pageViews.add(expenditurePageView);

        pagerAdapter = new ListPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // Swiping calls switchTab with the new page. When a tab tap changes the page, this fires
        // as well and switchTab runs again with the same index, which repeats the same styling and
        // leaves the pager where it is.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switchTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        underlineDrawable = getResources().getDrawable(R.drawable.line_page_qucoin);
        // setCompoundDrawables draws a drawable within its own bounds, so the bounds are set once
        // here to its minimum size; without this the underline would have empty bounds and not
        // show.
        underlineDrawable.setBounds(0, 0, underlineDrawable.getMinimumWidth(), underlineDrawable.getMinimumHeight());


        // Nothing calls switchTab at start, so the tab colors and underline stay as the layout
        // defines them until the first tap or swipe.
        showSummary();

    }


    private void showSummary() {
        if (coinBean == null) {
            return;
        }
        coinNumText.setText(coinBean.getCoin() + "");
        totalEarningText.setText("累计获得：" + coinBean.getTotalCoinEarning());
        totalSpendingText.setText("累计消耗：" + coinBean.getTotalCoinSpending());
    }

    @Override
    public void initData(Context aContext) {

        // The two requests run independently and may finish in either order; each response fills
        // only the list named by its type.
        loadDetails(typeIncome);
        loadDetails(typeExpenditure);

    }

    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        switch (v.getId()) {
            case R.id.tv_qucoin_income:
                switchTab(incomeTabIndex);
                break;
            case R.id.tv_qucoin_expenditure:
                switchTab(expenditureTabIndex);
                break;
        }
    }




    /**
     * An index other than 0 or 1 changes no styling but is still passed to the pager.
     */
    private void switchTab(int index) {
        switch (index) {
            case incomeTabIndex:
                incomeTab.setTextColor(getResources().getColor(R.color.color_qucoin_put));
                expenditureTab.setTextColor(getResources().getColor(R.color.text_222222));
                incomeTab.setCompoundDrawables(null, null, null, underlineDrawable);
                expenditureTab.setCompoundDrawables(null, null, null, null);
                break;
            case expenditureTabIndex:
                incomeTab.setTextColor(getResources().getColor(R.color.text_222222));
                expenditureTab.setTextColor(getResources().getColor(R.color.color_qucoin_put));
                incomeTab.setCompoundDrawables(null, null, null, null);
                expenditureTab.setCompoundDrawables(null, null, null, underlineDrawable);
                break;
        }
        viewPager.setCurrentItem(index);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_qucoin_detail;
    }

    @Override
    protected String getPageName() {
        return "趣豆明细";
    }




    private void loadDetails(final String type) {
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }
        LoadingManager.showLoading(this);
        HttpLoadData<BaseBean> getData = new HttpLoadData<>(BaseBean.class, httpTag);
        String path = "/asset-service/1.0.0/coin_trace/" + getSessionId();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        getData.get(params, path, new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean aT, String aResJson) {
                LoadingManager.hideLoading();
                if (!TextUtils.isEmpty(aResJson)) {
                    // The rows are read from the raw response text as a JSON array of PointDetail,
                    // not from the parsed BaseBean; an empty response text changes nothing.
                    PointDetail[] arrays = new Gson().fromJson(aResJson, PointDetail[].class);
                    switch (type) {
                        case typeIncome:
                            // Clearing before adding replaces the rows, so a repeated load does
                            // not duplicate them.
                            incomeList.clear();
                            for (int i = 0; i < arrays.length; i++) {
                                incomeList.add(arrays[i]);
                            }
                            incomeAdapter.notifyDataSetChanged();
                            break;
                        case typeExpenditure:
                            expenditureList.clear();
                            for (int i = 0; i < arrays.length; i++) {
                                expenditureList.add(arrays[i]);
                            }
                            expenditureAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            }

            @Override
            public void onLoaded(int aErrorCode, String aDescription) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int aErrorCode, String aDescription) {
                LoadingManager.hideLoading();
            }
        });
    }
}
