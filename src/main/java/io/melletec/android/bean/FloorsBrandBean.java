package io.melletec.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 趣谷大厦的楼层，从一楼起。
 */
public class FloorsBrandBean extends BaseMessageBean {

    private List<FloorBean> data;

    public List<FloorBean> getData() {
        return data == null ? new ArrayList<FloorBean>() : data;
    }
}
