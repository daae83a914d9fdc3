package io.melletec.android.bean;

/**
 * 按商品编号查询商品的应答。
 */
public class BlackCardInfoBean extends BaseMessageBean {

    private ItemNoDataBean data;

    public ItemNoDataBean getData() {
        return data;
    }
}
