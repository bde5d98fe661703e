/*
 * Each item class maps to a view type, which is its index among the registered classes, and the
 * factory at the same index creates the holder. Binding calls the holder's own bind when it is
 * Bindable, then every hook in the order it was added. Presentable cells are stopped when they
 * leave the window and unbound when recycled, so their presenters are released. setData replaces
 * the items wholesale, and the caller sends the change notification.
 */
package com.ixrotor.android.mln.streams.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Shows a list of stream data, each item in the cell registered for its class.
 */
public class StreamDataListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StreamAdapter {

    /**
     * Runs after a holder was bound to its data.
     */
    public interface BindHook {
        void onBind(RecyclerView.ViewHolder holder, StreamData data);
    }

    /**
     * Index i here pairs with index i of factories, since both lists are copied from the same
     * map's keySet and values, which iterate in matching order.
     */
    private final List<Class<? extends StreamData>> dataTypes;
    private final List<ViewHolderFactory<?>> factories;
    private final List<BindHook> hooks = new ArrayList<>();
    /**
     * Empty until setData is called, so the adapter shows nothing before that.
     */
    private List<StreamData> data = Collections.emptyList();

    /**
     * @param extensions the cells this adapter shows: data class to the factory of its holders
     */
    public StreamDataListAdapter(Map<Class<? extends StreamData>, ViewHolderFactory<?>> extensions) {
        dataTypes = new ArrayList<>(extensions.keySet());
        factories = new ArrayList<>(extensions.values());
    }

    public void addHook(BindHook hook) {
        hooks.add(hook);
    }

    /**
     * Replaces the items; the caller notifies the change.
     */
    public void setData(List<? extends StreamData> data) {
        // The list is copied, so later changes to the caller's list do not reach the adapter until
        // setData is called again.
        this.data = new ArrayList<>(data);
    }

    @Override
    public Cell getCell(int position) {
        // The holder class comes from the factory found through the item's view type, so an
        // unregistered class throws here as well.
        return new Cell(data.get(position), factories.get(getItemViewType(position)).getViewHolderType());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * @throws IllegalStateException when no cell is registered for the item's class
     */
    @Override
    public int getItemViewType(int position) {
        // Matches the exact class through getClass, so a subclass of a registered class has no
        // cell unless it is registered itself.
        int type = dataTypes.indexOf(data.get(position).getClass());
        if (type < 0) {
            throw new IllegalStateException("No cell for " + data.get(position).getClass().getName());
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return factories.get(viewType).createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StreamData item = data.get(position);
        if (holder instanceof Bindable) {
            ((Bindable) holder).bind(item);
        }
        // Hooks run after bind, so they see the holder already showing its item, and they run
        // again on every rebind of a recycled holder.
        for (BindHook hook : hooks) {
            hook.onBind(holder, item);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stopping keeps the presenter, so a holder that returns to the window without being
        // rebound still has its data.
        if (holder instanceof PresentableViewHolder) {
            ((PresentableViewHolder<?, ?>) holder).stop();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Unbinding here releases the presenter before the holder goes back to the pool for other
        // items.
        if (holder instanceof PresentableViewHolder) {
            ((PresentableViewHolder<?, ?>) holder).unbind();
        }
    }
}
