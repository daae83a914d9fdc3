/*
 * Holds a list of TV entries as public fields, with its own code and error rather than inheriting
 * them from CommonModel.
 */
package com.lanvezo.sh.live.mini.library.bean;

import java.util.List;

public class TvlistModel {

    public int code;
    public String error;
    public int total;
    public DataBean data;

    public static class DataBean {
        public int total;
        public List<ListBean> list;

        public static class ListBean {
            public String name;
            public String title;
            public String title2;
            public String pic;
            public String tid;
            public String icon;
            /**
             * The defaults mark an entry as not liked: likeTiem 0 and isLike false, with
             * lastpostion at -1 instead of the 0 a plain int would get.
             */
            public long likeTiem = 0;
            public boolean isLike = false;
            public int lastpostion = -1;
        }
    }
}
