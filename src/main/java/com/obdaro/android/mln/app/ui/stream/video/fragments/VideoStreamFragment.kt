/*
 * Shows a vertical list of video articles and keeps one shared player attached to whichever video
 * row is most visible once scrolling stops. Articles from the refresh base class are filtered to
 * those with video, sorted, mapped to VideoData rows and handed to the adapter, while native ads
 * are injected into the same list. The fragment owns a single Players instance that onResume
 * rebuilds and onPause and onDestroyView destroy; swapPlayers moves its container between view
 * holders and records currIndex and currView. Fullscreen is a FullscreenVideoFragment added on the
 * back stack, either from the menu or on rotation to landscape, and returnToStream pops it and
 * resumes playback in the list.
 */
package com.obdaro.android.mln.app.ui.stream.video.fragments

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.Surface
import android.view.View
import android.view.WindowManager

import com.obdaro.ads.config.SlotSettings
import com.obdaro.ads.config.constants.ContextId
import com.obdaro.android.mln.R
import com.obdaro.android.mln.ads.networks.AdMediator
import com.obdaro.android.mln.ads.networks.AdTargeting
import com.obdaro.android.mln.app.data.ads.NativeStreamAd
import com.obdaro.android.mln.app.ui.stream.ads.StreamAdInjector
import com.obdaro.android.mln.app.ui.stream.util.StreamExtensionBuilder
import com.obdaro.android.mln.app.ui.stream.video.BasePlayerEventListener
import com.obdaro.android.mln.app.ui.stream.video.PlayerContainer
import com.obdaro.android.mln.app.ui.stream.video.Players
import com.obdaro.android.mln.app.ui.stream.video.VideoData
import com.obdaro.android.mln.app.ui.stream.video.VideoViewHolder
import com.obdaro.android.mln.app.ui.stream.video.activities.VideoStreamActivity
import com.obdaro.android.mln.app.ui.stream.video.interfaces.Playable
import com.obdaro.android.mln.app.ui.stream.video.interfaces.PlayerActivity
import com.obdaro.android.mln.application.MobileLocalNews
import com.obdaro.android.mln.articles.RefreshableSubcategoryBaseFragment
import com.obdaro.android.mln.categoryviewer.FullscreenManagerService
import com.obdaro.android.mln.categoryviewer.SubcategoryContentBaseFragment
import com.obdaro.android.mln.categoryviewer.ViewCategoryActivity
import com.obdaro.mlndata.ContentRetriever
import com.obdaro.mlndata.content.Article
import com.obdaro.mlndata.content.SubcategoryType
import com.obdaro.mlndata.content.impl.Shareable
import com.obdaro.mlndata.uri.MlnUri
import com.google.android.exoplayer2.Player
import com.ixrotor.android.mln.content.resolveCategory
import com.ixrotor.android.mln.content.resolveSubcategory
import com.ixrotor.android.mln.streams.adapter.StreamData
import com.ixrotor.android.mln.streams.adapter.StreamDataListAdapter
import com.ixrotor.android.mln.streams.util.EmptiableListContainer
import com.ixrotor.android.mln.streams.util.MarginItemDecoration
import com.ixrotor.android.mln.views.utils.AppThemeTinter

import kotlin.properties.Delegates

import rx.Subscription

import timber.log.Timber

/**
 * Visibility is tracked both through userVisibleHint and the local visible flag, so an instance
 * hosted in a pager only plays while it is shown.
 */
