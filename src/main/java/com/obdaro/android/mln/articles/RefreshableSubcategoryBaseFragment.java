/*
 * Base fragment for a pull-to-refresh list of a subcategory's articles, shown inside a container
 * that displays empty and error states. onCreateView inflates the layout, wraps the
 * subclass-supplied RecyclerView in that container, wires the refresh listener and shows the
 * spinner. Content callbacks from the base class send a scroll metric, pass articles to the
 * subclass and then stop the spinner or show an error. Subclasses supply the list layout, its
 * setup and the data binding. scrollMetric exists only between onCreateView and onDestroyView.
 */
package com.obdaro.android.mln.articles;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.categoryviewer.SubcategoryContentBaseFragment;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.SubcategoryType;
import com.ixrotor.android.mln.streams.util.EmptiableListContainer;
import com.ixrotor.android.mln.streams.util.EmptyRecyclerViewWatcher;

import java.util.List;

public abstract class RefreshableSubcategoryBaseFragment extends SubcategoryContentBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mBaseRefreshableView;
    private EmptiableListContainer mEmptyListContainer;
    private EmptyRecyclerViewWatcher mEmptyWatcher;
    private ScrollMetric scrollMetric;

    protected RecyclerView getRefreshableView() {
        return mBaseRefreshableView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching; the framework attaches the returned view.
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.swipe_refresh_layout, container, false);

        mRefreshLayout = parent.findViewById(R.id.refreshLayout);

        mEmptyListContainer = parent.findViewById(R.id.emptyListContainer);
        mEmptyWatcher = new EmptyRecyclerViewWatcher(mEmptyListContainer);

        // The refresh layout is passed for layout params only. The empty container takes the list
        // as its content on the next line.
        mBaseRefreshableView = (RecyclerView) inflater.inflate(getRefreshableViewLayoutId(), mRefreshLayout, /*attach=*/false);
        mEmptyListContainer.setContentView(mBaseRefreshableView);
        // Starts in the empty state until the first content arrives.
        mEmptyListContainer.onEmpty(true);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(MobileLocalNews.getAppThemeTinter().getColor());

        // Must run before the adapter is read on the next step, so the watcher observes the
        // adapter the subclass installs here.
        setupRefreshableView(mBaseRefreshableView);

        mEmptyWatcher.setAdapter(mBaseRefreshableView.getAdapter());

        // getSubcategory must already be available when the view is created.
        scrollMetric = new ScrollMetric(getSubcategory(), mBaseRefreshableView);

        // Only shows the spinner; the data itself comes through the base class's content
        // callbacks.
        startRefresh();

        return parent;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this, a later onContentUpdated would dereference a null scrollMetric, so content
        // callbacks must stop when the view is destroyed.
        scrollMetric.clear();
        scrollMetric = null;
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared later, in onContentUpdateComplete or onContentUpdateError.
        requestSubcategoryUpdate();
    }

    private void startRefresh() {
        mRefreshLayout.setRefreshing(true);
    }

    private void completeRefresh() {
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onContentUpdated() {
        List<Article> contentArticles = getContentArticles();

        // The metric is sent before the new articles replace the list.
        scrollMetric.sendMetric();

        updateRefreshableData(contentArticles);

        // An empty result shows the content error. Slideshow and video subcategories get black
        // text; all others do not.
        if (contentArticles.isEmpty()) {
            Boolean isBlackText = false;
            if (getSubcategory().getSubcategoryType() == SubcategoryType.SLIDESHOW || getSubcategory().getSubcategoryType() == SubcategoryType.VIDEO) {
                isBlackText = true;
            }
            setError(EmptiableListContainer.ErrorType.CONTENT, isBlackText);
        }
    }

    @Override
    public void onContentUpdateComplete() {
        super.onContentUpdateComplete();
        completeRefresh();
    }

    @Override
    public void onContentUpdateError() {
        // Shows the internet error type whatever the list currently holds.
        completeRefresh();
        Boolean isBlackText = false;
        if (getSubcategory().getSubcategoryType() == SubcategoryType.SLIDESHOW || getSubcategory().getSubcategoryType() == SubcategoryType.VIDEO) {
            isBlackText = true;
        }
        setError(EmptiableListContainer.ErrorType.INTERNET, isBlackText);
    }

    protected void setStatusMessageTo(String message) {
        mEmptyListContainer.setMessage(message);
    }

    /**
     * The error is tinted with the app theme colour, the same one used for the refresh spinner.
     */
    public void setError(EmptiableListContainer.ErrorType errorType, Boolean isBlackText) {
        mEmptyListContainer.setError(errorType, MobileLocalNews.getAppThemeTinter().getColor(), isBlackText);
    }

    @LayoutRes
    public abstract int getRefreshableViewLayoutId();

    public abstract void setupRefreshableView(RecyclerView refreshableView);

    public abstract void updateRefreshableData(List<Article> articles);

    public String getEmptyContentMessage() {
        return getString(R.string.no_content_available_message);
    }

}
