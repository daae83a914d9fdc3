/*
 * Shows one page of emoji cells as a five-column grid and reports taps on real emojis to a single
 * listener. The constructor hands the given list to an inner adapter that inflates one icon per
 * entry, and item clicks look up the same list by position, so list order and grid order match.
 * Placeholder cells, recognised by their empty-slot drawable, are never reported; every other
 * entry, the delete entry included, goes to the listener.
 */
package com.lanvezo.sh.live.mini.library.operation.play.chat.view.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.sh.live.mini.library.R;

import java.util.List;

public class EmojiGridView extends GridView {
    private EmojiGridAdapter adapter;
    private OnEmojiSelectListener itemClickListener;
    private List<EmojiItem> emojis;

    /**
     * The list is kept by reference and shared with the adapter; it must be stored before initView
     * runs because both the adapter and the click handler read it.
     */
    public EmojiGridView(Context context, List<EmojiItem> emojis) {
        super(context);
        this.emojis = emojis;
        initView();
    }

    private void initView() {
        adapter = new EmojiGridAdapter(getContext(), emojis);
        setAdapter(adapter);
        setNumColumns(5);
        setBackgroundColor(Color.TRANSPARENT);
        setHorizontalSpacing(1);
        setVerticalSpacing(1);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setCacheColorHint(0);
        setPadding(5, 0, 5, 0);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                if (emojis != null) {
                    // Taps are dropped until setEmojiGridViewListener has supplied a listener.
                    if (itemClickListener != null) {
                        EmojiItem emojiItem = emojis.get(position);
                        // An empty-slot cell only gets a translucent background instead of being
                        // reported, so padding cells never insert text.
                        if (emojiItem.getResId() == R.drawable.bestv_emoji_empty) {
                            v.setBackgroundResource(R.color.bestv_live_trans_black_bg);
                        } else {
                            itemClickListener.onEmojiSelected(emojiItem);
                        }
                    }
                }

            }
        });

    }

    public void setEmojiGridViewListener(OnEmojiSelectListener listener) {
        itemClickListener = listener;
    }

    public interface OnEmojiSelectListener {
        void onEmojiSelected(EmojiItem emojiItem);
    }

    class EmojiGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<EmojiItem> emojis;

        public EmojiGridAdapter(Context context, List<EmojiItem> emojis) {
            inflater = LayoutInflater.from(context);
            this.emojis = emojis;
        }

        @Override
        public int getCount() {
            if (emojis == null) return 0;
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            EmojiItem emoji = emojis.get(position);
            // ViewHolder pattern: the icon lookup runs once per inflated cell and is cached on the
            // cell's tag for later reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.bestv_item_emoji, null);
                holder.icon = ((ImageView) convertView.findViewById(R.id.emoji));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Recycled views keep their old flags, so both branches set focusable and clickable
            // explicitly. In empty cells the clickable icon takes the touch itself, so those cells
            // do not reach the grid's item click, while real cells leave their touches to the
            // grid.
            holder.icon.setTag(emoji);
            holder.icon.setImageResource(emoji.getResId());
            if (emoji.getResId() == R.drawable.bestv_emoji_empty){
                holder.icon.setFocusable(true);
                holder.icon.setClickable(true);
            }else {
                holder.icon.setFocusable(false);
                holder.icon.setClickable(false);
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView icon;
        }
    }
}
