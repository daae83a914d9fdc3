package com.zenvatec.smart.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvatec.smart.R;

/**
 * A list that reloads when it is pulled down at its top and loads the next page when it is pulled
 * up at its end or its footer is tapped. Its header row stays at position 0, so the items start at
 * position 1.
 */
public class XListView extends ListView {

    public interface OnXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far (px) the list must be pulled before letting go starts a load. */
    private static final int PULL_DISTANCE = 60;

    private OnXListViewListener listener;
    private View headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private ProgressBar headerProgress;
    private View footerView;
    private View footerContent;
    private TextView footerHint;
    private ProgressBar footerProgress;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean footerAdded = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private float downY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View header = View.inflate(context, R.layout.xlistview_header, null);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        headerContent.setVisibility(View.GONE);
        addHeaderView(header, null, false);

        footerView = View.inflate(context, R.layout.xlistview_footer, null);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void setXListViewListener(OnXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            headerContent.setVisibility(View.GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (enable && !footerAdded) {
            addFooterView(footerView, null, false);
            footerAdded = true;
        }
        footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        footerHint.setText("查看更多");
        footerProgress.setVisibility(View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        headerContent.setVisibility(View.GONE);
        headerProgress.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerHint.setText("查看更多");
        footerProgress.setVisibility(View.GONE);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && event.getRawY() - downY > 0) {
                    headerContent.setVisibility(View.VISIBLE);
                    headerHint.setText(event.getRawY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float distance = downY < 0 ? 0 : event.getRawY() - downY;
                downY = -1;
                if (distance > PULL_DISTANCE && pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0) {
                    refreshing = true;
                    headerHint.setText("正在刷新...");
                    headerProgress.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    headerContent.setVisibility(View.GONE);
                }
                if (-distance > PULL_DISTANCE && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loadingMore) {
            return;
        }
        loadingMore = true;
        footerHint.setText("正在加载...");
        footerProgress.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onLoadMore();
        }
    }
}
