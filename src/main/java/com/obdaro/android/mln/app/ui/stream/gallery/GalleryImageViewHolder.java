/*
 * Binds a GalleryImageData to a stream cell. The cell loads the image URL with Picasso over a
 * placeholder and shows the description only when it has text. FACTORY builds these holders from
 * the cell layout. The constructor sets one click listener for the holder's whole life, and that
 * listener reads whatever imageData the latest bind stored, so a tap always uses the item last
 * bound. A tap builds an interaction intent from the item's subcategory, its parent, the article
 * and the image index, and starts it only when the factory returns one.
 */
package com.obdaro.android.mln.app.ui.stream.gallery;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.articles.ArticleIntentFactory;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.impl.MediaItem;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.ixrotor.android.mln.streams.adapter.StreamAdapter;
import com.ixrotor.android.mln.streams.adapter.StreamData;
import com.ixrotor.android.mln.streams.adapter.ViewHolderFactory;
import com.ixrotor.android.mln.views.drawable.PlaceholderDrawable;
import com.squareup.picasso.Picasso;

/**
 * A gallery image with its description below; a tap opens it in the image viewer.
 */
public class GalleryImageViewHolder extends RecyclerView.ViewHolder implements StreamAdapter.Bindable {

    /**
     * StreamExtensionBuilder.imageCell pairs this factory with GalleryImageData, so every such
     * item in a stream gets this holder.
     */
    public static final ViewHolderFactory<GalleryImageViewHolder> FACTORY = new ViewHolderFactory<GalleryImageViewHolder>() {
        @Override
        public Class<GalleryImageViewHolder> getViewHolderType() {
            return GalleryImageViewHolder.class;
        }

        @Override
        public GalleryImageViewHolder createViewHolder(ViewGroup parent) {
            // The view is inflated with attachToRoot false because the RecyclerView adds the item
            // view itself.
            return new GalleryImageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_gallery_image_cell, parent, false));
        }
    };

    private final ImageView image;
    private final TextView description;
    private GalleryImageData imageData;

    private GalleryImageViewHolder(View view) {
        super(view);
        image = view.findViewById(R.id.image);
        description = view.findViewById(R.id.description);
        view.setOnClickListener(v -> {
            Subcategory subcategory = imageData.getSubcategory();
            // With no subcategory there is no parent category to build the intent from, so the tap
            // does nothing.
            if (subcategory != null) {
                Optional<Intent> intent = ArticleIntentFactory.getInteractionIntent(v.getContext(), subcategory.getParent(),
                        subcategory, imageData.getArticle(), MediaItem.MediaType.IMAGE, imageData.getIndex());
                // An absent Optional means the factory has nothing to open for this item, and the
                // tap is ignored.
                if (intent.isPresent()) {
                    v.getContext().startActivity(intent.get());
                }
            }
        });
    }

    @Override
    public void bind(StreamData data) {
        // Any StreamData other than GalleryImageData throws ClassCastException here.
        imageData = (GalleryImageData) data;
        Picasso.get().load(imageData.getUrl())
                .placeholder(PlaceholderDrawable.INSTANCE.getStub(itemView.getContext()))
                .into(image);
        // Visibility is set both ways on every bind, because a recycled holder may still be hiding
        // the view for an earlier item.
        description.setVisibility(Strings.isNullOrEmpty(imageData.getDescription()) ? View.GONE : View.VISIBLE);
        description.setText(imageData.getDescription());
    }
}
