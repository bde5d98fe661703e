/*
 * A full-page player view that points the shared player's video output at its own TextureView and
 * shows the title, share, previous and next controls around it. Every setter stores its value and
 * calls update, which writes all stored values to the views at once. onCreateView ends with
 * update, so the order of setter calls and view creation does not matter. The back button hands
 * TAG to the host activity.
 */
package com.obdaro.android.mln.app.ui.stream.video.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.ui.stream.video.PlayerContainer;
import com.obdaro.android.mln.app.ui.stream.video.interfaces.PlayerActivity;
import com.obdaro.android.mln.content.navigation.MlnUriIntents;
import com.obdaro.mlndata.content.impl.Shareable;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Shows the stream's shared player over the stream. Previous, next and back go through the host
 * PlayerActivity. Values set before the view exists are applied when it is created.
 */
public class FullscreenVideoFragment extends Fragment {

    /**
     * PlayerActivity.VIDEO_TAG (opened from the menu) or FULLSCREEN_TAG (opened by rotating),
     * handed back to returnToStream.
     */
    public String TAG;

    /**
     * The surface size in pixels. Both values must be positive for update to apply them.
     */
    private int playerHeight;
    private int playerWidth;
    private String title;
    private PlayerContainer playerContainer;
    private Shareable.Share shareData;
    private boolean prevEnabled;
    private boolean nextEnabled;

    private TextureView surface;
    private TextView titleView;
    private View shareButton;
    private View prevButton;
    private View nextButton;

    /**
     * Sizes the surface like the stream's cell; 0 leaves it filling the page.
     */
    public void setPlayerSize(int height, int width) {
        playerHeight = height;
        playerWidth = width;
        update();
    }

    public void setTitle(String title) {
        this.title = title;
        update();
    }

    public void setPlayer(PlayerContainer playerContainer) {
        this.playerContainer = playerContainer;
        update();
    }

    public void setShareData(Shareable.Share shareData) {
        this.shareData = shareData;
        update();
    }

    public void enablePrev() {
        prevEnabled = true;
        update();
    }

    public void disablePrev() {
        prevEnabled = false;
        update();
    }

    public void enableNext() {
        nextEnabled = true;
        update();
    }

    public void disableNext() {
        nextEnabled = false;
        update();
    }

    /**
     * The hosting activity must implement PlayerActivity, or this cast throws.
     */
    private PlayerActivity host() {
        return (PlayerActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fullscreen_video, container, false);
        surface = view.findViewById(R.id.video_surface);
        titleView = view.findViewById(R.id.title);
        shareButton = view.findViewById(R.id.share);
        prevButton = view.findViewById(R.id.previous);
        nextButton = view.findViewById(R.id.next);
        // A tap on the video pauses or resumes it.
        surface.setOnClickListener(v -> {
            // Without a player container the tap does nothing.
            if (playerContainer != null) {
                SimpleExoPlayer player = playerContainer.getPlayer();
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        });
        view.findViewById(R.id.back).setOnClickListener(v -> host().returnToStream(TAG));
        prevButton.setOnClickListener(v -> host().previous());
        nextButton.setOnClickListener(v -> host().next());
        // shareData is read when the tap happens, so a later setShareData takes effect without
        // setting the listener again.
        shareButton.setOnClickListener(v -> startActivity(MlnUriIntents.shareIntent(getActivity(), shareData)));
        update();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing surface makes update a no-op until onCreateView runs again, so setters called
        // in the meantime only store their values.
        surface = null;
    }

    private void update() {
        if (surface == null) {
            return;
        }
        // For example, setPlayerSize(0, 1080) leaves the layout's own size in place, while
        // setPlayerSize(608, 1080) fixes the surface at 608 by 1080 pixels.
        if (playerHeight > 0 && playerWidth > 0) {
            ViewGroup.LayoutParams params = surface.getLayoutParams();
            params.height = playerHeight;
            params.width = playerWidth;
            surface.setLayoutParams(params);
        }
        titleView.setText(title);
        if (playerContainer != null) {
            // Routes the player's video to this surface on every update, so after any setter runs,
            // this fragment's surface holds the output.
            playerContainer.getPlayer().setVideoTextureView(surface);
        }
        shareButton.setVisibility(shareData == null ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps a hidden arrow's space in the layout, while the share
        // button is removed entirely.
        prevButton.setVisibility(prevEnabled ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(nextEnabled ? View.VISIBLE : View.INVISIBLE);
    }
}
