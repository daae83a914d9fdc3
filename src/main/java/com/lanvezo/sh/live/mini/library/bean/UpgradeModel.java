/*
 * Carries an upgrade check result: status inherited from CommonModel, and a DataBean with the
 * latest version, info lines, the int flags force_upgrade and hint, a hint_period and a src
 * string. Getters and setters pass values through unchanged, so until they are set a reader gets 0
 * for the ints and null for the version, info and src.
 */
package com.lanvezo.sh.live.mini.library.bean;

import java.util.List;

public class UpgradeModel extends CommonModel{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String latest_version;
        private List<String> info;
        /**
         * These are ints rather than booleans, so the setters accept any value, and the reader
         * decides what nonzero values mean.
         */
        private int force_upgrade;
        private int hint;
        /**
         * Stored with no unit or range check, and 0 when never set.
         */
        private int hint_period;

        private String src;

        public String getLatest_version() {
            return latest_version;
        }

        public void setLatest_version(String latest_version) {
            this.latest_version = latest_version;
        }

        public List<String> getInfo() {
            return info;
        }

        public void setInfo(List<String> info) {
            this.info = info;
        }

        public int getForce_upgrade() {
            return force_upgrade;
        }

        public void setForce_upgrade(int force_upgrade) {
            this.force_upgrade = force_upgrade;
        }

        public int getHint() {
            return hint;
        }

        public void setHint(int hint) {
            this.hint = hint;
        }

        public int getHint_period() {
            return hint_period;
        }

        public void setHint_period(int hint_period) {
            this.hint_period = hint_period;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }
}
