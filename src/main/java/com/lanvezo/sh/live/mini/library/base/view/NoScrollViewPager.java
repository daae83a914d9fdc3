/*
 * A ViewPager whose one-argument setCurrentItem jumps to a page without smooth scrolling; the
 * two-argument form and scrollTo pass straight through to ViewPager.
 */
package com.lanvezo.sh.live.mini.library.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class NoScrollViewPager extends ViewPager {
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        // Passing false makes, for example, setCurrentItem(2) switch pages instantly instead of
        // animating.
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
