/*
 * Describes one purchase request: a payment type, a shipping type, a spec type and the list of
 * SKUs with quantities to buy.
 */
package io.melletec.android.model;

import java.util.ArrayList;

public class SkuItemModel {

    private int payType;
    private String shippingType;
    private int specificType;
    private ArrayList<SkuModel> buySkuList;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getShippingType() {
        return shippingType == null ? "" : this.shippingType;
    }

    public void setShippingType(String shippingType) {
        this.shippingType = shippingType;
    }

    public int getSpecificType() {
        return specificType;
    }

    public void setSpecificType(int specificType) {
        this.specificType = specificType;
    }

    public ArrayList<SkuModel> getBuySkuList() {
        if (buySkuList == null) {
            // A missing list yields a fresh empty list that is not stored, so items added to the
            // returned list are lost unless passed back through setBuySkuList.
            return new ArrayList<>();
        }
        return buySkuList;
    }

    public void setBuySkuList(ArrayList<SkuModel> buySkuList) {
        this.buySkuList = buySkuList;
    }
}
