/*
 * Hosts two CardTaskFragment pages in a ViewPager, one created with task_type "list" and one with
 * "my_list", and keeps two header tabs in step with the page that is showing. Tab taps and page
 * swipes both go through selectTab, which updates the tab selection and backgrounds, records
 * currentTab and moves the pager. initView builds the fragments before initData selects the
 * starting tab, so viewPager already has its adapter when selectTab first runs.
 */
package io.melletec.android.activity.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.ViewPagerAdapter;
import io.melletec.android.fragment.BaseFragment;
import io.melletec.android.fragment.CardTaskFragment;

public class RunCardActivity extends BaseActivity {

    private TextView tabLeft;
    private TextView tabRight;

    private ViewPager viewPager;

    private final int LEFT_TAB = 0;
    private final int RIGHT_TAB = 1;

    private int currentTab = LEFT_TAB;
    private ViewPagerAdapter pagerAdapter = null;

    /**
     * Indexes match LEFT_TAB and RIGHT_TAB: index 0 holds the "list" fragment and index 1 holds
     * the "my_list" fragment.
     */
    private BaseFragment[] pages = new BaseFragment[2];

    private CardTaskFragment taskFragment = null;
    private CardTaskFragment myTaskFragment = null;

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public void initView(View rootView) {
        setupTitleBar("办卡赚钱");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        tabLeft = (TextView) findViewById(R.id.txt_left_tab);
        tabRight = (TextView) findViewById(R.id.txt_right_tab);
        viewPager = (ViewPager) findViewById(R.id.run_card_view_pager);

        setupFragments();
    }

    @Override
    protected void setupViews() {
        tabLeft.setOnClickListener(this);
        tabRight.setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        selectTab(currentTab);
    }

    /**
     * The null checks reuse fragments already created on this instance, so a second call only
     * builds a new adapter around the same two fragments.
     */
    private void setupFragments() {
        if (taskFragment == null) {
            taskFragment = new CardTaskFragment();
            Bundle bundle = new Bundle();
            bundle.putString("task_type", "list");
            taskFragment.setArguments(bundle);
        }
        if (myTaskFragment == null) {
            myTaskFragment = new CardTaskFragment();
            Bundle bundle = new Bundle();
            bundle.putString("task_type", "my_list");
            myTaskFragment.setArguments(bundle);
        }
        pages[0] = taskFragment;
        pages[1] = myTaskFragment;

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 1 and only two pages, both fragments stay alive while either one is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swipes reuse selectTab so the tabs follow the pager. The setCurrentItem inside
                // it targets the page that is already selected.
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        switch (v.getId()) {
            case R.id.txt_left_tab:
                selectTab(LEFT_TAB);
                break;
            case R.id.txt_right_tab:
                selectTab(RIGHT_TAB);
                break;
        }
    }

    private void selectTab(int which) {
        // A value other than LEFT_TAB or RIGHT_TAB leaves the tab styles unchanged, but it is
        // still stored in currentTab and passed to setCurrentItem.
        switch (which) {
            case LEFT_TAB:
                tabLeft.setSelected(true);
                tabRight.setSelected(false);
                tabLeft.setBackgroundResource(R.drawable.text_tab_bg);
                tabRight.setBackgroundResource(R.drawable.bg_text_tab);
                break;
            case RIGHT_TAB:
                tabLeft.setSelected(false);
                tabRight.setSelected(true);
                tabRight.setBackgroundResource(R.drawable.text_tab_bg);
                tabLeft.setBackgroundResource(R.drawable.bg_text_tab);
                break;
        }
        currentTab = which;
        viewPager.setCurrentItem(which);
    }

    @Override
    public int getLayoutId() {
        return R.layout.acticity_run_card;
    }

    @Override
    protected String getPageName() {
        return "办卡赚钱";
    }
}
