/*
 * Hosts two DemoPlayFragment pages in a ViewPager under a pair of tabs: one created with
 * play_task_type "all_play" and one with "my_play". Tab clicks and page swipes both go through
 * selectTab, which sets the tab highlight, currentTab and the pager position. The activity itself
 * loads no task data; it only builds the fragments and switches between them.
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
import io.melletec.android.fragment.DemoPlayFragment;
import io.melletec.android.utils.PermissionHelper;

public class DemoPlayActivity extends BaseActivity {

    private TextView leftTab;
    private TextView rightTab;
    private ViewPager viewPager;

    private final int TAB_ALL = 0;
    private final int TAB_MY = 1;
    private int currentTab = TAB_ALL;
    private ViewPagerAdapter pagerAdapter = null;
    /**
     * Array order sets page order: index 0 holds the all-tasks fragment and index 1 the my-tasks
     * one, matching TAB_ALL and TAB_MY.
     */
    private BaseFragment[] fragments = new BaseFragment[2];
    private DemoPlayFragment allFragment = null;
    private DemoPlayFragment myFragment = null;

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    protected void setupViews() {
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
    }

    @Override
    public void initView(View view) {
        setupTitleBar("试玩得奖励");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        leftTab = (TextView) findViewById(R.id.txt_left_tab);
        rightTab = (TextView) findViewById(R.id.txt_right_tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        setupFragments();
    }

    private void setupFragments() {
        // Each fragment is created only once; a repeated setup reuses it with the argument it was
        // given at creation.
        if (allFragment == null) {
            allFragment = new DemoPlayFragment();
            // The play_task_type argument is the only thing that differs between the two fragment
            // instances.
            Bundle bundle=new Bundle();
            bundle.putString("play_task_type","all_play");
            allFragment.setArguments(bundle);
        }
        if (myFragment == null) {
            myFragment = new DemoPlayFragment();
            Bundle bundle=new Bundle();
            bundle.putString("play_task_type","my_play");
            myFragment.setArguments(bundle);
        }
        fragments[0] = allFragment;
        fragments[1] = myFragment;
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 1 keeps both fragments' views alive while swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void isKeyboardVisible(View keyboardView) {
        super.isKeyboardVisible(keyboardView);
        switch (keyboardView.getId()) {
            case R.id.txt_left_tab:
                selectTab(TAB_ALL);
                break;
            case R.id.txt_right_tab:
                selectTab(TAB_MY);
                break;
        }
    }

    /**
     * Called from tab clicks and from the page listener; setCurrentItem on the page already shown
     * raises no new selection, so the round trip ends here.
     */
    private void selectTab(int which) {
        switch (which) {
            case TAB_ALL:
                leftTab.setSelected(true);
                rightTab.setSelected(false);
                leftTab.setBackgroundResource(R.drawable.text_tab_bg);
                rightTab.setBackgroundResource(R.drawable.bg_text_tab);
                break;
            case TAB_MY:
                leftTab.setSelected(false);
                rightTab.setSelected(true);
                rightTab.setBackgroundResource(R.drawable.text_tab_bg);
                leftTab.setBackgroundResource(R.drawable.bg_text_tab);
                break;
        }
        currentTab = which;
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void initData(Context context) {
        // Shows the first tab on start and moves the pager to page 0.
        hasPermission();
        selectTab(currentTab);
    }

    private boolean hasPermission() {
        PermissionHelper permissionUtil = PermissionHelper.attach(this, this);
        if (permissionUtil.hasPermissions(PermissionHelper.STORAGE_PERMISSIONS)) {
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_demo_makemoney;
    }


    @Override
    protected String getPageName() {
        return "试玩任务";
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }
}
