/*
 * Implements Article as an immutable value. It can be built in two ways. The public constructor
 * validates raw ArticleData and converts it, parsing style and type and wrapping each media
 * record. The Builder copies values in without any checks. Either way, a missing summary is
 * derived from the content with its HTML tags stripped. Media queries all go through
 * getMedia(types), which filters the stored media list by type, and the thumbnail is the URL of
 * the first image. Equality and hashing rest on the guid, and ordering is handed to
 * Articles.compare.
 */
package com.obdaro.mlndata.content.impl;

import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.data.ArticleData;
import com.obdaro.mlndata.content.data.MediaItemData;
import com.obdaro.mlndata.content.data.RawArticleContainer;
import com.obdaro.mlndata.content.utility.Articles;
import com.obdaro.mlndata.content.utility.MediaItems;
import com.google.common.base.MoreObjects;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A base impl of an article
 */
public class BaseArticle implements Article {

    /**
     * Matches a '<', then as few characters as possible, up to the next '>'. So "<p>Hi
     * <b>you</b></p>" becomes "Hi you". Since '.' does not match line breaks here, a tag that
     * spans lines is left in place.
     */
    static private final String HTML_STRIP_REGEX = "\\<.*?>";
    /**
     * Returned by getPubEpoch when no epoch was given. DEFAULT_PRIORITY plays the same part for
     * getPriority.
     */
    private static final long DEFAULT_EPOCH = 0l;
    private static final int DEFAULT_PRIORITY = 0;
    private final List<DisplayType> displayTypes;
    private final ClickAction clickAction;
    private final Integer order;
    private final String guid;
    private final String title;
    private final String pubDate;
    private final String link;
    private final String content;
    private final String author;
    private final Long pubEpoc;
    private final Integer priority;
    private final Style style;
    private final Type type;
    private final boolean isPointer;
    private final String endDisplay;
    private final String endAlertDisplay;
    private final String version;
    private final String sourcePath;
    private final String sourceVersion;
    private final List<MediaItem> mediaItems;
    private final String rawJson;
    private final String thumbnailUrl;
    private final String summary;

    /**
     * The guid, display types and click action are checked in that order. Each failed check
     * overwrites invalidReason, so if all three fail, the exception names only the missing click
     * action.
     */
    public BaseArticle(int order, String sourcePath, String sourceVersion, RawArticleContainer rawArticleContainer) {
        String invalidReason = null;

        ArticleData data = rawArticleContainer.getData();
        if (Strings.isNullOrEmpty(data.getGuid())) {
            invalidReason = "Article data found without a GUID";
        }

        displayTypes = DisplayType.fromData(data.getDisplayTypes());
        if (displayTypes.size() <= 0) {
            invalidReason = "Article data found without display type";
        }

        clickAction = ClickAction.fromData(data.getClickActions());
        if (clickAction == null) {
            invalidReason = "Article data found without a clickAction";
        }

        // The message adds the title, link and pubDate so the bad record can be found. Any of
        // these may print as "null".
        if (invalidReason != null) {
            final String couldNot = String.format("%s : Title %s, Link %s, pubDate %s", invalidReason, data.getTitle(), data.getLink(), data.getPubDate());
            throw new IllegalArgumentException(couldNot);
        }
        this.order = order;
        guid = data.getGuid();
        title = data.getTitle();
        pubDate = data.getPubDate();
        link = data.getLink();
        content = data.getContent();
        author = data.getAuthor();
        pubEpoc = data.getPubEpoc();
        priority = data.getPriority();
        // An unknown style word makes Style.parse throw IllegalArgumentException, which ends
        // construction. An unknown type just becomes NEWS.
        style = Style.parse(data.getStyle());
        type = Type.parse(data.getType());
        isPointer = data.isPointer();
        endDisplay = data.getEndDisplay();
        endAlertDisplay = data.getEndAlertDisplay();
        version = data.getVersion();
        this.sourcePath = sourcePath;
        this.sourceVersion = sourceVersion;
        // Each MediaItemData becomes a MediaItem. A null media list from JSON gives an empty list,
        // not null.
        ImmutableList.Builder<MediaItem> mediaItems = ImmutableList.builder();
        if (null != data.getMedia()) {
            for (MediaItemData item : data.getMedia()) {
                mediaItems.add(new MediaItem(item));
            }
        }
        this.mediaItems = mediaItems.build();
        rawJson = rawArticleContainer.getRawJson();
        // This must run after mediaItems is set, because createThumbnailUrl reads it through
        // getMedia. Called any earlier, it would see null and find no thumbnail.
        thumbnailUrl = createThumbnailUrl();
        // Only a null summary is derived from the content. An empty summary from the data is kept
        // as it is. This also has to follow the content assignment, since createContentWithoutHtml
        // reads content.
        if (null == data.getSummary()) {
            summary = createContentWithoutHtml();
        } else {
            summary = data.getSummary();
        }
    }

