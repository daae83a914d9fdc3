/*
 * Plain stand-in for Umeng share (see com.umeng.socialize.ShareAction): a platform on the share
 * board.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
