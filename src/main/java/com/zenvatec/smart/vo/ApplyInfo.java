package com.zenvatec.smart.vo;

import java.io.Serializable;

/**
 * A withdrawal: timestamp holds its id, seq the user, status its state (0 applied, 1 paid
 * out, 2 cancelled, 3 refused), priority the account type (0 cash, 1 WeChat, 2 Alipay), applyNo the
 * account, reason the remark, callbackUrl the date it was made and memo the date it changed.
 */
public class ApplyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long timestamp;
    private int seq;
    private double amount;
    private int status;
    private int priority;
    private String applyNo;
    private String reason;
    private int retryCount;
    private String callbackUrl;
    private int grade;
    private String memo;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getStatusText() {
        switch (status) {
            case 0:
                return "申请中";
            case 1:
                return "已到账";
            case 2:
                return "已取消";
            case 3:
                return "未通过";
            default:
                return "";
        }
    }
}
