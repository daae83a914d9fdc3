package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 一层楼的品牌：名称、图标、楼层样式（1、2、3）、能否领钥匙（1 能）与广告。
 */
public class BrandBean {

    private int id;
    private String brandName;
    private String icon;
    private int type;
    private int keyEnable;
    private ArrayList<AdvertisementsBean> advertisements;

    public int getId() {
        return id;
    }

    public String getBrandName() {
        return brandName == null ? "" : brandName;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public int getType() {
        return type;
    }

    public int getKeyEnable() {
        return keyEnable;
    }

    public void setKeyEnable(int keyEnable) {
        this.keyEnable = keyEnable;
    }

    public ArrayList<AdvertisementsBean> getAdvertisements() {
        return advertisements == null ? new ArrayList<AdvertisementsBean>() : advertisements;
    }
}
