package io.melletec.android.bean;

/**
 * 是非应答：手机号校验时 data 为 true 表示该号码尚未注册。
 */
public class SuccessBean extends BaseMessageBean {

    private boolean data;

    public boolean isData() {
        return data;
    }
}
