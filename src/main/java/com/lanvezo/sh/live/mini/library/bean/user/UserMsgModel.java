/*
 * A user profile model: data holds one DataBean with the account's fields, and total is a separate
 * count. Every DataBean value is a String, including flags such as is_vip and times such as
 * vip_end_time; only order_team_list is a list of strings.
 */
package com.lanvezo.sh.live.mini.library.bean.user;

import com.lanvezo.sh.live.mini.library.bean.CommonModel;

import java.util.List;

public class UserMsgModel extends CommonModel {

    /**
     * UserInfoLoader passes this model to onUserInfo only when the inherited code field is 0.
     */
    public DataBean data;
    public int total;


    public static class DataBean {
        public String refresh_token;
        public String vip_end_time;
        public String give_flag;
        public String avatar;
        public String cellphone;
        public String origin;
        public String zte_first_login;
        public String gender_desc;
        public String gender;
        public String register_time;
        public String activity_flag;
        public String token;
        public String userId;
        public String birthday;
        public String vip_begin_time;
        public String coupon_num;
        public String vip_begin_time_desc;
        public String is_vip;
        public String nickname;
        public String uuid;
        public String vip_end_time_desc;
        public String openId;
        public List<String> order_team_list;

    }
}
