/*
 * Shows a points summary header above two swipeable lists of point records, one for income and one
 * for spending. parseIntent decodes the summary from a JSON extra. initView builds both list
 * pages, their adapters and the tab indicator, then fills the header. initData asks the asset
 * service for each record type. Tab taps and pager swipes both go through switchTab, which
 * recolours the tabs and moves the pager. Each adapter is built over a field list that the network
 * callback clears and refills in place before notifying it.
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
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.ListPagerAdapter;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.IntegralBean;
import io.melletec.android.bean.PointDetail;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class IntegralDetailActivity extends BaseActivity {

    private TextView pointNumText, totalEarningText, totalSpendingText;
    private TextView incomeTab, expenditureTab;
    private ViewPager viewPager;
    private View incomePage, expenditurePage;
    /**
     * These indexes must match the order in which pages are added to the pager below: the income
     * page is added first (index 0) and the expenditure page second (index 1).
     */
    private final int incomePageIndex = 0, expenditurePageIndex = 1;
    private List<View> pages = new LinkedList<View>();
    private ListPagerAdapter pagerAdapter;
    private Drawable tabIndicator;

    /**
     * The response callback clears and refills these same list objects and then notifies the
     * matching adapter, which was built with them.
     */
    private ListItemAdapter<PointDetail> incomeAdapter, expenditureAdapter;
    private ArrayList<PointDetail> incomeList = new ArrayList<>();
    private ArrayList<PointDetail> expenditureList = new ArrayList<>();
    /**
     * Sent as the "type" query parameter. The response callback switches on the same value to
     * choose the list to fill: for example, a request made with "1" refills incomeList.
     */
    private final String typeIncome = "1", typeExpenditure = "2";

    /**
     * Stays null when the extra is missing or empty, and refreshHeader then leaves the header
     * untouched.
     */
    private IntegralBean integralBean;


    @Override
    public void parseIntent(Intent intent) {
        String json = intent.getStringExtra("integralDetail");
        if (!TextUtils.isEmpty(json)) {
            integralBean = new Gson().fromJson(json, IntegralBean.class);
        }
    }

    @Override
    public void initView(View view) {
        setupTitleBar("积分明细");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        pointNumText = (TextView) findViewById(R.id.tv_integral_num);
        totalEarningText = (TextView) findViewById(R.id.tv_totalPointEarning);
        totalSpendingText = (TextView) findViewById(R.id.tv_totalPointSpending);
        incomeTab = (TextView) findViewById(R.id.tv_integral_income);
        incomeTab.setOnClickListener(this);
        expenditureTab = (TextView) findViewById(R.id.tv_integral_expenditure);
        expenditureTab.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.integral_detail_view_pager);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Both pages inflate the same layout, so each gets its own ListView under the pager_list
        // id. They are inflated without a parent because the pager adds them later.
        incomePage = inflater.inflate(R.layout.pager_lists, null);
        expenditurePage = inflater.inflate(R.layout.pager_lists, null);

        //创建各个pager的adapter;
        ListView listView = (ListView) incomePage.findViewById(R.id.pager_list);

        incomeAdapter = new ListItemAdapter<PointDetail>(incomeList, R.layout.item_integer_detail) {
            @Override
            public void bindItemData(CommonViewHolder holder, PointDetail data, int position) {
                TextView shortDescribe = (TextView) holder.findView(R.id.tv_shortDescribe);
                TextView longDescribe = (TextView) holder.findView(R.id.tv_longDescribe);
                TextView change = (TextView) holder.findView(R.id.tv_change);
                TextView time = (TextView) holder.findView(R.id.tv_time);
                shortDescribe.setText(data.getShortDescribe());
                longDescribe.setText(data.getLongDescribe());
                change.setText("+" + data.getChange());
                time.setText(CommonUtils.formatSlashDate(data.getCreateDate()));
            }
        };
        listView.setAdapter(incomeAdapter);


        // The local variable is reused so that it now points at the expenditure page's own list.
        listView = (ListView) expenditurePage.findViewById(R.id.pager_list);
        expenditureAdapter = new ListItemAdapter<PointDetail>(expenditureList, R.layout.item_integer_detail) {
            @Override
            public void bindItemData(CommonViewHolder holder, PointDetail data, int position) {
                TextView shortDescribe = (TextView) holder.findView(R.id.tv_shortDescribe);
                TextView longDescribe = (TextView) holder.findView(R.id.tv_longDescribe);
                TextView change = (TextView) holder.findView(R.id.tv_change);
                TextView time = (TextView) holder.findView(R.id.tv_time);
                shortDescribe.setText(data.getShortDescribe());
                longDescribe.setText(data.getLongDescribe());
                change.setText("" + data.getChange());
                time.setText(CommonUtils.formatSlashDate(data.getCreateDate()));
            }
        };
        listView.setAdapter(expenditureAdapter);

        pages.add(incomePage);
        pages.add(expenditurePage);
        // The order of pages in this list sets the indexes that switchTab and the index fields
        // rely on.
        pagerAdapter = new ListPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes are routed through switchTab so that the tab colours and indicator follow
                // the visible page. switchTab then calls setCurrentItem with the page that is
                // already shown.
                switchTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //计算tab指示器变量
        tabIndicator = getResources().getDrawable(R.drawable.line_page_integral);
        // setCompoundDrawables draws a drawable only within bounds already set on it, so the
        // indicator needs its bounds set here to appear under a tab.
        tabIndicator.setBounds(0, 0, tabIndicator.getMinimumWidth(), tabIndicator.getMinimumHeight());
        // The header is filled once, here, from the bean decoded in parseIntent. parseIntent must
        // therefore have run before initView for the values to appear.
        refreshHeader();
    }

    @Override
    public void initData(Context context) {
        // Two independent requests are made, one per type. Each callback fills only its own list,
        // so the responses may arrive in either order.
        loadPointDetails(typeIncome);
        loadPointDetails(typeExpenditure);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_detail;
    }

    /**
     * Calls super first, then maps the two tab ids to page indexes. Any other view id gets only
     * the superclass handling.
     */
    @Override
    protected void isKeyboardVisible(View view) {
        super.isKeyboardVisible(view);
        switch (view.getId()){
            case R.id.tv_integral_expenditure:
                switchTab(expenditurePageIndex);
                break;
            case R.id.tv_integral_income:
                switchTab(incomePageIndex);
                break;
        }
    }

    /**
     *  更新头部的积分
     */
    private void refreshHeader() {
        if (integralBean == null) return;
        // Concatenating with an empty string turns the point value into text, so setText receives
        // a string rather than a number.
        pointNumText.setText(""+integralBean.getPoint());
        totalEarningText.setText("累计获得："+integralBean.getTotalPointEarning());
        totalSpendingText.setText("累计消耗："+integralBean.getTotalPointSpending());
    }

    /**
     * 载入积分明细列表
     */
    private void loadPointDetails(final String type) {
        // Without a session id no request is made, and the list for this type keeps its current
        // contents.
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }
        // Each call shows the loading indicator. Each of the three callbacks below hides it again.
        LoadingManager.showLoading(this);
        HttpLoadData<BaseBean> http = new HttpLoadData<>(BaseBean.class, httpTag);
        // The session id goes into the path, and the record type goes in as a query parameter.
        String action = "/asset-service/1.0.0/point_trace/" + getSessionId();
        HashMap<String, String> param = new HashMap<>();
        param.put("type", type);
        http.get(param, action, new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean obj, String json) {
                LoadingManager.hideLoading();
                // An empty body leaves the list unchanged. Otherwise the list is cleared before
                // parsing, so a repeated load replaces the records rather than appending to them.
                if (!TextUtils.isEmpty(json)) {
                    switch (type) {
                        case typeIncome:
                            incomeList.clear();
                            CommonUtils.parseJsonList(json, incomeList, PointDetail.class);
                            incomeAdapter.notifyDataSetChanged();
                            break;
                        case typeExpenditure:
                            expenditureList.clear();
                            CommonUtils.parseJsonList(json, expenditureList, PointDetail.class);
                            expenditureAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            }

            @Override
            public void onLoaded(int status, String msg) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int status, String msg) {
                LoadingManager.hideLoading();
            }
        });
    }

    /**
     * 切换tab
     *
     * @param index pager的idx
     */
    private void switchTab(int index) {
        // An index other than 0 or 1 leaves the tab styling unchanged but is still passed to
        // setCurrentItem.
        switch (index) {
            case incomePageIndex:
                //收入
                incomeTab.setTextColor(getResources().getColor(R.color.color_integral_put));
                expenditureTab.setTextColor(getResources().getColor(R.color.text_222222));
                // The single indicator drawable is attached to the selected tab and cleared from
                // the other one.
                incomeTab.setCompoundDrawables(null, null, null, tabIndicator);
                expenditureTab.setCompoundDrawables(null, null, null, null);
                break;
            case expenditurePageIndex:
                //支出
                incomeTab.setTextColor(getResources().getColor(R.color.text_222222));
                expenditureTab.setTextColor(getResources().getColor(R.color.color_integral_put));
                incomeTab.setCompoundDrawables(null, null, null, null);
                expenditureTab.setCompoundDrawables(null, null, null, tabIndicator);
                break;
        }
        viewPager.setCurrentItem(index);
    }

    @Override
    protected String getPageName() {
        return "积分明细";
    }

}
