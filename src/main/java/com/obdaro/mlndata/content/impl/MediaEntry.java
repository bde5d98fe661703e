/*
 * Turns one raw media record into a Serializable entry that articles keep. The constructor copies
 * every value and resolves the free-text class into a MediaItem.MediaType. Construction fails when
 * the class is missing or unknown, so each entry that exists carries a valid media class.
 */
package com.obdaro.mlndata.content.impl;

import com.obdaro.mlndata.content.data.MediaEntryData;
import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.Locale;

public class MediaEntry implements Serializable {
    private String url;
    private String mimeType;
    private String credit;
    private String description;
    private String bitrate;
    private String title;
    private String videoId;

    private int width;
    private int height;
    private int duration;
    private String thumbnailUrl;
    private MediaItem.MediaType mediaClass;

    public MediaEntry(MediaEntryData mediaEntryData) {
        url = mediaEntryData.getUrl();
        // The JSON "type" value is stored as the MIME type, which is separate from the media class
        // below.
        mimeType = mediaEntryData.getType();
        credit = mediaEntryData.getCredit();
        description = mediaEntryData.getDescription();
        bitrate = mediaEntryData.getBitrate();
        title = mediaEntryData.getTitle();
        videoId = mediaEntryData.getVideoId();
        // The Integer getters of MediaEntryData box primitive ints, so these unboxings cannot hit
        // a null. Missing values arrive as 0.
        width = mediaEntryData.getWidth();
        height = mediaEntryData.getHeight();
        duration = mediaEntryData.getDuration();
        thumbnailUrl = mediaEntryData.getThumbnailUrl();

        // Compares the "class" text, upper-cased in Locale.US, with each enum name, so "video"
        // and "VIDEO" both match on any device locale. A null class throws NullPointerException at
        // toUpperCase. A value matching no name fails the checkState below with
        // IllegalStateException. So a built entry always has a non-null media class.
        MediaItem.MediaType newMediaClass = null;
        String mediaClass = mediaEntryData.getMediaClass();
        // values() gives a fresh array of all media types. The loop stops at the first name that
        // matches.
        final MediaItem.MediaType[] values = MediaItem.MediaType.values();
        for (MediaItem.MediaType value : values) {
            if (value.name().equals(mediaClass.toUpperCase(Locale.US))) {
                newMediaClass = value;
                break;
            }
        }
        Preconditions.checkState(newMediaClass != null, "Unknown data type " + mediaClass);
        this.mediaClass = newMediaClass;

    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getCredit() {
        return credit;
    }

    public String getDescription() {
        return description;
    }

    public MediaItem.MediaType getMediaClass() {
        return mediaClass;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDuration() {
        return duration;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

}
