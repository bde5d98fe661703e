/*
 * Wraps a link parsed as an MlnUri so it can later be turned into an Android Intent. The static
 * factory pulls the Uri out of a PreSignal and keeps only links that parse; getIntent hands the
 * stored MlnUri to MlnUriIntents.
 */
package com.obdaro.android.mln.web.signals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obdaro.android.mln.content.navigation.MlnUriIntents;
import com.obdaro.mlndata.uri.MlnUri;
import com.obdaro.mlndata.uri.MlnUris;
import com.google.common.base.Optional;

/**
 * A NavigationSignal object is built from a mln uri.
 * It can build the intent for the signal.
 */
public class NavigationSignal {
    private final MlnUri uri;

    /**
     * Yields absent both when the pre-signal carries no Uri and when its string form does not
     * parse as an MlnUri, so a present result always holds a parsed uri.
     */
    public static Optional<NavigationSignal> create(PreSignal preSignal) {
        Optional<NavigationSignal> toReturn = Optional.absent();
        Optional<Uri> uri = preSignal.getUri();
        if (uri.isPresent()) {
            String uriString = uri.get().toString();
            Optional<MlnUri> mlnUri = MlnUris.tryParseUri(uriString);
            if (mlnUri.isPresent()) {
                toReturn = Optional.of(new NavigationSignal(mlnUri.get()));
            }
        }

        return toReturn;
    }

    public NavigationSignal(MlnUri uri) {
        this.uri = uri;
    }

    /**
     * No context is stored, so the caller must supply one on every call.
     */
    public Intent getIntent(Context context) {
        return MlnUriIntents.forUri(context, uri);
    }

}
