/*
 * A RecyclerView that swaps itself with a separate empty view depending on whether the adapter has
 * items. It registers one observer on the current adapter, and insert, remove and full-change
 * notifications all run updateEmptyState. That method shows the empty view and hides the list when
 * the item count is zero, and does the opposite otherwise. The first two evaluations that find
 * both an empty view and an adapter always count as non-empty.
 */
package com.lanvezo.sh.live.mini.library.base.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

@Deprecated
public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;
    /**
     * Counts evaluations already forced to non-empty; setEmptyView resets it to 0.
     */
    private int skipCount = 0;
    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateEmptyState() {
        if (emptyView != null && this.getAdapter() != null) {
            boolean empty = this.getAdapter().getItemCount() == 0;
            // 默认跳过第一次和第二次
            if (skipCount <= 1) {
                skipCount++;
                empty = false;
            }

            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            this.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // Unregistering from the old adapter stops its later changes from toggling this view.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Evaluated at once so visibility matches the new adapter without waiting for a
        // notification.
        updateEmptyState();
    }

    public void setEmptyView(View view) {
        skipCount = 0;
        this.emptyView = view;
        updateEmptyState();
    }
}
