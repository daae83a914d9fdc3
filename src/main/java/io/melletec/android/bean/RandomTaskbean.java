package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 随机任务的应答：data 为抽到的任务，没有任务时为空（code 20001）。
 */
public class RandomTaskbean extends BaseMessageBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * 一个任务：taskState 0 未领取、4 可领奖励、7 已领取、8 已放弃；progress 为 "完成/总数"。
     */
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
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getIconPath() {
            return iconPath;
        }

        public String getProgress() {
            return progress;
        }

        public String getRewardsProgress() {
            return rewardsProgress;
        }

        public String getUnit() {
            return unit;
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

    /**
     * 奖励：rewardType 1 积分、2 趣豆、3 会员（天）。
     */
    public static class Reward {
        private int rewardType;
        private int value;
        private String description;

        public int getRewardType() {
            return rewardType;
        }

        public int getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * 任务要完成的事件：事件的次数 threshold 与事件本身。
     */
    public static class Event {
        private int threshold;
        private EventInfo eventInfo;

        public int getThreshold() {
            return threshold;
        }

        public EventInfo getEventInfo() {
            return eventInfo;
        }
    }

    /**
     * 事件：id 为 TaskEventManager 的事件类型。
     */
    public static class EventInfo {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
