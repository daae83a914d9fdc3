/*
 * A live-chat result model: code and error here read and write fields inherited from CommonModel,
 * total is a count declared in this class, and data holds one DataBean record. A caller fills it
 * through the setters and reads it back through the matching getters, with no other logic in
 * between.
 */
package com.lanvezo.sh.live.mini.library.bean.play;

import com.lanvezo.sh.live.mini.library.bean.CommonModel;

public class LiveChatBean extends CommonModel {
    /**
     * code is not declared in this class. It and error come from CommonModel, so these four
     * accessors share state with every other CommonModel subclass.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    private int total;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Keeps every value as a String, including watch_sum and current_time, so any number or time
     * must be parsed by the caller.
     */
    public static class DataBean {
        private String chat_id;
        private String status;
        private String tv_id;
        private String id;
        private String watch_sum;
        private String current_time;

        public String getChat_id() {
            return chat_id;
        }

        public void setChat_id(String chat_id) {
            this.chat_id = chat_id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTv_id() {
            return tv_id;
        }

        public void setTv_id(String tv_id) {
            this.tv_id = tv_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWatch_sum() {
            return watch_sum;
        }

        public void setWatch_sum(String watch_sum) {
            this.watch_sum = watch_sum;
        }

        public String getCurrent_time() {
            return current_time;
        }

        public void setCurrent_time(String current_time) {
            this.current_time = current_time;
        }
    }
}
