/*
 * Provides a Guava predicate that keeps media items of one MediaType.
 */
package com.obdaro.mlndata.content.utility;

import com.obdaro.mlndata.content.impl.MediaItem;
import com.google.common.base.Predicate;

/**
 * Media item helpers.
 */
public class MediaItems {

    public static class MediaItemOfTypePredicate implements Predicate<MediaItem> {
        private final MediaItem.MediaType type;

        public MediaItemOfTypePredicate(MediaItem.MediaType type) {
            this.type = type;
        }

        @Override
        public boolean apply(MediaItem item) {
            // Null items fail. Items without entries have a null type, so they fail too, unless
            // the predicate itself was built with a null type.
            return item != null && type == item.getType();
        }
    }
}
