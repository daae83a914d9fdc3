package com.zenvatec.smart.vo;

import java.io.Serializable;

/**
 * The points of a user.
 */
public class IntegralVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String loginId;
    private int point;
    private int todayPointEarning;
    private int totalPointEarning;
    private int totalPointSpending;
    private int withdrawalCount;
    private String code;
    private String message;
    private int httpStatus;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getTodayPointEarning() {
        return todayPointEarning;
    }

    public void setTodayPointEarning(int todayPointEarning) {
        this.todayPointEarning = todayPointEarning;
    }

    public int getTotalPointEarning() {
        return totalPointEarning;
    }

    public void setTotalPointEarning(int totalPointEarning) {
        this.totalPointEarning = totalPointEarning;
    }

    public int getTotalPointSpending() {
        return totalPointSpending;
    }

    public void setTotalPointSpending(int totalPointSpending) {
        this.totalPointSpending = totalPointSpending;
    }

    public void setWithdrawalCount(int withdrawalCount) {
        this.withdrawalCount = withdrawalCount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }
}
