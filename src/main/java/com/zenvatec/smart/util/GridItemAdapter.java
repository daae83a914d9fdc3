/*
 * Fills a grid of price cells. For each position it reads the element as a ListItem and uses its
 * subtitle, progress value and view type to set a price title, a description line and either a
 * highlighted or a normal background. Cell views are inflated once and then reused through a
 * ViewHolder stored in each view's tag, which saves repeated child lookups.
 */
package com.zenvatec.smart.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenvatec.smart.R;
import com.zenvatec.smart.vo.ListItem;

import java.util.List;
import java.util.Map;


public class GridItemAdapter extends BaseAdapter implements ListAdapter
{
    private List<Map<String,Object>> items;
    private Context context;

    public GridItemAdapter(Context context
            , List<Map<String,Object>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an id follows the slot rather than the item and
        // changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means no recycled cell is available, so the layout is inflated and
        // its child views are cached in the tag. Otherwise the cached holder is reused and the
        // findViewById calls are skipped.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = android.view.View.inflate(context,
                    R.layout.item_gridview_mine, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.d("c700","position:"+position);

        // Each element is cast to ListItem. An element of any other type throws ClassCastException
        // when its cell is drawn.
        ListItem listItem = (ListItem) items.get(position);

        String textTitle = listItem.getSubtitle();
        // This value supplies the price in the description line. Unboxing it with doubleValue()
        // below throws NullPointerException if it is null.
        Double textType = listItem.getProgress();
        listItem.getCount();
        int viewType = listItem.getViewType();
        // View type 1 gets the highlighted background and every other value gets the normal one.
        // The background is set on every bind because a recycled cell still carries the previous
        // item's background.
        if(viewType == 1) {
            convertView.setBackgroundResource(R.drawable.bg_gridview_item_sel);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_gridview_item);
        }
        holder.image.setImageResource(R.drawable.e_r);
        holder.title.setText("¥ " + textTitle);
        // this value marks an item whose price is not shown
        if(textType.doubleValue() != 1.234567890128E09) {
            holder.desc.setText("售价" + textType + "元");
        } else {
            holder.desc.setText("");
        }

        return convertView;
    }

    /**
     * Caches the three child views of one cell, so that binding a recycled cell needs no further
     * view lookups.
     */
    class ViewHolder {
        ImageView image;
        TextView title;
        TextView desc;
    }
}
