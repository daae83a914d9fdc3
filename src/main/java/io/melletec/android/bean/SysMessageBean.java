/*
 * One group of notifications: a TopicBean list plus a count and a latest offset. The count and
 * offset are ints that default to 0 and are not derived from the list's size.
 */
package io.melletec.android.bean;

import java.util.ArrayList;

public class SysMessageBean {

    private int latestOffset;
    private int count;
    private ArrayList<TopicBean> notificationList;

    public SysMessageBean() {
    }

    public int getLatestOffset() {
        return latestOffset;
    }

    public void setLatestOffset(int latestOffset) {
        this.latestOffset = latestOffset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns a new, unstored empty list when none was set, so callers can iterate without a null
     * check.
     */
    public ArrayList<TopicBean> getNotificationList() {
        if (notificationList == null) {
            return new ArrayList<>();
        }
        return notificationList;
    }

    public void setNotificationList(ArrayList<TopicBean> notificationList) {
        this.notificationList = notificationList;
    }

}
