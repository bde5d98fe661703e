/*
 * Holds the list of entries Gson reads for one media item; MediaItem wraps each entry in input
 * order and takes the first as the item's own.
 */
package com.obdaro.mlndata.content.data;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Gson mapping of one media item: the entries (renditions) of one image, video or audio.
 */
public class MediaItemData {
    @Expose
    private List<MediaEntryData> entries;

    public List<MediaEntryData> getEntries() {
        return entries;
    }
}
