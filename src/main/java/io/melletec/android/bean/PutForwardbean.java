package io.melletec.android.bean;

/**
 * 提现的应答：result 为是否成功。
 */
public class PutForwardbean extends BaseMessageBean {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
