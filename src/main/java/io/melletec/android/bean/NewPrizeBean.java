/*
 * Response carrying a single ProductBean as its data, which may be null.
 */
package io.melletec.android.bean;

public class NewPrizeBean extends BaseMessageBean {

    private ProductBean data;

    public NewPrizeBean() {
    }

    public ProductBean getData() {
        return data;
    }

    public void setData(ProductBean data) {
        this.data = data;
    }

}
