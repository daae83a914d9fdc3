package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 用户兑换到的折扣券：名称、所花趣豆、使用门槛、到期时间与状态（1 已过期，2 可使用）。
 */
public class UserDiscoutsBean {

    private String discountName;
    private int price;
    private ArrayList<DiscountBean.DiscountRule> rulesList;
    private String endTime;
    private int status;

    public String getDiscountName() {
        return discountName == null ? "" : discountName;
    }

    public int getPrice() {
        return price;
    }

    public ArrayList<DiscountBean.DiscountRule> getRulesList() {
        return rulesList == null ? new ArrayList<DiscountBean.DiscountRule>() : rulesList;
    }

    public String getEndTime() {
        return endTime == null ? "" : endTime;
    }

    public int getStatus() {
        return status;
    }
}
