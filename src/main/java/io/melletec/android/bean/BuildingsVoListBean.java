package io.melletec.android.bean;

/**
 * 首页的一个建筑开关：androidEnable 为 true 表示在安卓端开放。
 */
public class BuildingsVoListBean {

    private int id;
    private boolean androidEnable;

    public int getId() {
        return id;
    }

    public boolean isAndroidEnable() {
        return androidEnable;
    }
}
