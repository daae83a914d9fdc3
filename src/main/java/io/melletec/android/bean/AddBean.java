package io.melletec.android.bean;

/**
 * 操作应答：isadd 为 true 表示操作已生效（加入、领取）。
 */
public class AddBean extends BaseMessageBean {

    private boolean isadd;

    public boolean isadd() {
        return isadd;
    }
}
