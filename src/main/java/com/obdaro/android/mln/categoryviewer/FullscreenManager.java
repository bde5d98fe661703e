/*
 * Controls the window for whichever subcategory is current. Every FullscreenManagerService call
 * carries a subcategory id and is ignored unless it equals the id last passed to reset, so a page
 * no longer shown cannot change the window. forcePortraitTillRotate locks the screen to portrait
 * and turns on an orientation listener; once the device reads within 30 degrees of upright,
 * useRotationSensors hands orientation back to the sensor. restart and stop follow the host's
 * lifecycle, and restart turns the listener back on only while a wait is pending.
 */
package com.obdaro.android.mln.categoryviewer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

/**
 * Applies fullscreen UI flags, requested orientation and keep-screen-on to the activity's window
 * for the subcategory shown now (set by reset).
 */
public class FullscreenManager implements FullscreenManagerService {
    /**
     * The five flags are OR-ed into one mask, so they are always set or cleared together.
     */
    private static final int FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private final Activity activity;
    private final OrientationEventListener uprightWatcher;
    /**
     * Null before the first reset and after clear; isCurrent then rejects every id.
     */
    private String currentSubcategoryId;
    /**
     * Kept separately from the listener's enabled state, so stop can turn the sensor off and
     * restart can tell whether to turn it back on.
     */
    private boolean waitingForUpright = false;

    public FullscreenManager(Activity activity) {
        this.activity = activity;
        uprightWatcher = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                // Near 0 degrees the device is held upright in portrait.
                if (degrees != ORIENTATION_UNKNOWN && (degrees <= 30 || degrees >= 330)) {
                    // Passing the current id makes the isCurrent check pass while an id is set;
                    // after clear the id is null and the call does nothing.
                    useRotationSensors(currentSubcategoryId);
                }
            }
        };
    }

    /**
     * Makes the subcategory the shown one and puts the window back to normal: no fullscreen flags,
     * screen may sleep, portrait forced or left to the sensors.
     */
    public void reset(String subcategoryId, boolean forcePortrait) {
        currentSubcategoryId = subcategoryId;
        // Ends any upright wait left from the previous subcategory, so it cannot switch the new
        // one to sensor orientation later.
        stopWaiting();
        applyUiFlags(false);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.setRequestedOrientation(forcePortrait
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void restart() {
        if (waitingForUpright) {
            // Only a pending wait turns the listener back on; it then runs until the device is
            // upright or reset is called.
            uprightWatcher.enable();
        }
    }

    public void stop() {
        uprightWatcher.disable();
    }

    /**
     * Ends all work; later calls are ignored until the next reset.
     */
    public void clear() {
        stopWaiting();
        // With the id null, isCurrent is false for every later call, including the one from the
        // orientation listener.
        currentSubcategoryId = null;
    }

    @Override
    public void setFullscreenUiFlags(String subcategoryId, boolean fullscreen) {
        if (isCurrent(subcategoryId)) {
            applyUiFlags(fullscreen);
        }
    }

    @Override
    public void useRotationSensors(String subcategoryId) {
        if (isCurrent(subcategoryId)) {
            // Stopping the wait also turns off the listener from inside its own callback, so it
            // acts at most once per forcePortraitTillRotate.
            stopWaiting();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void forcePortraitTillRotate(String subcategoryId) {
        if (isCurrent(subcategoryId)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            waitingForUpright = true;
            // Each call re-enables the same single listener; repeated calls do not add more.
            uprightWatcher.enable();
        }
    }

    @Override
    public void keepScreenOn(String subcategoryId, boolean keepOn) {
        if (isCurrent(subcategoryId)) {
            if (keepOn) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public int getOrientation() {
        // Returns the current configuration's orientation (portrait or landscape), not the
        // orientation last requested.
        return activity.getResources().getConfiguration().orientation;
    }

    private boolean isCurrent(String subcategoryId) {
        // A null id never matches, even when currentSubcategoryId is also null.
        return subcategoryId != null && subcategoryId.equals(currentSubcategoryId);
    }

    private void stopWaiting() {
        waitingForUpright = false;
        uprightWatcher.disable();
    }

    /**
     * Only the fullscreen bits change; other flags (e.g. a light status bar) are kept.
     */
    private void applyUiFlags(boolean fullscreen) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Clearing flags that are already clear changes nothing, so calling reset twice, or
        // setting fullscreen to false twice, does no harm.
        decor.setSystemUiVisibility(fullscreen ? flags | FULLSCREEN_FLAGS : flags & ~FULLSCREEN_FLAGS);
    }
}
