package com.zenvatec.smart.vo;

/**
 * A recharge: tradeNo is its id, quantity the user, channel whether the money can be
 * withdrawn (1) or not (0), points the points paid, balance the amount credited, amount the money
 * paid, payMethod how (1 WeChat, 2 Alipay, 3 points), payStatus its state (0 unpaid, 1 paid),
 * createTime when it was made and payer when it was paid.
 */
public class PayRecord {

    private String tradeNo;
    private int quantity;
    private int channel;
    private int points;
    private double balance;
    private double amount;
    private int payMethod;
    private int payStatus;
    private String createTime;
    private String payer;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getTradeStatusDesc() {
        return payStatus == 1 ? "已支付" : "未支付";
    }

    public String getPayMethodDesc() {
        switch (payMethod) {
            case 1:
                return "微信";
            case 2:
                return "支付宝";
            case 3:
                return "积分";
            default:
                return "";
        }
    }
}
