/*
 * Stand-in for ConvenientBanner (see com.bigkoo.convenientbanner.ConvenientBanner): a tap on a
 * page.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
