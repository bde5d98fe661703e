/*
 * Runs the app's startup. load fetches the app settings, stores the content, and creates the
 * article template; at the same time it looks for a location fix, and zip waits for both results
 * before handing them to the application object. complete then runs on the main thread: it builds
 * the ad, push and weather modules, applies the theme tint, marks loading as complete and starts
 * the next screen. An error from the settings or the template goes to showError, whose retry
 * button runs load again.
 */
package com.obdaro.android.mln.application.loading;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.injection.AdModule;
import com.obdaro.android.mln.app.injection.PushModule;
import com.obdaro.android.mln.app.injection.WeatherModule;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.location.ObservableLocationService;
import com.obdaro.android.mln.articles.web.ArticleTemplate;
import com.obdaro.android.mln.categoryviewer.ViewCategoryActivity;
import com.obdaro.android.mln.session.MLNSession;
import com.obdaro.mlndata.SettingRetriever;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.ixrotor.android.mln.views.utils.AppThemeTinter;

import java.net.MalformedURLException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The launcher and the start of the program: loads the app's settings, content and article
 * template, sets up the modules and the theme, then goes on to the intent it was opened for, or
 * to the first category. A failed load shows a message with a retry button.
 */
public class AppLoadingActivity extends AppCompatActivity {
    /**
     * The original intent is stored as a Parcelable extra under this key and read back in
     * nextIntent.
     */
    private static final String EXTRA_ORIGINAL_INTENT = AppLoadingActivity.class.getSimpleName() + ".EXTRA_ORIGINAL_INTENT";
    /**
     * How long loading waits for a good location fix when the permission is held.
     */
    private static final int LOCATION_WAIT_SECONDS = 5;

    /**
     * Schedulers.from takes an Executor; the method reference posts each task to the main looper,
     * so results arrive on the UI thread, where views may be touched.
     */
    private final Scheduler mainThread = Schedulers.from(new Handler(Looper.getMainLooper())::post);
    private Subscription loading;
    private View progress;
    private View error;

    /**
     * @param original the intent to start once loading has finished, or null for the first category
     */
    public static Intent newIntent(Context context, Intent original) {
        return new Intent(context, AppLoadingActivity.class).putExtra(EXTRA_ORIGINAL_INTENT, original);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_loading);
        progress = findViewById(R.id.loading_progress);
        error = findViewById(R.id.loading_error);
        // Retry runs the whole load again, from the settings fetch onward.
        findViewById(R.id.loading_retry).setOnClickListener(view -> load());

        MLNSession session = MLNSession.getExistingInstance(this);
        // Recorded once when the activity is created, not again on each retry.
        session.recordEvent(session.getEventFactory().createLoadingScreenViewEvent());
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a load still in flight, so complete or showError never runs on a destroyed
        // activity.
        loading.unsubscribe();
    }

    private void load() {
        progress.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);

        final MobileLocalNews app = MobileLocalNews.getInstance(this);
        // Guava's Optional.or picks the saved app id when there is one, otherwise the static
        // default.
        app.setAppId(app.getSavedAppId().or(MobileLocalNews.getAppId()));

        // The content is set first and the template is created from the retrievers after it,
        // inside the same flatMap step.
        Observable<ArticleTemplate> template = app.updateAppSettings().flatMap(warden -> {
            app.setAppContent(warden);
            try {
                return ArticleTemplate.createInstance(MobileLocalNews.getNetworkService(),
                        MobileLocalNews.getSettingRetriever(), MobileLocalNews.getContentRetriever());
            } catch (MalformedURLException e) {
                // A bad template URL becomes an error emission, so it reaches showError instead of
                // being thrown out of flatMap.
                return Observable.error(e);
            }
        });
        // The location is looked for while the content loads.
        loading = Observable.zip(template, locate(), (articleTemplate, location) -> {
                    app.setArticleTemplate(articleTemplate);
                    app.setDetectedLocation(location);
                    return articleTemplate;
                })
                .observeOn(mainThread)
                .subscribe(articleTemplate -> complete(app), this::showError);
    }

    /**
     * Emits null when the permission is not held or no fix came.
     */
    private Observable<Location> locate() {
        if (!ObservableLocationService.hasPermission(this)) {
            // RxJava 1 allows a null item; zip still pairs it with the template, so loading goes
            // on without a location.
            return Observable.just(null);
        }
        return new ObservableLocationService(this)
                .getLocation(LOCATION_WAIT_SECONDS, TimeUnit.SECONDS)
                .onErrorReturn(e -> null);
    }

    private void complete(MobileLocalNews app) {
        // The modules are created only after a successful load and before the loading flag is set,
        // so any screen that sees the flag set also finds them.
        app.setAdModule(new AdModule());
        app.setPushModule(new PushModule());
        app.setWeatherModule(new WeatherModule());

        SettingRetriever settings = MobileLocalNews.getSettingRetriever();
        Optional<String> tint = settings.getSettingForKey("APP_TINT_COLOR");
        // A missing APP_TINT_COLOR falls back to R.color.color_tint. A value Color.parseColor
        // cannot read makes it throw IllegalArgumentException. Boolean.parseBoolean(null) is
        // false, so a missing APP_TINT_INVERTED means not inverted, and only "true" in any letter
        // case gives true.
        app.setAppThemeTint(new AppThemeTinter(
                tint.isPresent() ? Color.parseColor(tint.get()) : ContextCompat.getColor(this, R.color.color_tint),
                Boolean.parseBoolean(settings.getSettingForKey("APP_TINT_INVERTED").orNull())));

        // The next intent is built before the flag is set, so if the content has no category, the
        // checkState failure leaves loading marked as not complete.
        Intent next = nextIntent();
        app.setLoadingComplete();
        startActivity(next);
        // Finishing removes the loading screen from the back stack, so pressing back on the next
        // screen does not return here.
        finish();
    }

    private Intent nextIntent() {
        Intent original = getIntent().getParcelableExtra(EXTRA_ORIGINAL_INTENT);
        // An intent with the launcher category is a plain app launch, so it goes on to the first
        // category instead; any other original intent is started unchanged.
        if (original != null && !original.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            return original;
        }
        Category first = Iterables.getFirst(MobileLocalNews.getContentRetriever().getCategories(), null);
        // Throws IllegalStateException when the content has no categories. The get(0) below throws
        // when the first category has no subcategories.
        Preconditions.checkState(first != null, "The app has no category to show");
        return ViewCategoryActivity.newIntent(this,
                new MlnNavUri(first.getId(), first.getSubcategories().get(0).getId()));
    }

    private void showError(Throwable e) {
        // The error is logged as a warning; the spinner is hidden and the error view with its
        // retry button is shown.
        Timber.w(e, "Loading failed");
        progress.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
    }
}
