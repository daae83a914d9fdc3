package io.melletec.android.bean;

/**
 * 一组免费黑卡任务的任务（新手任务或普通任务）。taskState：1 待完成，2 审核中，4 已完成
 * 可领取，5 审核失败，7 已领取。
 */
public class BlackCardTaskBean extends BaseMessageBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;
        private String description;
        private String iconPath;
        private String submitPath;
        private int taskState;

        public int getId() {
            return id;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public String getDescription() {
            return description == null ? "" : description;
        }

        public String getIconPath() {
            return iconPath == null ? "" : iconPath;
        }

        public String getSubmitPath() {
            return submitPath == null ? "" : submitPath;
        }

        public int getTaskState() {
            return taskState;
        }
    }
}
