/*
 * Defines the read-only view of one content article: its text, publish timing, priority and order,
 * display style and type, media, display types and click action. It is Serializable, and it is
 * Comparable so articles can be sorted. The two nested enums turn raw text fields into fixed
 * values, and each falls back to a default when the text is null or empty. The media methods let
 * callers ask for media of given types, test which kinds are present, and get a single primary
 * media type.
 */
package com.obdaro.mlndata.content;

import com.obdaro.mlndata.content.impl.ClickAction;
import com.obdaro.mlndata.content.impl.DisplayType;
import com.obdaro.mlndata.content.impl.MediaItem;
import com.google.common.base.Strings;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Article extends Serializable, Comparable<Article> {

    @NotNull
    String getSourceVersion();

    @NotNull
    String getSourcePath();

    @NotNull
    List<MediaItem> getMedia();

    @NotNull
    String getGuid();

    @NotNull
    String getSummary();

    @Nullable
    String getTitle();

    @Nullable
    String getPubDate();

    @Nullable
    Long getPubEpoch();

    @Nullable
    String getLink();

    @Nullable
    String getContent();

    @Nullable
    String getAuthor();

    @Nullable
    String getThumbnailImage();

    @NotNull
    Integer getPriority();

    @NotNull
    Integer getOrder();

    @NotNull
    Style getStyle();

    @NotNull
    Type getType();

    boolean isPointer();

    enum Style {
        NORMAL,
        IMPORTANT,
        WARNING;

        /**
         * A null or empty value gives NORMAL. Any other value is upper-cased in Locale.US and
         * passed to valueOf, so "warning" gives WARNING on any device locale and an unknown word
         * throws IllegalArgumentException.
         */
        public static Style parse(String style) {
            Style result = NORMAL;
            if (!Strings.isNullOrEmpty(style)) {
                result = valueOf(style.toUpperCase(Locale.US));
            }
            return result;
        }
    }

    enum Type {
        WEATHER,
        NEWS;

        /**
         * Only the exact, case-sensitive text "wx" gives WEATHER. Null, empty, "WX" and any other
         * word all give NEWS, so this never throws, unlike Style.parse.
         */
        public static Type parse(String type) {
            Type entryType;
            if (Strings.isNullOrEmpty(type)) {
                entryType = NEWS;
            } else if ("wx".equals(type)) {
                entryType = WEATHER;
            } else {
                entryType = NEWS;
            }
            return entryType;
        }
    }

    @Nullable
    String getEndDisplay();

    @Nullable
    String getEndAlertDisplay();

    @Nullable
    String getVersion();

    /**
     * Takes any number of media types and returns the media items whose type is one of them.
     */
    @NotNull
    Iterable<MediaItem> getMedia(MediaItem.MediaType... mediaTypesToMatch);

    @NotNull
    MediaItem.MediaType getPrimaryMediaType();

    boolean hasAudioMedia();

    boolean hasImage();

    boolean hasMultimedia();

    boolean hasMultipleImages();

    boolean hasVideoMedia();

    @NotNull
    String getRawJson();

    @NotNull
    List<DisplayType> getDisplayTypes();

    @NotNull
    ClickAction getClickAction();
}
