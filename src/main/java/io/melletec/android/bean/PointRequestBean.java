/*
 * Plain holder of a login id with cashable and non-cash point counts; unlike its neighbours, it
 * does not extend BaseMessageBean. Both counts default to 0, and getLoginId returns an empty
 * string when no id was set.
 */
package io.melletec.android.bean;

public class PointRequestBean {

    private String loginId;
    private int cashablePoint;
    private int nonCashPoint;

    public PointRequestBean() {
    }

    public String getLoginId() {
        return loginId == null ? "" : loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public int getCashablePoint() {
        return cashablePoint;
    }

    public void setCashablePoint(int cashablePoint) {
        this.cashablePoint = cashablePoint;
    }

    public int getNonCashPoint() {
        return nonCashPoint;
    }

    public void setNonCashPoint(int nonCashPoint) {
        this.nonCashPoint = nonCashPoint;
    }
}
