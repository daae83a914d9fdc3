package io.melletec.android.bean;

/**
 * 一层楼：入驻的品牌。
 */
public class FloorBean {

    private BrandBean brand;

    public BrandBean getBrand() {
        return brand;
    }
}
