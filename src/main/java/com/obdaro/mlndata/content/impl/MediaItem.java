/*
 * Wraps the Gson media data as an immutable list of MediaEntry objects built in input order, so
 * the first entry decides the item's MediaType. MediaItems.MediaItemOfTypePredicate and the media
 * filter of MlnNavUri read items through getType and the entry list.
 */
package com.obdaro.mlndata.content.impl;

import com.obdaro.mlndata.content.data.MediaEntryData;
import com.obdaro.mlndata.content.data.MediaItemData;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.io.Serializable;
import java.util.List;

/**
 * One image, video or audio of an article with its entries. The first entry is the item's entry
 * and gives its type.
 */
public class MediaItem implements Serializable {

    public enum MediaType {
        IMAGE,
        VIDEO,
        AUDIO
    }

    private final List<MediaEntry> entries;

    /**
     * Throws when an entry's class is missing or unknown (see MediaEntry).
     */
    public MediaItem(MediaItemData data) {
        ImmutableList.Builder<MediaEntry> builder = ImmutableList.builder();
        // When the entries array is missing, the item has no entries, and getEntry and getType
        // then return null.
        if (data.getEntries() != null) {
            for (MediaEntryData entryData : data.getEntries()) {
                builder.add(new MediaEntry(entryData));
            }
        }
        // The list cannot change after this point, so the first entry, and with it the type, stays
        // fixed.
        entries = builder.build();
    }

    public List<MediaEntry> getEntries() {
        return entries;
    }

    /**
     * @return the first entry, or null when the item has none
     */
    public MediaEntry getEntry() {
        return Iterables.getFirst(entries, null);
    }

    /**
     * @return the first entry's type, or null when the item has no entry
     */
    public MediaType getType() {
        MediaEntry entry = getEntry();
        return entry == null ? null : entry.getMediaClass();
    }
}
