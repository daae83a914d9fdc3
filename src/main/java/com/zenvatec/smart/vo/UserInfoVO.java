package com.zenvatec.smart.vo;

import com.zenvatec.smart.util.DecimalUtils;
import java.io.Serializable;

/**
 * The account of a user with its balance, or (parsePaymentSummary) the counts and sums
 * of its payments and recharges; httpStatus, code and message tell how the request went.
 */
public class UserInfoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String oldPassword;
    private String name;
    private String mobile;
    private String loginIp;
    private String loginDate;
    private int loginFlag;
    private String loginName;
    private double amount;
    private double cashAmount;
    private double debtAmount;
    private double freezeAmount;
    private double uncashAmount;
    private int score;
    private int state;
    private int userId;
    private int roleId;
    private String roleName;
    private int payment_count;
    private int recharge_count;
    private double payment_amount;
    private double recharge_amount;
    private int httpStatus;
    private String code;
    private String message;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public void setLoginDate(String loginDate) {
        this.loginDate = loginDate;
    }

    public void setLoginFlag(int loginFlag) {
        this.loginFlag = loginFlag;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(double cashAmount) {
        this.cashAmount = cashAmount;
    }

    public void setDebtAmount(double debtAmount) {
        this.debtAmount = debtAmount;
    }

    public double getFreezeAmount() {
        return freezeAmount;
    }

    public void setFreezeAmount(double freezeAmount) {
        this.freezeAmount = freezeAmount;
    }

    public double getUncashAmount() {
        return uncashAmount;
    }

    public void setUncashAmount(double uncashAmount) {
        this.uncashAmount = uncashAmount;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getPayment_count() {
        return payment_count;
    }

    public void setPayment_count(int payment_count) {
        this.payment_count = payment_count;
    }

    public int getRecharge_count() {
        return recharge_count;
    }

    public void setRecharge_count(int recharge_count) {
        this.recharge_count = recharge_count;
    }

    public double getPayment_amount() {
        return payment_amount;
    }

    public void setPayment_amount(double payment_amount) {
        this.payment_amount = payment_amount;
    }

    public double getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(double recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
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

    /**
     * What the user can still spend: the balance less what the user owes.
     */
    public double getAvailableBalance() {
        return DecimalUtils.subtract(amount, debtAmount);
    }
}
