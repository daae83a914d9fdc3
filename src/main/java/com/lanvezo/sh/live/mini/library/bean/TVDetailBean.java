/*
 * Models a TV detail response as public fields: status inherited from CommonModel, a total, and a
 * DataBean with a name, a play URL, prices, match ids, an ad, a chat description and a per-day
 * program list.
 */
package com.lanvezo.sh.live.mini.library.bean;

import java.util.List;

public class TVDetailBean extends CommonModel {

    public DataBean data;
    public int total;

    public static class DataBean {
        public String coupon_price;
        public String name;
        public String playurl;
        /**
         * Initialized to an empty string, so unlike the other String fields it reads as "" rather
         * than null until it is set.
         */
        public String watch_sum = "";
        public String type;
        public String price;
        public String match_id;
        public String match_type;
        public AdBean ad;
        public ChatBean chat;
        public List<TvsBean> tvs;


        public static class AdBean {
            /**
             * open is an int that defaults to 0; no range is enforced.
             */
            public int open;
            public String adpic;
            public String adurl;
        }

        public static class ChatBean {
            public String tv_id;
            public String id;
            public String start_time;
            public String end_time;
            public String chat_id;
            public String name;
            public String praise_sum;
            public String status;
            public String type;
            public String current_time;
        }

        public static class TvsBean {
            public String day;
            public int isToday;
            public List<ListBean> list;

            public static class ListBean {
                public int isNow;
                public String playurl;
                public String time;
                public String title;
                /**
                 * Each program also carries its own day, stored separately from the enclosing
                 * TvsBean.day.
                 */
                public String day;
            }
        }
    }
}