    /**
     * No checks run here. Any field not set on the builder stays null, or false for isPointer. The
     * one exception is summary, which falls back to the content with its HTML removed, or "" when
     * the content is null or empty.
     */
    private BaseArticle(Builder builder) {
        order = builder.order;
        sourceVersion = builder.sourceVersion;
        sourcePath = builder.sourcePath;
        guid = builder.guid;
        title = builder.title;
        pubDate = builder.pubDate;
        link = builder.link;
        content = builder.content;
        author = builder.author;
        pubEpoc = builder.pubEpoc;
        mediaItems = builder.mediaItems;
        priority = builder.priority;
        style = builder.style;
        type = builder.type;
        isPointer = builder.isPointer;
        endDisplay = builder.endDisplay;
        endAlertDisplay = builder.endAlertDisplay;
        version = builder.version;
        rawJson = builder.rawJson;
        thumbnailUrl = builder.thumbnailUrl;
        if (null != builder.summary) {
            summary = builder.summary;
        } else {
            summary = createContentWithoutHtml();
        }
        clickAction = builder.clickAction;
        displayTypes = builder.displayTypes;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every value is read through the Article getters, so the defaults of the source come across
     * as real values. For example, a BaseArticle with a null epoch and a null priority gives a
     * builder holding 0 and 0. Media comes from getMedia, which for a BaseArticle is already a
     * fresh immutable copy.
     */
    public static Builder builder(Article copy) {
        Builder builder = new Builder();
        builder.order = copy.getOrder();
        builder.sourceVersion = copy.getSourceVersion();
        builder.sourcePath = copy.getSourcePath();
        builder.guid = copy.getGuid();
        builder.title = copy.getTitle();
        builder.pubDate = copy.getPubDate();
        builder.link = copy.getLink();
        builder.content = copy.getContent();
        builder.author = copy.getAuthor();
        builder.pubEpoc = copy.getPubEpoch();
        builder.mediaItems = copy.getMedia();
        builder.priority = copy.getPriority();
        builder.style = copy.getStyle();
        builder.type = copy.getType();
        builder.isPointer = copy.isPointer();
        builder.endDisplay = copy.getEndDisplay();
        builder.endAlertDisplay = copy.getEndAlertDisplay();
        builder.version = copy.getVersion();
        builder.rawJson = copy.getRawJson();
        builder.thumbnailUrl = copy.getThumbnailImage();
        builder.summary = copy.getSummary();
        builder.clickAction = copy.getClickAction();
        builder.displayTypes = copy.getDisplayTypes();
        return builder;
    }

    @Override
    @Nullable
    public String getAuthor() {
        return author;
    }

    @Override
    @NotNull
    public String getGuid() {
        return guid;
    }

    @Override
    @Nullable
    public String getTitle() {
        return title;
    }

    @Override
    @Nullable
    public String getPubDate() {
        return pubDate;
    }

    @Override
    @Nullable
    public String getLink() {
        return link;
    }

    @Nullable
    @Override
    public String getContent() {
        return content;
    }

    @Override
    @NotNull
    public List<MediaItem> getMedia() {
        // Returns a new immutable copy on every call; a builder without media gives an empty list.
        return mediaItems == null ? ImmutableList.<MediaItem>of() : ImmutableList.copyOf(mediaItems);
    }

    @Override
    @NotNull
    public Long getPubEpoch() {
        // A null epoch reads as 0. So an article without a publish time looks like the earliest
        // possible epoch value.
        return MoreObjects.firstNonNull(pubEpoc, DEFAULT_EPOCH);
    }

    @Override
    @Nullable
    public String getThumbnailImage() {
        return thumbnailUrl;
    }

    @Override
    @NotNull
    public String getSummary() {
        return summary;
    }

    @Override
    @NotNull
    public Integer getPriority() {
        return MoreObjects.firstNonNull(priority, DEFAULT_PRIORITY);
    }

    @Override
    @NotNull
    public Integer getOrder() {
        return order;
    }

    @Override
    @NotNull
    public Style getStyle() {
        return style;
    }

    @Override
    @NotNull
    public Type getType() {
        return type;
    }

    @Override
    public boolean isPointer() {
        return isPointer;
    }

    @Override
    @Nullable
    public String getEndDisplay() {
        return endDisplay;
    }

    @Override
    @Nullable
    public String getEndAlertDisplay() {
        return endAlertDisplay;
    }

    @Override
    @Nullable
    public String getVersion() {
        return version;
    }

    @Override
    @NotNull
    public Iterable<MediaItem> getMedia(MediaItem.MediaType... mediaTypesToMatch) {
        Iterable<MediaItem> result = ImmutableList.of();
        if (mediaItems != null) {
            Predicate<MediaItem> mediaPredicate = Predicates.alwaysFalse();
            for (MediaItem.MediaType mediaType : mediaTypesToMatch) {
                final Predicate<MediaItem> ofTypePredicate = new MediaItems.MediaItemOfTypePredicate(mediaType);
                mediaPredicate = Predicates.or(ofTypePredicate, mediaPredicate);
            }
            result = Iterables.filter(mediaItems, mediaPredicate);
        }
        return result;
    }

    @Override
    @NotNull
    public MediaItem.MediaType getPrimaryMediaType() {
        // Video wins over audio, and audio wins over image. IMAGE is also the answer when the
        // article has no media at all.
        MediaItem.MediaType result;
        if (hasVideoMedia()) {
            result = MediaItem.MediaType.VIDEO;
        } else if (hasAudioMedia()) {
            result = MediaItem.MediaType.AUDIO;
        } else {
            result = MediaItem.MediaType.IMAGE;
        }
        return result;
    }

    @Override
    public boolean hasAudioMedia() {
        return !Iterables.isEmpty(getMedia(MediaItem.MediaType.AUDIO));
    }

    @Override
    public boolean hasImage() {
        return !Iterables.isEmpty(getMedia(MediaItem.MediaType.IMAGE));
    }

    @Override
    public boolean hasMultimedia() {
        return !Iterables.isEmpty(getMedia(MediaItem.MediaType.VIDEO, MediaItem.MediaType.AUDIO));
    }

    @Override
    public boolean hasMultipleImages() {
        // This counts every matching image. One image gives false, and two or more give true.
        return Iterables.size(getMedia(MediaItem.MediaType.IMAGE)) >= 2;
    }

    @Override
    public boolean hasVideoMedia() {
        return !Iterables.isEmpty(getMedia(MediaItem.MediaType.VIDEO));
    }

    @NotNull
    @Override
    public String getRawJson() {
        return rawJson;
    }

    @Override
    @NotNull
    public String getSourceVersion() {
        return sourceVersion;
    }

    @Override
    @NotNull
    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    @NotNull
    public List<DisplayType> getDisplayTypes() {
        return displayTypes;
    }

    @Override
    @NotNull
    public ClickAction getClickAction() {
        return clickAction;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("Guid", getGuid()).add("Title", getTitle()).toString();
    }

    /**
     * Both hashCode and equals rest on the guid for BaseArticle, so two instances with the same
     * guid are equal whatever their other fields hold.
     */
    @Override
    public int hashCode() {
        return getGuid().hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // This matches any Article implementation with the same guid, not only a BaseArticle.
        return other != null && other instanceof Article && getGuid().equals(((Article) other).getGuid());
    }

    /**
     * Uses the URL of the first IMAGE item in list order. The result is null when there is no
     * image, or when that image has no entry.
     */
    private String createThumbnailUrl() {
        String thumbnailUrl = null;
        final MediaItem img = Iterables.getFirst(getMedia(MediaItem.MediaType.IMAGE), null);
        if (img != null) {
            final MediaEntry entry = img.getEntry();
            if (entry != null) {
                thumbnailUrl = entry.getUrl();
            }
        }
        return thumbnailUrl;
    }

    /**
     * Never returns null. For example, the content "  <p>Hi</p> " becomes "Hi", and null or empty
     * content gives "".
     */
    private String createContentWithoutHtml() {
        String result = "";
        if (!Strings.isNullOrEmpty(content)) {
            String strippedHtml = content.replaceAll(HTML_STRIP_REGEX, "");
            result = strippedHtml.trim();
        }
        return result;
    }

    @Override
    public int compareTo(@NotNull Article o) {
        return Articles.compare(this, o);
    }

    /**
     * A mutable holder that does no validation. When started from builder(), every field is null
     * and isPointer is false.
     */
    public static final class Builder {
        private Integer order;
        private String sourceVersion;
        private String sourcePath;
        private String guid;
        private String title;
        private String pubDate;
        private String link;
        private String content;
        private String author;
        private Long pubEpoc;
        private List<MediaItem> mediaItems;
        private Integer priority;
        private Style style;
        private Type type;
        private boolean isPointer;
        private String endDisplay;
        private String endAlertDisplay;
        private String version;
        private String rawJson;
        private String thumbnailUrl;
        private String summary;
        private ClickAction clickAction;
        private List<DisplayType> displayTypes;

        private Builder() {
        }

        public Builder sourceVersion(String val) {
            sourceVersion = val;
            return this;
        }

        public Builder sourcePath(String val) {
            sourcePath = val;
            return this;
        }

        public Builder guid(String val) {
            guid = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder pubDate(String val) {
            pubDate = val;
            return this;
        }

        public Builder link(String val) {
            link = val;
            return this;
        }

        public Builder content(String val) {
            content = val;
            return this;
        }

        public Builder author(String val) {
            author = val;
            return this;
        }

        public Builder pubEpoc(Long val) {
            pubEpoc = val;
            return this;
        }

        /**
         * Stores the list reference as given. getMedia later hands out copies of it.
         */
        public Builder mediaItems(List<MediaItem> val) {
            mediaItems = val;
            return this;
        }

        public Builder priority(Integer val) {
            priority = val;
            return this;
        }

        public Builder order(Integer val) {
            order = val;
            return this;
        }

        public Builder style(Style val) {
            style = val;
            return this;
        }

        public Builder type(Type val) {
            type = val;
            return this;
        }

        public Builder isPointer(boolean val) {
            isPointer = val;
            return this;
        }

        public Builder endDisplay(String val) {
            endDisplay = val;
            return this;
        }

        public Builder endAlertDisplay(String val) {
            endAlertDisplay = val;
            return this;
        }

        public Builder version(String val) {
            version = val;
            return this;
        }

        public Builder rawJson(String val) {
            rawJson = val;
            return this;
        }

        public Builder thumbnailUrl(String val) {
            thumbnailUrl = val;
            return this;
        }

        public Builder summary(String val) {
            summary = val;
            return this;
        }

        public Builder clickAction(ClickAction clickAction) {
            this.clickAction = clickAction;
            return this;
        }

        public Builder displayTypes(List<DisplayType> displayType) {
            // Copies the list into an ImmutableList, so later changes to the caller's list never
            // reach the article. Guava's copyOf throws NullPointerException for a null list or a
            // null element.
            this.displayTypes = ImmutableList.copyOf(displayType);
            return this;
        }

        /**
         * May be called more than once. Each call makes a new article from the builder's current
         * values and derives the summary again when none was set.
         */
        public BaseArticle build() {
            return new BaseArticle(this);
        }
    }
}
