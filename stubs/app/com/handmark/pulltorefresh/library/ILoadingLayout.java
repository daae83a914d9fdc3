/*
 * Stand-in for handmark's PullToRefresh (com.handmark.pulltorefresh.library), which Maven Central
 * does not serve: the labels of a pull indicator, with the members that the campus screens call.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
