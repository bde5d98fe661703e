/*
 * Computes each item's offsets from two immutable specs. The horizontal outer margin goes on both
 * sides of every item. The vertical outer margin goes only on the first item's top and the last
 * item's bottom, and the vertical mid margin on every other top edge. Floats are rounded to whole
 * pixels.
 */
package com.ixrotor.android.mln.streams.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Margins around the items of a vertical list: the vertical spec's outer margin above the first
 * and below the last item and its mid margin between items; the horizontal spec's outer margin
 * left and right of every item.
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    public static class Spec {
        final float outer;
        final float mid;

        private Spec(float outer, float mid) {
            this.outer = outer;
            this.mid = mid;
        }

        /**
         * @param outer margin at the ends; also between items until withMid sets another
         */
        public static Spec newSpec(float outer) {
            return new Spec(outer, outer);
        }

        /**
         * Returns a new spec and leaves the receiver unchanged.
         */
        public Spec withMid(float mid) {
            return new Spec(outer, mid);
        }
    }

    private final Spec vertical;
    private final Spec horizontal;

    public MarginItemDecoration(Spec vertical, Spec horizontal) {
        this.vertical = vertical;
        this.horizontal = horizontal;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = Math.round(horizontal.outer);
        outRect.right = outRect.left;
        // With vertical newSpec(16).withMid(8) and three items, the tops are 16, 8, 8 and the
        // bottoms 0, 0, 16, so each gap is 8. A view with no adapter position (-1, as while it is
        // being removed) gets the mid margin on top.
        outRect.top = Math.round(position == 0 ? vertical.outer : vertical.mid);
        outRect.bottom = position == state.getItemCount() - 1 ? Math.round(vertical.outer) : 0;
    }
}
