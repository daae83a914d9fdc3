/*
 * RecyclerView adapter for task lists where every row shares one view type, set through
 * setItemViewType, which decides the layout inflated in createItemHolder. Subclasses provide
 * bindItemData, while the adapter handles holder creation, binding by position and a null list,
 * which counts as empty.
 */
package io.melletec.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.melletec.android.R;

import java.util.List;

public abstract class TaskRecyclerAdapter<T> extends RecyclerView.Adapter {


    /**
     * TYPE_MAIN_TASK and TYPE_MAIN_TASK_ALT both map to item_main_task and only TYPE_OTHER_TASK
     * gives item_other_task, so any difference between the two main types has to come from
     * bindItemData.
     */
    public static final int TYPE_MAIN_TASK = 1;
    public static final int TYPE_MAIN_TASK_ALT = 2;
    public static final int TYPE_OTHER_TASK = 3;

    protected List<T> data;
    /**
     * Returned by getItemViewType for every position, so one adapter never mixes layouts.
     */
    private int itemViewType = TYPE_MAIN_TASK;

    public TaskRecyclerAdapter(List<T> data){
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
        // This default holder is discarded whenever a case matches, so the known types inflate
        // their layout twice.
        BaseViewHolder holder = BaseViewHolder.inflate2(parent.getContext(), parent, R.layout.item_main_task);
        switch (viewType){
            // Unknown types fall back to item_main_task.
            case TYPE_MAIN_TASK:
                holder = BaseViewHolder.inflate2(parent.getContext(), parent, R.layout.item_main_task);
                break;
            case TYPE_MAIN_TASK_ALT:
                holder = BaseViewHolder.inflate2(parent.getContext(), parent, R.layout.item_main_task);
                break;
            case TYPE_OTHER_TASK:
                holder = BaseViewHolder.inflate2(parent.getContext(), parent, R.layout.item_other_task);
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
