package io.melletec.android.bean;

/**
 * 排行榜报名状态：是否参加了上期（bm）、本期（currenIisBm）、下期（nextIisBm），本期排名，
 * 本期的期数与起止时间，下期的起止时间（lastStartDate、lastEndDate）和活动说明。
 */
public class IsSignupBean extends BaseMessageBean {

    private boolean bm;
    private boolean currenIisBm;
    private boolean nextIisBm;
    private String ranking;
    private int weeksNum;
    private String startDate;
    private String endDate;
    private String lastStartDate;
    private String lastEndDate;
    private String describe;

    public boolean isBm() {
        return bm;
    }

    public boolean isCurrenIisBm() {
        return currenIisBm;
    }

    public boolean isNextIisBm() {
        return nextIisBm;
    }

    public String getRanking() {
        return ranking;
    }

    public int getWeeksNum() {
        return weeksNum;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLastStartDate() {
        return lastStartDate;
    }

    public String getLastEndDate() {
        return lastEndDate;
    }

    public String getDescribe() {
        return describe == null ? "" : describe;
    }
}
