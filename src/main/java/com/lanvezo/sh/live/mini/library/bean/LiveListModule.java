/*
 * Carries a paged list of live items in public fields, and is Serializable down through DataBean
 * and ListBean, so a whole instance can go through Java serialization.
 */
package com.lanvezo.sh.live.mini.library.bean;

import java.io.Serializable;
import java.util.List;

public class LiveListModule implements Serializable{

    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = -4325076397194615468L;

    /**
     * Declares its own code and error instead of extending CommonModel, so it is not a
     * CommonModel.
     */
    public int code;
    public String error;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int total;
        public int page_num;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String type;
            public String id;
            public String match_id;
            public String is_live;
            public String pic;
            public String name;
            public String type_pic;
            public String watch_sum;
            public String start_time;
            public String end_time;
            public String cid;
        }
    }
}
