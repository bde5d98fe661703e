/*
 * Keeps process-wide state in static fields and builds the shared services once when the process
 * starts. onCreate reads the device properties, points Joda at its zone provider, and builds one
 * OkHttp client; Picasso, the network service and exception logging all reuse that client. The
 * loading flow then asks updateAppSettings for a ContentWarden, hands it to setAppContent, sets
 * the modules and template, and calls setLoadingComplete. Until those setters run, the checked
 * getters throw NullPointerException. setAppId clears the content and the loading flag again, so
 * base activities send the user back through loading.
 */
package com.obdaro.android.mln.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;
import android.webkit.WebView;

import com.obdaro.android.common.FastDateTimeZoneProvider;
import com.obdaro.android.mln.BuildConfig;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.injection.AdModule;
import com.obdaro.android.mln.app.injection.PushModule;
import com.obdaro.android.mln.app.injection.WeatherModule;
import com.obdaro.android.mln.articles.web.ArticleTemplate;
import com.obdaro.android.mln.session.MLNSession;
import com.obdaro.android.mln.tester.AdvancedSettingsFragment;
import com.obdaro.android.tools.data.CacheUtils;
import com.obdaro.mlndata.ContentRetriever;
import com.obdaro.mlndata.ContentWarden;
import com.obdaro.mlndata.SettingRetriever;
import com.obdaro.mlndata.content.ContentSource;
import com.obdaro.mlndata.content.utility.Categories;
import com.obdaro.mlndata.network.CategoryConverter;
import com.obdaro.mlndata.network.MlnContentSource;
import com.obdaro.mlndata.network.OkHttpNetworkClient;
import com.obdaro.mlndata.network.OkNetwork;
import com.obdaro.time.Clock;
import com.obdaro.time.SystemClock;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.ixrotor.android.mln.views.utils.AppThemeTinter;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.joda.time.DateTimeZone;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Application object that holds app state
 */
public class MobileLocalNews extends MultiDexApplication {
    /**
     * Prefix for the preferences file name and the saved app id key.
     */
    public static final String TAG = MobileLocalNews.class.getSimpleName();
    public static final String SHARED_PREFS_NAME = TAG + ".shared-preferences";

    /**
     * Key for the app id, read at startup and by getSavedAppId, and written by setAppId.
     */
    private static final String PREF_SAVED_APP_ID = TAG + ".SAVED_APP_ID";

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, the size limit of the OkHttp response cache made in
     * startServices.
     */
    private static final int CACHE_SIZE_20MB = 20 * 1024 * 1024;
    private static AdModule adModule;
    private static WeatherModule weatherModule;
    private static PushModule pushModule;

    /**
     * Created in onCreate, so addBackgroundSub throws NullPointerException if it is called before
     * then.
     */
    private static CompositeSubscription backgroundSubscriptions;

    /**
     * Comes from preferences at startup, with a fixed default, and is replaced by setAppId.
     */
    private static String appId;
    private static String osVersion;
    private static String phoneModel;
    /**
     * Read once at startup from preferences through Persistence.
     */
    private static int stableSegmentId;

    /**
     * Stays null until a non-null location is passed to setDetectedLocation; a later null keeps
     * the last one.
     */
    private static Location detectedLocation;
    /**
     * Per instance, unlike the static state; it stays false on versions below KITKAT whatever was
     * asked.
     */
    private boolean webViewDebugEnabled;

