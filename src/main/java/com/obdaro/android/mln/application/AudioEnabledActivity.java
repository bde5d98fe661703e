/*
 * Gives a screen a frame into which an audio player fragment can be swapped, and a fixed order for
 * ad preparation. Subclasses supply the frame id and their slot configuration. preparedForAds
 * looks up the slot, sets the prepared flag, then calls the onPrepareForAdsComplete hook, which
 * does nothing unless overridden. isExpiring combines the activity's own finishing state with the
 * app-wide loading flag.
 */
package com.obdaro.android.mln.application;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.obdaro.ads.config.AdConfiguration;
import com.obdaro.ads.config.SlotConfiguration;
import com.obdaro.android.mln.ads.AdNetworkFillOption;

/**
 * Base for screens with a frame the streaming audio player docks into, and with ad preparation.
 */
public abstract class AudioEnabledActivity extends MLNBaseActivity {
    /**
     * Set only by preparedForAds and never cleared, so once true it stays true for this activity
     * instance.
     */
    private boolean adsPrepared = false;

    /**
     * @return the id of the frame the audio player shows in, or null when the screen has none
     */
    public abstract @org.jetbrains.annotations.Nullable Integer getAudioFrameId();

    /**
     * Shows an audio player in the screen's audio frame, where it keeps playing while the pages
     * change. Returns false when the screen has no audio frame.
     */
    public boolean dockAudio(Fragment player) {
        Integer frame = getAudioFrameId();
        if (frame != null) {
            // replace removes whatever fragment the frame held, so a second dock swaps out the old
            // player instead of adding another on top. commit is asynchronous, so the player
            // attaches on a later main-thread pass.
            getSupportFragmentManager().beginTransaction().replace(frame, player).commit();
        }
        return frame != null;
    }

    @Nullable
    protected abstract SlotConfiguration getSlotConfigurationForContext(AdConfiguration adConfiguration);

    protected boolean areAdsPrepared() {
        return adsPrepared;
    }

    /**
     * The ad stand-in serves no ads: whatever the screen's slot, preparation completes at once
     * without a fill.
     */
    protected void preparedForAds() {
        getSlotConfigurationForContext(MobileLocalNews.getAdModule().getAdConfiguration());
        adsPrepared = true;
        // The flag is set before the hook runs, so an override that calls areAdsPrepared already
        // sees true.
        onPrepareForAdsComplete(AdNetworkFillOption.NONE);
    }

    protected void onPrepareForAdsComplete(AdNetworkFillOption adNetworkFillOption) {
    }

    /**
     * A screen is expiring when it is finishing or the app's content is gone (loading reset);
     * it then skips its setup.
     */
    protected boolean isExpiring() {
        // The loading screen builds the ad, push and weather modules before it sets the loading
        // flag, so a false flag means those app-wide services may not exist yet.
        return isFinishing() || !MobileLocalNews.isLoadingComplete();
    }
}
