package com.obdaro.android.mln.categoryviewer.webfragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.articles.web.extensions.MLNSignalExtension;
import com.obdaro.android.mln.articles.web.extensions.WebViewExtension;
import com.obdaro.android.mln.categoryviewer.SubcategoryBaseFragment;
import com.obdaro.android.mln.web.browser.DefaultChromeClient;
import com.obdaro.android.mln.web.signals.AppEventSignal;
import com.obdaro.android.mln.web.signals.NavigationSignal;
import com.obdaro.android.mln.web.signals.OpenSignal;
import com.obdaro.android.mln.web.signals.SignalReceiver;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.SubcategoryType;
import com.obdaro.mlndata.uri.MlnUri;
import com.obdaro.mlndata.uri.MlnUris;
import com.google.common.collect.Iterables;

/**
 * A subcategory page that shows its path in a WebView. MLN signal URLs the page loads are handled
 * by the app: navigation opens the signal's screen and open shows the URL in another app.
 */
public class WebViewFragment extends SubcategoryBaseFragment implements SignalReceiver {
    private static final String PATH_KEY = WebViewFragment.class.getCanonicalName() + ".PATH";

    /**
     * The activity that gives the page its chrome client.
     */
    public interface Host {
        DefaultChromeClient getChromeClient();
    }

    private WebView webView;

    public static WebViewFragment newInstance(String catId, String subcatId, String path) {
        return withPath(new WebViewFragment(), catId, subcatId, path);
    }

    protected static <F extends WebViewFragment> F withPath(F fragment, String catId, String subcatId, String path) {
        Bundle args = createArguments(catId, subcatId);
        args.putString(PATH_KEY, path);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The first subcategory of the loaded content that the uri names, or null.
     */
    protected static Subcategory findSubcategory(MlnUri uri) {
        return MlnUris.getSubcategory(MobileLocalNews.getContentRetriever(), uri).first().orNull();
    }

    /**
     * The subcategory's first path, or null when there is no subcategory or path.
     */
    protected static String pathOf(Subcategory subcategory) {
        return subcategory == null ? null : Iterables.getFirst(subcategory.get(), null);
    }

    @Override
    protected SubcategoryType getSubcatType() {
        return SubcategoryType.WEB_VIEW;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        if (getActivity() instanceof Host) {
            webView.setWebChromeClient(((Host) getActivity()).getChromeClient());
        }
        // The extension holds this fragment, its receiver, weakly.
        final MLNSignalExtension signals = new MLNSignalExtension(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return signals.processUrlLoad(view, url) == WebViewExtension.ProcessingStatus.HANDLED;
            }
        });
        String path = getArguments().getString(PATH_KEY);
        if (path != null) {
            webView.loadUrl(path);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        webView = null;
    }

    @Override
    public void onAppEventSignal(AppEventSignal signal) {
        // app events from the page need nothing here
    }

    @Override
    public void onReadySignal() {
        // the page shows as it loads
    }

    @Override
    public void onNavigationSignal(NavigationSignal signal) {
        startActivity(signal.getIntent(getActivity()));
    }

    @Override
    public void onOpenSignal(OpenSignal signal) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(signal.getUrl())));
    }
}
