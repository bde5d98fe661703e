/*
 * Hosts an ArticleFragment, showing the article named by the uri in the intent across the
 * activity's whole content view.
 */
package com.obdaro.android.mln.articles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdaro.android.mln.application.MLNBaseActivity;
import com.obdaro.mlndata.uri.MlnUri;

/**
 * Shows the article page of a uri's article on a screen of its own.
 */
public class ArticleActivity extends MLNBaseActivity {
    /**
     * The key under which newIntent writes the Serializable uri and onCreate reads it back.
     */
    private static final String EXTRA_URI = "ArticleActivity.EXTRA_URI";

    public static Intent newIntent(Context context, MlnUri uri) {
        return new Intent(context, ArticleActivity.class).putExtra(EXTRA_URI, uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not when finishing for the loading screen: the page needs the loaded content.
        if (savedInstanceState == null && !isFinishing()) {
            // Reached only on a fresh start. On recreation the fragment manager restores the
            // fragment itself, so adding it again would show two.
            MlnUri uri = (MlnUri) getIntent().getSerializableExtra(EXTRA_URI);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ArticleFragment.newInstance(uri))
                    .commit();
        }
    }
}
