/*
 * Play url with an optional title; the one-argument constructor leaves title null, which display
 * code must allow for.
 */
package com.lanvezo.sh.live.mini.library.bean.live;

public class PlayVideoModel {
    public String playUrl;
    public String title;

    public PlayVideoModel(String playUrl) {
        this.playUrl = playUrl;
    }

    public PlayVideoModel(String playUrl, String title) {
        this.playUrl = playUrl;
        this.title = title;
    }
}
