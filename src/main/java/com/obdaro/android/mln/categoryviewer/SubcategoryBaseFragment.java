/*
 * Base for fragments that each show one subcategory of a category inside ViewCategoryActivity. The
 * category and subcategory ids come from arguments built by createArguments, are copied into saved
 * state and are restored in onCreate. Visibility is tracked from setUserVisibleHint and onResume.
 * When the fragment is visible, attached and configured, it registers itself as the activity's
 * visible fragment and records the subcategory's last access time. Subclasses state their type
 * through getSubcatType and may hook contentBecomesVisible.
 */
package com.obdaro.android.mln.categoryviewer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.obdaro.mlndata.ContentRetriever;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.SubcategoryType;
import com.obdaro.mlndata.uri.MlnUri;
import com.obdaro.mlndata.utils.RxDataUtils;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.util.concurrent.ListeningExecutorService;

import timber.log.Timber;

public abstract class SubcategoryBaseFragment extends Fragment {
    public static final String TAG = SubcategoryBaseFragment.class.getSimpleName();

    /**
     * The keys carry the class's canonical name as a prefix, so they do not clash with other
     * entries in the same Bundle.
     */
    public static final String CAT_ID_KEY = SubcategoryBaseFragment.class.getCanonicalName() + ".CAT_ID";
    public static final String SUBCAT_ID_KEY = SubcategoryBaseFragment.class.getCanonicalName() + ".SUBCAT_ID";

    private String mCategoryId;
    private String mSubcategoryId;
    private boolean mIsConfigured = false;
    private boolean mIsVisible = false;

    public static Bundle createArguments(String categoryId, String subcategoryId) {
        Bundle args = new Bundle();
        args.putString(CAT_ID_KEY, categoryId);
        args.putString(SUBCAT_ID_KEY, subcategoryId);
        return args;
    }

    /**
     * Resolves the URI against the loaded categories by taking the first category that matches its
     * category filter, then the first subcategory of that category that matches its subcategory
     * filter. Throws IllegalArgumentException when either lookup finds nothing, so the stored ids
     * exist when the arguments are built.
     */
    public static Bundle createArguments(MlnUri contentUri) {
        ContentRetriever contentRetriever = MobileLocalNews.getContentRetriever();
        Category category = FluentIterable
                .from(contentRetriever.getCategories())
                .firstMatch(RxDataUtils.filterAsPredicate(contentUri.getCategoryFilter()))
                .orNull();
        if (category == null) {
            throw new IllegalArgumentException("Unable to find category from mln uri " + contentUri.asStringUrl());
        }
        Subcategory subCategory = FluentIterable
                .from(category.getSubcategories())
                .firstMatch(RxDataUtils.filterAsPredicate(contentUri.getSubcategoryFilter()))
                .orNull();
        if (subCategory == null) {
            throw new IllegalArgumentException("Unable to find subcategory from mln uri " + contentUri.asStringUrl());
        }
        Bundle args = new Bundle();
        args.putString(CAT_ID_KEY, category.getId());
        args.putString(SUBCAT_ID_KEY, subCategory.getId());

        return args;
    }

    protected abstract SubcategoryType getSubcatType();

    protected String getCategoryId() {
        return mCategoryId;
    }

    protected String getSubcategoryId() {
        return mSubcategoryId;
    }

    protected boolean isVisibleToUser() {
        return mIsVisible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments, an empty saved Bundle counts as none, and without saved
        // state the arguments are required.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            this.mCategoryId = savedInstanceState.getString(CAT_ID_KEY);
            this.mSubcategoryId = savedInstanceState.getString(SUBCAT_ID_KEY);
        } else {
            Bundle args = getArguments();
            Preconditions.checkNotNull(args, "You must create this fragment with arguments");
            this.mCategoryId = args.getString(CAT_ID_KEY);
            this.mSubcategoryId = args.getString(SUBCAT_ID_KEY);
        }

        // Only when both ids are set does becoming visible lead to the last-access update in
        // refreshVisibility.
        if (mCategoryId != null && mSubcategoryId != null) {
            mIsConfigured = true;
        } else {
            mIsConfigured = false;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setUserVisibleHint can arrive before the activity exists, and refreshVisibility then
        // does nothing, so this replays it once the activity is available.
        if(mIsVisible) {
            this.refreshVisibility();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the flag from the current hint, so a fragment resumed while off screen is not
        // treated as visible.
        this.mIsVisible = this.getUserVisibleHint();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(CAT_ID_KEY, this.mCategoryId);
        outState.putString(SUBCAT_ID_KEY, this.mSubcategoryId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.mIsVisible = isVisibleToUser;
        refreshVisibility();
    }

    /**
     * Stores the current clock time as this subcategory's last access, and needs an attached
     * activity, otherwise it throws NullPointerException.
     */
    protected void contentBecomesVisible() {
        Timber.d("contentBecomesVisible " + mCategoryId + " : " + mSubcategoryId + " -> " + mIsVisible);
        final Context context = Preconditions.checkNotNull(getActivity(), TAG + "is visible without being connected to an Activity");
        final SharedPreferences sharedPrefs = MobileLocalNews.getSharedPreferences(context);
        final long timeStampLong = MobileLocalNews.getClock().timestamp();
        Persistence.setContentLastAccessed(sharedPrefs, getSubcategoryId(), timeStampLong);
    }

    private void refreshVisibility() {
        // The cast assumes the host is a ViewCategoryActivity, and any other host throws
        // ClassCastException.
        ViewCategoryActivity activity = (ViewCategoryActivity)getActivity();
        if (activity != null && mIsVisible) {
            activity.setVisibleFragment(this);
            if(mIsConfigured) {
                contentBecomesVisible();
            }
        }
    }

    /**
     * Returns the executor used by the application for executing custom tasks
     * @return The application's executor service
     */
    @Nullable
    protected ListeningExecutorService getApplicationExecutor() {
        ListeningExecutorService applicationExecutor;
        Activity activity = getActivity();
        // The shared executor is handed out only while attached, detached callers get null and
        // must check for it.
        if (activity != null) {
            applicationExecutor = MobileLocalNews.getExecutorService();
        } else {
            applicationExecutor = null;
            Timber.w("Attempting to get application executor while not attached to the context, fail this ad request");
        }

        return applicationExecutor;
    }
}
