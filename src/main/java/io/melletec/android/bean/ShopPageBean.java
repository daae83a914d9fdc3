package io.melletec.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 好折扣商品的一页：本页商品、商品总数与页号（从 0 起）。
 */
public class ShopPageBean {

    private List<ShopGoodsBean2> content;
    private int totalElements;
    private int number;

    public List<ShopGoodsBean2> getContent() {
        return content == null ? new ArrayList<ShopGoodsBean2>() : content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public int getNumber() {
        return number;
    }
}
