/*
 * Page kinds a subcategory can be, read from the type string in its data.
 */
package com.obdaro.mlndata.content;

/**
 * The kind of page a subcategory is shown as.
 */
public enum SubcategoryType {
    TRAFFIC,
    WEATHER,
    RADAR,
    ARTICLE_STREAM,
    ARTICLE,
    PUSH,
    AUDIO_STREAM,
    MULTI_SLIDESHOW,
    SLIDESHOW,
    VIDEO,
    UGC,
    WEB_VIEW,
    UNKNOWN;

    /**
     * Matches the name case-insensitively; null and unknown words give UNKNOWN.
     */
    public static SubcategoryType parse(String type) {
        // Linear search by enum name, so "video" or "Video" gives VIDEO. equalsIgnoreCase(null)
        // returns false, which is how null ends up at UNKNOWN.
        for (SubcategoryType value : values()) {
            if (value.name().equalsIgnoreCase(type)) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
