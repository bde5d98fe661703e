/*
 * A holder has at most one presenter, because bind unbinds first and unbind clears the field. For
 * one holder the calls therefore always run detach, then detachView, then the next attachView. The
 * presenter comes from the bound data itself, so the same presenter object meets whichever holder
 * shows that data. StreamDataListAdapter drives the cycle: it binds through the Bindable interface
 * and calls stop and unbind from its window and recycle callbacks.
 */
package com.ixrotor.android.mln.streams.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A cell whose data is shown through a presenter. The data of such a cell is {@link Presentable}
 * and keeps its presenter, so the presenter's state outlives any one holder. Binding attaches this
 * holder (as V) to the presenter, which shows its data on it; the adapter calls {@link #stop()}
 * when the cell leaves the window and {@link #detach()} before the holder is rebound or recycled.
 */
public abstract class PresentableViewHolder<V, P extends PresentableViewHolder.Presenter<V>>
        extends RecyclerView.ViewHolder implements StreamAdapter.Bindable {

    public interface Presenter<V> {
        /**
         * Shows the presenter's data on the view.
         */
        void attachView(V view);

        /**
         * For this holder, always called after the holder's own detach and before another
         * presenter is attached.
         */
        void detachView();
    }

    /**
     * Cell data that hands out its presenter, the same one on every call.
     */
    public interface Presentable<P> {
        P getPresenter();
    }

    /**
     * Null before the first bind and after each unbind; getPresenter returns it as it stands.
     */
    private P presenter;

    public PresentableViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * @return the presenter of the bound data, or null while unbound
     */
    @Nullable
    public P getPresenter() {
        return presenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bind(StreamData data) {
        // A holder can be bound again without being recycled, so the old presenter is let go
        // first; otherwise two presenters could hold this view.
        unbind();
        // Data that does not implement Presentable fails here with a ClassCastException.
        // getPresenter must not return null, since attachView is called on the result at once.
        presenter = ((Presentable<P>) data).getPresenter();
        presenter.attachView((V) this);
    }

    /**
     * Detaches the holder (its presenter still set, so it can save state there), then the
     * presenter.
     */
    public void unbind() {
        // A second unbind, or one before any bind, does nothing, so bind and onViewRecycled may
        // both call it.
        if (presenter != null) {
            detach();
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * Stops what the cell plays.
     */
    public abstract void stop();

    /**
     * Releases what showing the data set up.
     */
    public abstract void detach();
}
