/*
 * Stand-in for ConvenientBanner (see com.bigkoo.convenientbanner.ConvenientBanner): the page tap
 * listener under the one-letter name that some callers use (OnItemClickListener; a(int) is
 * onItemClick(int)).
 */
package com.bigkoo.convenientbanner.listener;

public interface a {
    void a(int position);
}
