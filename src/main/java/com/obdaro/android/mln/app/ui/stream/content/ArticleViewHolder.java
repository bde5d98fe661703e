/*
 * Binds an ArticleCellData to a cell inflated from one of two layouts. bind stores the data, fills
 * title, summary and elapsed time, and loads the thumbnail through Picasso when the layout has an
 * image view. The click listener set in the constructor reads the last bound data and passes it to
 * open, which turns the article's click action into an intent and starts it. Views are looked up
 * by id and may be missing from a layout; show and the image check skip missing ones, and tint
 * recolours only the time text.
 */
package com.obdaro.android.mln.app.ui.stream.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.ui.stream.gallery.activities.GalleryActivity;
import com.obdaro.android.mln.app.ui.stream.util.DateUtils;
import com.obdaro.android.mln.articles.ArticleActivity;
import com.obdaro.android.mln.articles.ArticleIntentFactory;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.impl.ClickAction;
import com.obdaro.mlndata.content.impl.MediaItem;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.google.common.base.Strings;
import com.ixrotor.android.mln.streams.adapter.StreamAdapter;
import com.ixrotor.android.mln.streams.adapter.StreamData;
import com.ixrotor.android.mln.streams.adapter.ViewHolderFactory;
import com.ixrotor.android.mln.streams.adapter.hookable.StreamTintHook;
import com.ixrotor.android.mln.views.drawable.PlaceholderDrawable;
import com.squareup.picasso.Picasso;

/**
 * Article and image tease cells: title, summary and age of the article (the image tease also
 * its first image); a tap follows the article's click action.
 */
public class ArticleViewHolder extends RecyclerView.ViewHolder implements StreamAdapter.Bindable, StreamTintHook.Tintable {

    /**
     * Both factories build the same holder class and differ only in the layout they inflate.
     */
    public static final ViewHolderFactory<ArticleViewHolder> ARTICLE_FACTORY = factory(R.layout.view_article_cell);
    public static final ViewHolderFactory<ArticleViewHolder> IMAGE_TEASE_FACTORY = factory(R.layout.view_image_tease_cell);

    private static ViewHolderFactory<ArticleViewHolder> factory(@LayoutRes final int layout) {
        return new ViewHolderFactory<ArticleViewHolder>() {
            @Override
            public Class<ArticleViewHolder> getViewHolderType() {
                return ArticleViewHolder.class;
            }

            @Override
            public ArticleViewHolder createViewHolder(ViewGroup parent) {
                // attachToRoot is false so the RecyclerView, not the inflater, attaches the cell.
                return new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
            }
        };
    }

    private final TextView title;
    private final TextView summary;
    private final TextView pubTime;
    private final ImageView image;
    /**
     * Replaced on every bind; the click listener reads it at tap time, so a recycled cell opens
     * its current article.
     */
    private ArticleCellData data;

    private ArticleViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.title);
        summary = view.findViewById(R.id.summary);
        pubTime = view.findViewById(R.id.pub_time);
        image = view.findViewById(R.id.image);
        view.setOnClickListener(v -> open(v.getContext(), data));
    }

    @Override
    public void bind(StreamData streamData) {
        // The cast throws for any other StreamData, so this holder must be registered only for
        // ArticleCellData and its ImageTease subclass.
        data = (ArticleCellData) streamData;
        Article article = data.getArticle();
        show(title, article.getTitle());
        show(summary, article.getSummary());
        Long pubEpoch = article.getPubEpoch();
        // A null or zero epoch hides the time: e.g. a pubEpoch of 0 gives null text, which show
        // turns into GONE.
        show(pubTime, pubEpoch == null || pubEpoch == 0 ? null : DateUtils.formatElapsedTime(itemView.getResources(), pubEpoch));
        // Only layouts with an image view load a thumbnail; fit() scales it to the view's measured
        // bounds and centerCrop fills them without distortion.
        if (image != null) {
            // A null url loads nothing and leaves the placeholder.
            Picasso.get().load(article.getThumbnailImage())
                    .placeholder(PlaceholderDrawable.INSTANCE.getStub(itemView.getContext()))
                    .fit().centerCrop().into(image);
        }
    }

    @Override
    public void tint(int color) {
        // pubTime is used without a null check, unlike the other views, so every layout used with
        // this holder needs a pub_time view.
        pubTime.setTextColor(color);
    }

    private static void show(TextView view, String text) {
        if (view != null) {
            // Null and empty both hide the view; the text is still set, so a hidden view never
            // keeps a previous article's text.
            view.setVisibility(Strings.isNullOrEmpty(text) ? View.GONE : View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * URL opens its url and ARTICLE the article page;
     * GALLERY opens the subcategory's gallery at the article, VIDEO its first video.
     */
    static void open(Context context, ArticleCellData data) {
        Article article = data.getArticle();
        Subcategory subcategory = data.getSubcategory();
        ClickAction action = article.getClickAction();
        // Stays null for any other action type and when a needed subcategory is missing, in which
        // case the tap does nothing.
        Intent intent = null;
        switch (action.getType()) {
            case URL:
                // The url is not checked here; ContentStreamConverter drops articles whose URL
                // action has an empty url before cells are made.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.getUrl()));
                break;
            case ARTICLE:
                if (subcategory != null) {
                    // The nav uri names category, subcategory and article guid, with the category
                    // id taken from the subcategory's parent.
                    intent = ArticleActivity.newIntent(context,
                            new MlnNavUri(subcategory.getParent().getId(), subcategory.getId(), article.getGuid()));
                }
                break;
            case GALLERY:
                if (subcategory != null) {
                    intent = GalleryActivity.newIntent(context,
                            new MlnNavUri(subcategory.getParent().getId(), subcategory.getId(), article.getGuid()));
                }
                break;
            case VIDEO:
                if (subcategory != null) {
                    // Asks the intent factory for the article's first video interaction; an absent
                    // result leaves intent null and the tap does nothing.
                    intent = ArticleIntentFactory.getFirstInteractionIntent(context, subcategory.getParent(),
                            subcategory, article, MediaItem.MediaType.VIDEO).orNull();
                }
                break;
            default:
                break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
