/*
 * Shows one category's subcategories as pages in a pager with tabs, starting from a nav URI taken
 * from saved state or the launch intent. onCreate builds the presenter, inflates and tints the
 * toolbar, and creates the fullscreen manager. onStart attaches the presenter.
 * configureForCategory, the CategoryView callback, builds a fresh pager adapter for the category.
 * Every page change, whether from the pager listener, onItemSelected or configureForCategory, goes
 * through setSelectedSubcategory. That method records the view event, updates the presenter's
 * target URI, and sets toolbar scrolling, fullscreen rules and tint. Back presses and player
 * controls go to the visible fragment only when it is exactly a VideoStreamFragment.
 */
package com.obdaro.android.mln.categoryviewer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdaro.ads.config.AdConfiguration;
import com.obdaro.ads.config.SlotConfiguration;
import com.obdaro.ads.config.constants.ContextId;
import com.obdaro.ads.config.constants.SlotId;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.ads.AdNetworkFillOption;
import com.obdaro.android.mln.app.fragment.TheaterFragment;
import com.obdaro.android.mln.app.presenter.ViewCategoryNavPresenter;
import com.obdaro.android.mln.app.ui.stream.video.fragments.VideoStreamFragment;
import com.obdaro.android.mln.app.ui.stream.video.interfaces.PlayerActivity;
import com.obdaro.android.mln.application.AudioEnabledActivity;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.categoryviewer.webfragments.WebViewFragment;
import com.obdaro.android.mln.session.MLNSession;
import com.obdaro.android.mln.session.events.Event;
import com.obdaro.android.mln.web.browser.DefaultChromeClient;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.SubcategoryType;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.obdaro.mlndata.uri.MlnUri;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.ixrotor.android.mln.views.utils.AppThemeTinter;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

import static com.google.common.base.Optional.absent;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

/**
 * Most fields below are set in onCreate only when the activity is neither finishing nor expiring,
 * which is why the lifecycle teardown methods check them for null.
 */
