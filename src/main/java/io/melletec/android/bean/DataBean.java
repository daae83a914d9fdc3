package io.melletec.android.bean;

/**
 * 带一个文本结果的应答（如订单号、支付信息、token）。
 */
public class DataBean extends BaseMessageBean {

    private String data;

    public String getData() {
        return data == null ? "" : data;
    }
}
