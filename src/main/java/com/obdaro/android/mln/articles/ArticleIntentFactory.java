/*
 * Builds the Intent that opens one media item of an article: an image viewer for images and a
 * fullscreen video viewer for videos. The public methods validate arguments and the index and wrap
 * the result in an Optional. createIntent chooses the activity. The first-interaction overloads
 * fix the index at 0, and one of them takes the media type from the article's primary media type.
 */
package com.obdaro.android.mln.articles;

import android.content.Context;
import android.content.Intent;

import com.obdaro.android.mln.app.ui.stream.gallery.activities.ImageViewerActivity;
import com.obdaro.android.mln.video.FullscreenVideoViewerActivity;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.impl.MediaEntry;
import com.obdaro.mlndata.content.impl.MediaItem;
import com.obdaro.mlndata.content.utility.Articles;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.obdaro.mlndata.uri.MlnUri;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

public class ArticleIntentFactory {

    public static Optional<Intent> getFirstInteractionIntent(Context context, Category category, Subcategory subcategory, Article article) {
        // Checked here because the article is dereferenced on the next line, before
        // getInteractionIntent runs its own checks.
        Preconditions.checkNotNull(article);

        return getInteractionIntent(context, category, subcategory, article, article.getPrimaryMediaType(), 0);
    }

    public static Optional<Intent> getFirstInteractionIntent(Context context, Category category, Subcategory subcategory, Article article, MediaItem.MediaType mediaType) {
        return getInteractionIntent(context, category, subcategory, article, mediaType, 0);
    }

    /**
     * Returns absent for a negative index, for an index past the media count, or for a media type
     * createIntent builds nothing for. Example: an article with 3 images and index 3 gives absent.
     */
    public static Optional<Intent> getInteractionIntent(Context context, Category category, Subcategory subcategory, Article article, MediaItem.MediaType mediaType, int index) {

        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(article);
        Preconditions.checkNotNull(mediaType);

        final Optional<Intent> result;

        if (index < 0) {
            result = Optional.absent();
        } else {

            final Iterable<MediaItem> items = article.getMedia(mediaType);
            // The bound guarantees that mediaItems.get(index) in createIntent stays in range. With
            // 2 items, index 1 passes and index 2 fails.
            final boolean hasItems = !Iterables.isEmpty(items) && index < Iterables.size(items);

            if (hasItems) {
                final Intent intent = createIntent(context, category, subcategory, article, mediaType, index);
                // fromNullable is needed because createIntent returns null for media types other
                // than IMAGE and VIDEO.
                result = Optional.fromNullable(intent);
            } else {
                result = Optional.absent();
            }
        }

        return result;
    }

    private static Intent createIntent(Context context, Category category, Subcategory subcategory, Article article, MediaItem.MediaType mediaType, int index) {
        Intent intent = null;

        // category and subcategory are dereferenced here although no precondition checks them. The
        // URI is used only in the video branch.
        MlnUri uri = new MlnNavUri(category.getId(), subcategory.getId(), article.getGuid());

        if (MediaItem.MediaType.IMAGE.equals(mediaType)) {
            // Copied into a list for indexed access. The IMAGE type equals mediaType in this
            // branch, so the index was checked against the same media.
            List<MediaItem> mediaItems = ImmutableList.copyOf(article.getMedia(MediaItem.MediaType.IMAGE));
            MediaEntry entry = mediaItems.get(index).getEntry();
            ImageViewerActivity.ImageData data = new ImageViewerActivity.ImageData(entry.getUrl(), Articles.getShareData(article),
                    article.getTitle(), entry.getDescription(), article.getAuthor()
            );
            intent = ImageViewerActivity.newIntentWithTransition(context, data);
        } else if (MediaItem.MediaType.VIDEO.equals(mediaType)) {
            intent = FullscreenVideoViewerActivity.newIntent(context, uri);
        }

        return intent;
    }
}
