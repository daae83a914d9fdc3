/*
 * Builds the home screen: a ViewPager with sliding tabs fed by HomeTabAdapter, plus a back button,
 * an avatar button and a live-bill link. ChannelConfig flags decide whether each of those three is
 * shown. initViews must fill the view fields before onViewCreated runs, because onViewCreated uses
 * viewPager and tabLayout directly. onViewCreated first attaches an empty adapter and then calls
 * initTabs, which swaps in an adapter over the real two-fragment list. MainActivity calls
 * refreshAvatar to reload the avatar from UserInfoStore, and the avatar click calls back into
 * MainActivity to toggle its drawer.
 */
package com.lanvezo.sh.live.mini.library.operation.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.BaseFragment2;
import com.lanvezo.sh.live.mini.library.base.cache.ChannelConfig;
import com.lanvezo.sh.live.mini.library.base.third.flyco.tablayout.SlidingTabLayout;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.net.TrackLogger;
import com.lanvezo.sh.live.mini.library.net.util.ImageLoader;
import com.lanvezo.sh.live.mini.library.operation.live.LatestLiveFragment;
import com.lanvezo.sh.live.mini.library.operation.live.LiveBillActivity;
import com.lanvezo.sh.live.mini.library.operation.play.tv.TvListFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment2 {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private HomeTabAdapter adapter;
    protected ImageView avatarView;
    protected TextView liveBillView;

    /**
     * The arguments Bundle is attached empty, so the fragment reads no launch parameters.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Message code 1 rebuilds the tabs through initTabs, and every other code is ignored. The
     * rebuild runs on the thread whose looper this Handler was created on.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initTabs();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The list order sets the tab order: LatestLiveFragment is page 0 and TvListFragment is page
     * 1. HomeTabAdapter picks each tab title by the fragment's type at that position.
     */
    private void initTabs() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(LatestLiveFragment.getInstance());
        fragmentList.add(TvListFragment.getInstance());

        // A new adapter replaces any earlier one, and tabLayout is re-bound so its tabs match the
        // new page count.
        adapter = new HomeTabAdapter(getActivity(), getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        adapter.notifyDataSetChanged();
        // The adapter and tabs are already in place here, so if trackInit throws, only a stack
        // trace is printed and the tab setup stands.
        try {
            TrackLogger.trackInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.bestv_app_bar_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tab_layout);
        avatarView = (ImageView) rootView.findViewById(R.id.user_image);
        liveBillView = (TextView) rootView.findViewById(R.id.live_bill);

        // Update builds hide the back arrow. Other builds show it and route its click to the host
        // activity's back handling.
        if (!ChannelConfig.isUpdateBuild()) {
            rootView.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

        } else {
            rootView.findViewById(R.id.iv_back).setVisibility(View.GONE);
        }

        // The default image is set and then overwritten at once, so the settings image is the one
        // displayed. Clicking it toggles MainActivity's drawer and does nothing under any other
        // host.
        if (ChannelConfig.needsExtraPermission()) {
            avatarView.setImageResource(R.drawable.bestv_avater_defult);
            avatarView.setVisibility(View.VISIBLE);

            avatarView.setImageResource(R.drawable.bestv_avater_home_setting);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).showBackNavigation();
                    }
                }
            });
        } else {
            avatarView.setVisibility(View.GONE);
        }

        // Only extended channels show the live-bill link, which opens LiveBillActivity.
        if (ChannelConfig.isExtendedChannel()) {
            liveBillView.setVisibility(View.VISIBLE);
            liveBillView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), LiveBillActivity.class));
                }
            });
        } else {
            liveBillView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing outside update builds or when the fragment is not attached to a MainActivity.
     * Otherwise it loads the avatar URL saved in UserInfoStore into avatarView.
     */
    public void refreshAvatar() {

        if (!ChannelConfig.isUpdateBuild()) {
            return;
        }

        if (getActivity() == null
                || !(getActivity() instanceof MainActivity)) {
            return;
        }

        ImageLoader.loadAvatar(getActivity(),
                UserInfoStore.getAvatarUrl(),
                avatarView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A limit of 3 is more than the two pages initTabs adds, so both tab fragments stay
        // created while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        // The null list makes getCount return 0, so the pager starts with no pages until initTabs
        // replaces this adapter.
        adapter = new HomeTabAdapter(getActivity(), getChildFragmentManager(), null);

        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        initTabs();
    }

}
