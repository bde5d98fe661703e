/*
 * Loads the article named by the uri off the main thread, then renders it into the WebView that
 * WebViewFragment creates. The fetch starts in onCreateView and its result arrives on the main
 * looper. show builds the HTML from the app-wide ArticleTemplate, loads it with the subcategory's
 * template base URL, and records an article view event. onDestroyView cancels the subscription, so
 * a late result never reaches a discarded WebView.
 */
package com.obdaro.android.mln.articles;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.articles.web.ArticleTemplate;
import com.obdaro.android.mln.categoryviewer.webfragments.WebViewFragment;
import com.obdaro.android.mln.session.MLNSession;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.uri.MlnUri;
import com.obdaro.mlndata.uri.MlnUris;

import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The article page: the uri's article in its subcategory's downloaded article template, with the
 * MLN signals handled as on every web page. Opening it records an article view.
 */
public class ArticleFragment extends WebViewFragment {
    /**
     * The uri is kept twice: once by createArguments for the parent class, and once under this key
     * for this class's own read.
     */
    private static final String URI_KEY = ArticleFragment.class.getCanonicalName() + ".URI";

    private final Scheduler mainThread = Schedulers.from(new Handler(Looper.getMainLooper())::post);
    private Subscription articleSubscription;

    public static ArticleFragment newInstance(MlnUri uri) {
        Bundle args = createArguments(uri);
        args.putSerializable(URI_KEY, uri);
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast depends on the parent's view being a WebView; any other view throws
        // ClassCastException.
        WebView webView = (WebView) super.onCreateView(inflater, container, savedInstanceState);
        MlnUri uri = (MlnUri) getArguments().getSerializable(URI_KEY);
        // The fetch runs on the io pool. Results are moved to the main thread because WebView
        // methods must be called on the UI thread.
        articleSubscription = MlnUris.getArticle(MobileLocalNews.getContentRetriever(), uri)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe(article -> show(webView, findSubcategory(uri), article),
                        error -> Timber.w(error, "Article of %s not loaded", uri.asStringUrl()));
        return webView;
    }

    private void show(WebView webView, Subcategory subcategory, Article article) {
        ArticleTemplate template = MobileLocalNews.getArticleTemplate();
        // With the base URL, relative links and resources in the template resolve against the
        // subcategory's template location. The history URL is null.
        webView.loadDataWithBaseURL(template.getTemplateBaseUrlForSubcategory(subcategory),
                template.getDisplayableContent(subcategory, article, getActivity()), "text/html", "utf-8", null);
        MLNSession session = MLNSession.getExistingInstance(getActivity());
        // Recorded each time an article is shown, so recreating the view records another view.
        session.recordEvent(session.getEventFactory().createArticleViewEvent(subcategory.getParent(), subcategory, article));
    }

    @Override
    public void onDestroyView() {
        // Cancelling first stops a pending result from calling show while the view is being torn
        // down.
        articleSubscription.unsubscribe();
        super.onDestroyView();
    }
}
