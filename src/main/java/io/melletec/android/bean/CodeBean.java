package io.melletec.android.bean;

/**
 * 发送短信验证码的应答：alreadySent 为 true 表示此前已发过（本次为重发）。
 */
public class CodeBean extends BaseMessageBean {

    private boolean alreadySent;

    public boolean getAlreadySent() {
        return alreadySent;
    }
}
