package io.melletec.android.bean;

/**
 * 开宝箱的应答：开成时 data 为所得奖励，否则为空。
 */
public class BoxsRewardBean extends BaseMessageBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** 奖励。 */
    public static class DataBean {

        private String description;

        public String getDescription() {
            return description == null ? "" : description;
        }
    }
}
