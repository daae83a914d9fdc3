package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 一件商品及其规格。
 */
public class ItemNoDataBean {

    private ArrayList<SkuBean> skuList;

    public ArrayList<SkuBean> getSkuList() {
        return skuList == null ? new ArrayList<SkuBean>() : skuList;
    }
}
