package io.melletec.android.bean;

/**
 * 一次领钥匙：品牌、楼层、钥匙数与时间。
 */
public class BoxkeyDetailsBean {

    private String icon;
    private String brandName;
    private int floorNum;
    private int receiveNum;
    private String createTime;

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public String getBrandName() {
        return brandName == null ? "" : brandName;
    }

    public int getFloorNum() {
        return floorNum;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }
}
