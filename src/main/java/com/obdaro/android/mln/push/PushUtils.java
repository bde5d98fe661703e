package com.obdaro.android.mln.push;

/**
 * Keys of the push preferences in the app's shared preferences (both default to on).
 */
public class PushUtils {
    public static final String SETTING_SOUND = "push_sound";
    public static final String SETTING_VIBRATE = "push_vibrate";
}
