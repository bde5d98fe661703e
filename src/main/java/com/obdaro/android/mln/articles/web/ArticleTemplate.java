/*
 * Builds the HTML page shown for an article by downloading one or two template pages and splicing
 * article data into them. createInstance reads the template URLs from settings and downloads the
 * main template. Only when some category holds an ARTICLE_STREAM subcategory does it also fetch
 * the stream template. It then stores the text and the folder base URL of each in an immutable
 * instance. getDisplayableContent picks the template by subcategory type, serialises the app
 * settings to JSON and replaces the insertion marker with JavaScript assignments.
 * getTemplateBaseUrlForSubcategory returns the matching base URL, so relative links in the page
 * resolve against that template's folder.
 */
package com.obdaro.android.mln.articles.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.obdaro.android.mln.BuildConfig;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.obdaro.android.tools.data.DataUtils;
import com.obdaro.mlndata.ContentRetriever;
import com.obdaro.mlndata.SettingRetriever;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.SubcategoryType;
import com.obdaro.mlndata.content.utility.Categories;
import com.obdaro.mlndata.content.utility.Subcategories;
import com.obdaro.mlndata.network.OkNetwork;
import com.obdaro.mlndata.utils.RxDataUtils;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.ixrotor.android.mln.views.utils.AppThemeTinter;

import java.net.MalformedURLException;
import java.net.URL;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

import timber.log.Timber;

public class ArticleTemplate {
    private static final boolean SUPPORTS_NATIVE_AUDIO = true;
    /**
     * getDisplayableContent replaces every occurrence of this marker, and a template without it is
     * returned unchanged.
     */
    private static final String ARTICLE_INSERTION_TAG = "<!--MLN_ARTICLE-->";
    /**
     * Three JavaScript assignments, filled in order with the app settings JSON, the ad options and
     * the raw article JSON.
     */
    private static final String ARTICLE_INSERTION_FMT = "var application=%s;\n var ad_options=%s;\n var article=%s;\n";
    /**
     * Both stream fields stay null when no stream subcategory exists or the stream template URL
     * setting is absent, and the getters then throw NullPointerException for stream subcategories.
     */
    @Nullable
    private final String articleStreamTemplateContent;
    @Nullable
    private final String articleStreamTemplateBaseUrl;
    private final String articleTemplateContent;
    private final String articleTemplateBaseUrl;

    /**
     * Returns an Observable that emits one instance once the downloads finish, and download errors
     * arrive through it as error notifications. The main template URL setting must be present,
     * because Optional.get throws otherwise. A malformed URL throws MalformedURLException before
     * any Observable is returned.
     */
    public static Observable<ArticleTemplate> createInstance(final OkNetwork network, final SettingRetriever settings, final ContentRetriever content) throws MalformedURLException {
        final String articleTemplateUrl = settings
                .getSettingForKey("ARTICLE_HTML_TEMPLATE_URL")
                .get();
        final String articleTemplateBaseUrl = findBaseUrlForTemplate(articleTemplateUrl);

        final Observable<String> articleTemplateDownload = network
                .getUrl(articleTemplateUrl)
                .compose(OkNetwork.AS_STRING);

        // Takes the first ARTICLE_STREAM subcategory across all categories, and its presence alone
        // decides whether the stream template is fetched.
        final Optional<Subcategory> potentialStreamSubcategory = FluentIterable
                .from(content.getCategories())
                .transformAndConcat(Categories.TO_SUBCATS)
                .firstMatch(RxDataUtils.filterAsPredicate(Subcategories.getTypeFilter(SubcategoryType.ARTICLE_STREAM)));

        final Observable<ArticleTemplate> resultBuilder;
        if (!potentialStreamSubcategory.isPresent()) {
            Timber.d("Skipping download of Stream Article Template because no subcategory of type %s was found", SubcategoryType.ARTICLE_STREAM);
            resultBuilder = articleTemplateDownload
                    .map(new Func1<String, ArticleTemplate>() {
                        @Override
                        public ArticleTemplate call(String articleTemplateContent) {
                            return new ArticleTemplate(articleTemplateBaseUrl, articleTemplateContent, null, null);
                        }
                    });
        } else {
            final Subcategory anyStreamSubcategory = potentialStreamSubcategory.get();
            Category pareCategory = anyStreamSubcategory.getParent();
            Timber.d(
                    "Downloading stream template because (%s) %s/(%s) %s is of type %s",
                    pareCategory.getId(), pareCategory.getName(),
                    anyStreamSubcategory.getId(), anyStreamSubcategory.getName(),
                    SubcategoryType.ARTICLE_STREAM
            );
            final String streamArticleTemplateUrl = settings
                    .getSettingForKey("ARTICLE_STREAM_HTML_TEMPLATE_URL")
                    .orNull();
            // Without the stream template setting, the stream template is skipped (both stay null).
            final String streamArticleTemplateBaseUrl = streamArticleTemplateUrl == null ? null
                    : findBaseUrlForTemplate(streamArticleTemplateUrl);
            // A missing setting becomes a single null emission, so zip still has two sources and
            // produces one result.
            final Observable<String> streamArticleTemplateDownload = streamArticleTemplateUrl == null
                    ? Observable.<String>just(null)
                    : network.getUrl(streamArticleTemplateUrl).compose(OkNetwork.AS_STRING);
            // zip waits for one emission from each download and combines them, and if either
            // download fails the combined Observable fails.
            resultBuilder = Observable.zip(
                    articleTemplateDownload,
                    streamArticleTemplateDownload,
                    new Func2<String, String, ArticleTemplate>() {
                        @Override
                        public ArticleTemplate call(String articleContent, String streamArticleContent) {
                            return new ArticleTemplate(
                                    articleTemplateBaseUrl, articleContent,
                                    streamArticleTemplateBaseUrl, streamArticleContent
                            );
                        }
                    }
            );
        }
        return resultBuilder;
    }

