/*
 * Lets callers ask an adapter what a position shows, as a Cell pairing the item with the holder
 * class that displays it, and gives holders the one bind method the adapter calls.
 */
package com.ixrotor.android.mln.streams.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * An adapter whose positions hold stream cells.
 */
public interface StreamAdapter {

    /**
     * StreamDataListAdapter builds a new Cell on each call and throws for an item class with no
     * registered cell.
     */
    Cell getCell(int position);

    /**
     * A view holder that shows the data the adapter binds to it.
     */
    interface Bindable {
        void bind(StreamData data);
    }

    /**
     * One position of a stream: its data and the type of holder that shows it.
     */
    final class Cell {
        private final StreamData data;
        private final Class<? extends RecyclerView.ViewHolder> viewHolderType;

        public Cell(StreamData data, Class<? extends RecyclerView.ViewHolder> viewHolderType) {
            this.data = data;
            this.viewHolderType = viewHolderType;
        }

        public StreamData getData() {
            return data;
        }

        public Class<? extends RecyclerView.ViewHolder> getViewHolderType() {
            return viewHolderType;
        }
    }
}
