/*
 * Adds a scroll listener to a RecyclerView and keeps the largest last-visible position seen.
 * sendMetric records it as a stream-scroll event for the subcategory and starts counting again.
 * clear removes the listener and drops the view, after which sendMetric records nothing. Only
 * lists with a LinearLayoutManager are measured.
 */
package com.obdaro.android.mln.articles;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obdaro.android.mln.session.MLNSession;
import com.obdaro.mlndata.content.Subcategory;

/**
 * Tracks the furthest item a user scrolled to in a stream and records it as the stream-scroll
 * event.
 */
public class ScrollMetric {
    private final Subcategory subcategory;
    private RecyclerView view;
    /**
     * NO_POSITION (-1) means no scroll since the last send. Real positions are 0 or more, so
     * Math.max replaces it on the first scroll. Example: scrolling down to item 7 and back to item
     * 3 leaves 7.
     */
    private int furthest = RecyclerView.NO_POSITION;

    private final RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Layout passes report (0, 0); only real scrolls count.
            if ((dx != 0 || dy != 0) && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                // Counts partly visible items. An empty list gives NO_POSITION, which Math.max
                // leaves unchanged.
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                furthest = Math.max(furthest, last);
            }
        }
    };

    public ScrollMetric(Subcategory subcategory, RecyclerView view) {
        this.subcategory = subcategory;
        this.view = view;
        view.addOnScrollListener(listener);
    }

    /**
     * Records the furthest position reached since the last send, when the list was scrolled.
     */
    public void sendMetric() {
        if (furthest != RecyclerView.NO_POSITION && subcategory != null && view != null) {
            MLNSession session = MLNSession.getExistingInstance(view.getContext());
            session.recordEvent(session.getEventFactory().createStreamScrollEvent(subcategory, furthest));
            // Resetting means the next send covers only scrolling done after this one.
            furthest = RecyclerView.NO_POSITION;
        }
    }

    public void clear() {
        if (view != null) {
            // With the view set to null, sendMetric records nothing and the view can be
            // garbage-collected; a second clear does nothing.
            view.removeOnScrollListener(listener);
            view = null;
        }
    }
}
