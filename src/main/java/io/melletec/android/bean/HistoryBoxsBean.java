package io.melletec.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 领钥匙的记录。
 */
public class HistoryBoxsBean extends BaseMessageBean {

    private List<BoxkeyDetailsBean> data;

    public List<BoxkeyDetailsBean> getData() {
        return data == null ? new ArrayList<BoxkeyDetailsBean>() : data;
    }
}
