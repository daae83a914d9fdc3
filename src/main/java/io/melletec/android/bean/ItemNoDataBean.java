package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 一件商品及其规格与图片。
 */
public class ItemNoDataBean {

    private ArrayList<SkuBean> skuList;
    private ArrayList<ItemImageBean> itemImageList;

    public ArrayList<SkuBean> getSkuList() {
        return skuList == null ? new ArrayList<SkuBean>() : skuList;
    }

    public ArrayList<ItemImageBean> getItemImageList() {
        return itemImageList == null ? new ArrayList<ItemImageBean>() : itemImageList;
    }
}
