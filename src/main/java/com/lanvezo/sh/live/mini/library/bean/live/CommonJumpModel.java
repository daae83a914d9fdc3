/*
 * Mutable bundle of jump data whose public fields carry defaults such as tagId "0" and needCache
 * true, and whose text form shows only five of its string fields.
 */
package com.lanvezo.sh.live.mini.library.bean.live;

public class CommonJumpModel {
    public String attr;
    public String pid;
    public String matchId;
    public String tagId = "0";  //是否为直播
    public String url;
    public String name;
    public String json;
    public String shareUrl;
    public String imgUrl;
    public String source_id;
    public boolean isShare;  //是否开启分享功能
    public boolean isPush;   //是否为推送跳转
    public boolean isVote = false;
    public int index = 0;
    public boolean needCache = true;
    public boolean isVip =false;

    @Override
    public String toString() {
        // Omits tagId, json, the share and image fields and every flag, so logs show only attr,
        // pid, matchId, url and name; a null field prints as null.
        return "CommonJumpModel{" +
                "attr='" + attr + '\'' +
                ", pid='" + pid + '\'' +
                ", matchId='" + matchId + '\'' +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
