/*
 * Stand-in for ConvenientBanner (see com.bigkoo.convenientbanner.ConvenientBanner): makes the
 * holder of each page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
