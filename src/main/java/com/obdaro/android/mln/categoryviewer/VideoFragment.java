package com.obdaro.android.mln.categoryviewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.obdaro.android.mln.app.ui.stream.video.PlayerContainer;
import com.obdaro.android.mln.app.ui.stream.video.Players;
import com.obdaro.android.mln.video.ExoUtils;
import com.obdaro.mlndata.content.SubcategoryType;

/**
 * A web-view subcategory whose path is a stream playlist (.m3u, .m3u8): plays it while the page is
 * shown.
 */
public class VideoFragment extends SubcategoryBaseFragment {
    private static final String PATH_KEY = VideoFragment.class.getCanonicalName() + ".PATH";

    private TextureView surface;
    private Players players;

    public static VideoFragment newInstance(String catId, String subcatId, String path) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = createArguments(catId, subcatId);
        args.putString(PATH_KEY, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SubcategoryType getSubcatType() {
        return SubcategoryType.WEB_VIEW;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surface = new TextureView(getActivity());
        return surface;
    }

    @Override
    public void onResume() {
        super.onResume();
        players = new Players(getActivity());
        PlayerContainer playerContainer = players.getPlayerContainer();
        playerContainer.getPlayer().setVideoTextureView(surface);
        playerContainer.getPlayer().prepare(ExoUtils.buildMediaSource(getActivity(), getArguments().getString(PATH_KEY), null), true, true);
        play(getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        players.destroy();
        players = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (players != null) {
            play(isVisibleToUser);
        }
    }

    private void play(boolean play) {
        if (play) {
            players.getPlayerContainer().enableAudio();
        }
        players.getPlayerContainer().getPlayer().setPlayWhenReady(play);
    }
}
