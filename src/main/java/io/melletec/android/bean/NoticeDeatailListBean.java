package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 一类公告的详情列表；bool 为 true 表示有内容。
 */
public class NoticeDeatailListBean extends BaseMessageBean {

    private boolean bool;
    private ArrayList<NoticeDetailBean> resultlist;

    public boolean isBool() {
        return bool;
    }

    public ArrayList<NoticeDetailBean> getResultlist() {
        return resultlist == null ? new ArrayList<NoticeDetailBean>() : resultlist;
    }
}
