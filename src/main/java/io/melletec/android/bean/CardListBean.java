package io.melletec.android.bean;

/**
 * 一个办卡或注册任务：名称、图片、说明、奖励积分（bounty；用户的任务里为 taskBounty）、
 * 是否需要激活、办理页面（submitPath）、推广模板；用户申请时留下的手机号（submitPhone）
 * 是领取奖励的凭据。
 */
public class CardListBean {

    private int id;
    private String name;
    private String iconPath;
    private String note;
    private int bounty;
    private int taskBounty;
    private boolean needActivation;
    private String submitPath;
    private String submitPhone;
    private String eventId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getIconPath() {
        return iconPath == null ? "" : iconPath;
    }

    public String getNote() {
        return note == null ? "" : note;
    }

    public int getBounty() {
        return bounty;
    }

    public int getTaskBounty() {
        return taskBounty;
    }

    public boolean isNeedActivation() {
        return needActivation;
    }

    public String getSubmitPath() {
        return submitPath == null ? "" : submitPath;
    }

    public String getSubmitPhone() {
        return submitPhone == null ? "" : submitPhone;
    }

    public String getEventId() {
        return eventId == null ? "" : eventId;
    }
}
