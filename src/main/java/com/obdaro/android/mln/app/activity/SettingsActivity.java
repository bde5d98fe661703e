/*
 * Shows the settings screen with three switches, each loaded from the app's shared preferences and
 * written back on every toggle. The opt-in switch stores an int status through Persistence and
 * records a push opt event carrying the old and new status in the existing session. The sound and
 * vibration switches store booleans under PushUtils keys through bindSwitch. The launch intent's
 * extra only selects the screen title.
 */
package com.obdaro.android.mln.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.SwitchCompat;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.application.MLNBaseActivity;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.obdaro.android.mln.push.PushUtils;
import com.obdaro.android.mln.session.MLNSession;

/**
 * The push settings: news alerts on or off (1 = opted in, 0 = out), their sound and vibration.
 */
public class SettingsActivity extends MLNBaseActivity {
    private static final String EXTRA_NOTIFICATION_SETTINGS = "SettingsActivity.EXTRA_NOTIFICATION_SETTINGS";

    /**
     * Builds the intent that onCreate reads. True titles the screen as notification settings; an
     * intent without the extra falls back to the general settings title.
     */
    public static Intent getLaunchIntent(Context context, boolean notificationSettings) {
        return new Intent(context, SettingsActivity.class).putExtra(EXTRA_NOTIFICATION_SETTINGS, notificationSettings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(getIntent().getBooleanExtra(EXTRA_NOTIFICATION_SETTINGS, false)
                ? R.string.notification_settings_menu : R.string.settings_title);

        final SharedPreferences prefs = MobileLocalNews.getSharedPreferences(this);
        SwitchCompat optIn = findViewById(R.id.push_opt_in);
        // Only a stored status of exactly 1 shows as on; any other value shows off.
        optIn.setChecked(Persistence.getUserOptInStatus(prefs) == 1);
        optIn.setOnCheckedChangeListener((view, checked) -> {
            // The status is read before the write so the event carries the status the user is
            // leaving, e.g. old 0 and new 1 when turning alerts on.
            int oldStatus = Persistence.getUserOptInStatus(prefs);
            int newStatus = checked ? 1 : 0;
            Persistence.setUserOptInStatus(prefs, newStatus);
            MLNSession session = MLNSession.getExistingInstance(this);
            session.recordEvent(session.getEventFactory().createPushOptEvent(oldStatus, newStatus));
        });
        bindSwitch(prefs, R.id.push_sound, PushUtils.SETTING_SOUND);
        bindSwitch(prefs, R.id.push_vibrate, PushUtils.SETTING_VIBRATE);
    }

    // Both settings default to on, as push reads them.
    private void bindSwitch(final SharedPreferences prefs, @IdRes int id, final String key) {
        SwitchCompat view = findViewById(id);
        view.setChecked(prefs.getBoolean(key, true));
        // Each toggle writes at once with apply(), which saves asynchronously; nothing else is
        // updated.
        view.setOnCheckedChangeListener((button, checked) -> prefs.edit().putBoolean(key, checked).apply());
    }
}
