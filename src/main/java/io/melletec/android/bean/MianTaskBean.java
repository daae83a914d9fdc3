package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 一组任务（按类别的每日任务、进阶任务、进阶任务的各级）。
 */
public class MianTaskBean extends BaseMessageBean {

    private ArrayList<RandomTaskbean.DataBean> data;

    public ArrayList<RandomTaskbean.DataBean> getData() {
        return data == null ? new ArrayList<RandomTaskbean.DataBean>() : data;
    }
}
