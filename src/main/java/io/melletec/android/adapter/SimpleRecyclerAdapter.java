/*
 * RecyclerView adapter where every row is inflated from the one layoutId given at construction and
 * filled by the subclass's bindItemData. A null data list gives zero rows.
 */
package io.melletec.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class SimpleRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected int layoutId;
    protected List<T> data;

    public SimpleRecyclerAdapter(List<T> data, int layoutId){
        this.layoutId = layoutId;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Works because createItemHolder always returns a BaseViewHolder.
        bindItemAt((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if(data != null){
            return data.size();
        }
        return 0;
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType){
         // viewType is ignored, so overriding getItemViewType does not change the layout.
         return BaseViewHolder.inflate2(parent.getContext(), parent, layoutId);
    }

    public void bindItemAt(BaseViewHolder baseViewHolder, int position){
        if(this.data != null){
            bindItemData(baseViewHolder, data.get(position), position);
        }
    }
    public abstract void bindItemData(BaseViewHolder holder, T item, int position);
}
