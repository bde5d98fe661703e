/*
 * Holds one article exactly as it is read from JSON by Gson. Every field is a raw value: style,
 * type, display types and click actions are stored as text or data objects and are turned into
 * typed values later. An absent JSON key leaves an object field null and a primitive field at its
 * default.
 */
package com.obdaro.mlndata.content.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleData {


    @Expose
    private String guid;
    @Expose
    private String title;

    @Expose
    private String pubDate;
    @Expose
    private String link;
    @Expose
    private String content;
    @Expose
    private String summary;
    @Expose
    private String author;
    /**
     * Filled from the JSON key "pubDateEpochMs", not from the field name.
     */
    @Expose
    @SerializedName("pubDateEpochMs")
    private Long pubEpoc;
    @Expose
    private String pushId;
    @Expose
    private List<MediaItemData> media;
    @Expose
    private Integer priority;
    @Expose
    private String endDisplay;
    @Expose
    private String endAlertDisplay;
    @Expose
    private String style;
    @Expose
    private String version;
    @Expose
    private String type;
    /**
     * This is a primitive, so a missing key reads as false, never null.
     */
    @Expose
    private boolean isPointer;
    /**
     * The JSON key is the singular "displayType", but the getter is named getDisplayTypes.
     */
    @Expose
    private List<String> displayType;

    /**
     * Read as a list, which ClickAction.fromData later reduces to the single click action of an
     * article.
     */
    @Expose
    private List<ClickActionData> clickAction;

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public String getAuthor() {
        return author;
    }

    public Long getPubEpoc() {
        return pubEpoc;
    }

    public String getPushId() {
        return pushId;
    }

    public List<MediaItemData> getMedia() {
        return media;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getEndDisplay() {
        return endDisplay;
    }

    public String getEndAlertDisplay() {
        return endAlertDisplay;
    }

    public String getStyle() {
        return style;
    }

    public String getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    public boolean isPointer() {
        return isPointer;
    }

    public List<String> getDisplayTypes() {
        return displayType;
    }

    public List<ClickActionData> getClickActions() {
        return clickAction;
    }

}
