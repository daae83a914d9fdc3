/*
 * Response model used through getters and setters: CommonModel's fields, a total count, and one
 * DataBean of id, type and time strings. The sample in the comment shows every data field empty
 * and total 0; in that case each getter returns an empty string. A reply without a data object
 * leaves getData null.
 */
package com.lanvezo.sh.live.mini.library.bean.live;

import com.lanvezo.sh.live.mini.library.bean.CommonModel;

public class AccessPlayModel extends CommonModel{
    /**
     * data : {"end_time":"","match_id":"","pid":"","rid":"","start_time":"","tid":"","type":""}
     * total : 0
     */

    private DataBean data;
    /**
     * Stays 0 when the key is absent, since an int field cannot hold null.
     */
    private int total;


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

    /**
     * Times are plain strings here, so any parsing of start_time or end_time happens outside this
     * class, and there an empty value, as in the sample, has to be allowed for.
     */
    public static class DataBean {
        /**
         * end_time :
         * match_id :
         * pid :
         * rid :
         * start_time :
         * tid :
         * type :
         */

        private String end_time;
        private String match_id;
        private String pid;
        private String rid;
        private String start_time;
        private String tid;
        private String type;

        public String getEnd_time() {
            return end_time;
        }

        public String getMatch_id() {
            return match_id;
        }

        public String getPid() {
            return pid;
        }

        public String getRid() {
            return rid;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getTid() {
            return tid;
        }

        public String getType() {
            return type;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setMatch_id(String match_id) {
            this.match_id = match_id;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
