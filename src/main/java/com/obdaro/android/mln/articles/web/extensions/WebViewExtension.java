/*
 * The contract for intercepting WebView URL loads: each extension returns CONTINUE to let the load
 * go on, or HANDLED to claim the URL.
 */
package com.obdaro.android.mln.articles.web.extensions;

import android.support.annotation.NonNull;
import android.webkit.WebView;

/**
 * Gets a look at each URL a WebView is about to load.
 */
public interface WebViewExtension {

    enum ProcessingStatus {
        /** The URL loads as usual. */
        CONTINUE,
        /** The extension took care of the URL; it is not loaded. */
        HANDLED
    }

    @NonNull
    ProcessingStatus processUrlLoad(WebView view, String url);
}
