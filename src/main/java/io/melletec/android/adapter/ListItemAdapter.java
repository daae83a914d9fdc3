/*
 * BaseAdapter for ListView-style lists where every row uses one layout. getView reuses or inflates
 * the row through CommonViewHolder.get, then hands the holder, item and position to the subclass's
 * bindItemData. A null list counts as empty.
 */
package io.melletec.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器
 *
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {

    protected List<T> items;
    protected final int layoutId;

    public ListItemAdapter(List<T> items, int layoutId) {
        super();
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        if(items != null){
            return items.size();
        }
        return 0;
    }

    @Override
    public T getItem(int i) {
        if(items != null){
            return items.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids do not stay with items when the data changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // convertView may be a recycled row whose holder keeps earlier values, which bindItemData
        // has to overwrite.
        final CommonViewHolder viewHolder = obtainHolder(i, convertView, viewGroup);
        bindItemData(viewHolder, getItem(i), i);
        return viewHolder.getItemView();
    }

    private CommonViewHolder obtainHolder(int position, View convertView, ViewGroup parent) {
        return CommonViewHolder.get(parent.getContext(), convertView, parent, layoutId, position);
    }

    /**
     * 绑定子View数据
     * @param holder CommonViewHolder
     * @param item 列表当前位置数据项
     * @param index 列表当前位置索引
     */
    public abstract void bindItemData(CommonViewHolder holder, T item, int index);
}
