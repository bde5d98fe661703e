/*
 * Sends the user to the loading screen while the application has not finished loading, and
 * otherwise may open onboarding on top of any screen other than onboarding or the router.
 */
package com.obdaro.android.mln.application;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obdaro.android.mln.app.activity.RouterActivity;
import com.obdaro.android.mln.app.onboarding.OnboardingActivity;
import com.obdaro.android.mln.application.loading.AppLoadingActivity;
import com.google.common.base.Optional;

import timber.log.Timber;

/**
 * {@link android.app.Activity} that performs important work to ensure that the app is in
 * the proper state to handle requests
 */
public abstract class MLNBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is only set through the application object, so any activity can be created
        // before loading ends, for example after the process is restarted.
        if (!MobileLocalNews.isLoadingComplete()) {
            Timber.i("%s found Application is not loaded and requested LoadingActivity",
                     getClass().getSimpleName());
            // Dropping the saved state stops the activity being finished from restoring fragments
            // or views that depend on data that is not loaded yet.
            savedInstanceState = null;
            Intent loadingIntent = AppLoadingActivity.newIntent(this,
                                                                getIntent());
            this.startActivity(loadingIntent);
            finish();
        } else if (!(this instanceof OnboardingActivity || this instanceof RouterActivity)) {
            // An absent Optional means onboarding is not needed; this activity then carries on
            // with no extra activity started.
            final Optional<Intent> welcomeIntent = OnboardingActivity.newIntent(this);
            if (welcomeIntent.isPresent()) {
                startActivity(welcomeIntent.get());
            }
        }
        // The parent must be called on every path, including the finishing one, or Android throws
        // when the activity is created.
        super.onCreate(savedInstanceState);
    }
}
