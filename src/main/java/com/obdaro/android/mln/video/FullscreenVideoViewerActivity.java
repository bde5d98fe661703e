/*
 * Builds the intent that shows a video full page by handing the uri to VideoStreamActivity, so
 * callers need not know which screen plays it.
 */
package com.obdaro.android.mln.video;

import android.content.Context;
import android.content.Intent;

import com.obdaro.android.mln.app.ui.stream.video.activities.VideoStreamActivity;
import com.obdaro.mlndata.uri.MlnUri;

/**
 * Opens a video full page: the video stream of the uri's subcategory, starting at its article.
 */
public final class FullscreenVideoViewerActivity {

    private FullscreenVideoViewerActivity() {
    }

    public static Intent newIntent(Context context, MlnUri uri) {
        return VideoStreamActivity.newIntent(context, uri);
    }
}
