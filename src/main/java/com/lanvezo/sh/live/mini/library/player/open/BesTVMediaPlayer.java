/*
 * Player view built on RobinMediaPlayer that adds a bit-rate picker, optional share and air-drop
 * buttons in the top bar, and hooks for custom error and loading views. Each constructor inflates
 * a rate list into the root view. setVideoRateBeans fills the list's adapter, which picks the
 * lowest rate as current, shows it on the bottom-bar rate button and highlights it in the list.
 * Tapping the rate button toggles the list, a single tap elsewhere closes it, and choosing a row
 * renames the button and forwards the choice to IBitRateChangeListener.
 */
package com.lanvezo.sh.live.mini.library.player.open;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;

import java.util.ArrayList;
import java.util.List;

public class BesTVMediaPlayer extends RobinMediaPlayer {
    private View mErrorView;
    private View mLoadingView;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the view; a rate click uses it to defer hiding the list.
     */
    private Handler mHandler = new Handler();
    private TextView mBottomRateTextView;
    private int mCurrentRateType;

    /**
     * The share button shows only when its flag is set and the player is fullscreen; the air-drop
     * button shows whenever its flag is set.
     */
    private boolean mTopShareEnable = false;
    private boolean mTopAirDropEnable = false;

    @Override
    protected View getBottomBarLeftExtraView() {
        return super.getBottomBarLeftExtraView();
    }

    @Override
    protected View getCustomErrorView() {
        // Returns whatever setCustomErrorView stored, and null before it is called.
        return mErrorView;
    }

    @Override
    protected View getCustomLoadingView() {
        return mLoadingView;
    }

    public interface BesTVPlayerListener {

        void onAirDropClicked();

        void onSharedClicked();
    }

    private BesTVPlayerListener mPlayerListener;

    private View mTopShareView;
    private View mTopAirDropView;

