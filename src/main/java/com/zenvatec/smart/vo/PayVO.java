package com.zenvatec.smart.vo;

import java.io.Serializable;

/**
 * A device use to be charged: the device, the operation, the quantity used, the trade
 * number (opTime), the device's total usage, the amount and the user.
 */
public class PayVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mac;
    private String opCode;
    private int quantity;
    private String opTime;
    private int used_amount;
    private double amount;
    private int userId;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOpCode() {
        return opCode;
    }

    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getOpTime() {
        return opTime;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }

    public void setUsed_amount(int used_amount) {
        this.used_amount = used_amount;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
