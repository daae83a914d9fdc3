package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 进行中任务的应答。
 */
public class DoingTaskBean extends BaseMessageBean {

    private ArrayList<RandomTaskbean.DataBean> data;

    public ArrayList<RandomTaskbean.DataBean> getData() {
        return data;
    }
}
