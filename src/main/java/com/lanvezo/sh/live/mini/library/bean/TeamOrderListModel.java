/*
 * Models a page of team orders with the same outer shape as OrderListModel: status inherited from
 * CommonModel, a total, and a DataBean with a next_json string and a list of TeamOrderBean
 * entries. The entries use camelCase field names and leave out the expiry date and product name
 * that OrderListModel keeps. All values are Strings passed through getters and setters unchanged.
 */
package com.lanvezo.sh.live.mini.library.bean;

import java.util.List;

public class TeamOrderListModel extends CommonModel{

    /**
     * total is set independently of the list, and nothing keeps it equal to the number of entries.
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
         * Opaque text, returned exactly as stored; this class does not interpret it.
         */
        private String next_json;
        /**
         * The list reference given to setList is kept as is, so the caller and this bean share the
         * same list.
         */
        private List<TeamOrderBean> list;

        public String getNext_json() {
            return next_json;
        }

        public void setNext_json(String next_json) {
            this.next_json = next_json;
        }

        public List<TeamOrderBean> getList() {
            return list;
        }

        public void setList(List<TeamOrderBean> list) {
            this.list = list;
        }

        /**
         * It is not related by type to OrderListModel.DataBean.ListBean, so code that handles both
         * kinds of order cannot treat them as one type.
         */
        public static class TeamOrderBean {
            private String orderId;
            private String payStatus;
            private String payStatusDesc;
            private String productId;
            private String payType;
            private String payTypeDesc;
            private String createTime;
            private String subject;
            private String body;
            /**
             * totalFee is text, so any numeric use needs parsing, with a null check for the case
             * where it was never set.
             */
            private String totalFee;

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public String getPayStatus() {
                return payStatus;
            }

            public void setPayStatus(String payStatus) {
                this.payStatus = payStatus;
            }

            public String getPayStatusDesc() {
                return payStatusDesc;
            }

            public void setPayStatusDesc(String payStatusDesc) {
                this.payStatusDesc = payStatusDesc;
            }

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public String getPayType() {
                return payType;
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }

            public String getPayTypeDesc() {
                return payTypeDesc;
            }

            public void setPayTypeDesc(String payTypeDesc) {
                this.payTypeDesc = payTypeDesc;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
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

            public String getTotalFee() {
                return totalFee;
            }

            public void setTotalFee(String totalFee) {
                this.totalFee = totalFee;
            }
        }
    }
}
