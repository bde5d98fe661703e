/*
 * Creates the holders for one cell kind and reports their class, which StreamDataListAdapter puts
 * into the Cells it returns.
 */
package com.ixrotor.android.mln.streams.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Creates the view holders of one kind of stream cell.
 */
public interface ViewHolderFactory<VH extends RecyclerView.ViewHolder> {

    Class<VH> getViewHolderType();

    VH createViewHolder(ViewGroup parent);
}
