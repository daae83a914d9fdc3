package io.melletec.android.bean;

/**
 * 百视通观看：本次观看的分钟与所得趣豆，以及累计的分钟与趣豆。
 */
public class WatchInfoBean extends BaseMessageBean {

    private boolean result;
    private int watchMinute;
    private int rewardCoin;
    private int totalWatchMinute;
    private int totalRewardCoin;

    public boolean isResult() {
        return result;
    }

    public int getWatchMinute() {
        return watchMinute;
    }

    public int getRewardCoin() {
        return rewardCoin;
    }

    public int getTotalWatchMinute() {
        return totalWatchMinute;
    }

    public int getTotalRewardCoin() {
        return totalRewardCoin;
    }
}
