/*
 * Renders a GalleryHeaderCellData into a cell that FACTORY inflates from the gallery header
 * layout. bind toggles the divider, sets the title and builds a details line from a pluralized
 * image count and, when a publish time exists, its elapsed time; tint recolours that details line.
 */
package com.obdaro.android.mln.app.ui.stream.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.ui.stream.util.DateUtils;
import com.ixrotor.android.mln.streams.adapter.StreamAdapter;
import com.ixrotor.android.mln.streams.adapter.StreamData;
import com.ixrotor.android.mln.streams.adapter.ViewHolderFactory;
import com.ixrotor.android.mln.streams.adapter.hookable.StreamTintHook;

/**
 * A gallery article's title, age and image count, below a divider unless it is the first.
 */
public class GalleryHeaderViewHolder extends RecyclerView.ViewHolder implements StreamAdapter.Bindable, StreamTintHook.Tintable {

    public static final ViewHolderFactory<GalleryHeaderViewHolder> FACTORY = new ViewHolderFactory<GalleryHeaderViewHolder>() {
        @Override
        public Class<GalleryHeaderViewHolder> getViewHolderType() {
            return GalleryHeaderViewHolder.class;
        }

        @Override
        public GalleryHeaderViewHolder createViewHolder(ViewGroup parent) {
            // attachToRoot is false so the RecyclerView, not the inflater, attaches the cell.
            return new GalleryHeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_gallery_header_cell, parent, false));
        }
    };

    private final View divider;
    private final TextView title;
    private final TextView details;

    private GalleryHeaderViewHolder(View view) {
        super(view);
        divider = view.findViewById(R.id.divider);
        title = view.findViewById(R.id.title);
        details = view.findViewById(R.id.details);
    }

    @Override
    public void bind(StreamData data) {
        // The cast throws for any other data type, so FACTORY must be registered only for
        // GalleryHeaderCellData.
        GalleryHeaderCellData header = (GalleryHeaderCellData) data;
        // GONE rather than INVISIBLE, so the first header takes no space for the missing divider.
        divider.setVisibility(header.isNotFirst() ? View.VISIBLE : View.GONE);
        title.setText(header.getTitle());
        // The count is passed twice, once to pick the plural form and once as the format argument:
        // 1 picks the singular text, 12 the plural text with 12 filled in.
        String count = itemView.getResources().getQuantityString(R.plurals.gallery_image_count,
                header.getImageCount(), header.getImageCount());
        Long pubEpoch = header.getPubEpoch();
        // A null or zero epoch leaves only the count; otherwise the count and elapsed time are
        // joined with a spaced middle dot.
        details.setText(pubEpoch == null || pubEpoch == 0 ? count
                : count + " · " + DateUtils.formatElapsedTime(itemView.getResources(), pubEpoch));
    }

    @Override
    public void tint(int color) {
        // Only the details line takes the tint; the title keeps its layout colour.
        details.setTextColor(color);
    }
}
