/*
 * Feeds a ViewPager with prebuilt EmojiGridView pages, adding and removing the page views
 * themselves instead of creating new ones. setPages stores the caller's list and notifies the
 * pager.
 */
package com.lanvezo.sh.live.mini.library.operation.play.chat.view.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {
    private List<EmojiGridView> pages;

    public void setPages(List<EmojiGridView> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        if (pages == null) return 0;
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager drop and re-instantiate all pages after
        // setPages, so a new emoji set replaces the old grids.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (pages == null || pages.size()<1) return PagerAdapter.POSITION_NONE;
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page object is its own view, so identity decides the match.
        return arg0 == arg1;
    }
}
