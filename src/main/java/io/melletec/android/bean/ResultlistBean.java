package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 全部公告。
 */
public class ResultlistBean extends BaseMessageBean {

    private ArrayList<NoticeBean> resultlist;

    public ArrayList<NoticeBean> getResultlist() {
        return resultlist == null ? new ArrayList<NoticeBean>() : resultlist;
    }
}
