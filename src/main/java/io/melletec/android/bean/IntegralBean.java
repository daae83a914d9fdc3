package io.melletec.android.bean;

/**
 * 积分：余额、今日所得、累计所得与累计消耗。
 */
public class IntegralBean {

    private int point;
    private int todayPointEarning;
    private int totalPointEarning;
    private int totalPointSpending;

    public int getPoint() {
        return point;
    }

    public int getTodayPointEarning() {
        return todayPointEarning;
    }

    public int getTotalPointEarning() {
        return totalPointEarning;
    }

    public int getTotalPointSpending() {
        return totalPointSpending;
    }
}
