package io.melletec.android.model;

/**
 * 参加分享活动的请求内容。
 */
public class ShareModel {

    private String activityId;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
