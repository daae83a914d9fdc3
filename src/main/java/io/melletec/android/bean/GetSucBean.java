package io.melletec.android.bean;

/**
 * 兑换的应答：result 为是否成功。
 */
public class GetSucBean extends BaseMessageBean {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
