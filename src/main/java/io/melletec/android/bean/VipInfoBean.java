package io.melletec.android.bean;

/**
 * 会员信息：result 为 true 表示是会员，endDate 为到期日。
 */
public class VipInfoBean extends BaseMessageBean {

    private boolean result;
    private String endDate;

    public boolean isResult() {
        return result;
    }

    public String getEndDate() {
        return endDate == null ? "" : endDate;
    }
}
