package com.obdaro.android.mln.content.navigation;

import android.content.Context;
import android.content.Intent;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.categoryviewer.ViewCategoryActivity;
import com.obdaro.mlndata.content.impl.Shareable;
import com.obdaro.mlndata.uri.MlnUri;

public class MlnUriIntents {

    public static Intent forUri(Context context, MlnUri uri) {
        return ViewCategoryActivity.newIntent(context, uri);
    }

    /**
     * A chooser for sending the title (as subject) and the link as text.
     */
    public static Intent shareIntent(Context context, Shareable.Share share) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, share.getTitle())
                .putExtra(Intent.EXTRA_TEXT, share.getLink());
        return Intent.createChooser(send, context.getString(R.string.share_chooser_title));
    }
}
