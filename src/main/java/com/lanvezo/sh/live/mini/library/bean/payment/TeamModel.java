/*
 * Response model for team entries with prices: CommonModel's fields plus total and a list of
 * DataBean items, used through getters and setters. Each item has a season, match type, names,
 * is_show, a badge and an in-app product id. It also has three price tiers given twice, once plain
 * and once with an ios_ prefix.
 */
package com.lanvezo.sh.live.mini.library.bean.payment;

import com.lanvezo.sh.live.mini.library.bean.CommonModel;

import java.util.List;

public class TeamModel extends CommonModel{

    private int total;
    /**
     * Null when the reply has no data key, so check getData before iterating; this class never
     * checks total against the list size.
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

    /**
     * All prices are strings. The sample gives price 500, init_price 600 and coupon_price 500, yet
     * ios_coupon_price is 50 against an ios_price of 500. So the ios_ tier is not a copy of the
     * plain tier, and each must be read on its own.
     */
    public static class DataBean {
        /**
         * match_year : 18/19
         * team_id : 12325
         * price : 500
         * init_price : 600
         * coupon_price : 500
         * match_type : NKA
         * match_json :
         * chinese_name : 勇士
         * is_show : 0
         * full_name : NKA赛事 勇士 2018/2019赛季
         * ios_init_price : 600
         * ios_price : 500
         * ios_coupon_price : 50
         * iap_product_id :
         */

        private String match_year;
        private String team_id;
        private String price;
        private String init_price;
        private String coupon_price;
        private String match_type;
        /**
         * Empty in the sample; kept as a raw string, and nothing in this class parses it.
         */
        private String match_json;
        private String chinese_name;
        /**
         * A string, "0" in the sample; compare it as text, as in "0".equals(getIs_show()), since
         * the field is not numeric.
         */
        private String is_show;
        /**
         * Preformatted text: the sample joins match_type, chinese_name and the season in the long
         * form 2018/2019, while match_year holds the short 18/19.
         */
        private String full_name;
        private String ios_init_price;
        private String ios_price;
        private String ios_coupon_price;
        private String iap_product_id;
        /**
         * Absent from the sample; stays null unless the reply carries team_badge.
         */
        private String team_badge;

        public String getMatch_year() {
            return match_year;
        }

        public String getTeam_id() {
            return team_id;
        }

        public String getPrice() {
            return price;
        }

        public String getInit_price() {
            return init_price;
        }

        public String getCoupon_price() {
            return coupon_price;
        }

        public String getMatch_type() {
            return match_type;
        }

        public String getMatch_json() {
            return match_json;
        }

        public String getChinese_name() {
            return chinese_name;
        }

        public String getIs_show() {
            return is_show;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getIos_init_price() {
            return ios_init_price;
        }

        public String getIos_price() {
            return ios_price;
        }

        public String getIos_coupon_price() {
            return ios_coupon_price;
        }

        public String getIap_product_id() {
            return iap_product_id;
        }

        public String getTeam_badge() {
            return team_badge;
        }

        public void setMatch_year(String match_year) {
            this.match_year = match_year;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setInit_price(String init_price) {
            this.init_price = init_price;
        }

        public void setCoupon_price(String coupon_price) {
            this.coupon_price = coupon_price;
        }

        public void setMatch_type(String match_type) {
            this.match_type = match_type;
        }

        public void setMatch_json(String match_json) {
            this.match_json = match_json;
        }

        public void setChinese_name(String chinese_name) {
            this.chinese_name = chinese_name;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public void setIos_init_price(String ios_init_price) {
            this.ios_init_price = ios_init_price;
        }

        public void setIos_price(String ios_price) {
            this.ios_price = ios_price;
        }

        public void setIos_coupon_price(String ios_coupon_price) {
            this.ios_coupon_price = ios_coupon_price;
        }

        public void setIap_product_id(String iap_product_id) {
            this.iap_product_id = iap_product_id;
        }

        public void setTeam_badge(String team_badge) {
            this.team_badge = team_badge;
        }
    }
}
