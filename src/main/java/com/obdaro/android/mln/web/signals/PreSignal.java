/*
 * Wraps a loaded URL so the signal classes can test its scheme and read its action and parameters.
 * Each signal type's create method takes a PreSignal and checks only the parameters it needs,
 * returning absent when they are missing.
 */
package com.obdaro.android.mln.web.signals;

import android.net.Uri;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

/**
 * A URL a web page loads, read as a possible signal to the app. A signal is a URL with the
 * "mlnsignal" scheme; its path is the action and its query holds the parameters, e.g.
 * mlnsignal://app/nav?uri=mln://jump/PUSH, mlnsignal://app/open?url=https://example.com/,
 * mlnsignal://app/event?name=ready.
 */
public class PreSignal {
    public static final String SCHEME = "mlnsignal";

    private final Uri url;

    private PreSignal(Uri url) {
        this.url = url;
    }

    public static PreSignal create(String url) {
        return new PreSignal(Uri.parse(url));
    }

    public boolean isMLNSignal() {
        return SCHEME.equalsIgnoreCase(url.getScheme());
    }

    /**
     * @return the path, e.g. "/open", or absent when there is none
     */
    public Optional<String> getAction() {
        return Optional.fromNullable(Strings.emptyToNull(url.getPath()));
    }

    /**
     * @return the mln uri of the "uri" parameter
     */
    public Optional<Uri> getUri() {
        Optional<String> uri = getParameter("uri");
        return uri.isPresent() ? Optional.of(Uri.parse(uri.get())) : Optional.<Uri>absent();
    }

    /**
     * @return the decoded query parameter, absent when missing or empty
     */
    public Optional<String> getParameter(String name) {
        // Android's getQueryParameter throws on opaque URIs such as "mlnsignal:open", so those
        // return absent before it is called. A parameter given as "?name=" also gives absent.
        return url.isOpaque() ? Optional.<String>absent()
                : Optional.fromNullable(Strings.emptyToNull(url.getQueryParameter(name)));
    }
}
