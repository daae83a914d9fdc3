package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 代金券：面值、使用门槛、到期时间与状态（1 已过期，2 可使用）。
 */
public class DeductibleBean {

    private int id;
    private String discountName;
    private int deductibleAmount;
    private ArrayList<DeductibleRule> rulesList;
    private String endTime;
    private int status;

    public int getId() {
        return id;
    }

    public String getDiscountName() {
        return discountName == null ? "" : discountName;
    }

    public int getDeductibleAmount() {
        return deductibleAmount;
    }

    public ArrayList<DeductibleRule> getRulesList() {
        return rulesList == null ? new ArrayList<DeductibleRule>() : rulesList;
    }

    public String getEndTime() {
        return endTime == null ? "" : endTime;
    }

    public int getStatus() {
        return status;
    }

    public static class DeductibleRule {
        private int limit;

        public int getLimit() {
            return limit;
        }
    }
}
