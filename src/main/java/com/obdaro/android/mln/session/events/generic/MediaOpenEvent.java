/*
 * Content action for opening a media item. Its action is picked from the item's media type, and
 * its label places the item by category, subcategory and source, each null part becoming the
 * unknown marker.
 */
package com.obdaro.android.mln.session.events.generic;

import com.obdaro.android.mln.session.EventConstants;
import com.obdaro.android.mln.session.events.ActionEvent;
import com.obdaro.mlndata.content.impl.MediaItem;

/**
 * The action follows the media type (a null type gives "Unknown"); the label is
 * "category / subcategory / source".
 */
public class MediaOpenEvent extends ActionEvent {

    public MediaOpenEvent(final long timestamp, final String catName, final String subCatName, final String source,
                          final MediaItem.MediaType mediaType) {
        super(timestamp, EventConstants.EVENT_CATEGORY_CONTENT, actionFor(mediaType),
              PATH.join(catName, subCatName, source));
    }

    /**
     * IMAGE maps to image viewed and VIDEO to video played. Every other non-null type falls to
     * audio played. The null check must come first, because a switch on a null enum throws
     * NullPointerException.
     */
    private static String actionFor(final MediaItem.MediaType mediaType) {
        if (mediaType == null) {
            return EventConstants.UNKNOWN;
        }
        switch (mediaType) {
            case IMAGE:
                return EventConstants.EVENT_ACTION_IMAGE_VIEWED;
            case VIDEO:
                return EventConstants.EVENT_ACTION_VIDEO_PLAYED;
            default:
                return EventConstants.EVENT_ACTION_AUDIO_PLAYED;
        }
    }
}
