package io.melletec.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页阅读内容。
 */
public class DriversBean extends BaseMessageBean {

    private List<DriverContentBean> data;

    public List<DriverContentBean> getData() {
        return data == null ? new ArrayList<DriverContentBean>() : data;
    }
}
