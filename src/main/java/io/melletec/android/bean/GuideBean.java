package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 新手引导的应答：每个引导步骤完成后的奖励。
 */
public class GuideBean extends BaseMessageBean {

    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data == null ? new ArrayList<DataBean>() : data;
    }

    /**
     * 一项引导奖励：名称（智能校园、英超NBA直播、道具屋、任务）、说明，以及积分、趣豆、会员天数。
     */
    public static class DataBean {
        private String name;
        private String title;
        private String note;
        private String description;
        private int point;
        private int coint;
        private int bestvVipDay;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getNote() {
            return note;
        }

        public String getDescription() {
            return description;
        }

        public int getPoint() {
            return point;
        }

        public int getCoint() {
            return coint;
        }

        public int getBestvVipDay() {
            return bestvVipDay;
        }
    }
}
