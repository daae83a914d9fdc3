/*
 * Pairs a SKU number with a quantity; a null SKU number reads back as an empty string.
 */
package io.melletec.android.model;

public class SkuModel {

    private String skuNo;
    private int number;

    public String getSkuNo() {
        return skuNo == null ? "" : this.skuNo;
    }

    public void setSkuNo(String skuNo) {
        this.skuNo = skuNo;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
