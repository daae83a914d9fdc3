package io.melletec.android.bean;

/**
 * 上期排行榜里自己的结果：名次（0 为未上榜）与赢得的积分。
 */
public class RecentlyRankBean extends BaseMessageBean {

    private int rankNum;
    private int integral;

    public int getRankNum() {
        return rankNum;
    }

    public int getIntegral() {
        return integral;
    }
}
