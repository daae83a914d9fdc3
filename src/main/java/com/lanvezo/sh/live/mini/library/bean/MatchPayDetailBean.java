/*
 * Holds the sale details of one paid match: ticket and match ids, the sale window, two parallel
 * sets of prices, team ids and names, display flags, and round, year and type. Every field is a
 * private String with a matching getter and setter that store and return the value unchanged.
 * There is no constructor logic, no parsing and no check. It does not extend CommonModel, so it
 * carries no code or error of its own.
 */
package com.lanvezo.sh.live.mini.library.bean;

public class MatchPayDetailBean {

    /**
     * Starts as null, like every other field here, because there is no initializer or constructor.
     */
    private String tid;

    /**
     * The sale window bounds are plain text; nothing checks that the start comes before the end or
     * that either one parses as a time.
     */
    private String sell_start_time;
    private String sell_end_time;
    /**
     * Prices are Strings, so any arithmetic, such as comparing init_price with coupon_price, needs
     * explicit parsing, and the caller must handle null or non-numeric text when it parses.
     */
    private String init_price;
    private String coupon_price;

    private String match_id;
    private String price;
    private String sub_title;
    private String start_time;
    private String end_time;
    private String home_id;
    private String home_name;
    private String guest_id;
    private String guest_name;
    private String message_template;
    private String iap_product_id;
    /**
     * is_show and is_performance are Strings rather than booleans, so what they mean depends on
     * the text the reader compares them against.
     */
    private String is_show;
    private String is_performance;
    private String performance;
    /**
     * The _desc fields sit beside start_time and end_time as separate values; setting one pair
     * never updates the other.
     */
    private String start_time_desc;
    private String end_time_desc;

    private String match_round;
    private String match_year;
    private String match_type;

    /**
     * The ios_ prices form a second set parallel to price, init_price and coupon_price; they are
     * stored independently, so callers choose which set to read.
     */
    private String ios_price;
    private String ios_init_price;
    private String ios_coupon_price;






    /**
     * Each accessor below is a direct field read or write, and setting null stores null.
     */
    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSell_start_time() {
        return sell_start_time;
    }

    public void setSell_start_time(String sell_start_time) {
        this.sell_start_time = sell_start_time;
    }

    public String getSell_end_time() {
        return sell_end_time;
    }

    public void setSell_end_time(String sell_end_time) {
        this.sell_end_time = sell_end_time;
    }

    public String getInit_price() {
        return init_price;
    }

    public void setInit_price(String init_price) {
        this.init_price = init_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }


    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getHome_id() {
        return home_id;
    }

    public void setHome_id(String home_id) {
        this.home_id = home_id;
    }

    public String getHome_name() {
        return home_name;
    }

    public void setHome_name(String home_name) {
        this.home_name = home_name;
    }

    public String getGuest_id() {
        return guest_id;
    }

    public void setGuest_id(String guest_id) {
        this.guest_id = guest_id;
    }

    public String getGuest_name() {
        return guest_name;
    }

    public void setGuest_name(String guest_name) {
        this.guest_name = guest_name;
    }

    public String getMessage_template() {
        return message_template;
    }

    public void setMessage_template(String message_template) {
        this.message_template = message_template;
    }

    public String getIap_product_id() {
        return iap_product_id;
    }

    public void setIap_product_id(String iap_product_id) {
        this.iap_product_id = iap_product_id;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getIs_performance() {
        return is_performance;
    }

    public void setIs_performance(String is_performance) {
        this.is_performance = is_performance;
    }

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public String getStart_time_desc() {
        return start_time_desc;
    }

    public void setStart_time_desc(String start_time_desc) {
        this.start_time_desc = start_time_desc;
    }

    public String getEnd_time_desc() {
        return end_time_desc;
    }

    public void setEnd_time_desc(String end_time_desc) {
        this.end_time_desc = end_time_desc;
    }

    public String getMatch_round() {
        return match_round;
    }

    public void setMatch_round(String match_round) {
        this.match_round = match_round;
    }

    public String getMatch_year() {
        return match_year;
    }

    public void setMatch_year(String match_year) {
        this.match_year = match_year;
    }

    public String getMatch_type() {
        return match_type;
    }

    public void setMatch_type(String match_type) {
        this.match_type = match_type;
    }


    public String getIos_price() {
        return ios_price;
    }

    public void setIos_price(String ios_price) {
        this.ios_price = ios_price;
    }

    public String getIos_init_price() {
        return ios_init_price;
    }

    public void setIos_init_price(String ios_init_price) {
        this.ios_init_price = ios_init_price;
    }

    public String getIos_coupon_price() {
        return ios_coupon_price;
    }

    public void setIos_coupon_price(String ios_coupon_price) {
        this.ios_coupon_price = ios_coupon_price;
    }
}
