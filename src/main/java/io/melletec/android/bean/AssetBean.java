package io.melletec.android.bean;

/**
 * 用户资产：积分与趣豆。
 */
public class AssetBean {

    private int point;
    private int coin;

    public int getPoint() {
        return point;
    }

    public int getCoin() {
        return coin;
    }
}
