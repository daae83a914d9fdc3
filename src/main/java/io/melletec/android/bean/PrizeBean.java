/*
 * Response listing reward records. Each record is a dataBean with reward text fields, a status,
 * trace and event ids, a creation date string and an optional ProductBean. getData and every
 * String getter in dataBean return an empty value in place of null, so callers can use the results
 * without null checks. getProduct is the one getter that can still return null.
 */
package io.melletec.android.bean;

import java.util.ArrayList;

public class PrizeBean extends BaseMessageBean {

    /**
     * Null until setData is called; getData hides that case from callers.
     */
    private ArrayList<dataBean> data;

    public PrizeBean() {
    }

    /**
     * When no list was set, this returns a fresh empty list that is not stored. Items added to it
     * therefore do not reach this bean, and setData is needed to keep them.
     */
    public ArrayList<dataBean> getData() {
        if (data == null) {
            return new ArrayList<>();
        }
        return data;
    }

    public void setData(ArrayList<dataBean> data) {
        this.data = data;
    }

    /**
     * dataBean is a non-static inner class, so building one outside PrizeBean needs an enclosing
     * instance, as in prize.new dataBean().
     */
    public class dataBean {

        private String loginId;
        /**
         * rewardType and rewardValue stay free-form strings; no type or numeric conversion happens
         * here.
         */
        private String rewardType;
        private String rewardValue;
        private String rewardStr;
        private String rewardPrompt;
        private String rewardName;
        private String rewardImage;
        private String rewardDescription;
        /**
         * The status is kept as a plain string, and no set of allowed values is enforced.
         */
        private String userActivityStatus;
        private String userActivityRewardTraceId;
        private String eventId;
        /**
         * createDate is stored as a raw string, with no parsing or format check.
         */
        private String createDate;
        /**
         * The only field without a null guard in its getter, so getProduct returns null when no
         * product was set.
         */
        private ProductBean product;

        public String getLoginId() {
            return loginId == null ? "" : loginId;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public String getRewardType() {
            return rewardType == null ? "" : rewardType;
        }

        public void setRewardType(String rewardType) {
            this.rewardType = rewardType;
        }

        public String getRewardValue() {
            return rewardValue == null ? "" : rewardValue;
        }

        public void setRewardValue(String rewardValue) {
            this.rewardValue = rewardValue;
        }

        public String getRewardStr() {
            return rewardStr == null ? "" : rewardStr;
        }

        public void setRewardStr(String rewardStr) {
            this.rewardStr = rewardStr;
        }

        public String getRewardPrompt() {
            return rewardPrompt == null ? "" : rewardPrompt;
        }

        public void setRewardPrompt(String rewardPrompt) {
            this.rewardPrompt = rewardPrompt;
        }

        public String getRewardName() {
            return rewardName == null ? "" : rewardName;
        }

        public void setRewardName(String rewardName) {
            this.rewardName = rewardName;
        }

        public String getRewardImage() {
            return rewardImage == null ? "" : rewardImage;
        }

        public void setRewardImage(String rewardImage) {
            this.rewardImage = rewardImage;
        }

        public String getRewardDescription() {
            return rewardDescription == null ? "" : rewardDescription;
        }

        public void setRewardDescription(String rewardDescription) {
            this.rewardDescription = rewardDescription;
        }

        public String getUserActivityStatus() {
            return userActivityStatus == null ? "" : userActivityStatus;
        }

        public void setUserActivityStatus(String userActivityStatus) {
            this.userActivityStatus = userActivityStatus;
        }

        public String getUserActivityRewardTraceId() {
            return userActivityRewardTraceId == null ? "" : userActivityRewardTraceId;
        }

        public void setUserActivityRewardTraceId(String userActivityRewardTraceId) {
            this.userActivityRewardTraceId = userActivityRewardTraceId;
        }

        public String getEventId() {
            return eventId == null ? "" : eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getCreateDate() {
            return createDate == null ? "" : createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public ProductBean getProduct() {
            return product;
        }

        public void setProduct(ProductBean product) {
            this.product = product;
        }
    }


}
