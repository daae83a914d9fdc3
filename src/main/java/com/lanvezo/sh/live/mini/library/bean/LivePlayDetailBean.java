/*
 * Models a response whose data is a list of DataBean entries, each describing a stream by its
 * bitrate, live, name, channelname and rec strings, with status inherited from CommonModel and a
 * separate total. The accessors only store and return references, so the list passed to setData is
 * the same object that getData returns.
 */
package com.lanvezo.sh.live.mini.library.bean;

import java.util.List;

public class LivePlayDetailBean extends CommonModel {

    /**
     * total is independent of data.size(), and nothing keeps them in step: setTotal(10) with a
     * three-item list still leaves getTotal at 10.
     */
    private int total;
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

    public static class DataBean {
        /**
         * Every stream attribute is a String, so numeric-looking values such as bitrate stay text,
         * and the reader must parse them.
         */
        private String bitrate;
        private String live;
        private String name;
        private String channelname;
        private String rec;

        public String getBitrate() {
            return bitrate;
        }

        public String getChannelname() {
            return channelname;
        }

        public String getLive() {
            return live;
        }

        public String getName() {
            return name;
        }

        public String getRec() {
            return rec;
        }

        public void setBitrate(String bitrate) {
            this.bitrate = bitrate;
        }

        public void setChannelname(String channelname) {
            this.channelname = channelname;
        }

        public void setLive(String live) {
            this.live = live;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRec(String rec) {
            this.rec = rec;
        }
    }
}
