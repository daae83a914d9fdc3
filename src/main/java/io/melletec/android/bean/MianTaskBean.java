package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 任务列表的应答（每日任务、进阶任务及其详情）。
 */
public class MianTaskBean extends BaseMessageBean {

    private ArrayList<RandomTaskbean.DataBean> data;

    public ArrayList<RandomTaskbean.DataBean> getData() {
        return data == null ? new ArrayList<RandomTaskbean.DataBean>() : data;
    }
}