class VideoStreamFragment : RefreshableSubcategoryBaseFragment(), FullscreenManagerService.Client {
    companion object {
        /**
         * The tag reuses VideoStreamActivity's simple name, so both the logging tag and the
         * argument key below carry that prefix.
         */
        private val TAG = VideoStreamActivity::class.java.simpleName

        private val EXTRA_TARGET_URI = "$TAG.EXTRA_TARGET_URI"

        /**
         * Resolves the uri to its category and subcategory through the shared ContentRetriever and
         * takes the first match of each; first() throws if either resolves to nothing. The uri
         * itself goes into the arguments so onCreate can read its article filter for the initial
         * scroll position.
         */
        @JvmStatic
        fun newInstance(uri: MlnUri): VideoStreamFragment {
            val contentRetriever: ContentRetriever = MobileLocalNews.getContentRetriever()
            val categoryId = contentRetriever.resolveCategory(uri).first().id
            val subcategoryId = contentRetriever.resolveSubcategory(uri).first().id
            val f = VideoStreamFragment()
            val args = SubcategoryContentBaseFragment.createArguments(categoryId, subcategoryId)
            args.putSerializable(EXTRA_TARGET_URI, uri)
            f.arguments = args
            return f
        }
    }

    /**
     * Always true, so the host may rotate while this fragment is shown; onConfigurationChanged
     * turns rotation into fullscreen.
     */
    private val isRotationAllowed = true

    override fun isRotationAllowed(): Boolean {
        return isRotationAllowed
    }

    private val PORTRAIT = Configuration.ORIENTATION_PORTRAIT
    private val LANDSCAPE = Configuration.ORIENTATION_LANDSCAPE
    /**
     * Last orientation that onConfigurationChanged acted on; comparing against it stops repeated
     * callbacks for the same orientation from entering or leaving fullscreen again.
     */
    private var currOrientation = PORTRAIT

    private lateinit var streamAdapter: StreamDataListAdapter
    /**
     * Adapter position of the row that owns the player, where -1 means none. onCreate sets it to
     * 0, and resume, onVisibleToUser and the layout listener act only when it is 0 or more.
     */
    private var currIndex = -1
    private lateinit var uri: MlnUri
    /**
     * Built by the playerContainer getter or in onResume, and set to null by onPause and
     * onDestroyView, so callers reach it through safe calls.
     */
    private var players: Players? = null
    private lateinit var adMediator: AdMediator<NativeStreamAd>
    private lateinit var slotSettings: SlotSettings.NativeSlotSettings


    private fun Context.getFullscreenManager(): FullscreenManagerService? {
        return FullscreenManagerService.Util.getService(this)
    }

