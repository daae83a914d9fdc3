/*
 * Binds the flattened schedule to rows that show a time and a title, and colors each row by where
 * it lies relative to two positions: liveIndex, the program on air, and selectedIndex, the one
 * chosen for playback. Both start at -1. setLiveIndex sets both, while setSelectedIndex moves only
 * the selection, and each is followed by a full refresh. Rows after a known live row are disabled,
 * and each row's click reports its position to the registered OnItemClickListener.
 */
package com.lanvezo.sh.live.mini.library.operation.play.tv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;
import com.lanvezo.sh.live.mini.library.bean.LivePlayBillBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表子项的适配器
 */
public class TvProgramAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list: setPrograms copies elements into it, so later changes to the
     * caller's list are not seen until setPrograms is called again.
     */
    private List<LivePlayBillBean.DataBean.TvsBean.ListBean> programs =
        new ArrayList<LivePlayBillBean.DataBean.TvsBean.ListBean>();
    private OnItemClickListener onItemClickListener;
    private int liveIndex = -1;
    private int selectedIndex = -1;

    public int getLiveIndex() {
        return liveIndex;
    }

    /**
     * Resets the selection to the live row as well, so call it before setSelectedIndex when both
     * are needed.
     */
    public void setLiveIndex(int liveIndex) {
        this.liveIndex = liveIndex;
        this.selectedIndex = liveIndex;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * With append false the old rows are cleared first; with true the new rows follow the existing
     * ones and earlier positions stay valid.
     */
    public void setPrograms(List<LivePlayBillBean.DataBean.TvsBean.ListBean> programs, boolean append) {
        if (!append) {
            this.programs.clear();
        }
        this.programs.addAll(programs);
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override public int getItemCount() {
        return programs.size();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProgramViewHolder programViewHolder = (ProgramViewHolder) holder;
        programViewHolder.bind(position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.bestv_item_tvdetail_list, parent, false);
        return new ProgramViewHolder(parent.getContext(), itemView);
    }

    class ProgramViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView timeView;
        public TextView titleView;
        public ImageView statusView;
        private Context context;

        public ProgramViewHolder(Context context, View itemView) {
            super(itemView);
            rootView = itemView;
            this.timeView = (TextView) itemView.findViewById(R.id.time);
            this.titleView = (TextView) itemView.findViewById(R.id.name);
            this.statusView = (ImageView) itemView.findViewById(R.id.status);
            this.context = context;
        }

        public void bind(final int position) {
            LivePlayBillBean.DataBean.TvsBean.ListBean listBean = programs.get(position);
            timeView.setText(listBean.getTime());
            titleView.setText(listBean.getTitle());
            // Holders are recycled, so the icon and enabled state are reset before each bind
            // rather than carried over from another row.
            statusView.setVisibility(View.INVISIBLE);
            rootView.setEnabled(true);
            // Rules apply in order, with later ones overriding colors. Example with liveIndex 3
            // and selectedIndex 1: rows 0 and 2 are light gray, row 1 is red, row 3 is light gray
            // with the white live icon, and rows 4 onward are dark gray and disabled. With the
            // selection on 3, that row is red with the red icon.
            if (position == liveIndex && position == selectedIndex) {
                timeView.setTextColor(ResUtil.getColor(context, R.color.bestv_live_sred));
                titleView.setTextColor(ResUtil.getColor(context, R.color.bestv_live_sred));
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.bestv_live_red);
            } else if (position > liveIndex) {
                timeView.setTextColor(ResUtil.getColor(context, R.color.bestv_live_text_dark_gray));
                titleView.setTextColor(ResUtil.getColor(context, R.color.bestv_live_text_dark_gray));
                if (liveIndex != -1) {
                    rootView.setEnabled(false);
                }
            } else if (position < liveIndex) {
                timeView.setTextColor(ResUtil.getColor(context, R.color.bestv_live_text_gray_BBB));
                titleView.setTextColor(ResUtil.getColor(context, R.color.bestv_live_text_gray_BBB));
            }
            // The live row, when not selected, keeps its live icon but shows it in white.
            if (selectedIndex != position && position == liveIndex) {
                timeView.setTextColor(ResUtil.getColor(context, R.color.bestv_live_text_gray_BBB));
                titleView.setTextColor(ResUtil.getColor(context, R.color.bestv_live_text_gray_BBB));
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.bestv_live_white);
            }
            if (selectedIndex == position && position != liveIndex) {
                timeView.setTextColor(ResUtil.getColor(context, R.color.bestv_live_sred));
                titleView.setTextColor(ResUtil.getColor(context, R.color.bestv_live_sred));
            }
            // A program without a play URL is always dark gray, whatever its position or
            // selection.
            if (CommonUtil.isBlank(listBean.getPlayurl())) {
                timeView.setTextColor(ResUtil.getColor(context, R.color.bestv_live_text_dark_gray));
                titleView.setTextColor(ResUtil.getColor(context, R.color.bestv_live_text_dark_gray));
            }
            // The position is captured at bind time; each setter above triggers a rebind, which
            // replaces the listener. A disabled row does not deliver the click.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Implemented by TvDetailActivity; the position it receives indexes that activity's programs
     * list, because both were filled from the same list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
