/*
 * WebChromeClient that forwards the web view's custom-view show and hide calls to a
 * TheaterFragment, which displays the fullscreen view. The theater given to the constructor is
 * held for the client's lifetime and receives both calls.
 */
package com.obdaro.android.mln.web.browser;

import android.view.View;
import android.webkit.WebChromeClient;

import com.obdaro.android.mln.app.fragment.TheaterFragment;

/**
 * Chrome client whose custom views (fullscreen web video) show in the screen's theater.
 */
public class DefaultChromeClient extends WebChromeClient {
    private final TheaterFragment theater;

    public DefaultChromeClient(TheaterFragment theater) {
        this.theater = theater;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The callback is passed along so the theater can tell the WebView when the custom view is
        // dismissed.
        theater.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        theater.onHideCustomView();
    }
}
