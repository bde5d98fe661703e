/*
 * Hosts a VideoStreamFragment in a FrameLayout built in code. Every PlayerActivity request (next,
 * previous, autoplay and returning from a full page) goes straight to that fragment. Back presses
 * go to the fragment first.
 */
package com.obdaro.android.mln.app.ui.stream.video.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.ui.stream.video.fragments.VideoStreamFragment;
import com.obdaro.android.mln.app.ui.stream.video.interfaces.PlayerActivity;
import com.obdaro.android.mln.application.MLNBaseActivity;
import com.obdaro.mlndata.uri.MlnUri;

/**
 * The video stream of a uri on a page of its own. Fullscreen pages are added over the stream in
 * the same container.
 */
public class VideoStreamActivity extends MLNBaseActivity implements PlayerActivity {
    private static final String EXTRA_URI = VideoStreamActivity.class.getName() + ".EXTRA_URI";

    private VideoStreamFragment stream;

    public static Intent newIntent(Context context, MlnUri uri) {
        return new Intent(context, VideoStreamActivity.class).putExtra(EXTRA_URI, uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A finishing activity builds no views, and stream stays null.
        if (isFinishing()) {
            return;
        }
        FrameLayout container = new FrameLayout(this);
        // The id lets fragments, the stream and the fullscreen pages alike, be added to this
        // container and restored after recreation.
        container.setId(R.id.container);
        setContentView(container);
        String tag = PlayerActivity.Companion.getSTREAM_TAG();
        // After recreation the manager has already restored the fragment under this tag, and
        // looking it up stops a second stream from being added.
        stream = (VideoStreamFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (stream == null) {
            stream = VideoStreamFragment.newInstance((MlnUri) getIntent().getSerializableExtra(EXTRA_URI));
            getSupportFragmentManager().beginTransaction().add(R.id.container, stream, tag).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it has handled back itself; otherwise the activity's
        // default back behaviour runs.
        if (stream == null || !stream.backPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void returnToStream(String fragTag) {
        stream.returnToStream(fragTag);
    }

    @Override
    public void next() {
        stream.next();
    }

    @Override
    public void previous() {
        stream.previous();
    }

    @Override
    public boolean getAutoPlay() {
        return stream.getAutoPlay();
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        stream.setAutoPlay(autoPlay);
    }
}
