package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 道具屋的一种商城折扣券：type 1、2、3 为 9、8、5 折，price 为所需趣豆，num 为剩余张数。
 */
public class DiscountBean {

    private String id;
    private int type;
    private int price;
    private int validDay;
    private int num;
    private ArrayList<DiscountRule> rulesList;

    public String getId() {
        return id == null ? "" : id;
    }

    public int getType() {
        return type;
    }

    public int getPrice() {
        return price;
    }

    public int getValidDay() {
        return validDay;
    }

    public int getNum() {
        return num;
    }

    public ArrayList<DiscountRule> getRulesList() {
        return rulesList == null ? new ArrayList<DiscountRule>() : rulesList;
    }

    /** 使用条件：满 limit 元可用。 */
    public static class DiscountRule {

        private int limit;

        public int getLimit() {
            return limit;
        }
    }
}
