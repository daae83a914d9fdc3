/*
 * Pages a ViewPager over a list of fragments supplied by the caller. A null list means zero pages
 * and a null item. Titles are chosen by the type of the fragment at each position, with
 * LatestLiveFragment and TvListFragment mapped to their own string resources.
 */
package com.lanvezo.sh.live.mini.library.operation.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;
import com.lanvezo.sh.live.mini.library.operation.live.LatestLiveFragment;
import com.lanvezo.sh.live.mini.library.operation.play.tv.TvListFragment;

import java.util.List;

public class HomeTabAdapter extends FragmentPagerAdapter {

    private final String[] tabTitles;
    private List<Fragment> fragments;
    private Context context;

    public HomeTabAdapter(Context context, FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        // Reading from resources here needs a non-null context.
        tabTitles = ResUtil.getStringArray(context, R.array.bestv_live_tabs);
        this.fragments = fragments;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager asks for no items.
        if (fragments == null) {
            return 0;
        }
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // With a null list this returns null, but getCount reports 0 then, so the pager does not
        // normally ask for an item.
        if (fragments == null) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // The bounds check keeps the list lookup from throwing for a position outside the list,
        // such as -1 or size().
        if (fragments != null
                && position >= 0
                && position < fragments.size()) {

            if (fragments.get(position) instanceof LatestLiveFragment) {
                return context.getResources().getString(R.string.bestv_live_tab_last_live);
            } else if (fragments.get(position) instanceof TvListFragment) {
                return context.getResources().getString(R.string.bestv_live_tab_tv);
            }
        }

        // Out-of-range positions and fragments of other types get the PagerAdapter default title,
        // which is null.
        return super.getPageTitle(position);
    }
}
