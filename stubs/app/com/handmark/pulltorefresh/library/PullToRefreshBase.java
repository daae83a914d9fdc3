/*
 * Stand-in for handmark's PullToRefresh (com.handmark.pulltorefresh.library), which Maven Central
 * does not serve: a view that holds a scrolling view (getRefreshableView) with a pull indicator
 * above and below it. Pulling the view down at its start, or up at its end, further than a set
 * distance and letting go starts a refresh: the indicator shows its refreshing label and the
 * OnRefreshListener2 is called, until onRefreshComplete. Only the members that the campus screens
 * call.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** How far (px) the view must be pulled before letting go starts a refresh. */
    private static final int PULL_DISTANCE = 60;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;
    private boolean refreshing;
    private float downY = -1;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerLayout = new LoadingLayout(context);
        footerLayout = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onPull(event);
                return false;
            }
        });
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first item at its top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its last item at its bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) headerLayout.setLastUpdatedLabel(label);
                if (includeEnd) footerLayout.setLastUpdatedLabel(label);
            }

            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) headerLayout.setPullLabel(label);
                if (includeEnd) footerLayout.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) headerLayout.setRefreshingLabel(label);
                if (includeEnd) footerLayout.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) headerLayout.setReleaseLabel(label);
                if (includeEnd) footerLayout.setReleaseLabel(label);
            }
        };
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerLayout.hide();
        footerLayout.hide();
    }

    private void onPull(MotionEvent event) {
        if (refreshing || mode == Mode.DISABLED) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = event.getRawY();
                }
                float distance = event.getRawY() - downY;
                if (distance > 0 && mode.showsStart() && isReadyForPullStart()) {
                    headerLayout.pull(distance > PULL_DISTANCE);
                } else if (distance < 0 && mode.showsEnd() && isReadyForPullEnd()) {
                    footerLayout.pull(-distance > PULL_DISTANCE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float pulled = downY < 0 ? 0 : event.getRawY() - downY;
                downY = -1;
                if (pulled > PULL_DISTANCE && mode.showsStart() && isReadyForPullStart()) {
                    refreshing = true;
                    headerLayout.refreshing();
                    if (refreshListener != null) {
                        refreshListener.onPullDownToRefresh(this);
                    }
                } else if (-pulled > PULL_DISTANCE && mode.showsEnd() && isReadyForPullEnd()) {
                    refreshing = true;
                    footerLayout.refreshing();
                    if (refreshListener != null) {
                        refreshListener.onPullUpToRefresh(this);
                    }
                } else {
                    headerLayout.hide();
                    footerLayout.hide();
                }
                break;
        }
    }

    /** One pull indicator: a label and, under it, the time of the last update. */
    private static final class LoadingLayout extends LinearLayout {

        private final TextView label;
        private final TextView lastUpdated;
        private CharSequence pullLabel = "下拉刷新";
        private CharSequence releaseLabel = "松开刷新";
        private CharSequence refreshingLabel = "正在刷新...";

        LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            label = new TextView(context);
            lastUpdated = new TextView(context);
            addView(label);
            addView(lastUpdated);
            setVisibility(GONE);
        }

        void setPullLabel(CharSequence text) {
            pullLabel = text;
        }

        void setReleaseLabel(CharSequence text) {
            releaseLabel = text;
        }

        void setRefreshingLabel(CharSequence text) {
            refreshingLabel = text;
        }

        void setLastUpdatedLabel(CharSequence text) {
            lastUpdated.setText(text);
        }

        void pull(boolean farEnough) {
            label.setText(farEnough ? releaseLabel : pullLabel);
            setVisibility(VISIBLE);
        }

        void refreshing() {
            label.setText(refreshingLabel);
            setVisibility(VISIBLE);
        }

        void hide() {
            setVisibility(GONE);
        }
    }
}
