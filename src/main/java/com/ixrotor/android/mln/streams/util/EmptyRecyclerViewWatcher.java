/*
 * Registers one observer on the current adapter. On any full change, insertion or removal, the
 * observer tells the container whether the item count is zero. Range changes and moves leave the
 * count unchanged, so they are not overridden. setAdapter does not report right away, so the
 * container learns the state only at the first notification.
 */
package com.ixrotor.android.mln.streams.util;

import android.support.v7.widget.RecyclerView;

/**
 * Tells the container whether the watched adapter is empty each time its data changes.
 */
public class EmptyRecyclerViewWatcher {
    private final EmptiableListContainer container;
    private RecyclerView.Adapter<?> adapter;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            container.onEmpty(adapter.getItemCount() == 0);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public EmptyRecyclerViewWatcher(EmptiableListContainer container) {
        this.container = container;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (this.adapter != null) {
            // Unregistering first also lets the same adapter be set twice, since registering an
            // observer that is already registered throws IllegalStateException.
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
    }
}
