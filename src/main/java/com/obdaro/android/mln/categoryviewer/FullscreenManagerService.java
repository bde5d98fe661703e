package com.obdaro.android.mln.categoryviewer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.obdaro.android.mln.app.ui.stream.video.BasePlayerEventListener;
import com.google.android.exoplayer2.Player;

/**
 * Fullscreen, rotation and keep-screen-on control for the pages of a screen. Every call names the
 * calling page's subcategory; calls from a page other than the shown one are ignored.
 */
public interface FullscreenManagerService {

    void setFullscreenUiFlags(String subcategoryId, boolean fullscreen);

    void useRotationSensors(String subcategoryId);

    /**
     * Forces portrait until the device is held upright, then hands orientation back to the
     * sensors.
     */
    void forcePortraitTillRotate(String subcategoryId);

    void keepScreenOn(String subcategoryId, boolean keepOn);

    /**
     * @return the current configuration orientation (Configuration.ORIENTATION_*)
     */
    int getOrientation();

    interface Client {
        boolean isRotationAllowed();
    }

    class Util {
        /**
         * The name the host activity's getSystemService answers with its manager.
         */
        public static final String SERVICE_NAME = FullscreenManagerService.class.getName();

        @Nullable
        public static FullscreenManagerService getService(Context context) {
            Object service = context.getSystemService(SERVICE_NAME);
            return service instanceof FullscreenManagerService ? (FullscreenManagerService) service : null;
        }

        public static boolean allowsRotation(Fragment fragment) {
            return fragment instanceof Client && ((Client) fragment).isRotationAllowed();
        }

        /**
         * Keeps the screen on while the player plays (ready or buffering with play-when-ready).
         */
        public static Player.EventListener getWakeScreenOnPlayListener(final Context context, final String subcategoryId) {
            return new BasePlayerEventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    FullscreenManagerService service = getService(context);
                    if (service != null) {
                        service.keepScreenOn(subcategoryId, playWhenReady
                                && (playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING));
                    }
                }
            };
        }
    }
}
