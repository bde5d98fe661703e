/*
 * Holds one media entry as Gson reads it from JSON. Text fields stay null when their key is
 * absent. The three numeric fields are primitives, so they read as 0 instead.
 */
package com.obdaro.mlndata.content.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaEntryData {
    @Expose
    private String url;
    @Expose
    private String type;
    @Expose
    private String credit;
    @Expose
    private String description;
    /**
     * Filled from the JSON key "class", which cannot be used as a Java field name.
     */
    @Expose
    @SerializedName("class")
    private String mediaClass;
    @Expose
    private String bitrate;
    @Expose
    private String title;
    @Expose
    private String videoId;
    @Expose
    private int width;
    @Expose
    private int height;
    @Expose
    private int duration;
    @Expose
    private String thumbnailUrl;

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getCredit() {
        return credit;
    }

    public String getDescription() {
        return description;
    }

    public String getMediaClass() {
        return mediaClass;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This boxes a primitive, so the Integer getters here never return null. A missing width,
     * height or duration gives 0.
     */
    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getVideoId() {
        return videoId;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

}
