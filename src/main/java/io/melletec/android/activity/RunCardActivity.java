/*
 * Shows two pages of CardTaskFragment in a ViewPager under a pair of text tabs. The left page is
 * created with task_type "list" and the right page with "my_list". Clicking a tab and swiping a
 * page both end in selectTab. It sets the selected state and backgrounds of both tabs, records
 * currentTab, and calls setCurrentItem, keeping the tabs and pager consistent. initView builds the
 * pager, and onReady then applies currentTab, which is initially the left index.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.adapter.ViewPagerAdapter;
import io.melletec.android.fragment.BaseFragment;
import io.melletec.android.fragment.CardTaskFragment;

//办卡赚钱的列表界面

public class RunCardActivity extends BaseActivity {

    @Override
    public void initView(View view) {
        setTitleText("办卡赚钱");
        setTitleBarColor(getColorValue(R.color.white));
        setStatusBarColor(getColorValue(R.color.white));
        // The tabs and pager are looked up before setupPager and bindClickListeners, both of which
        // use them.
        leftTab = (TextView) findViewById(R.id.txt_left_tab);
        rightTab = (TextView) findViewById(R.id.txt_right_tab);
        viewPager = (ViewPager) findViewById(R.id.run_card_view_pager);
        setupPager();
    }

    @Override
    public int getLayoutId() {
        return R.layout.acticity_run_card;
    }

    @Override
    public void onIntent(Intent intent) {

    }

    /**
     * These are constant final fields, which lets selectTab use them as switch case labels. They
     * also give each fragment's position in the array.
     */
    private final int leftIndex = 0;
    private final int rightIndex = 1;
    private int currentTab = leftIndex;
    private TextView leftTab, rightTab;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter = null;
    /**
     * Slot 0 holds the "list" fragment and slot 1 the "my_list" fragment. ViewPagerAdapter
     * receives the array in that order.
     */
    private BaseFragment[] fragments = new BaseFragment[2];
    private CardTaskFragment listFragment = null, myListFragment = null;

    @Override
    protected void bindClickListeners() {
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
    }

    @Override
    public void onReady(Context context) {
        selectTab(currentTab);
    }

    private void setupPager() {
        // Fragments are created only while null, so repeated setupPager calls reuse the same
        // instances and arguments.
        if (listFragment == null) {
            listFragment = new CardTaskFragment();
            Bundle arguments1 = new Bundle();
            arguments1.putString("task_type", "list");
            listFragment.setArguments(arguments1);
        }
        if (myListFragment == null) {
            myListFragment = new CardTaskFragment();
            Bundle arguments2 = new Bundle();
            arguments2.putString("task_type", "my_list");
            myListFragment.setArguments(arguments2);
        }
        fragments[leftIndex] = listFragment;
        fragments[rightIndex] = myListFragment;
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps the one other page in memory, which with two pages means both stay alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe passes the new position to selectTab, which restyles the tabs to match.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void handleClick(View view) {
        super.handleClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.txt_left_tab:
                selectTab(leftIndex);
                break;
            case R.id.txt_right_tab:
                selectTab(rightIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Indices other than 0 and 1 match no case, so the tab styling is left as it was. currentTab
     * and the pager still receive the value.
     */
    private void selectTab(int index) {
        switch (index) {
            case leftIndex:
                leftTab.setSelected(true);
                rightTab.setSelected(false);
                leftTab.setBackgroundResource(R.drawable.text_tab_bg);
                rightTab.setBackgroundResource(R.drawable.bg_text_tab);
                break;
            case rightIndex:
                leftTab.setSelected(false);
                rightTab.setSelected(true);
                rightTab.setBackgroundResource(R.drawable.text_tab_bg);
                leftTab.setBackgroundResource(R.drawable.bg_text_tab);
                break;
        }
        currentTab = index;
        viewPager.setCurrentItem(currentTab);

    }
}
