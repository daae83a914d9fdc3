package io.melletec.android.bean;

/**
 * 一个试玩任务：要下载试玩的应用（包名、安装包地址、推广模板）、试玩分钟数、奖励积分、
 * 完成人数；taskState 为用户的任务状态（0 未开始，1 进行中）。
 */
public class DemoMakeBean {

    private int id;
    private String name;
    private String iconPath;
    private String packageName;
    private String apkPath;
    private String eventId;
    private int taskBounty;
    private int completedNum;
    private int tryplayTimeLength;
    private int taskState;

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getIconPath() {
        return iconPath == null ? "" : iconPath;
    }

    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    public String getApkPath() {
        return apkPath == null ? "" : apkPath;
    }

    public String getEventId() {
        return eventId == null ? "" : eventId;
    }

    public int getTaskBounty() {
        return taskBounty;
    }

    public int getCompletedNum() {
        return completedNum;
    }

    public int getTryplayTimeLength() {
        return tryplayTimeLength;
    }

    public int getTaskState() {
        return taskState;
    }
}
