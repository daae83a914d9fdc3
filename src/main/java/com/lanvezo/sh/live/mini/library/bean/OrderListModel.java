/*
 * Models a page of orders: status inherited from CommonModel, a total, and a DataBean holding a
 * next_json string and a list of ListBean orders. Each order keeps its id, expiry, product name
 * and id, creation time, subject, body and total fee, plus its payment status and payment type
 * with their descriptions. All of these are Strings behind pass-through getters and setters. No
 * value is derived or checked, so every object field is null until set, and total is 0.
 */
package com.lanvezo.sh.live.mini.library.bean;

import java.util.List;

public class OrderListModel extends CommonModel{

    /**
     * total is not tied to the list size, so a reader should not assume getTotal equals
     * getList().size().
     */
    private int total;
    private DataBean data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Stored as an opaque String that this class never parses; callers receive exactly the
         * text that was set.
         */
        private String next_json;
        /**
         * setList keeps the caller's list reference, so later changes to that list show through
         * getList.
         */
        private List<ListBean> list;

        public String getNext_json() {
            return next_json;
        }

        public void setNext_json(String next_json) {
            this.next_json = next_json;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String orderId;
            private String expire_date;
            /**
             * pay_status and pay_status_desc are stored side by side with no link between them;
             * changing one leaves the other as it was.
             */
            private String pay_status;
            private String pay_status_desc;
            private String product_name;
            private String productId;
            /**
             * pay_type and pay_type_desc are paired in the same unlinked way.
             */
            private String pay_type;
            private String pay_type_desc;
            private String create_time;
            private String subject;
            private String body;
            /**
             * total_fee is text, so summing fees means parsing each value and handling null for
             * orders where it was never set.
             */
            private String total_fee;

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public String getExpire_date() {
                return expire_date;
            }

            public void setExpire_date(String expire_date) {
                this.expire_date = expire_date;
            }

            public String getPay_status() {
                return pay_status;
            }

            public void setPay_status(String pay_status) {
                this.pay_status = pay_status;
            }

            public String getPay_status_desc() {
                return pay_status_desc;
            }

            public void setPay_status_desc(String pay_status_desc) {
                this.pay_status_desc = pay_status_desc;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public String getPay_type() {
                return pay_type;
            }

            public void setPay_type(String pay_type) {
                this.pay_type = pay_type;
            }

            public String getPay_type_desc() {
                return pay_type_desc;
            }

            public void setPay_type_desc(String pay_type_desc) {
                this.pay_type_desc = pay_type_desc;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public String getBody() {
                return body;
            }

            public void setBody(String body) {
                this.body = body;
            }

            public String getTotal_fee() {
                return total_fee;
            }

            public void setTotal_fee(String total_fee) {
                this.total_fee = total_fee;
            }
        }
    }
}