    private ArticleTemplate(String articleTemplateBaseUrl, String articleTemplateContent, @Nullable String articleStreamTemplateBaseUrl, @Nullable String articleStreamTemplateContent) {
        this.articleStreamTemplateContent = articleStreamTemplateContent;
        this.articleStreamTemplateBaseUrl = articleStreamTemplateBaseUrl;
        this.articleTemplateContent = articleTemplateContent;
        this.articleTemplateBaseUrl = articleTemplateBaseUrl;
    }

    /**
     * Stream subcategories get the stream template's base URL, and all other types get the main
     * one.
     */
    public String getTemplateBaseUrlForSubcategory(Subcategory subcategory) {
        return subcategory.getSubcategoryType().equals(SubcategoryType.ARTICLE_STREAM) ?
                Preconditions.checkNotNull(
                        articleStreamTemplateBaseUrl,
                        "Skipped stream template download but was asked for a stream template base url"
                ) :
                articleTemplateBaseUrl;
    }

    private String getTemplateForSubcategory(Subcategory subcategory) {
        return subcategory.getSubcategoryType().equals(SubcategoryType.ARTICLE_STREAM) ?
                Preconditions.checkNotNull(
                        articleStreamTemplateContent,
                        "Skipped stream template download but was asked for a stream template"
                ) :
                articleTemplateContent;
    }

    /**
     * Each call rereads the font size index and the theme, so the output follows the user's
     * current preferences.
     */
    public String getDisplayableContent(Subcategory subcategory, Article article, Context context) {
        Preconditions.checkNotNull(article);
        Preconditions.checkNotNull(subcategory);
        Preconditions.checkNotNull(context);
        String templateContent = getTemplateForSubcategory(subcategory);
        final SharedPreferences sharedPrefs = MobileLocalNews.getSharedPreferences(context);
        final int textSize = Persistence.getArticleFontSizeIndex(sharedPrefs);
        final boolean appCached = BuildConfig.TEST_MODE;
        // String.format writes this as the literal null, so the page receives ad_options=null.
        final String adOpts = null;

        AppThemeTinter appThemeTinter = MobileLocalNews.getAppThemeTinter();
        int color = appThemeTinter.getColor();
        // The mask drops the alpha byte, so 0xFF3366CC becomes "#3366CC", and %06X keeps leading
        // zeros, so 0x00FF00 gives "#00FF00".
        String colorHex = String.format("#%06X", (0xFFFFFF & color)); // int to hex
        boolean darkMode = appThemeTinter.isInverted();
        ArticleTemplateAppSettings templateAppSettings = new ArticleTemplateAppSettings(
                colorHex,
                darkMode,
                textSize,
                SUPPORTS_NATIVE_AUDIO,
                appCached,
                MobileLocalNews.getAppId(),
                "Earthquake",
                "v4.27.0.5"
        );
        String applicationJson = DataUtils.gson().toJson(templateAppSettings);
        String articleJson = article.getRawJson();
        String insertData = String.format(ARTICLE_INSERTION_FMT, applicationJson, adOpts, articleJson);
        // String.replace substitutes every marker occurrence literally, with no regular expression
        // handling.
        String result = Preconditions.checkNotNull(templateContent).replace(ARTICLE_INSERTION_TAG, insertData);
        Timber.d("Adding the following to the article: %s", insertData);
        return result;
    }

    private String getBaseUrlForTemplateUrl(String articleTemplateUrl) {
        String baseUrl = "";
        if (!Strings.isNullOrEmpty(articleTemplateUrl)) {
            try {
                baseUrl = findBaseUrlForTemplate(articleTemplateUrl);
            } catch (Exception e) {
               // not a problem
            }
        }
        return baseUrl;
    }

    private static String findBaseUrlForTemplate(String articleTemplateUrl) throws MalformedURLException {
        URL url = new URL(articleTemplateUrl);
        final String baseUrlPath = url.getFile().substring(0, url.getFile().lastIndexOf('/'));
        return url.getProtocol() + "://" + url.getAuthority() + baseUrlPath + "/";
    }
}
