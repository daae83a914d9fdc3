/*
 * Day-by-day program schedule reply: each day holds its entries and an int isToday flag.
 */
package com.lanvezo.sh.live.mini.library.bean.live;

import com.lanvezo.sh.live.mini.library.bean.CommonModel;

import java.util.List;

public class RecommendLiveBillModel extends CommonModel{
    public List<DataBean> data;
    public int total;

    /**
     * Non-static inner classes, so direct construction needs an enclosing instance, as in
     * model.new DataBean().
     */
    public class DataBean{
        public String day;//２０１８－０９－０７
        public List<ListBean> list;
        public int isToday;
    }

    public class ListBean{
        public String title;//直播节目
        public String time;//时间
        public String playurl;//播放地址
        public String day;//日期
        public int isNow;//是否是当前节目
    }

}
