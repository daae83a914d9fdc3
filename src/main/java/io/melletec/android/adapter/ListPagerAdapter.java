/*
 * PagerAdapter over a fixed list of prebuilt views, adding a page to the container when the pager
 * needs it and removing it when the pager drops it.
 */
package io.melletec.android.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class ListPagerAdapter extends PagerAdapter {
    /**
     * The empty list is replaced by the constructor argument, which may be null; getCount then
     * reports 0.
     */
    private List<View> pages = new LinkedList<>();

    public ListPagerAdapter(List<View> pages) {
        super();
        this.pages = pages;
    }

    @Override
    public int getCount() {
        if(pages == null){
            return 0;
        }
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same view is both added and returned as the page key, which isViewFromObject relies
        // on; it can be added again only after destroyItem removed it, since a view cannot have
        // two parents.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
