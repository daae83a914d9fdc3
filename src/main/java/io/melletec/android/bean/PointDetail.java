package io.melletec.android.bean;

/**
 * 积分或趣豆的一条明细：说明、变动值与时间。
 */
public class PointDetail {

    private String shortDescribe;
    private String longDescribe;
    private int change;
    private String createDate;

    public String getShortDescribe() {
        return shortDescribe == null ? "" : shortDescribe;
    }

    public String getLongDescribe() {
        return longDescribe == null ? "" : longDescribe;
    }

    public int getChange() {
        return change;
    }

    public String getCreateDate() {
        return createDate == null ? "" : createDate;
    }
}
