package io.melletec.android.model;

import java.util.List;

/**
 * 代金券合并请求：用户、要合并的券与说明。
 */
public class MagerModel {

    private String loginId;
    private List<Integer> ids;
    private String describe;

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
