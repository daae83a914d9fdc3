/*
 * Response holding a map from string keys to SysMessageBean values, on top of BaseMessageBean.
 */
package io.melletec.android.bean;

import java.util.Map;

public class MessageBean extends BaseMessageBean {

    private Map<String, SysMessageBean> data;

    public Map<String, SysMessageBean> getData() {
        return data;
    }

    public void setData(Map<String, SysMessageBean> data) {
        this.data = data;
    }

}
