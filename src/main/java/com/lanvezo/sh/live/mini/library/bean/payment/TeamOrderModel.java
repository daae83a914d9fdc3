/*
 * Response model for a created order: CommonModel's fields, total, and one DataBean that carries
 * two groups of payment fields side by side. One group is appid, noncestr, package, partnerid,
 * prepayid and timestamp. The other has a counterpart for every AliOrderDetailModel field, plus
 * sign. Every field is a string, so values pass through exactly as received.
 */
package com.lanvezo.sh.live.mini.library.bean.payment;

import com.lanvezo.sh.live.mini.library.bean.CommonModel;
import com.google.gson.annotations.SerializedName;

public class TeamOrderModel extends CommonModel{

    /**
     * Stays 0 when the key is absent.
     */
    private int total;
    /**
     * A single object, not a list as in TeamModel; it is null when the reply lacks data, so check
     * getData before reading order fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class DataBean {

        private String appid;
        private String noncestr;
        // "package" is a Java keyword, so the JSON key is mapped explicitly
        @SerializedName("package")
        private String packageName;
        private String partnerid;
        private String prepayid;
        /**
         * Held as a string, so its exact digits pass through unchanged, with no int overflow or
         * lost leading zeros.
         */
        private String timestamp;

        private String payType;
        private String out_trade_no;
        private String private_pem;
        private String public_pem;
        private String return_url;
        private String notify_url;
        private String seller;
        /**
         * A signature delivered with the order; AliOrderDetailModel.genPayInfo computes its own
         * and has no field to take this one.
         */
        private String sign;
        private String partner;
        private String body;
        private String subject;
        /**
         * Amount kept unparsed, so a value such as "0.01" keeps its exact decimal form when handed
         * on.
         */
        private String total_fee;

        public String getAppid() {
            return appid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        /**
         * The accessors are named getPackages and setPackages while the field is packageName.
         * Renaming either leaves the mapping intact, since the key comes only from the annotation.
         */
        public String getPackages() {
            return packageName;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPayType() {
            return payType;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getPrivate_pem() {
            return private_pem;
        }

        public String getPublic_pem() {
            return public_pem;
        }

        public String getReturn_url() {
            return return_url;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getSeller() {
            return seller;
        }

        public String getSign() {
            return sign;
        }

        public String getPartner() {
            return partner;
        }

        public String getBody() {
            return body;
        }

        public String getSubject() {
            return subject;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public void setPackages(String packageName) {
            this.packageName = packageName;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public void setPrivate_pem(String private_pem) {
            this.private_pem = private_pem;
        }

        public void setPublic_pem(String public_pem) {
            this.public_pem = public_pem;
        }

        public void setReturn_url(String return_url) {
            this.return_url = return_url;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public void setSeller(String seller) {
            this.seller = seller;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setPartner(String partner) {
            this.partner = partner;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }
    }
}
