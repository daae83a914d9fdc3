package io.melletec.android.model;

/**
 * 一个任务事件：谁（loginId）在哪台设备上做了哪件事（eventId），threshold 为事件的数值
 * （如观看分钟数）。以 JSON 列表保存并上传。
 */
public class TaskEvent {

    private String loginId;
    private int eventId;
    private int threshold;
    private String deviceId;

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
