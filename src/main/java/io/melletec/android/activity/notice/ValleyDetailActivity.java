/*
 * Lists valley items, each with an icon, title, content and an embedded JZVideoPlayerStandard,
 * decoded from the JSON passed under "bean_string". A scroll listener records the first visible
 * position and the visible count. When scrolling stops, updatePlayingVideo scans the visible rows
 * and starts the first fully visible player if its state is 0 or 7, or releases all videos when no
 * player is fully visible. Videos are also released on pause, and back presses go to
 * JZVideoPlayer.backPress first.
 */
package io.melletec.android.activity.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.bean.NoticeDeatailListBean;
import io.melletec.android.bean.NoticeDetailBean;

import java.util.ArrayList;

/**
 * @describe 玩转趣谷
 */
public class ValleyDetailActivity extends BaseActivity {

    private ListView listView;
    private ListItemAdapter<NoticeDetailBean> adapter;
    private String beanJson = "";
    private ArrayList<NoticeDetailBean> notices = new ArrayList<>();

    /**
     * Written by the scroll listener and read by updatePlayingVideo to decide how many child rows
     * to scan.
     */
    public int firstVisiblePos = 0;
    public int visibleCount = 0;
    public int totalCount = 0;

    @Override
    public void parseIntent(Intent intent) {
        beanJson = intent.getStringExtra("bean_string");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void initView(View view) {
        setupTitleBar("玩转趣谷");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        initListView();
    }

    @Override
    public void initData(Context mContext) {
        // parseNotices calls adapter.notifyDataSetChanged, so it relies on initListView having
        // created the adapter.
        parseNotices();
    }

    private void initListView() {
        listView = findViewById(R.id.listview);
        adapter = new ListItemAdapter<NoticeDetailBean>(notices, R.layout.item_valley_detail) {
            @Override
            public void bindItemData(CommonViewHolder viewHolder, NoticeDetailBean item, int itemPosition) {
                // Suffixes pick image sizes: "i.jpg" loads as "i.jpg-style_130x70" here and
                // "c.jpg" as "c.jpg-style_690x400" for the cover.
                viewHolder.setImageUrl(R.id.iv_icon, item.getImage() + "-style_130x70");
                viewHolder.setText4(R.id.tv_title, item.getNoticeTile());
                viewHolder.setText4(R.id.tv_content, item.getContent());
                viewHolder.setImageUrl(R.id.iv_fm, item.getNoticeUrl() + "-style_690x400");

                final JZVideoPlayerStandard videoPlayer = viewHolder.getItemView().findViewById(R.id.jc_video);
                videoPlayer.backButton.setVisibility(View.GONE);
                videoPlayer.tinyBackImageView.setVisibility(View.GONE);
                videoPlayer.setUp(item.getVideoUrl(), 1, new Object[0]);
                Glide.with(ValleyDetailActivity.this).load(item.getNoticeUrl() + "-style_690x400").into(videoPlayer.thumbImageView);
                videoPlayer.startButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_bt));
                // Tapping the thumbnail forwards the tap to the start button and hides the
                // thumbnail so the player's surface shows.
                videoPlayer.thumbImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        videoPlayer.startButton.performClick();
                        videoPlayer.thumbImageView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        };
        listView.setAdapter(adapter);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        Log.e("videoTest", "SCROLL_STATE_FLING");
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Log.e("videoTest", "SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    case SCROLL_STATE_IDLE:
                        Log.e("videoTest", "SCROLL_STATE_IDLE");
                        updatePlayingVideo(view);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The counts are stored only when the first visible item changes; scrolling within
                // the same first row keeps the earlier values.
                if (firstVisiblePos == firstVisibleItem)
                    return;
                firstVisiblePos = firstVisibleItem;
                visibleCount = visibleItemCount;
                totalCount = totalItemCount;
            }
        });
    }

    private void updatePlayingVideo(AbsListView view) {
        boolean needRelease = true;
        Log.e("videoTest", "firstVisiblePos = " + firstVisiblePos + "visibleItemCount = " +
                visibleCount);
        // Children of the ListView are only the visible rows, so child 0 is the row at
        // firstVisiblePos.
        for (int i = 0; i < visibleCount; i++) {
            if (view == null || view.getChildAt(i) == null) {
                continue;
            }
            final JZVideoPlayerStandard jzVideoPlayerStandard = view.getChildAt(i).findViewById
                    (R.id.jc_video);
            if (jzVideoPlayerStandard == null) {
                continue;
            }
            // The local visible rect is clipped to the screen: with a height of 400, a rect of
            // 0..400 means fully visible, while 120..400 means the top is cut off and the row is
            // skipped.
            Rect rect = new Rect();
            jzVideoPlayerStandard.getLocalVisibleRect(rect);
            int videoheight = jzVideoPlayerStandard.getHeight();
            Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight + "===rect.top:" + rect
                    .top + "===rect.bottom:" + rect.bottom);

            // the first fully visible player decides; no global release afterwards
            if (rect.top == 0 && rect.bottom == videoheight) {
                needRelease = false;
                if (jzVideoPlayerStandard.currentState == 0 || jzVideoPlayerStandard.currentState == 7) {
                    Log.e("videoTest", jzVideoPlayerStandard.currentState + "======================performClick======================");
                    jzVideoPlayerStandard.startButton.performClick();
                }
                break;
            }
        }
        // Reached only when no visible row had a fully shown player, so any playing video is
        // stopped.
        if (needRelease) {
            Log.e("videoTest", "======================releaseAllVideos=====================");
            JZVideoPlayer.releaseAllVideos();
        }
    }

    private void parseNotices() {
        // Empty JSON leaves the list and the empty view unchanged; otherwise the list is replaced
        // and the empty view is shown only when there are no results.
        if (!TextUtils.isEmpty(beanJson)) {
            NoticeDeatailListBean bean = new Gson().fromJson(beanJson, NoticeDeatailListBean.class);
            if (null != bean) {
                ArrayList<NoticeDetailBean> beans = bean.getResultlist();
                notices.clear();
                notices.addAll(beans);
                if (notices.size() == 0) {
                    setEmptyViewVisible(true);
                } else {
                    setEmptyViewVisible(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true, the back press is consumed and the activity stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Releasing here stops playback when the screen leaves the foreground.
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected String getPageName() {
        return "玩转趣谷";
    }
}