    private var currView: VideoViewHolder? = null
    private var firstContentLoad = true
    /**
     * Observable so that each real change invalidates the options menu and onCreateOptionsMenu
     * shows or hides the fullscreen item; assigning the same value does nothing.
     */
    private var canFullscreen: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            activity?.invalidateOptionsMenu()
        }
    }

    fun canFullscreen(): Boolean {
        return canFullscreen
    }

    private fun scrollUp(pixels: Int) {
        refreshableView.smoothScrollBy(0, -pixels)
    }

    private fun scrollDown(pixels: Int) {
        refreshableView.smoothScrollBy(0, pixels)
    }

    private fun removeLayoutChangeListener() {
        refreshableView?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * Null when the position has no bound view, for example when it is scrolled off or layout has
     * not run yet.
     */
    private fun getVH(adapterPosition: Int): RecyclerView.ViewHolder? = refreshableView
            .findViewHolderForAdapterPosition(adapterPosition)


    /**
     * Moves the shared player onto viewHolder, but only while the fragment is visible. If the
     * index changed, the old holder is paused and loses the player first. If the index is the same
     * and autoplay is on, the current holder resumes before it is set again. Afterwards currIndex
     * and currView point at the new row, and an open fullscreen fragment is refreshed with the new
     * title, player and share data and updated skip buttons.
     */
    private fun swapPlayers(index: Int, viewHolder: VideoViewHolder) {
        if (userVisibleHint || visible) {
            players = players ?: context?.let { Players(it) }
            // Reads the preference once, so resuming and the new holder use the same value.
            val play = autoPlay
            if (index != currIndex) {
                currView?.pauseMedia()
                currView?.removePlayer()
            } else if (play) {
                currView?.resumeMedia(playerContainer)
            }
            viewHolder.setPlayer(
                    playerContainer = playerContainer,
                    autoPlay = play,
                    withAudio = withAudio)
            currIndex = index
            currView = viewHolder
            if (null != fullscreenFrag) {
                configureSkipButtons()
                updateFullscreenFrag()
            }
        }
    }

    /**
     * Prev is enabled only above position 0, and next only below the last adapter position; with 5
     * items and currIndex 4, prev is enabled and next is disabled.
     */
    private fun configureSkipButtons() {
        if (currIndex > 0) {
            fullscreenFrag?.enablePrev()
        } else {
            fullscreenFrag?.disablePrev()
        }
        if (currIndex < streamAdapter.itemCount - 1) {
            fullscreenFrag?.enableNext()
        } else {
            fullscreenFrag?.disableNext()
        }
    }

    /**
     * Switches the window to fullscreen first, then creates the fragment and gives it the current
     * row's title, player and share data. Portrait fullscreen, which comes from the menu, also
     * passes the video's size and is tagged VIDEO_TAG, while landscape is tagged FULLSCREEN_TAG.
     * Without a manager nothing is built and fullscreenFrag keeps its previous value.
     */
    private fun buildFullscreenFrag(forLandscape: Boolean) {
        val manager = context.getFullscreenManager()
        if (manager != null) {
            setFullscreen(manager, true, forLandscape)
            fullscreenFrag = FullscreenVideoFragment()
            if (!forLandscape) {
                fullscreenFrag?.setPlayerSize(videoHeight, videoWidth)
                fullscreenFrag?.TAG = PlayerActivity.VIDEO_TAG
            } else {
                fullscreenFrag?.TAG = PlayerActivity.FULLSCREEN_TAG
            }
            fullscreenFrag?.setTitle(videoTitle)
            fullscreenFrag?.setPlayer(playerContainer)
            fullscreenFrag?.setShareData(shareData)
        } else {
            Timber.e("unable to obtain a FullscreenManager. will not fullscreen")
        }
    }

    /**
     * Called after the player moves to another row, so the fullscreen view shows that row's title
     * and share data and re-attaches the container.
     */
    private fun updateFullscreenFrag() {
        currView?.playMedia()
        fullscreenFrag?.setTitle(videoTitle)
        fullscreenFrag?.setPlayer(playerContainer)
        fullscreenFrag?.setShareData(shareData)
    }

    private var fullscreenFrag: FullscreenVideoFragment? = null

    /**
     * Entering fullscreen starts the current row's media, sets the fullscreen UI flags and lets
     * the sensors choose the orientation. Leaving clears the flags and forces portrait until the
     * device is rotated.
     */
    fun setFullscreen(manager: FullscreenManagerService, fullscreen: Boolean, landscape: Boolean = false) {
        if (fullscreen) {
            currView?.playMedia()
            manager.setFullscreenUiFlags(subcategoryId, true)
            manager.useRotationSensors(subcategoryId)
        } else {
            manager.setFullscreenUiFlags(subcategoryId, false)
            manager.forcePortraitTillRotate(subcategoryId)
        }
    }

    /**
     * Position of the first VideoData whose stillUrl matches; rows that are not video never match,
     * and no match gives 0.
     */
    private fun findIndexFromUrl(stream: List<StreamData>, stillUrl: String): Int {
        return stream.withIndex().firstOrNull { (it.value as? VideoData)?.stillUrl == stillUrl }?.index ?: 0
    }

    /**
     * Backed by shared preferences under Playable.AUTOPLAY and false when the key is absent or
     * there is no activity. The setter also pushes the value into the container and the current
     * row, and reading playerContainer there can create players.
     */
    var autoPlay: Boolean
        get() {
            return activity?.let {
                MobileLocalNews.getSharedPreferences(context).run {
                    if (contains(Playable.AUTOPLAY)) {
                        getBoolean(Playable.AUTOPLAY, false)
                    } else {
                        false
                    }
                }
            } ?: false
        }
        set(autoPlay) {
            MobileLocalNews.getSharedPreferences(context).edit().putBoolean(Playable.AUTOPLAY, autoPlay).apply()
            playerContainer.setAutoPlay(autoPlay)
            currView?.setAutoPlay(autoPlay)
        }

    /**
     * Set for the length of onConfigurationChanged so that its fragment changes cannot re-enter
     * it.
     */
    private var configuring = false
    /**
     * Leaves fullscreen: restores normal UI flags, pops the fullscreen fragment synchronously,
     * clears fullscreenFrag and resumes playback in the list. It does nothing while hidden, after
     * onStop or without a manager, and in that case the fullscreen fragment stays. When leaving
     * landscape fullscreen while the configuration is not yet portrait, the list first jumps to
     * currIndex without animation so the same row is on screen.
     */
    fun returnToStream(fragTag: String) {
        val manager = context.getFullscreenManager()
        if (!userVisibleHint || stopped || manager == null) {
            Timber.d("unable to return to stream: userVisibleHint=$userVisibleHint: stopped=$stopped :")
            return
        }
        setFullscreen(manager, false)
        if (fragTag == PlayerActivity.FULLSCREEN_TAG &&
                activity.resources.configuration.orientation != PORTRAIT) {
            scrollToPosition(currIndex, false)
        }
        // Pops the top back stack entry, which is the fullscreen fragment added by
        // launchFullscreen or onConfigurationChanged.
        activity.supportFragmentManager.popBackStackImmediate()
        fullscreenFrag = null
        resumeMedia(autoPlay)
    }

    val shareData: Shareable.Share?
        get() {
            return currView?.shareData
        }

    val videoTitle: String?
        get() {
            return currView?.getTitle()
        }

    /**
     * 0 when no row holds the player, and likewise for videoWidth.
     */
    val videoHeight: Int
        get() {
            return currView?.getVideoHeight() ?: 0
        }

    val videoWidth: Int
        get() {
            return currView?.getVideoWidth() ?: 0
        }

    /**
     * Builds players on first use with the same setup as onResume: a wake-screen listener on the
     * player, autoplay only while visible, and eventListener on the container. Any path that reads
     * playerContainer can therefore create players, even after onPause.
     */
    val playerContainer: PlayerContainer
        get() {
            if (players == null) {
                players = Players(context)
                players?.playerContainer?.player?.addListener(
                        FullscreenManagerService.Util.getWakeScreenOnPlayListener(context, subcategoryId))
                if (userVisibleHint) {
                    players!!.setAutoPlay(autoPlay)
                } else {
                    players!!.setAutoPlay(false)
                }
                players?.playerContainer?.addListener(eventListener)
            }
            return players!!.playerContainer
        }


    fun pauseMedia() {
        currView?.pauseMedia()
    }

    /**
     * Needs existing players and otherwise only logs. If currView was lost, it is recovered from
     * the bound holder at currIndex when that index is in range and holds a video; with 3 rows,
     * index 2 is checked and index 3 is skipped.
     */
    fun resumeMedia(autoPlay: Boolean) {
        if (null == players) {
            Timber.e("players is null in resume media")
        } else {
            if (null == currView) {
                val count = refreshableView.adapter.itemCount
                if (currIndex in 0..(count - 1)) {
                    val vh = getVH(currIndex)
                    if (vh is VideoViewHolder) {
                        currView = vh
                    }
                }
            }
            currView?.resumeMedia(playerContainer)
            currView?.setAutoPlay(autoPlay)
            if (null != fullscreenFrag) {
                updateFullscreenFrag()
            }
        }
    }

    /**
     * Smooth scrolls use a custom scroller, and the player moves only when the scroll settles and
     * the scroll listener picks the row.
     */
    private fun scrollToPosition(index: Int, smoothScroll: Boolean = true) {
        if (smoothScroll) {
            val smoothScroller = object : LinearSmoothScroller(refreshableView.context) {
                // 200 divided by the screen density in dpi gives milliseconds per pixel, which is
                // about 200 ms per inch; at 400 dpi a pixel takes 0.5 ms.
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    return 200f / displayMetrics.densityDpi
                }

                // Ignores snapPreference and always aligns the target row's top to pad below the
                // list's top. With boxStart 0, pad 24 and viewStart 300 it returns -276, which
                // lifts the row 276 px so it sits at 24.
                override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                    val pad = Math.round(resources.getDimension(R.dimen.video_scroll_padding))
                    return boxStart + pad - viewStart
                }
            }
            smoothScroller.targetPosition = index
            refreshableView.layoutManager.startSmoothScroll(smoothScroller)
        } else {
            refreshableView.layoutManager.scrollToPosition(index)
        }
    }

    /**
     * Both previous and next only start a scroll, and onScrollStateChanged moves the player once
     * the list is idle.
     */
    fun previous() {
        if (currIndex - 1 >= 0) {
            scrollToPosition(currIndex - 1)
        }
    }

    fun next() {
        if (currIndex + 1 < streamAdapter.itemCount) {
            scrollToPosition(currIndex + 1)
        }
    }

    /**
     * True when a fullscreen fragment is open and has been handed to returnToStream, which tells
     * the caller the back press was consumed.
     */
    fun backPressed(): Boolean {
        if (null != fullscreenFrag) {
            val tag = fullscreenFrag?.TAG
            returnToStream(tag!!)
            return true
        } else {
            return false
        }
    }

    /**
     * Portrait fullscreen from the menu; executePendingTransactions applies the add at once so
     * that configureSkipButtons works on an attached fragment.
     */
    fun launchFullscreen() {
        buildFullscreenFrag(false)
        activity.supportFragmentManager.beginTransaction()
                .add(R.id.container, fullscreenFrag, PlayerActivity.VIDEO_TAG)
                .addToBackStack(PlayerActivity.VIDEO_TAG)
                .commit()
        activity.supportFragmentManager.executePendingTransactions()
        configureSkipButtons()
    }

    override fun getRefreshableViewLayoutId(): Int {
        return R.layout.fragment_video_stream
    }

    /**
     * UNKNOWN until the subcategory is available.
     */
    override fun getSubcatType(): SubcategoryType {
        return subcategory?.subcategoryType ?: SubcategoryType.UNKNOWN
    }

    override fun getLoggingTag(): String {
        return VideoStreamFragment.TAG
    }

    /**
     * Adds spacing between rows, the adapter with video cells and stream ads, a vertical layout
     * manager, and the scroll listener that chooses the playing row. It also creates the ad
     * mediator and slot settings that updateRefreshableData uses for injection.
     */
    override fun setupRefreshableView(view: RecyclerView) {
        val streamVerticalPadding = resources.getDimension(R.dimen.gallery_stream_vertical_padding)
        val decor = MarginItemDecoration(
                MarginItemDecoration.Spec.newSpec(0f),
                MarginItemDecoration.Spec.newSpec(streamVerticalPadding))

        view.addItemDecoration(decor)

        // Same padding that calculateDtToFit adds, so in VideoStreamActivity a row scrolled into
        // place lines up just below it.
        if (activity is VideoStreamActivity) {
            val pad = Math.round(resources.getDimension(R.dimen.video_scroll_padding))
            refreshableView.setPadding(0, pad, 0, 0)
        }
        val extensions = StreamExtensionBuilder()
                .videoCell()
                .streamAds(true)
                .createExtensions()
        streamAdapter = StreamDataListAdapter(extensions)

        refreshableView.isNestedScrollingEnabled = false
        refreshableView.adapter = streamAdapter
        refreshableView.layoutManager = LinearLayoutManager(activity.applicationContext, LinearLayoutManager.VERTICAL, false)
        refreshableView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on every scroll step, so any movement calls cancelNext on the shared
                // container.
                players?.playerContainer?.cancelNext()
            }


            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                val layoutManager = refreshableView.layoutManager as LinearLayoutManager

                // The playing row is chosen only once scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Completely visible rows are preferred; if none is fully shown, for example
                    // when one tall row fills the screen, the range falls back to partly visible
                    // rows.
                    var visibleRange = IntRange(layoutManager.findFirstCompletelyVisibleItemPosition(),
                            layoutManager.findLastCompletelyVisibleItemPosition())
                    if (visibleRange.first == RecyclerView.NO_POSITION) {
                        visibleRange = IntRange(layoutManager.findFirstVisibleItemPosition(),
                                layoutManager.findLastVisibleItemPosition())
                    }

                    // pick the item with the largest visible fraction
                    var bestPercent = 0f
                    // Stays NO_POSITION if no row view is found.
                    var playableView = RecyclerView.NO_POSITION
                    (visibleRange.first..visibleRange.last).forEach {
                        val rect = Rect()

                        layoutManager.findViewByPosition(it)?.let { currKid ->
                            currKid.getGlobalVisibleRect(rect)
                            // Visible height over full height: a 600 px row with 450 px on screen
                            // scores 0.75 and beats a neighbour at 0.25. On a tie the earlier row
                            // stays, because only a strictly larger value replaces it.
                            val percentShowing = rect.height().toFloat() / currKid.height.toFloat()
                            if (percentShowing > bestPercent) {
                                bestPercent = percentShowing
                                playableView = it
                            }
                        }
                    }

                    // Acts when the best row differs from the current one, or when no holder has
                    // the player yet.
                    if (playableView != RecyclerView.NO_POSITION && (playableView != currIndex || currView == null)) {
                        val vh = getVH(playableView)
                        if (vh is VideoViewHolder) {
                            swapPlayers(playableView, vh)
                        } else if (playableView > currIndex) {
                            currIndex = playableView
                            scrollToPosition(currIndex + 1)
                        } else {
                            currIndex = playableView
                            scrollToPosition(currIndex - 1)
                        }

                    }


                }

            }
        })

        // The mediator and settings are stored here because updateRefreshableData passes them to
        // StreamAdInjector on every load.
        val adModule = MobileLocalNews.getAdModule()
        adMediator = adModule.adManager.createStreamMediator(ContextId.CATEGORY, AdTargeting.fromSubcategory(subcategory, MobileLocalNews.getDetectedLocation()))
        slotSettings = adModule.adConfiguration.getNativeSettings(ContextId.CATEGORY)
    }

    /**
     * Keeps only non-null articles with video media, sorts them and maps them to VideoData rows.
     * If articles arrived but none has video, fullscreen is disabled and a content error is shown;
     * empty input sets no error. The layout listener is added again so the player attaches once
     * the new rows are laid out, and the earlier ad injection is unsubscribed before a new one
     * starts.
     */
    override fun updateRefreshableData(data: List<Article>) {
        val streamData = data.asSequence()
                .filterNotNull()
                .filter { it.hasVideoMedia() }
                .sorted()
                .map { VideoData.newInstance(it, subcategory) }
                .toList()

        if (streamData.isEmpty() && data.isNotEmpty()) {
            canFullscreen = false
            setError(EmptiableListContainer.ErrorType.CONTENT, true)
        } else {
            canFullscreen = true
        }
        refreshableView.addOnLayoutChangeListener(layoutChangeListener)
        streamAdapter.setData(streamData)
        streamAdapter.notifyDataSetChanged()

        adInjectSubscription?.unsubscribe()
        adInjectSubscription = StreamAdInjector.inject(adMediator, slotSettings, refreshableView)

        // Only the first load jumps to the uri's target article: the first article matching the
        // filter is looked up among the rows by guid. No filter, no match, or an article missing
        // from the video rows all give 0.
        if (firstContentLoad) {
            firstContentLoad = false
            val index = uri.articleFilter?.let { toFind ->
                data.firstOrNull { toFind.call(it) }?.let {
                    streamData.indexOfFirst { row -> row.id == it.guid }.coerceAtLeast(0)
                }

            } ?: 0
            currIndex = index
            refreshableView.scrollToPosition(currIndex)
        }
    }

    /**
     * The menu is enabled only inside ViewCategoryActivity. The cast fails when the arguments lack
     * the uri, so instances come from newInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currView = null
        currIndex = 0
        if (activity is ViewCategoryActivity) {
            setHasOptionsMenu(true)
        }
        uri = arguments?.getSerializable(EXTRA_TARGET_URI) as MlnUri
    }


    /**
     * In portrait with a visible fullscreen fragment open, resumeMedia resumes playback and
     * refreshes the fullscreen view. Otherwise, with a valid index, the known holder gets the
     * player again through swapPlayers, or resumeMedia recovers the holder; an index of -1 is only
     * logged.
     */
    private fun resume(autoPlay: Boolean) {
        if (null != activity && activity!!.resources.configuration.orientation == PORTRAIT && null != fullscreenFrag && userVisibleHint) {
            resumeMedia(autoPlay)
        } else if (currIndex > -1) {
            if (currView != null) {
                swapPlayers(currIndex, currView!!)
            } else {
                resumeMedia(autoPlay)
            }
        } else {
            Timber.e("unable to resume: currIndex is invalid: " + currIndex)
        }
    }

    private var stopped = false
    private var visibleBeforeContext = false // set when the fragment becomes visible before it has a context
    override fun onResume() {
        super.onResume()
        stopped = false
        // onPause destroys the players, so each resume builds a fresh set with the same setup as
        // the playerContainer getter. Players the getter built before this resume are destroyed.
        players?.destroy()
        players = Players(context)
        // Replays a visibility change that arrived before a context existed, so onVisibleToUser
        // sees the new players.
        if (visibleBeforeContext) {
            onVisibleToUser()
        }
        players?.playerContainer?.player?.addListener(
                FullscreenManagerService.Util.getWakeScreenOnPlayListener(context, subcategoryId))
        if (userVisibleHint) {
            players!!.setAutoPlay(autoPlay)
        } else {
            players!!.setAutoPlay(false)
        }
        players?.playerContainer?.addListener(eventListener)

        // Re-applies the fullscreen flags according to whether a fullscreen fragment survived the
        // pause.
        context.getFullscreenManager()?.let {
            setFullscreen(it, fullscreenFrag != null, (it.orientation == LANDSCAPE) )
        }

        resume(autoPlay)
    }

    /**
     * Releases and clears the players. The layout listener is removed so a layout pass does not
     * reach playerContainer, which would build new players before onResume.
     */
    override fun onPause() {
        super.onPause()
        removeLayoutChangeListener()
        pauseMedia()
        players?.destroy()
        players = null
    }

    private fun stop() {
        removeLayoutChangeListener()
    }

    /**
     * stopped makes returnToStream and onConfigurationChanged do nothing until onResume clears it.
     */
    override fun onStop() {
        super.onStop()
        stopped = true
        stop()
    }

    /**
     * Undoes what setup and playback attached: the keep-screen-on flag, the scroll and layout
     * listeners, the player listener, the holder's player, the players and the ad injection.
     * visible is reset so that afterwards only userVisibleHint lets swapPlayers run.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        refreshableView.clearOnScrollListeners()
        refreshableView.removeOnLayoutChangeListener(layoutChangeListener)
        players?.playerContainer?.removeListener(eventListener)
        currView?.removePlayer()
        players?.destroy()
        players = null
        adInjectSubscription?.unsubscribe()

        visible = false
    }

    /**
     * True only while visible to the user, and passed to each holder when it receives the player.
     */
    private var withAudio = false

    /**
     * Acts only when the new configuration and the activity's current orientation agree, the
     * display rotation matches, and the orientation differs from currOrientation. Portrait
     * requires rotation 0, and landscape requires any non-zero rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (!userVisibleHint || configuring || stopped) {
            return
        }

        configuring = true
        val orientation = activity.resources.configuration.orientation
        val winMan = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = winMan.defaultDisplay
        val rotation = display.rotation
        if (newConfig.orientation == PORTRAIT && orientation == PORTRAIT && rotation == Surface.ROTATION_0 && currOrientation != PORTRAIT) { // going back to portrait
            currOrientation = PORTRAIT
            // Returning to portrait ends landscape fullscreen after the list has jumped to
            // currIndex.
            if (null != fullscreenFrag) {
                scrollToPosition(currIndex, false)
                returnToStream(PlayerActivity.FULLSCREEN_TAG)
            }
        } else if (newConfig.orientation == LANDSCAPE && orientation == LANDSCAPE && rotation != Surface.ROTATION_0 && currOrientation != LANDSCAPE) { //going to landscape
            currOrientation = LANDSCAPE
            // A portrait fullscreen opened from the menu is closed first, so only one fullscreen
            // fragment is on the back stack. A landscape one is then added and applied at once.
            if (null != fullscreenFrag) {
                returnToStream(PlayerActivity.VIDEO_TAG)
            }
            buildFullscreenFrag(true)
            activity.supportFragmentManager.beginTransaction()
                    .add(R.id.container, fullscreenFrag, PlayerActivity.FULLSCREEN_TAG)
                    .addToBackStack(PlayerActivity.FULLSCREEN_TAG)
                    .commit()
            activity.supportFragmentManager.executePendingTransactions()
            configureSkipButtons()

        }
        super.onConfigurationChanged(newConfig)
        configuring = false
    }


    /**
     * The fullscreen item appears only while canFullscreen is true, and it is tinted white.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (canFullscreen) {
            inflater.inflate(R.menu.video_stream_menu, menu)
            AppThemeTinter.colorizeMenu(menu, Color.WHITE)
        }
    }

    /**
     * Home finishes the activity; both handled items still return the base class's result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            android.R.id.home -> {
                activity.finish()
            }

            R.id.fullscreen_button -> launchFullscreen()

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Re-arms the layout listener, scrolls back to the current row, enables audio and applies the
     * stored autoplay before resuming.
     */
    private fun onVisibleToUser() {
        visibleBeforeContext = false
        refreshableView?.addOnLayoutChangeListener(layoutChangeListener)
        if (currIndex > -1) {
            scrollToPosition(currIndex)
        }
        withAudio = true
        val play = autoPlay
        players?.setAutoPlay(play)
        resume(play)
    }


    private var adInjectSubscription: Subscription? = null


    /**
     * After a layout pass, once the row at currIndex is bound as a video holder, the player is
     * held paused and swapped onto it, and the listener then removes itself. Until then, including
     * when that row is not a video, it stays registered and checks again on later layouts.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        if (currIndex in 0..(streamAdapter.itemCount - 1) && refreshableView.childCount > 0) {
            getVH(currIndex)?.let {
                if (it is VideoViewHolder) {
                    playerContainer.player.playWhenReady = false
                    swapPlayers(currIndex, it)
                    removeLayoutChangeListener()
                }
            }
        }
    }



    /**
     * Only the state callback is overridden; the other callbacks come from
     * BasePlayerEventListener. When a video ends while playing in the list with autoplay on, the
     * list scrolls to the next row. While visible, playback keeps the screen on and hides the
     * controls after 4000 ms, and pausing lets the screen sleep and sets a timeout of 0, so the
     * controls stay visible.
     */
    private val eventListener = object : Player.EventListener by BasePlayerEventListener() {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_ENDED && playWhenReady && fullscreenFrag == null && autoPlay) {
                next()
            }
            val manager = context?.getFullscreenManager()
            if (playWhenReady && userVisibleHint) {
                manager?.keepScreenOn(subcategoryId, true)
                playerContainer.controller?.showTimeoutMs = 4000
            } else if (!playWhenReady && userVisibleHint) {
                manager?.keepScreenOn(subcategoryId, false)
                playerContainer.controller?.showTimeoutMs = 0
            }
        }
    }

    private var visible = false

    /**
     * Becoming visible before a context exists is deferred to onResume through
     * visibleBeforeContext. Becoming hidden drops audio, removes the layout listener, turns off
     * autoplay, mutes the container, calls releaseAudio and pauses the current row.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        visible = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (null != context) {
                onVisibleToUser()
            } else {
                visibleBeforeContext = true
            }
        } else {
            withAudio = false
            stop()
            players?.apply {
                setAutoPlay(false)
                playerContainer.mute()
                playerContainer.releaseAudio()
            }
            pauseMedia()
        }

    }

}
