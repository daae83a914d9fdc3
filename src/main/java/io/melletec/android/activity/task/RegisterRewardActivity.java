/*
 * Shows two pages of registration rewards in a swipeable ViewPager with two tab labels above it.
 * Both pages are RegisterRewardFragment instances that differ only in their task_type argument,
 * list or my_list. Tab taps and page swipes both go through selectTab, which styles the chosen
 * tab, stores currentTab and moves the pager, so the tabs and the visible page stay in step.
 * initView builds the pager before initData selects the starting tab, and selectTab needs that
 * order because it calls viewPager.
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
import io.melletec.android.fragment.RegisterRewardFragment;

public class RegisterRewardActivity extends BaseActivity {

    /**
     * These serve as switch case labels, so they must stay final with constant initializers. 0 is
     * the list page and 1 is the my_list page, matching their order in fragments.
     */
    private final int leftIndex = 0, rightIndex = 1;

    private int currentTab = 0;
    // 左右两个Tab
    private TextView leftTab;
    private TextView rightTab;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter = null;
    private BaseFragment[] fragments = new BaseFragment[2];

    private RegisterRewardFragment listFragment = null;
    private RegisterRewardFragment myListFragment = null;

    @Override
    public void initView(View view) {
        setupTitleBar("注册得奖励");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        leftTab = (TextView) findViewById(R.id.txt_left_tab);
        rightTab = (TextView) findViewById(R.id.txt_right_tab);
        viewPager = (ViewPager) findViewById(R.id.run_card_view_pager);

        initPager();
    }

    @Override
    protected void setupViews() {
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        selectTab(currentTab);
    }

    /**
     * 初始化手势滑动的ViewPager
     */
    private void initPager() {
        // Each fragment is created only while its field is null, so a repeated call reuses the
        // same instances and arguments.
        if (listFragment == null) {
            listFragment = new RegisterRewardFragment();
            Bundle bundle = new Bundle();
            bundle.putString("task_type", "list");
            listFragment.setArguments(bundle);
        }
        if (myListFragment == null) {
            myListFragment = new RegisterRewardFragment();
            Bundle bundle = new Bundle();
            bundle.putString("task_type", "my_list");
            myListFragment.setArguments(bundle);
        }

        fragments[0] = listFragment;
        fragments[1] = myListFragment;

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 1 keeps both fragments alive, so switching tabs does not
        // rebuild either page.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swipes go through selectTab so the tab styling follows the page. selectTab then
                // sets the pager to the page that is already selected.
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void isKeyboardVisible(View view) {
        super.isKeyboardVisible(view);
        switch (view.getId()) {
            case R.id.txt_left_tab:
                selectTab(leftIndex);
                break;
            case R.id.txt_right_tab:
                selectTab(rightIndex);
                break;
        }
    }

    /**
     * 根据index定位Tab
     */
    private void selectTab(int index) {
        // An index other than 0 or 1 leaves both tab styles unchanged, but it is still stored in
        // currentTab and passed to the pager.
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

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_reward;
    }

    @Override
    protected String getPageName() {
        return "注册得奖励";
    }
}
