/*
 * Hosts a GalleryStreamFragment in the activity's content view and drives its share menu item. The
 * uri travels as a Serializable extra. onCreate adds the fragment only on a fresh start, because
 * after recreation the fragment manager restores it. The menu callbacks look the fragment up by
 * container id instead of keeping a field, so they always reach the current instance. Preparing
 * the menu shows share only when the fragment exists and reports that sharing is possible, and a
 * tap on share hands the work to the fragment.
 */
package com.obdaro.android.mln.app.ui.stream.gallery.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.ui.stream.gallery.fragments.GalleryStreamFragment;
import com.obdaro.android.mln.application.MLNBaseActivity;
import com.obdaro.mlndata.uri.MlnUri;
import com.ixrotor.android.mln.views.utils.AppThemeTinter;

/**
 * Shows the gallery stream of a uri's subcategory, first scrolled to the uri's article or image,
 * and shares the first visible cell while it can be shared.
 */
public class GalleryActivity extends MLNBaseActivity {
    /**
     * Intent extra key: newIntent writes it and onCreate reads it back.
     */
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
            // Uses replace rather than add, so anything already in the content container is
            // swapped out instead of stacked under the gallery.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, GalleryStreamFragment.newInstance(uri))
                    .commit();
        }
    }

    private GalleryStreamFragment gallery() {
        return (GalleryStreamFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_gallery_menu, menu);
        // Tints the inflated menu icons white.
        AppThemeTinter.colorizeMenu(menu, Color.WHITE);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        GalleryStreamFragment gallery = gallery();
        menu.findItem(R.id.share).setVisible(gallery != null && gallery.showShare());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            gallery().launchShareNavigation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
