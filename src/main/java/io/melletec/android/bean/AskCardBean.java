package io.melletec.android.bean;

/**
 * 一次申请（签到、领取）的结果：isadd 为 true 表示已记录。
 */
public class AskCardBean extends BaseMessageBean {

    private boolean isadd;

    public boolean isadd() {
        return isadd;
    }
}
