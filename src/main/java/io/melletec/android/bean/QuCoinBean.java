/*
 * Plain holder of one login's coin figures: the current balance, today's earnings, and lifetime
 * earnings and spending. All four are separate ints that default to 0, and none is derived from
 * the others, so the balance is whatever was set. getLoginId returns an empty string in place of
 * null.
 */
package io.melletec.android.bean;

public class QuCoinBean {

    private String loginId;
    private int coin;
    private int todayCoinEarning;
    private int totalCoinEarning;
    private int totalCoinSpending;

    public QuCoinBean() {
    }

    public String getLoginId() {
        return loginId == null ? "" : loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getTodayCoinEarning() {
        return todayCoinEarning;
    }

    public void setTodayCoinEarning(int todayCoinEarning) {
        this.todayCoinEarning = todayCoinEarning;
    }

    public int getTotalCoinEarning() {
        return totalCoinEarning;
    }

    public void setTotalCoinEarning(int totalCoinEarning) {
        this.totalCoinEarning = totalCoinEarning;
    }

    public int getTotalCoinSpending() {
        return totalCoinSpending;
    }

    public void setTotalCoinSpending(int totalCoinSpending) {
        this.totalCoinSpending = totalCoinSpending;
    }
}
