package io.melletec.android.bean;

/**
 * 积分：余额、今日所得与累计所得。
 */
public class IntegralBean {

    private int point;
    private int todayPointEarning;
    private int totalPointEarning;

    public int getPoint() {
        return point;
    }

    public int getTodayPointEarning() {
        return todayPointEarning;
    }

    public int getTotalPointEarning() {
        return totalPointEarning;
    }
}
