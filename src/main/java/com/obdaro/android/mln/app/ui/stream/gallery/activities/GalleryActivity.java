package com.obdaro.android.mln.app.ui.stream.gallery.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdaro.android.mln.app.ui.stream.gallery.fragments.GalleryStreamFragment;
import com.obdaro.android.mln.application.MLNBaseActivity;
import com.obdaro.mlndata.uri.MlnUri;

/**
 * Shows the gallery stream of a uri's subcategory, first scrolled to the uri's article or image.
 */
public class GalleryActivity extends MLNBaseActivity {
    private static final String EXTRA_URI = "GalleryActivity.EXTRA_URI";

    public static Intent newIntent(Context context, MlnUri uri) {
        return new Intent(context, GalleryActivity.class).putExtra(EXTRA_URI, uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not when finishing for the loading screen: the fragment needs the loaded content.
        if (savedInstanceState == null && !isFinishing()) {
            MlnUri uri = (MlnUri) getIntent().getSerializableExtra(EXTRA_URI);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, GalleryStreamFragment.newInstance(uri))
                    .commit();
        }
    }
}
