/*
 * Plain stand-in for Umeng share (see com.umeng.socialize.ShareAction): the platforms the app
 * shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
