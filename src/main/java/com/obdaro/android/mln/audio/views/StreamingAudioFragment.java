/*
 * A play/pause control for one stream taken from the fragment arguments. In its page form, a tap
 * first asks an AudioEnabledActivity host to dock a copy flagged as docked; only if that is not
 * possible does this instance play itself. The docked copy starts playing as soon as its view is
 * created. setPlaying creates the MediaPlayer on first play and prepares it asynchronously; start
 * and pause before preparation change only the playing flag, which the prepared listener reads.
 */
package com.obdaro.android.mln.audio.views;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.application.AudioEnabledActivity;
import com.obdaro.android.mln.audio.data.PlayableAudioEntry;

import java.io.IOException;

import timber.log.Timber;

/**
 * Plays an audio stream with a play/pause button. As a page, its play hands the stream to a player
 * docked in the screen's audio frame when there is one. The stream is prepared on the first play
 * and released with the view.
 */
public class StreamingAudioFragment extends Fragment {
    private static final String ENTRY_KEY = StreamingAudioFragment.class.getCanonicalName() + ".ENTRY";
    /**
     * Set only by newDockedInstance. newInstance does not set it, so getBoolean returns false for
     * a page.
     */
    private static final String DOCKED_KEY = StreamingAudioFragment.class.getCanonicalName() + ".DOCKED";

    private PlayableAudioEntry entry;
    private MediaPlayer player;
    /**
     * True once prepareAsync has finished. MediaPlayer allows start and pause only in the prepared
     * state, so both calls are guarded by this flag.
     */
    private boolean prepared = false;
    private boolean playing = false;
    private ImageButton playPause;

    public static StreamingAudioFragment newInstance(PlayableAudioEntry entry) {
        StreamingAudioFragment fragment = new StreamingAudioFragment();
        Bundle args = new Bundle();
        args.putSerializable(ENTRY_KEY, entry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        entry = (PlayableAudioEntry) getArguments().getSerializable(ENTRY_KEY);
        View view = inflater.inflate(R.layout.fragment_streaming_audio, container, false);
        ((TextView) view.findViewById(R.id.name)).setText(entry.getName());
        ((TextView) view.findViewById(R.id.label)).setText(entry.getLabel());
        playPause = view.findViewById(R.id.play_pause);
        // Read once per view and final, so the click lambda can capture it.
        final boolean docked = getArguments().getBoolean(DOCKED_KEY);
        playPause.setOnClickListener(v -> {
            // Short-circuit order: a docked player, a host that is not an AudioEnabledActivity, or
            // a host with no frame (dockAudio returns false) all toggle locally. Otherwise the
            // docked copy takes over and this one stays stopped; e.g. a page in a host with a
            // frame docks and does not play.
            if (docked || !(getActivity() instanceof AudioEnabledActivity)
                    || !((AudioEnabledActivity) getActivity()).dockAudio(newDockedInstance(entry))) {
                setPlaying(!playing);
            }
        });
        if (docked) {
            // The docked copy starts at once, since the tap that created it was a play.
            setPlaying(true);
        }
        return view;
    }

    private static StreamingAudioFragment newDockedInstance(PlayableAudioEntry entry) {
        StreamingAudioFragment player = newInstance(entry);
        player.getArguments().putBoolean(DOCKED_KEY, true);
        return player;
    }

    private void setPlaying(boolean play) {
        playing = play;
        if (play && player == null) {
            player = new MediaPlayer();
            // The stream type must be set before preparing, or it has no effect.
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Starts once prepared unless paused meanwhile.
            player.setOnPreparedListener(mp -> {
                prepared = true;
                if (playing) {
                    mp.start();
                }
            });
            try {
                player.setDataSource(entry.getStreamUrl());
                player.prepareAsync();
            } catch (IOException e) {
                // After a failed setDataSource the player is released and the flag is reset, so
                // the icon below shows play again.
                Timber.e(e, "Unable to play %s", entry.getStreamUrl());
                release();
                playing = false;
            }
        } else if (prepared) {
            if (play) {
                player.start();
            } else {
                player.pause();
            }
        }
        // The icon follows the flag, not actual playback, so it shows pause while the stream is
        // still preparing.
        playPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
            // Cleared so that a new player is prepared before start is called on it.
            prepared = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        release();
        // A new view starts stopped, except a docked one, which starts playing again in
        // onCreateView.
        playing = false;
    }
}
