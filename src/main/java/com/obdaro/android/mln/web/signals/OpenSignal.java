/*
 * Turns a PreSignal into an open request when it has a url parameter.
 */
package com.obdaro.android.mln.web.signals;

import com.google.common.base.Optional;

/**
 * An open signal: parameter "url" names the page to open.
 */
public class OpenSignal {
    private final String url;

    private OpenSignal(String url) {
        this.url = url;
    }

    public static Optional<OpenSignal> create(PreSignal preSignal) {
        Optional<String> url = preSignal.getParameter("url");
        // Uri has already decoded the url. An empty or missing parameter gives absent, so no
        // OpenSignal ever holds an empty url.
        return url.isPresent() ? Optional.of(new OpenSignal(url.get())) : Optional.<OpenSignal>absent();
    }

    public String getUrl() {
        return url;
    }
}
