/*
 * A full-page viewer for one image described by an ImageData extra. Picasso loads the URL into the
 * image view. The title, description and author each show only when they have text. The share
 * button either opens a share intent built from the item's Share or is removed when there is none.
 * The fade transition is set while the activity is being created.
 */
package com.obdaro.android.mln.app.ui.stream.gallery.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.content.navigation.MlnUriIntents;
import com.obdaro.mlndata.content.impl.Shareable;
import com.squareup.picasso.Picasso;

import java.io.Serializable;

/**
 * Shows one image with its title, description and author, and shares it.
 */
public class ImageViewerActivity extends AppCompatActivity {
    /**
     * Prefixing the key with the canonical class name makes a clash with other activities' extras
     * unlikely.
     */
    private static final String EXTRA_IMAGE = ImageViewerActivity.class.getCanonicalName() + ".EXTRA_IMAGE";

    /**
     * Everything the viewer shows, passed whole as one Serializable extra and fixed at
     * construction. A null title, description, author or share hides the matching view.
     */
    public static class ImageData implements Serializable {
        private final String url;
        private final Shareable.Share share;
        private final String title;
        private final String description;
        private final String author;

        public ImageData(String url, Shareable.Share share, String title, String description, String author) {
            this.url = url;
            this.share = share;
            this.title = title;
            this.description = description;
            this.author = author;
        }

        public String getUrl() {
            return url;
        }

        public Shareable.Share getShare() {
            return share;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getAuthor() {
            return author;
        }
    }

    /**
     * The viewer fades in over the screen that opens it.
     */
    public static Intent newIntentWithTransition(Context context, ImageData data) {
        return new Intent(context, ImageViewerActivity.class).putExtra(EXTRA_IMAGE, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate, so the fade replaces the default opening animation
        // for this activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_image_viewer);
        // The extra must be present, and newIntentWithTransition is the method that puts it there.
        final ImageData data = (ImageData) getIntent().getSerializableExtra(EXTRA_IMAGE);
        Picasso.get().load(data.getUrl()).into((ImageView) findViewById(R.id.image));
        showOrHide(R.id.title, data.getTitle());
        showOrHide(R.id.description, data.getDescription());
        showOrHide(R.id.author, data.getAuthor());
        View share = findViewById(R.id.share);
        if (data.getShare() == null) {
            share.setVisibility(View.GONE);
        } else {
            // The listener captures data, so sharing always uses this activity's item.
            share.setOnClickListener(v -> startActivity(MlnUriIntents.shareIntent(this, data.getShare())));
        }
    }

    /**
     * Only ever hides a view: a freshly inflated view is already visible, so an empty text needs
     * GONE and a non-empty one needs only its text. Null and empty strings both count as empty.
     */
    private void showOrHide(int id, String text) {
        TextView view = findViewById(id);
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }
}
