/*
 * Decides from a flag in the app's shared preferences whether onboarding should be launched, and
 * shows the onboarding layout until its done button is tapped. The tap sets that flag and finishes
 * the activity, so newIntent returns absent from then on.
 */
package com.obdaro.android.mln.app.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.application.MLNBaseActivity;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.google.common.base.Optional;

/**
 * A short welcome, shown over the first screen until the user has gone through it once.
 */
public class OnboardingActivity extends MLNBaseActivity {

    /**
     * Present until onboarding has been done once.
     */
    public static Optional<Intent> newIntent(Context context) {
        // A fresh install, with the flag unset, gets an intent; once the done tap has set the
        // flag, absent is returned.
        return Persistence.isOnboardingDone(MobileLocalNews.getSharedPreferences(context))
                ? Optional.<Intent>absent()
                : Optional.of(new Intent(context, OnboardingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MLNBaseActivity finishes this when loading has not completed.
        if (isFinishing()) {
            // Returning here skips inflating a layout for an activity that is already closing.
            return;
        }
        setContentView(R.layout.activity_onboarding);
        findViewById(R.id.onboarding_done).setOnClickListener(view -> {
            // The flag is saved before finish, so leaving by the back button instead leaves
            // onboarding to show again next time.
            Persistence.setOnboardingDone(MobileLocalNews.getSharedPreferences(this));
            finish();
        });
    }
}