public class ViewCategoryActivity extends AudioEnabledActivity implements
        ViewCategoryNavPresenter.CategoryView,
        AdapterView.OnItemSelectedListener,
        TheaterFragment.Listener,
        WebViewFragment.Host,
        PlayerActivity {
    private static final String TAG = ViewCategoryActivity.class.getSimpleName();
    /**
     * One key serves both the launch intent extras and the saved instance state, so getTargetUri
     * can read either bundle the same way.
     */
    public static final String EXTRA_TARGET_URI = TAG + ".EXTRA_TARGET_URI";
    private SubcategoryViewPager mContentViewPager = null;
    private SubcategoryPagerAdapter mSubcategoryContentAdapter = null;
    private Category mCategory;
    private Subcategory mSubcategory;
    /**
     * Pager index of the selected subcategory, or -1 for none; setSelectedSubcategory ignores a
     * call whose position equals it, so repeated selection callbacks for the same page do nothing.
     */
    private int mExistingPosition = -1;
    private SubcategoryType mCurrentSubcategoryType;
    /**
     * Absent until setVisibleFragment receives a non-null fragment; back handling and the player
     * controls read it.
     */
    private Optional<Fragment> mVisibleFragment = absent();
    private ViewCategoryNavPresenter navPresenter;
    private FullscreenManager fullscreenManager;
    /**
     * The URI the activity was opened with; onSaveInstanceState falls back to it while no
     * subcategory has been selected yet.
     */
    private MlnUri initialUri = null;

    private Toolbar toolbar;
    private TextView title;
    private TabLayout tabLayout;
    private ViewGroup toolbarFrame;
    private AppBarLayout appbarLayout;
    private TheaterFragment theaterFragment;
    private View contentView;
    /**
     * Mirrors the last value passed to setToolbarScrollable; onPrepareForAdsComplete applies it
     * again.
     */
    private boolean isToolbarlScrollable = false;

    /**
     * System UI visibility flags captured when a theater show starts and restored when it stops;
     * it holds 0 if a stop arrives before any start.
     */
    private int savedUiProperties;

    /**
     * The URI is stored as a Serializable extra under EXTRA_TARGET_URI; checkNotNull throws
     * NullPointerException with the message when uri is null.
     */
    public static Intent newIntent (Context context, @NonNull MlnUri uri) {
        checkNotNull(uri, "Unable to create ViewCategoryActivity with a null MlnUri");
        Intent intent = new Intent(context, ViewCategoryActivity.class);
        intent.putExtra(EXTRA_TARGET_URI, uri);
        return intent;
    }

    @Override
    @Nullable
    protected SlotConfiguration getSlotConfigurationForContext(AdConfiguration adConfiguration) {
        return adConfiguration.getSlotConfiguration(ContextId.CATEGORY, SlotId.BANNER);
    }

    /**
     * A non-null saved state wins and the intent is not read at all, so a recreated activity
     * reopens at the subcategory saved by onSaveInstanceState. Returns null when the chosen bundle
     * is null or lacks the key.
     */
    private @Nullable MlnUri getTargetUri(Bundle savedInstanceState) {
        Bundle configInfo;
        if(savedInstanceState != null) {
            Timber.d("Restoring category configuration from saved state");
            configInfo = savedInstanceState;
        } else{
            Timber.d("No saved state found, Initializing configuration from intent extras");
            configInfo = getIntent().getExtras();
        }
        return configInfo != null ? (MlnUri) configInfo.getSerializable(EXTRA_TARGET_URI) : null;
    }

    @Override
    public void configureForCategory(Category category, Subcategory subcategory) {
        // Guava's Objects.equal treats two nulls as equal. The first call with a real category
        // always rebuilds, and later calls naming the same category and subcategory leave the
        // pager untouched.
        if (!Objects.equal(mCategory, category) || !Objects.equal(mSubcategory, subcategory)) {
            // mCategory must be set before setupMainPanePager, because the new adapter is built
            // with mCategory.getId().
            mCategory = checkNotNull(category);

            setTitle(null);
            title.setText(mCategory.getName());

            List<Subcategory> subcategories = category.getSubcategories();
            // checkState throws IllegalStateException on an empty list, so the pager always has at
            // least one page.
            checkState(!subcategories.isEmpty(), "Cannot start category viewer on category with no subcategories");
            // The new pager starts with no selection, as on the first call.
            mExistingPosition = -1;
            setupMainPanePager(subcategories);
            // If the subcategory is not in the list, indexOf gives -1. That equals the reset
            // mExistingPosition, so nothing is selected.
            int position = subcategories.indexOf(subcategory);
            setSelectedSubcategory(position, subcategory);

            // Tabs appear only for two or more subcategories; with one, the tab strip takes no
            // space.
            if (willDisplayMultipleSubcategories(subcategories)) {
                tabLayout.setVisibility(View.VISIBLE);
            } else {
                tabLayout.setVisibility(View.GONE);
            }

            //a lone slideshow or video subcategory keeps the toolbar fixed
            if ((subcategory.getSubcategoryType() == SubcategoryType.SLIDESHOW
                    || subcategory.getSubcategoryType() == SubcategoryType.VIDEO) &&
                    subcategories.size() <= 1) {
                // Only the flag changes here; the layout flags follow when onPrepareForAdsComplete
                // passes it to setToolbarScrollable.
                isToolbarlScrollable = false;
            }
            doneLoadingPager();
        }
    }

    private boolean willDisplayMultipleSubcategories(List<Subcategory> subcategories) {
        return subcategories.size() > 1;
    }

    /**
     * The pager view is looked up once and reused. Its old listeners are cleared so that only one
     * change listener routes page selections to setSelectedSubcategory. A new adapter is built on
     * every call, and the tab layout is linked so tab taps change pages.
     */
    private void setupMainPanePager (List<Subcategory> subcategories){
        if ( mContentViewPager == null) {
            mContentViewPager = findViewById(R.id.pager);
        }
        mContentViewPager.clearOnPageChangeListeners();
        mContentViewPager
                .addOnPageChangeListener(new SubcategoryPagerChangeListener(this));
        mSubcategoryContentAdapter = new SubcategoryPagerAdapter(this,
                getSupportFragmentManager(),
                mCategory.getId(),
                subcategories);

        mContentViewPager.setAdapter(mSubcategoryContentAdapter);
        tabLayout.setupWithViewPager(mContentViewPager);
    }
    /**
     * Ad preparation is requested only while ads are not yet prepared, so rebuilding the pager for
     * another category does not request it again.
     */
    void doneLoadingPager() {
        if (!areAdsPrepared()) {
            preparedForAds();
        }
    }

    /**
     * Valid only after configureForCategory has set mCategory; before that these getters throw
     * NullPointerException.
     */
    @Override
    public String getCategoryId() {
        return mCategory.getId();
    }

    @Override
    public String getCategoryName() {
        return mCategory.getName();
    }

    /**
     * mSubcategory is set only by setSelectedSubcategory, so these getters need a subcategory to
     * have been selected first.
     */
    @Override
    public String getSubcategoryId() {
        return mSubcategory.getId();
    }

    @Override
    public String getSubcategoryName() {
        return mSubcategory.getName();
    }

    @Override public @org.jetbrains.annotations.Nullable Integer getAudioFrameId() {
        return R.id.audio_dash_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MlnUri targetUri = getTargetUri(savedInstanceState);
        // finish() does not return, so the isFinishing check below is what skips all setup when no
        // target URI was found.
        if (targetUri == null) {
            finish();
        }
        if (!isFinishing()) {
            navPresenter = new ViewCategoryNavPresenter();
            // When isExpiring() reports true, only the presenter is created and no layout is set;
            // onStart checks the same condition before touching the presenter.
            if (!isExpiring()) {
                initialUri = targetUri;
                navPresenter.setNavigation(targetUri);
                setContentView(R.layout.categoryviewer_layout);

                AppThemeTinter tinter = MobileLocalNews.getAppThemeTinter();

                ViewStub toolbarStub = findViewById(R.id.toolbar_stub);
                // The stub is inflated through the tinter's inflater, and this must happen before
                // the findViewById calls below, since the toolbar views exist only after
                // inflation.
                toolbarStub.setLayoutInflater(tinter.inflater(this));
                toolbarStub.inflate();

                appbarLayout = findViewById(R.id.appbar);
                toolbar = findViewById(R.id.toolbar);
                title = findViewById(R.id._title);
                toolbarFrame = findViewById(R.id.toolbar_frame);
                tabLayout = findViewById(R.id.navigation_tabs);
                contentView = findViewById(R.id.contentLayout);

                // The theater fragment is declared in the layout, so it is found by id rather than
                // added here.
                theaterFragment = (TheaterFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.theater_fragment);

                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                tinter.tintActivity(this, toolbar);
                tinter.tintAppBar(appbarLayout, tabLayout);

                // Handed out to other code through getSystemService under
                // FullscreenManagerService.Util.SERVICE_NAME.
                fullscreenManager = new FullscreenManager(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that skipped setup; nulling the field makes
        // getSystemService return null afterwards.
        if (fullscreenManager != null) {
            fullscreenManager.clear();
            fullscreenManager = null;
        }
    }

    @Override
    public DefaultChromeClient getChromeClient() {
        return theaterFragment.getChromeClient();
    }

    /**
     * When running is true, the theater view is shown, the orientation follows the sensor, the
     * current UI flags are saved, and immersive fullscreen is entered. When false, the view is
     * hidden, portrait is forced, and the saved flags are restored. The flags are read before they
     * are overwritten so the restore returns to the pre-show state.
     */
    @Override
    public void onShowStateChanged(boolean running) {
        View theaterView = checkNotNull(theaterFragment.getView(),
                "TheaterFragment needs to have a view or it won't be able to show content");
        if (running) {
            theaterView.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            savedUiProperties = getWindow().getDecorView().getWindowSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } else {
            theaterView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().getDecorView().setSystemUiVisibility(savedUiProperties);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching here pairs with detachView in onStop.
        if (!isExpiring()) {
            navPresenter.attachView(this);
            fullscreenManager.restart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both may be null when onCreate finished early, so each is checked separately.
        if (navPresenter != null) {
            navPresenter.detachView();
        }
        if (fullscreenManager != null) {
            fullscreenManager.stop();
        }
    }

    /**
     * Applies the scroll state recorded by setSelectedSubcategory or forced false by
     * configureForCategory.
     */
    @Override protected void onPrepareForAdsComplete(AdNetworkFillOption adNetworkFillOption) {
        setToolbarScrollable(isToolbarlScrollable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("FAKE_KEY", "FAKE_VALUE");
        super.onSaveInstanceState(outState);
        MlnUri uri;
        // Builds the URI from the subcategory's own parent id and id, so getTargetUri restores the
        // last page shown rather than the launch URI.
        if (mSubcategory != null) {
            uri = new MlnNavUri(mSubcategory.getParent().getId(), mSubcategory.getId());
        } else {
            uri = initialUri;
        }
        outState.putSerializable(EXTRA_TARGET_URI, uri);
    }

    /**
     * Runs the full switch to a subcategory in order: fields, presenter URI, analytics event,
     * toolbar scrolling, fullscreen reset, pager position, menu and tint. For example, swiping to
     * page 2 calls onPageSelected(2) and then this method with position 2. setCurrentItem(2,
     * false) then targets the page already shown, and any repeat call with 2 stops at the position
     * guard.
     */
    public void setSelectedSubcategory(int position, Subcategory subcat) {
        if (position != mExistingPosition) {
            mExistingPosition = position;
            mSubcategory = subcat;
            navPresenter.updateTargetUri(new MlnNavUri(mCategory.getId(), subcat.getId()));

            MLNSession session = MLNSession.getExistingInstance(this);
            Event event = session.getEventFactory().createSubcategoryViewEvent(mCategory, subcat);
            session.recordEvent(event);

            // These types keep the toolbar fixed and fully expanded; every other type lets it
            // scroll away with the content.
            switch (subcat.getSubcategoryType()) {
                case RADAR:
                case TRAFFIC:
                case WEATHER:
                case WEB_VIEW:
                case AUDIO_STREAM:
                case SLIDESHOW:
                case VIDEO:
                case UGC:
                    setToolbarScrollable(false);
                    break;
                default:
                    setToolbarScrollable(true);
                    break;
            }

            // The adapter's fragment for this page decides whether rotation is locked. reset
            // receives true exactly when allowsRotation returns false for it.
            Fragment item = mSubcategoryContentAdapter.getItem(position);
            fullscreenManager.reset(subcat.getId(),
                    !FullscreenManagerService.Util.allowsRotation(item));
            // Passing false moves the pager without a smooth-scroll animation.
            mContentViewPager.setCurrentItem(position, false);
            mCurrentSubcategoryType = subcat.getSubcategoryType();
            // Rebuilds the options menu now that mCurrentSubcategoryType holds the new type.
            ActivityCompat.invalidateOptionsMenu(this);

            // Slideshow and video pages get the black toolbar and status bar; all others get the
            // theme colors.
            switch (subcat.getSubcategoryType()) {
                case SLIDESHOW:
                case VIDEO:
                    darkTint();
                    break;
                default:
                    normalTint();
                    break;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        // Maps the selected position to its subcategory through the current adapter, then uses the
        // same path as a pager swipe.
        Subcategory subcat   = mSubcategoryContentAdapter.getSubcategory(position);
        setSelectedSubcategory(position, subcat);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapter) {
        // Not used
    }


    /**
     * Being static, it holds no hidden outer reference, and the weak reference lets the activity
     * be collected while the pager still has this listener; selections are dropped once it is
     * gone.
     */
    static private class SubcategoryPagerChangeListener implements ViewPager.OnPageChangeListener {
        private WeakReference<ViewCategoryActivity> wActivity;

        public SubcategoryPagerChangeListener(ViewCategoryActivity activity) {
            wActivity = new WeakReference<ViewCategoryActivity>(activity);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            ViewCategoryActivity activity = wActivity.get();
            if (activity != null){
                Subcategory selectedSubcat = activity.mSubcategoryContentAdapter.getSubcategory(position);
                activity.setSelectedSubcategory(position, selectedSubcat);
            }
        }
    }

    /**
     * Scrolling mode lets the toolbar frame leave while scrolling down and come back on any upward
     * scroll. Fixed mode clears all flags and expands the app bar, so a toolbar already scrolled
     * off returns. setLayoutParams is needed for the changed flags to take effect.
     */
    private void setToolbarScrollable(boolean scrollable) {
        AppBarLayout.LayoutParams toolbarLayoutParams =
                (AppBarLayout.LayoutParams) toolbarFrame.getLayoutParams();
        if (scrollable) {
            toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            toolbarLayoutParams.setScrollFlags(0);
            appbarLayout.setExpanded(true);
        }
        toolbarFrame.setLayoutParams(toolbarLayoutParams);
        isToolbarlScrollable = scrollable;
    }

    @Override
    public void onCategoryNotFound(MlnUri uri) {
        finish();
    }

    @Override
    public void onSubcategoryNotFound(MlnUri uri) {
        finish();
    }

    /**
     * A running theater show is closed first. The || short-circuit means the video fragment is
     * asked to consume the press only when the theater did not. Default back navigation runs only
     * when neither handled it.
     */
    @Override
    public void onBackPressed() {
        Optional<Fragment> focusedFragment;
        boolean handled = false;
        if (theaterFragment.getShowIsRunning()) {
            theaterFragment.onHideCustomView();
            handled = true;
        }

        // a video stream may consume the back press itself
        focusedFragment = getVisibleFragment();
        // The exact-class comparison means subclasses of VideoStreamFragment are not matched.
        if (focusedFragment.isPresent() && (focusedFragment.get().getClass() == VideoStreamFragment.class)) {
            handled = handled || ((VideoStreamFragment) focusedFragment.get()).backPressed();
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The up arrow finishes the activity; any other item returns false without calling super.
        if (android.R.id.home == item.getItemId()) {
            finish();
            result = true;
        }
        return result;
    }

    @Override
    public Object getSystemService(@NonNull String service) {
        // Lets code holding this activity as a Context look up the fullscreen manager by its
        // service name; every other name goes to the platform.
        return FullscreenManagerService.Util.SERVICE_NAME.equals(service)
                ? fullscreenManager
                : super.getSystemService(service);
    }
    public void setVisibleFragment(Fragment fragment) {
        // A null fragment becomes absent, so later reads never see null.
        mVisibleFragment = Optional.fromNullable(fragment);
    }

    public Optional<Fragment> getVisibleFragment() {
        return this.mVisibleFragment;
    }


    private void normalTint() {
        AppThemeTinter tinter = MobileLocalNews.getAppThemeTinter();

        int toolbarBackgroundColor;
        int toolbarTextColor;
        int statusBarColor;
        int tabLayoutIconAndTextColor;

        // An inverted theme paints the toolbar in the tinter's color with white text. Otherwise
        // the toolbar uses the action bar color resource with black text and a gray status bar.
        // Menu icons use the tinter's invert color in both cases.
        if (tinter.isInverted()) {
            toolbarBackgroundColor = tinter.getColor();
            toolbarTextColor = Color.WHITE;
            statusBarColor = tinter.getDarkColor();
            tabLayoutIconAndTextColor = Color.parseColor("#bbFFFFFF");

        } else {
            toolbarBackgroundColor = getResources().getColor(R.color.action_bar_color);
            toolbarTextColor = Color.BLACK;
            statusBarColor = Color.GRAY;
            tabLayoutIconAndTextColor = Color.parseColor("#bb121212");
        }

        Integer menuItemColor = tinter.getInvertColor();

        AppThemeTinter.colorizeToolbar(toolbar,
                new ColorDrawable(toolbarBackgroundColor),
                menuItemColor,
                toolbarTextColor,
                this
        );

        AppThemeTinter.colorizeTabLayout(tabLayout,
                new ColorDrawable(toolbarBackgroundColor),
                tabLayoutIconAndTextColor,
                toolbarTextColor,
                menuItemColor);

        AppThemeTinter.colorizeMenu(toolbar.getMenu(), menuItemColor);
        AppThemeTinter.colorizeStatusBar(statusBarColor, false, this);
    }

    /**
     * Fixed black and white colors, used for slideshow and video pages; unlike normalTint, it
     * passes true to colorizeStatusBar.
     */
    private void darkTint() {
        int toolbarBackgroundColor = Color.BLACK;
        int statusBarColor = Color.BLACK;
        int tabLayoutIconAndTextColor = Color.GRAY;
        int toolbarIconColor = Color.WHITE;
        int toolbarTextColor = Color.WHITE;
        AppThemeTinter.colorizeToolbar(toolbar, new ColorDrawable(toolbarBackgroundColor), toolbarIconColor, toolbarTextColor, this);
        AppThemeTinter.colorizeTabLayout(tabLayout, new ColorDrawable(Color.BLACK), tabLayoutIconAndTextColor, toolbarTextColor, toolbarIconColor);
        AppThemeTinter.colorizeMenu(toolbar.getMenu(), Color.WHITE);
        AppThemeTinter.colorizeStatusBar(statusBarColor, true, this);
    }


    /**
     * Each player control below is forwarded only when the visible fragment is exactly a
     * VideoStreamFragment; otherwise the call does nothing, and getAutoPlay returns false.
     */
    @Override public void previous() {
        Optional<Fragment> focusedFragment = getVisibleFragment();
        if (focusedFragment.isPresent() && (focusedFragment.get().getClass() == VideoStreamFragment.class)) {
            ((VideoStreamFragment) focusedFragment.get()).previous();
        }
    }
    @Override public void next() {
        Optional<Fragment> focusedFragment = getVisibleFragment();
        if (focusedFragment.isPresent() && (focusedFragment.get().getClass() == VideoStreamFragment.class)) {
            ((VideoStreamFragment) focusedFragment.get()).next();
        }
    }
    @Override public void returnToStream(@NotNull String fragTag) {
        Optional<Fragment> focusedFragment = getVisibleFragment();
        if (focusedFragment.isPresent() && (focusedFragment.get().getClass() == VideoStreamFragment.class)) {
            ((VideoStreamFragment) focusedFragment.get()).returnToStream(fragTag);
        }
    }
    @Override public boolean getAutoPlay() {
        Optional<Fragment> focusedFragment = getVisibleFragment();
        if (focusedFragment.isPresent() && (focusedFragment.get().getClass() == VideoStreamFragment.class)) {
            return ((VideoStreamFragment) focusedFragment.get()).getAutoPlay();
        }
        return false;
    }
    @Override public void setAutoPlay(boolean fragAutoPlay) {
        Optional<Fragment> focusedFragment = getVisibleFragment();
        if (focusedFragment.isPresent() && (focusedFragment.get().getClass() == VideoStreamFragment.class)) {
            ((VideoStreamFragment) focusedFragment.get()).setAutoPlay(fragAutoPlay);
        }
    }
}
