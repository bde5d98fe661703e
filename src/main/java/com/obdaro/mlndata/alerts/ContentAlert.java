package com.obdaro.mlndata.alerts;

import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.impl.ClickAction;
import com.obdaro.mlndata.uri.MlnUri;
import com.obdaro.mlndata.utils.StringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Alert for a piece of article content. On top of the base alert values it keeps the article's
 * style, type and click action, so it can be shown and acted on like the article it came from.
 */
public class ContentAlert extends AppAlert.Impl {

    private final Article.Style style;
    private final Article.Type type;
    private final ClickAction clickAction;

    /**
     * Creates a copy AppAlert.Impl using the values within builder
     *
     * @param builder The builder holding the values
     */
    private ContentAlert(Builder builder) {
        super(builder);
        style = builder.style;
        type = builder.contentType;
        clickAction = builder.clickAction;
    }

    /**
     * Title and thumbnail may be null, since Article allows both. An end date that yields no
     * parsed value is passed to the builder as null.
     */
    public static ContentAlert fromArticle(Article article, MlnUri targetUri) {
        return new ContentAlert.Builder(
                article.getTitle(),
                targetUri,
                article.getStyle(),
                article.getType(),
                article.getClickAction())
                .endDisplay(StringUtils.tryParseDateTime(article.getEndDisplay()).orNull())
                .endAlertDisplay(StringUtils.tryParseDateTime(article.getEndAlertDisplay()).orNull())
                .backgroundImage(article.getThumbnailImage())
                .build();
    }

    /**
     * Returns a builder seeded with this alert's values, so a changed copy can be built while this
     * instance stays unchanged.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public Article.Style getStyle() {
        return style;
    }

    public Article.Type getType() {
        return type;
    }

    @NotNull
    public ClickAction getClickAction() {
        return clickAction;
    }

    public static class Builder extends AppAlert.Builder<ContentAlert> {

        @NotNull
        private Article.Style style;
        @NotNull
        private Article.Type contentType;

        @NotNull
        private ClickAction clickAction;

        /**
         * Creates instances for use with building immutable alert instances
         *  @param title       the thing that the alert is for
         * @param targetUri   where this alert will go when clicked
         * @param style       The style
         * @param contentType The content type for the alert.
         * @param clickAction The action of the alert's content.
         */
        public Builder(String title, MlnUri targetUri, @NotNull Article.Style style, @NotNull Article.Type contentType, @NotNull ClickAction clickAction) {
            super(title, targetUri);
            this.style = style;
            this.contentType = contentType;
            this.clickAction = clickAction;
        }


        /**
         * @param fromAlert extract values from this alert to build a new instance
         */
        public Builder(ContentAlert fromAlert) {
            // Copies the three content fields straight from the source alert, so the new alert
            // shares the same ClickAction instance.
            super(fromAlert);
            this.style = fromAlert.style;
            this.contentType = fromAlert.type;
            this.clickAction = fromAlert.clickAction;
        }

        @Override
        public ContentAlert build() {
            return new ContentAlert(this);
        }
    }

}
