/*
 * Keeps one target uri, set by setNavigation or updateTargetUri, and resolves it afresh against
 * the loaded content on every attachView. The view then gets exactly one of three calls: the
 * resolved category and subcategory, category not found, or subcategory not found. setNavigation
 * must come before attachView, since the target is passed straight to the uri lookups.
 */
package com.obdaro.android.mln.app.presenter;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.mlndata.ContentRetriever;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.uri.MlnUri;
import com.obdaro.mlndata.uri.MlnUris;
import com.google.common.base.Optional;

/**
 * Resolves the category screen's uri against the loaded content each time a view attaches.
 */
public class ViewCategoryNavPresenter {
    /**
     * Null until the first setNavigation or updateTargetUri call; both setters replace it
     * outright.
     */
    private MlnUri targetUri;

    public void setNavigation(MlnUri uri) {
        targetUri = uri;
    }

    /**
     * Records the shown subcategory, so the next attach resolves to it.
     */
    public void updateTargetUri(MlnUri uri) {
        targetUri = uri;
    }

    public void attachView(CategoryView view) {
        ContentRetriever content = MobileLocalNews.getContentRetriever();
        // The subcategory is searched in the matching categories only, so its parent is the
        // category the uri names (for a jump uri, the first one holding that type).
        Optional<Subcategory> subcategory = MlnUris.getSubcategory(content, targetUri).first();
        if (subcategory.isPresent()) {
            view.configureForCategory(subcategory.get().getParent(), subcategory.get());
        } else if (MlnUris.getCategory(content, targetUri).isEmpty()) {
            view.onCategoryNotFound(targetUri);
        } else {
            view.onSubcategoryNotFound(targetUri);
        }
    }

    /**
     * The view is held only during attachView, so there is nothing to release.
     */
    public void detachView() {
    }

    public interface CategoryView {
        void configureForCategory(Category category, Subcategory subcategory);

        void onCategoryNotFound(MlnUri uri);

        void onSubcategoryNotFound(MlnUri uri);

        String getCategoryId();

        String getCategoryName();

        String getSubcategoryId();

        String getSubcategoryName();
    }
}
