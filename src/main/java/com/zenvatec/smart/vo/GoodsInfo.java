package com.zenvatec.smart.vo;

/**
 * An article (notice or news): goodsId is its id, stock its type, goodsName its title,
 * sales its author, image its date, description its HTML body and brand its link.
 */
public class GoodsInfo {

    private int goodsId;
    private int stock;
    private String goodsName;
    private int sales;
    private String image;
    private String description;
    private String brand;

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
