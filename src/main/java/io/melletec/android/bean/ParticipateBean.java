package io.melletec.android.bean;

/**
 * 参加分享活动的结果：用户在此活动中的 id。
 */
public class ParticipateBean extends BaseMessageBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String userActivityId;

        public String getUserActivityId() {
            return userActivityId == null ? "" : userActivityId;
        }
    }
}
