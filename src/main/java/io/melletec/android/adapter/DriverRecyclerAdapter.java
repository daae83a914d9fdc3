/*
 * RecyclerView adapter over a list where every row uses one view type chosen by setItemViewType: 1
 * picks the paragraph layout, 2 the other layout. Subclasses supply only bindItemData, and holder
 * creation and binding go through BaseViewHolder.
 */
package io.melletec.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.melletec.android.R;

import java.util.List;

public abstract class DriverRecyclerAdapter<T> extends RecyclerView.Adapter {


    /**
     * Not final; the switch in createItemHolder matches the literals 1 and 2, so changing these
     * fields does not change the layout choice.
     */
    public static int TYPE_PARAGRAPH = 1;
    public static int TYPE_OTHER = 2;

    protected List<T> data;
    /**
     * Applies to every position; defaults to the paragraph type.
     */
    private int itemViewType = 1;

    public DriverRecyclerAdapter(List<T> data){
        this.data = data;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only returns BaseViewHolder instances.
        bindItemAt((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if(data != null){
            return data.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }


    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType){
        // Unknown types keep this paragraph holder; for types 1 and 2 it is replaced, so the row
        // is inflated twice.
        BaseViewHolder holder = BaseViewHolder.inflate2(parent.getContext(), parent, R.layout.item_driver_paragraph);
        switch (viewType){
            case 1:
                holder = BaseViewHolder.inflate2(parent.getContext(), parent, R.layout.item_driver_paragraph);
                break;
            case 2:
                holder = BaseViewHolder.inflate2(parent.getContext(), parent, R.layout.item_driver_other);
                break;
            default:
                break;
        }
        return holder;
    }


    public void bindItemAt(BaseViewHolder baseViewHolder, int position){
        if(this.data != null){
            bindItemData(baseViewHolder, data.get(position), position);
        }
    }

    public abstract void bindItemData(BaseViewHolder holder, T item, int position);

}