    @Override
    protected View getTopBarExtraView() {
        // Inflated anew on each call, with the view fields pointing at the latest copy, so
        // toggleFullScreen updates only the views from the most recent call.
        View topExtraView = View.inflate(getContext(), R.layout.robin_player_view_top_bar_extra, null);
        mTopAirDropView = topExtraView.findViewById(R.id.player_air_drop);
        mTopShareView = topExtraView.findViewById(R.id.player_share);
        mTopShareView.setVisibility(mIsFullscreen && mTopShareEnable ? VISIBLE : GONE);
        mTopAirDropView.setVisibility(mTopAirDropEnable ? VISIBLE : GONE);
        mTopAirDropView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no listener set is ignored.
                if (mPlayerListener != null) {
                    mPlayerListener.onAirDropClicked();
                }
            }
        });
        mTopShareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayerListener != null) {
                    mPlayerListener.onSharedClicked();
                }
            }
        });
        return topExtraView;
    }

    @Override
    protected View getBottomBarRightExtraView() {
        // The rate button starts GONE and becomes visible only once getMinBeanAndSetText finds at
        // least one rate.
        View bottomRightExtraView = View.inflate(getContext(), R.layout.robin_player_view_bottom_right_bar_extra, null);
        mBottomRateTextView = bottomRightExtraView.findViewById(R.id.video_rate);
        mBottomRateTextView.setVisibility(GONE);
        mBottomRateTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing before the list is shown makes each row's highlight match
                // mCurrentRateType, which a row click changes without notifying the adapter.
                if (mRatesAdapter != null) {
                    mRatesAdapter.notifyDataSetChanged();
                }
                mVideoRatesLayout.setVisibility(mVideoRatesLayout.getVisibility() == GONE ? VISIBLE : GONE);
            }
        });
        return bottomRightExtraView;
    }

    @Override
    protected void handleSingleTap() {
        super.handleSingleTap();
        // After the base tap handling, an open rate list is closed, so a tap outside the picker
        // dismisses it.
        if (mVideoRatesLayout != null && mVideoRatesLayout.getVisibility() == VISIBLE) {
            mVideoRatesLayout.setVisibility(GONE);
        }
    }

    public void setPlayerListener(BesTVPlayerListener listener) {
        mPlayerListener = listener;
    }

    private RelativeLayout mVideoRatesLayout;
    private ListView mVideoRatesListView;
    private RatesAdapter mRatesAdapter;

    private IBitRateChangeListener mBitRateChangeListener;

    public interface IBitRateChangeListener {
        void onBitRateSelected(VideoRateBean videoRateBean);
    }


    public BesTVMediaPlayer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BesTVMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public BesTVMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With a non-null parent, View.inflate attaches the layout to mRootView and returns
        // mRootView, so the lookups below search the whole player root.
        final View root = View.inflate(getContext(), R.layout.robin_player_view_video_rates, mRootView);
        mVideoRatesLayout = root.findViewById(R.id.video_rates_layout);
        mVideoRatesListView = root.findViewById(R.id.lv_rates_list);
        // The adapter starts without a list, so getCount is 0 and the rate button stays hidden
        // until setVideoRateBeans is called.
        mRatesAdapter = new RatesAdapter(context);
        mVideoRatesListView.setAdapter(mRatesAdapter);
        mRatesAdapter.notifyDataSetChanged();
    }

    public void setBitRateChangeListener(IBitRateChangeListener listener) {
        mBitRateChangeListener = listener;
    }

    private class RatesAdapter extends BaseAdapter {

        private List<VideoRateBean> mVideoRateBeans;
        private Context mContext;

        public RatesAdapter(Context context) {
            mContext = context;
        }

        /**
         * @return 返回码率最低的video info
         */
        private VideoRateBean getMinBeanAndSetText() {
            // For a missing or empty list it returns null and leaves the button unchanged.
            if (mVideoRateBeans == null || mVideoRateBeans.size() < 1) {
                return null;
            }
            VideoRateBean value = mVideoRateBeans.get(0);
            // Linear scan for the smallest type that keeps the first entry on ties; for types
            // 1200, 400, 700 it ends at 400.
            for (int i = 1; i < mVideoRateBeans.size(); i++) {
                if (mVideoRateBeans.get(i).getBitRateType() < value.getBitRateType()) {
                    value = mVideoRateBeans.get(i);
                }
            }
            // The lowest rate becomes the button text and the highlighted current type, so each
            // new list resets the selection to its lowest rate.
            mBottomRateTextView.setText(value.getName());
            mBottomRateTextView.setVisibility(VISIBLE);
            mCurrentRateType = value.getBitRateType();
            return value;
        }

        @Override
        public int getCount() {
            return mVideoRateBeans == null ? 0 : mVideoRateBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return mVideoRateBeans == null ? null : mVideoRateBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            final View itemView;
            // A recycled row reuses its ViewHolder from the tag instead of repeating findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                itemView = LayoutInflater.from(mContext).inflate(R.layout.robin_player_view_rate_item, null);
                holder.tvRatesName = itemView.findViewById(R.id.tv_rates_name);
                holder.tvDetailTip = itemView.findViewById(R.id.tv_detail_tip);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ViewHolder) itemView.getTag();
            }
            final VideoRateBean bean = mVideoRateBeans.get(i);
            holder.tvRatesName.setText(bean.getName());
            // Background resource 0 clears the highlight, which recycled rows need because they
            // may still carry it from an earlier position.
            holder.tvRatesName.setBackgroundResource(mCurrentRateType == bean.getBitRateType() ?
                    R.drawable.robin_player_bg_rates_item : 0);
            // Only the five BitRateType values set a tip; any other type keeps the tip text left
            // from the recycled row or the layout.
            switch (bean.getBitRateType()) {
                case BitRateType.RATE_400K:
                    holder.tvDetailTip.setText(mContext.getResources().getText(R.string.robin_player_bitrate_400));
                    break;
                case BitRateType.RATE_700K:
                    holder.tvDetailTip.setText(mContext.getResources().getText(R.string.robin_player_bitrate_700));
                    break;
                case BitRateType.RATE_1200K:
                    holder.tvDetailTip.setText(mContext.getResources().getText(R.string.robin_player_bitrate_1200));
                    break;
                case BitRateType.RATE_2300K:
                    holder.tvDetailTip.setText(mContext.getResources().getText(R.string.robin_player_bitrate_2300));
                    break;
                case BitRateType.RATE_4000K:
                    holder.tvDetailTip.setText(mContext.getResources().getText(R.string.robin_player_bitrate_4000));
                    break;
            }
            // Each bind sets a new listener bound to this row's bean, so a recycled view reports
            // the rate it currently shows.
            holder.tvRatesName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentRateType = bean.getBitRateType();
                    // Hiding the list and renaming the button are posted, so they run on a later
                    // looper pass, after the listener below has already been told of the choice.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVideoRatesLayout.setVisibility(GONE);
                            mBottomRateTextView.setText(bean.getName());
                        }
                    });
                    if (mBitRateChangeListener != null) {
                        mBitRateChangeListener.onBitRateSelected(bean);
                    }
                }
            });
            return itemView;
        }

        /**
         * A null or empty list is ignored, and the previous rates stay.
         */
        public void setVideoRateBeans(List<VideoRateBean> videoRateBeans) {
            if (videoRateBeans == null) {
                return;
            }
            if (videoRateBeans.size() < 1) {
                return;
            }
            // Copies into a new list, so later changes to the caller's list do not alter the
            // adapter.
            mVideoRateBeans = new ArrayList<>();
            mVideoRateBeans.addAll(videoRateBeans);
            getMinBeanAndSetText();
            notifyDataSetChanged();
        }

        private class ViewHolder {
            TextView tvRatesName;
            TextView tvDetailTip;
        }
    }


    public void setCustomErrorView(View error) {
        mErrorView = error;
    }

    public void setCustomLoadingView(View loading) {
        mLoadingView = loading;
    }

    public void setVideoRateBeans(List<VideoRateBean> videoRateBeans) {
        if (mRatesAdapter != null) {
            mRatesAdapter.setVideoRateBeans(videoRateBeans);
        }
    }

    @Override
    protected void toggleFullScreen(boolean isFullScreen, boolean trySeek) {
        // Reapplies the share rule after the base switch; mTopShareView stays null until
        // getTopBarExtraView has run, and air-drop visibility does not depend on fullscreen.
        super.toggleFullScreen(isFullScreen, trySeek);
        if (mTopShareView != null) {
            mTopShareView.setVisibility(isFullScreen && mTopShareEnable ? VISIBLE : GONE);
        }
    }
}