    public static String getAppId() {
        return appId;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static String getPhoneModel() {
        return phoneModel;
    }

    public static int getStableSegmentId() {
        return stableSegmentId;
    }

    public static Location getDetectedLocation() {
        return detectedLocation;
    }

    /**
     * Returns null until setArticleTemplate has run; there is no check here, unlike the module
     * getters.
     */
    public static ArticleTemplate getArticleTemplate() {
        return articleTemplate;
    }

    /**
     * Both fields point to the same warden after setAppContent, but setAppId clears only content,
     * so settings can still return the previous warden.
     */
    private static SettingRetriever settings;
    private static ContentRetriever content;
    private static ArticleTemplate articleTemplate;

    /**
     * One private preferences file serves the whole app; a null context fails at once with the
     * message instead of later.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        Preconditions.checkNotNull(context, "Cannot fetch shared preferences from a null context");
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Clock clock;

    public static Clock getClock() {
        return clock;
    }

    /**
     * Set in startServices, so this returns null if called before onCreate.
     */
    private static ListeningExecutorService executorService;

    public static ListeningExecutorService getExecutorService() {
        return executorService;
    }

    public static void addBackgroundSub(Subscription subscription) {
        backgroundSubscriptions.add(subscription);
    }

    private static OkNetwork networkService;

    public static OkNetwork getNetworkService() {
        return networkService;
    }

    private static AppThemeTinter appThemeTinter;
    public static AppThemeTinter getAppThemeTinter() {
        return appThemeTinter;
    }

    /**
     * newBuilder shares the connection pool, dispatcher and cache of the app client while letting
     * callers change settings; it needs onCreate to have built httpClient.
     */
    public OkHttpClient.Builder buildHttpClient() {
        return this.httpClient.newBuilder();
    }

    /**
     * @return the {@link ContentRetriever} found; throws {@link NullPointerException} when
     * loading has not finished
     */
    public static ContentRetriever getContentRetriever() {
        // checkNotNull returns its argument, so callers get the warden or an exception, never
        // null.
        return Preconditions.checkNotNull(content, "Content was accessed before being set");
    }

    public static SettingRetriever getSettingRetriever() {
        return Preconditions
                .checkNotNull(settings, "Settings were accessed before being set");
    }

    public static WeatherModule getWeatherModule() {
        return Preconditions.checkNotNull(weatherModule, "Weather module accessed before being set");
    }

    /**
     * flag that becomes true once app loading has completed
     */
    private static boolean loadingComplete = false;
    private Subscription jodaInitSub;
    private OkHttpClient httpClient;

    /**
     * Read by MLNBaseActivity to decide whether to route through loading.
     */
    public static boolean isLoadingComplete() {
        return loadingComplete;
    }

    /**
     * Returns the singleton push module, or throws {@link NullPointerException} if the push
     * module has not yet been loaded.
     */
    public static PushModule getPushModule() {
        return Preconditions.checkNotNull(pushModule, "Push module accessed before being set");
    }

    /**
     * Returns the singleton ad module, or throws {@link NullPointerException} if the ad
     * module has not yet been loaded.
     */
    public static AdModule getAdModule() {
        return Preconditions.checkNotNull(adModule, "Ad module accessed before being set");
    }

    /**
     * Assumes the application context is this class; any other Application type gives a
     * ClassCastException.
     */
    public static MobileLocalNews getInstance(Context context) {
        return (MobileLocalNews) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without a planted tree, Timber drops every log call in builds that are not test builds.
        if (BuildConfig.TEST_MODE) {
            Timber.plant(new Timber.DebugTree());
        }

        backgroundSubscriptions = new CompositeSubscription();

        // Order matters: properties first, then the Joda provider before any zone use, then
        // startServices, which builds httpClient, which setAppContent later needs.
        setApplicationProperties();
        startJodaTime();
        startServices();
        setWebviewDebugEnable(false);
        enableTooling();

        Timber.i("****************************************************************");
        Timber.i("Starting Acme Mobile App");
        // The banner logs fixed literals, not the appId field, which may hold a different saved
        // id.
        Timber.i("(AppID: %s, AppName: %s, Version: %s)", "2215", "Earthquake",
                 "v4.27.0.5");
        Timber.i("****************************************************************");

        Timber.v("Stable id is %s", getStableSegmentId());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        jodaInitSub.unsubscribe();
        jodaInitSub = null;
    }

    /**
     * Sets and saves the current app id and clears the current content for the app. By
     * clearing the content, it cannot be accessed again until a new content retriever is set
     *
     * @param appId the current app ID
     */
    public void setAppId(String appId) {
        // Clearing content makes getContentRetriever throw until setAppContent runs again, and
        // clearing the flag sends base activities back to loading.
        content = null;
        loadingComplete = false;

        // Objects.equal treats two nulls as equal, so the preferences are written only when the id
        // really changes; saved "A" with new "A" writes nothing.
        if (!Objects.equal(appId, getSavedAppId().orNull())) {
            getSharedPreferences(this).edit().putString(PREF_SAVED_APP_ID, appId).apply();
        }

        MobileLocalNews.appId = appId;
    }

    public Optional<String> getSavedAppId() {
        SharedPreferences prefs = getSharedPreferences(this);
        return Optional.fromNullable(prefs.getString(PREF_SAVED_APP_ID, null));
    }

    public void setAppThemeTint(AppThemeTinter tinter) {
        MobileLocalNews.appThemeTinter = tinter;
    }

    /**
     * @return Observable that emits a new ContentWarden instance
     */
    public Observable<ContentWarden> updateAppSettings() {
        final OkNetwork network = getNetworkService();
        final String appId = getAppId();

        // A tester preference; when it is on, dead categories are kept instead of filtered.
        final boolean areHiddenFiltersEnabled =
                AdvancedSettingsFragment.shouldShowHiddenContent(getSharedPreferences(this));

        // Any result other than SUCCESS, such as a service that needs an update, counts as not
        // available.
        final int isAvailable =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        // The Observable does nothing until it is subscribed, and the work then runs on the IO
        // scheduler; the emitted warden is not stored here, so the caller must pass it to
        // setAppContent.
        return createWarden(network, appId,
                            areHiddenFiltersEnabled,
                            isAvailable == ConnectionResult.SUCCESS)
                .subscribeOn(Schedulers.io());

    }

    /**
     * Sets the app content ( without differentiating between filtered and unfiltered content )
     *
     * @param warden the {@link ContentWarden } used to update content
     */
    public void setAppContent(ContentWarden warden) {
        Timber.i("Setting App Content from LoadingActivity");
        content = warden;
        settings = warden;
        // Needs httpClient, so this must not run before startServices has finished in onCreate.
        startExceptionLogging();
    }

    public void setDetectedLocation(Location location) {
        // A null update is only logged, so the previously detected location, or null, stays in
        // use.
        if (location != null) {
            Timber.i("Updating location to %s", location);
            MobileLocalNews.detectedLocation = location;
        } else {
            Timber.i("Using default locations because location update was null");
        }
    }

    public void setArticleTemplate(ArticleTemplate template) {
        articleTemplate = template;
    }

    /**
     * Sets this application as having its loading complete flag set to true
     */
    public void setLoadingComplete() {
        // Sets only the flag; it does not check that content, settings or modules were set first.
        loadingComplete = true;
    }

    public void setWeatherModule(WeatherModule module) {
        // A null module throws here and leaves the old value in place.
        MobileLocalNews.weatherModule =
                Preconditions.checkNotNull(module, "Major issue, cannot set weather module to null!");
    }

    public void setPushModule(PushModule module) {
        MobileLocalNews.pushModule =
                Preconditions.checkNotNull(module, "Major issue, cannot set push module to null!");
    }

    public void setAdModule(AdModule module) {
        MobileLocalNews.adModule =
                Preconditions.checkNotNull(module, "Major issue, cannot set ad module to null!");
    }

    /**
     * Sets the global app variables that cannot be compile-time constants
     */
    private void setApplicationProperties() {
        SharedPreferences prefs = getSharedPreferences(this);

        // \W removes every character that is not an ASCII letter, digit or underscore, so "Galaxy
        // S10+" becomes "GalaxyS10"; the result is then cut to at most 30 characters.
        String devDesc = MoreObjects.firstNonNull(Build.MODEL, "UnknownModel")
                .replaceAll("\\W", "");
        if (devDesc.length() > 30) {
            devDesc = devDesc.substring(0, 30);
        }

        try {
            devDesc = URLEncoder.encode(devDesc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On failure the stripped, unencoded value is still used as the phone model.
            Timber.d("Unable to encode device description: %s - %s", devDesc, e.getMessage());
        }

        // The fixed default applies only while nothing is saved; once setAppId saves an id, later
        // starts read that id.
        appId = prefs.getString(PREF_SAVED_APP_ID, "2215");
        osVersion = MoreObjects.firstNonNull(Build.VERSION.RELEASE, "UnknownVersion");
        phoneModel = devDesc;
        stableSegmentId = Persistence.getStableSegmentationId(prefs);
    }

    public void setWebviewDebugEnable(boolean enable) {
        // setWebContentsDebuggingEnabled only exists from API 19 (KITKAT), so older devices skip
        // the call and report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enable);
            webViewDebugEnabled = enable;
        } else {
            webViewDebugEnabled = false;
        }
    }

    public boolean getWebviewDebugEnable() {
        return webViewDebugEnabled;
    }

    /**
     * Starts processes and methods to use joda for time-related functions
     */
    private void startJodaTime() {
        // Joda reads this property when DateTimeZone first loads, so it must be set before any
        // zone is used.
        System.setProperty("org.joda.time.DateTimeZone.Provider",
                           FastDateTimeZoneProvider.class.getCanonicalName());

        clock = SystemClock.getInstance();
        // Loads Joda's zone data off the main thread.
        jodaInitSub = Observable.fromCallable(DateTimeZone::getDefault).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * configures sentry
     */
    private void startExceptionLogging() {
        MLNSession.configureSentry(this, httpClient);
    }

    /**
     * Starts the network, image loading and executor services
     */
    private void startServices() {
        // Threads are named mln-pool-0, mln-pool-1 and so on, all at the highest priority.
        ThreadFactory threadFactory = new ThreadFactoryBuilder()
                .setNameFormat("mln-pool-%d")
                .setPriority(Thread.MAX_PRIORITY)
                .build();

        CacheUtils.getCacheDir(this, CacheUtils.CORE_IMAGES);
        File networkCache = CacheUtils.getCacheDir(this, CacheUtils.NETWORK_CLIENT);

        Cache cache = new Cache(networkCache, CACHE_SIZE_20MB);

        // Can throw when the tester proxy is on but incomplete, which makes onCreate fail.
        Proxy proxy = getProxy();

        if (proxy != null) {
            Timber.d("Starting network services with proxy at address %s", proxy.address());
        } else {
            Timber.d("Starting network services");
        }

        // With a null proxy, OkHttp falls back to the default proxy selector.
        httpClient = new OkHttpClient.Builder()
                .cache(cache)
                .proxy(proxy)
                .build();

        Picasso.Builder picasso = new Picasso.Builder(this);
        picasso.downloader(new OkHttp3Downloader(httpClient));
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so a 1000x1000 image takes
        // about 2 MB instead of 4 MB.
        picasso.defaultBitmapConfig(Bitmap.Config.RGB_565);

        if (BuildConfig.TOOLED_MODE) {
            picasso.loggingEnabled(true);
            picasso.indicatorsEnabled(true);
        }

        Picasso picassoInstance = picasso.build();
        // Picasso throws IllegalStateException if a singleton already exists, so this may run only
        // once per process.
        Picasso.setSingletonInstance(picassoInstance);

        // The cached pool has no thread limit: it reuses idle threads and creates new ones as
        // tasks arrive.
        executorService = MoreExecutors.listeningDecorator(
                Executors.newCachedThreadPool(threadFactory)
        );

        networkService = new OkHttpNetworkClient(httpClient);
    }

    private void enableTooling() {
        if (BuildConfig.TOOLED_MODE) {
            // The thread policy only logs, but the VM policy kills the process on any VM violation
            // in tooled builds.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                                               .detectAll()
                                               .penaltyLog()
                                               .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                                           .detectAll()
                                           .penaltyLog()
                                           .penaltyDeath()
                                           .build());
        }
    }

    /**
     * @return the proxy configured or null if the user hasn't enabled proxy
     */
    @Nullable
    public Proxy getProxy() {
        Proxy proxy = null;
        SharedPreferences prefs = getSharedPreferences(this);
        // Keys come from string resources, so the tester settings screen and this method must use
        // the same resources.
        if (prefs.getBoolean(getString(R.string.PREFS_TESTER_ENABLE_PROXY), false)) {
            String host = prefs.getString(getString(R.string.PREFS_TESTER_PROXY_HOST), null);
            String port = prefs.getString(getString(R.string.PREFS_TESTER_PROXY_PORT), null);

            // If the proxy is enabled but host or port is missing, this throws
            // NullPointerException; a port such as "8888" is parsed, while "abc" throws
            // NumberFormatException.
            Preconditions.checkNotNull(host, "Must specify the proxy host to enable the proxy");
            Preconditions.checkNotNull(port, "Must specify the proxy port to enable the proxy");

            // This constructor tries to resolve the host name at once and throws for ports outside
            // 0 to 65535.
            SocketAddress address = new InetSocketAddress(host, Integer.parseInt(port));

            proxy = new Proxy(Proxy.Type.HTTP, address);
        }
        return proxy;
    }

    private Observable<ContentWarden> createWarden(OkNetwork network, final String appId,
                                                   boolean showHidden,
                                                   final boolean googlePlayAvailable) {

        // Empty, unknown and non-Android items are always removed; dead items are removed unless
        // hidden content is shown, and unsupported radar is removed when Play Services is missing.
        CategoryConverter converter = new CategoryConverter.Builder()
                .filterDead(!showHidden)
                .filterEmpty(true)
                .filterDeviceTypes("android")
                .filterUnknown(true)
                .filterUnsupportedRadar(!googlePlayAvailable)
                .build();

        ContentSource source = new MlnContentSource(network, converter);

        // doOnNext only logs and passes each warden on unchanged.
        return ContentWarden.createForApp(source, appId, ContentWarden.AppType.ANDROID)
                .doOnNext(new Action1<ContentWarden>() {
                    @Override
                    public void call(ContentWarden contentWarden) {
                        int catCount = Iterables.size(contentWarden.getCategories());
                        // Counts subcategories across all categories: three categories with 2, 0
                        // and 4 subcategories log 3 and 6.
                        int subcatCount = FluentIterable.from(contentWarden.getCategories())
                                .transformAndConcat(Categories.TO_SUBCATS)
                                .size();
                        Timber.i("**** ContentWarden created for AppId %s with %d categories" +
                                         " and %d subcategories",
                                 appId, catCount, subcatCount);
                    }
                });
    }
}
