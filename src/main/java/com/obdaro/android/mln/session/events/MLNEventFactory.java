/*
 * Builds analytics Event objects stamped with the time from the session's clock at the moment each
 * one is created. The constructor reads the clock and session id from an MLNSession and rejects a
 * null session, clock or id, so the create methods can rely on the clock. Methods that take
 * content objects check them for null, pull out names, titles, links and subcategory types, and
 * pass these with the timestamp to the matching event constructor. For articles, the recorded name
 * falls back from the title to the link to a literal placeholder.
 */
package com.obdaro.android.mln.session.events;

import com.obdaro.android.mln.session.MLNSession;
import com.obdaro.android.mln.session.events.generic.AppOpenEvent;
import com.obdaro.android.mln.session.events.generic.ArticleSetOpenEvent;
import com.obdaro.android.mln.session.events.generic.ArticleSwipeEvent;
import com.obdaro.android.mln.session.events.generic.CategoryOpenEvent;
import com.obdaro.android.mln.session.events.generic.MediaOpenEvent;
import com.obdaro.android.mln.session.events.generic.PushOptEvent;
import com.obdaro.android.mln.session.events.generic.ShareEvent;
import com.obdaro.android.mln.session.events.generic.WeatherWidgetClickEvent;
import com.obdaro.android.mln.session.events.generic.WebPageViewedEvent;
import com.obdaro.android.mln.session.events.internal.InternalActivityEvent;
import com.obdaro.android.mln.session.events.view.AppOpenAdViewEvent;
import com.obdaro.android.mln.session.events.view.ArticleViewEvent;
import com.obdaro.android.mln.session.events.view.FrontPageViewEvent;
import com.obdaro.android.mln.session.events.view.ImageSlideshowViewEvent;
import com.obdaro.android.mln.session.events.view.LoadingScreenViewEvent;
import com.obdaro.android.mln.session.events.view.SettingsViewEvent;
import com.obdaro.android.mln.session.events.view.StreamScrollEvent;
import com.obdaro.android.mln.session.events.view.SubcategoryViewEvent;
import com.obdaro.android.mln.session.events.view.VideoViewEvent;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.impl.MediaItem;
import com.obdaro.time.Clock;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class MLNEventFactory {
    /**
     * Read once in the constructor. Each event's timestamp comes from mClock.timestamp() when its
     * create method runs, not when the event is later recorded.
     */
    private final Clock mClock;
    @SuppressWarnings("FieldCanBeLocal")
    private final String mSessionId;

    public MLNEventFactory(final MLNSession session) {
        // Checked first so that a null session fails here rather than as an exception from the
        // getClock call on the next line.
        Preconditions.checkNotNull(session);
        mClock = Preconditions.checkNotNull(session.getClock(), "Cannot use session with null clock");
        mSessionId = Preconditions.checkNotNull(session.getSessionId(), "Cannot use session with null session id");
    }

    public Event createPushAppOpenEvent(final String pushData) {
        // The push payload string is passed to AppOpenEvent.fromPush unchanged.
        return AppOpenEvent.fromPush(mClock.timestamp(), pushData);
    }

    public Event createArticleSwipenEvent() {
        return new ArticleSwipeEvent(mClock.timestamp());
    }

    public Event createContentShareEvent(final String data) {
        return new ShareEvent(data, mClock.timestamp());
    }

    /**
     * The old and new push options are passed through as given, with no check on their range or
     * that they differ.
     */
    public Event createPushOptEvent(final int oldPushOption, final int newPushOption) {
        return new PushOptEvent(mClock.timestamp(), oldPushOption, newPushOption);
    }

    public Event createWeatherWidgetClickedEvent() {
        return new WeatherWidgetClickEvent(mClock.timestamp());
    }

    public Event createWebPageViewedEvent(final String pageUrl) {
        return new WebPageViewedEvent(pageUrl, mClock.timestamp());
    }

    public Event createMediaOpen(final String catName, final String subCatName, final MediaItem.MediaType mediaType,
                                 final String source) {
        // Category name, subcategory name and source must be non-null; mediaType is passed through
        // without a null check.
        Preconditions.checkNotNull(catName);
        Preconditions.checkNotNull(subCatName);
        Preconditions.checkNotNull(source);
        return new MediaOpenEvent(mClock.timestamp(), catName, subCatName, source, mediaType);
    }

    public Event createArticleSetOpenEvent(final Category category, final Subcategory subcategory) {
        Preconditions.checkNotNull(category);
        Preconditions.checkNotNull(subcategory);
        // Only the names of the category and subcategory are carried into the event, not the
        // objects themselves.
        return new ArticleSetOpenEvent(mClock.timestamp(), category.getName(), subcategory.getName());
    }

    public Event createCategoryOpenEvent(final Category category) {
        Preconditions.checkNotNull(category);
        return new CategoryOpenEvent(mClock.timestamp(), category.getName());
    }

    @SuppressWarnings("UnusedDeclaration")
    public Event createAppOpenAdViewEvent() {
        return new AppOpenAdViewEvent(mClock.timestamp());
    }

    public Event createArticleViewEvent(final Category cat, final Subcategory sub, final Article article) {
        Preconditions.checkNotNull(cat);
        Preconditions.checkNotNull(sub);
        Preconditions.checkNotNull(article);

        final String title = article.getTitle();
        final String articleUrl = article.getLink();
        // Picks the first non-null of title, link and the literal "Unknown". A null title with
        // link "x" records "x", and both null records "Unknown". Iterables.find cannot fail to
        // match here because the last candidate is never null.
        String recordedName = Iterables.find(Arrays.asList(title, articleUrl, "Unknown"), Predicates.notNull());
        return new ArticleViewEvent(mClock.timestamp(),
                cat.getName(), sub.getName(),
                recordedName);
    }

    public Event createFrontPageViewEvent() {
        return new FrontPageViewEvent(mClock.timestamp());
    }

    public Event createImageSlideshowViewEvent(final Category cat, final Subcategory sub, final Article article) {
        Preconditions.checkNotNull(cat);
        Preconditions.checkNotNull(sub);
        Preconditions.checkNotNull(article);
        final String title = article.getTitle();
        final String articleUrl = article.getLink();
        String recordedName = Iterables.find(Arrays.asList(title, articleUrl, "Unknown"), Predicates.notNull());

        // Unlike ArticleViewEvent, this event also carries the subcategory type.
        return new ImageSlideshowViewEvent(mClock.timestamp(), cat.getName(), sub.getName(),
                sub.getSubcategoryType(), recordedName);
    }

    public Event createLoadingScreenViewEvent() {
        return new LoadingScreenViewEvent(mClock.timestamp());
    }

    public Event createSettingScreenViewEvent() {
        return new SettingsViewEvent(mClock.timestamp());
    }

    public Event createSubcategoryViewEvent(final Category category, final Subcategory subcategory) {
        Preconditions.checkNotNull(category);
        Preconditions.checkNotNull(subcategory);
        // The subcategory type comes before the category and subcategory names in this
        // constructor's arguments.
        return new SubcategoryViewEvent(mClock.timestamp(), subcategory.getSubcategoryType(), category.getName(), subcategory.getName());
    }

    public Event createVideoViewEvent(final Category cat, final Subcategory sub, final Article article) {
        Preconditions.checkNotNull(cat);
        Preconditions.checkNotNull(sub);
        Preconditions.checkNotNull(article);
        final String title = article.getTitle();
        final String articleUrl = article.getLink();
        // Uses the same title, link, "Unknown" fallback as the article view event.
        String recordedName = Iterables.find(Arrays.asList(title, articleUrl, "Unknown"), Predicates.notNull());
        return new VideoViewEvent(mClock.timestamp(), cat.getName(), sub.getName(),
                sub.getSubcategoryType(), recordedName);
    }

    public Event createVideoViewEvent(final Category cat, final Subcategory sub,
                                      final String title, final String url) {
        Preconditions.checkNotNull(cat);
        Preconditions.checkNotNull(sub);
        Preconditions.checkNotNull(title);
        Preconditions.checkNotNull(url);
        // Both title and url are checked non-null above, so this lookup always returns the title.
        String recordedName = Iterables.find(Arrays.asList(title, url, "Unknown"), Predicates.notNull());
        return new VideoViewEvent(mClock.timestamp(), cat.getName(), sub.getName(),
                sub.getSubcategoryType(), recordedName);
    }

    public Event createStreamScrollEvent(@NotNull final Subcategory subcategory, final int positionInList) {
        Preconditions.checkNotNull(subcategory);
        return new StreamScrollEvent(mClock.timestamp(), subcategory.getSubcategoryType(),
                subcategory.getName(), positionInList);
    }

    public Event createInternalEvent(final String eventName, final String presentedTo) {
        // Neither the event name nor presentedTo is checked for null, and here the timestamp is
        // the last constructor argument rather than the first.
        return new InternalActivityEvent(eventName, presentedTo, mClock.timestamp());
    }

}
