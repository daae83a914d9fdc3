/*
 * Response model for a product list: CommonModel's fields plus total and a list of DataBean
 * products, used through getters and setters. Each product holds ids, a name, a description and
 * prices as strings. toString prints total and each product through DataBean.toString, so logging
 * the model shows every product field.
 */
package com.lanvezo.sh.live.mini.library.bean.payment;

import com.lanvezo.sh.live.mini.library.bean.CommonModel;

import java.util.List;

public class ProductListModel extends CommonModel {
    /**
     * total : 2
     * data : [{"iap_product_id":"","init_price":"6","price":"6","product_desc":"dsfsd","product_id":"1","product_name":"二三"},{"iap_product_id":"","init_price":"4","price":"4","product_desc":"sfsdfsdfdsf","product_id":"2","product_name":"你好"}]
     */

    private int total;
    /**
     * Null when the reply has no data key. getData returns it as is, so check it before iterating;
     * toString then prints data=null.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // The list's own toString supplies the brackets and commas, giving data=[DataBean{...},
        // DataBean{...}] for the two-item sample.
        return "ProductListModel{" +
                "total=" + total +
                ", data=" + data +
                '}';
    }

    /**
     * Prices stay strings, as with init_price and price both 6 in the sample. Comparing them needs
     * parsing, since as text "10" sorts before "6".
     */
    public static class DataBean {
        /**
         * iap_product_id :
         * init_price : 6
         * price : 6
         * product_desc : dsfsd
         * product_id : 1
         * product_name : 二三
         */

        private String iap_product_id;
        private String init_price;
        private String price;
        private String product_desc;
        private String product_id;
        private String product_name;

        public String getIap_product_id() {
            return iap_product_id;
        }

        public String getInit_price() {
            return init_price;
        }

        public String getPrice() {
            return price;
        }

        public String getProduct_desc() {
            return product_desc;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setIap_product_id(String iap_product_id) {
            this.iap_product_id = iap_product_id;
        }

        public void setInit_price(String init_price) {
            this.init_price = init_price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProduct_desc(String product_desc) {
            this.product_desc = product_desc;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        @Override
        public String toString() {
            // Each value is wrapped in single quotes, so a null prints as 'null' and the sample's
            // empty iap_product_id as ''.
            return "DataBean{" +
                    "iap_product_id='" + iap_product_id + '\'' +
                    ", init_price='" + init_price + '\'' +
                    ", price='" + price + '\'' +
                    ", product_desc='" + product_desc + '\'' +
                    ", product_id='" + product_id + '\'' +
                    ", product_name='" + product_name + '\'' +
                    '}';
        }
    }
}
