package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 一个任务（随机任务、每日任务、进阶任务和它的每一级）：名称与说明、图标、进度
 * （"已完成/总数"）、奖励进度与单位、状态（4 可领取奖励，7 奖励已领取）、奖励和要完成的事件。
 */
public class RandomTaskbean extends BaseMessageBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;
        private String title;
        private String description;
        private String iconPath;
        private String progress;
        private String rewardsProgress;
        private String unit;
        private int taskState;
        private ArrayList<Reward> rewards;
        private ArrayList<Event> events;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getDescription() {
            return description == null ? "" : description;
        }

        public String getIconPath() {
            return iconPath == null ? "" : iconPath;
        }

        public String getProgress() {
            return progress == null ? "" : progress;
        }

        public String getRewardsProgress() {
            return rewardsProgress == null ? "" : rewardsProgress;
        }

        public String getUnit() {
            return unit == null ? "" : unit;
        }

        public int getTaskState() {
            return taskState;
        }

        public ArrayList<Reward> getRewards() {
            return rewards == null ? new ArrayList<Reward>() : rewards;
        }

        public ArrayList<Event> getEvents() {
            return events == null ? new ArrayList<Event>() : events;
        }
    }

    /** 一项奖励：rewardType 1 积分，2 趣豆，3 会员天数。 */
    public static class Reward {

        private int rewardType;
        private int value;

        public int getRewardType() {
            return rewardType;
        }

        public int getValue() {
            return value;
        }
    }

    /** 任务要完成的事件与次数（threshold）。 */
    public static class Event {

        private int threshold;
        private EventInfo eventInfo;

        public int getThreshold() {
            return threshold;
        }

        public EventInfo getEventInfo() {
            return eventInfo == null ? new EventInfo() : eventInfo;
        }
    }

    /** 事件的类型，即 TaskEventManager 的事件编号。 */
    public static class EventInfo {

        private int id;

        public int getId() {
            return id;
        }
    }
}
