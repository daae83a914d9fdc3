/*
 * Holds the content id, name and pid passed to goToPlayActivity. Only a non-empty id makes it
 * valid, while name and pid are optional.
 */
package com.lanvezo.sh.live.mini.library.out;

import android.text.TextUtils;

/**
 * 播放参数封装类
 */
public class PlayInfo {

    private String id;
    private String name;
    private String pid;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
