/*
 * FragmentPagerAdapter over a fixed array of fragments, with page i showing fragments[i]; a null
 * array gives no pages.
 */
package io.melletec.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;
    public ViewPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        // Returns null for an index past the array or for an empty slot instead of throwing.
        if(fragments == null || i >= fragments.length || fragments[i] == null){
            return null;
        }
        return fragments[i];
    }

    @Override
    public int getCount() {
        if(fragments == null){
            return 0;
        }
        // Counts null slots too, so getItem can be asked for them.
        return fragments.length;
    }
}
