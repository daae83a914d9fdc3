/*
 * Stand-in for ConvenientBanner (see com.bigkoo.convenientbanner.ConvenientBanner): the holder
 * creator under the one-letter name that some callers use (CBViewHolderCreator; a() is
 * createHolder()).
 */
package com.bigkoo.convenientbanner.a;

public interface a<H> {
    H a();
}
