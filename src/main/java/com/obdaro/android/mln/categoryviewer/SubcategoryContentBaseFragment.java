package com.obdaro.android.mln.categoryviewer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.uri.MlnUri;
import com.google.common.collect.Iterables;

import java.util.Collections;
import java.util.List;

import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Base for subcategory pages that show the subcategory's articles. They are loaded when the view
 * is created and on each update request; results arrive on the main thread.
 */
public abstract class SubcategoryContentBaseFragment extends SubcategoryBaseFragment {
    private final Scheduler mainThread = Schedulers.from(new Handler(Looper.getMainLooper())::post);
    private List<Article> mContentArticles = Collections.emptyList();
    private Subscription mContentSubscription;

    // Re-exposed: Kotlin reaches a Java superclass's static methods only through that class's name.
    public static Bundle createArguments(String categoryId, String subcategoryId) {
        return SubcategoryBaseFragment.createArguments(categoryId, subcategoryId);
    }

    public static Bundle createArguments(MlnUri contentUri) {
        return SubcategoryBaseFragment.createArguments(contentUri);
    }

    protected abstract String getLoggingTag();

    /**
     * @return the category of this page's id in the loaded content, or null when it is gone
     */
    protected Category getCategory() {
        return Iterables.find(MobileLocalNews.getContentRetriever().getCategories(),
                category -> category.getId().equals(getCategoryId()), null);
    }

    /**
     * @return the subcategory of this page's ids in the loaded content, or null when it is gone
     */
    protected Subcategory getSubcategory() {
        Category category = getCategory();
        return category == null ? null : Iterables.find(category.getSubcategories(),
                subcategory -> subcategory.getId().equals(getSubcategoryId()), null);
    }

    /**
     * @return the articles of the last successful update; empty before the first
     */
    protected List<Article> getContentArticles() {
        return mContentArticles;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestSubcategoryUpdate();
    }

    @Override
    public void onDestroyView() {
        unsubscribeContent();
        super.onDestroyView();
    }

    /**
     * Reloads the subcategory's articles, replacing a load still running. A subcategory no longer
     * in the content has nothing to load and completes at once.
     */
    protected void requestSubcategoryUpdate() {
        unsubscribeContent();
        Subcategory subcategory = getSubcategory();
        if (subcategory == null) {
            Timber.tag(getLoggingTag()).w("Subcategory %s not in the content", getSubcategoryId());
            onContentUpdateComplete();
            return;
        }
        mContentSubscription = MobileLocalNews.getContentRetriever().getContent(subcategory)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe(articles -> {
                    mContentArticles = articles;
                    onContentUpdated();
                    onContentUpdateComplete();
                }, error -> {
                    Timber.tag(getLoggingTag()).w(error, "Content update failed for %s", getSubcategoryId());
                    onContentUpdateError();
                });
    }

    private void unsubscribeContent() {
        if (mContentSubscription != null) {
            mContentSubscription.unsubscribe();
            mContentSubscription = null;
        }
    }

    public abstract void onContentUpdated();

    public void onContentUpdateComplete() {
    }

    public abstract void onContentUpdateError();
}
