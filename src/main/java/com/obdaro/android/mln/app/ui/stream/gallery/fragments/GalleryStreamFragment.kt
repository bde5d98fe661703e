/*
 * Shows a category's articles as a vertical gallery stream in which each article becomes a header
 * cell followed by one cell per image, with native ads injected into the list.
 * setupRefreshableView has to run before updateRefreshableData, because it creates the adapter, ad
 * mediator and slot settings that the update reads. Each update rebuilds every cell and restarts
 * ad injection. On the first load only, the list scrolls to the article or image chosen by the
 * URI's filters. The showShare flag is set from the cell at the selected position or the first
 * visible cell, and it decides whether the host's menu offers sharing.
 */
package com.obdaro.android.mln.app.ui.stream.gallery.fragments

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import com.obdaro.ads.config.SlotSettings
import com.obdaro.ads.config.constants.ContextId
import com.obdaro.android.mln.R
import com.obdaro.android.mln.ads.networks.AdMediator
import com.obdaro.android.mln.ads.networks.AdTargeting
import com.obdaro.android.mln.app.data.ads.NativeStreamAd
import com.obdaro.android.mln.app.ui.stream.ads.StreamAdInjector
import com.obdaro.android.mln.app.ui.stream.gallery.GalleryHeaderCellData
import com.obdaro.android.mln.app.ui.stream.gallery.GalleryImageData
import com.obdaro.android.mln.app.ui.stream.gallery.activities.GalleryActivity
import com.obdaro.android.mln.app.ui.stream.util.StreamExtensionBuilder
import com.obdaro.android.mln.application.MobileLocalNews
import com.obdaro.android.mln.articles.RefreshableSubcategoryBaseFragment
import com.obdaro.android.mln.categoryviewer.SubcategoryContentBaseFragment
import com.obdaro.android.mln.categoryviewer.ViewCategoryActivity
import com.obdaro.android.mln.content.navigation.MlnUriIntents
import com.obdaro.mlndata.content.Article
import com.obdaro.mlndata.content.SubcategoryType
import com.obdaro.mlndata.content.impl.MediaItem
import com.obdaro.mlndata.content.impl.Shareable
import com.obdaro.mlndata.content.utility.Articles
import com.obdaro.mlndata.uri.MlnUri
import com.ixrotor.android.mln.streams.adapter.StreamAdapter
import com.ixrotor.android.mln.streams.adapter.StreamData
import com.ixrotor.android.mln.streams.adapter.StreamDataListAdapter
import com.ixrotor.android.mln.streams.adapter.hookable.StreamTintHook
import com.ixrotor.android.mln.streams.util.EmptiableListContainer
import com.ixrotor.android.mln.streams.util.MarginItemDecoration
import com.ixrotor.android.mln.views.utils.AppThemeTinter

import kotlin.properties.Delegates

import rx.Subscription

class GalleryStreamFragment : RefreshableSubcategoryBaseFragment() {

    private val TAG = GalleryStreamFragment::class.java.simpleName

    private lateinit var streamAdapter: StreamDataListAdapter

    /**
     * Replaced on each data update and unsubscribed when the view is destroyed, so at most one
     * injection feeds the list.
     */
    private var adInjectSubscription: Subscription? = null
    private lateinit var adMediator: AdMediator<NativeStreamAd>

    private var firstContentLoad = true //used by update data to auto-scroll to specific item

    /**
     * Native ad slot configuration for the category context, passed to StreamAdInjector on every
     * update.
     */
    private lateinit var slotSettings: SlotSettings.NativeSlotSettings

    /**
     * Set in onCreate from the arguments; its article and media filters pick the first load's
     * scroll target.
     */
    private lateinit var uri: MlnUri
    /**
     * The host's menu is prepared again on a change, and reads the value through showShare().
     */
    private var showShare: Boolean by Delegates.observable(true)
    { _, old, new ->
        if (old != new) activity?.invalidateOptionsMenu()
    }

    /**
     * Shares the first visible cell. Nothing happens when the adapter is empty, or when the cell's
     * data is not Shareable or has no shareData.
     */
    fun launchShareNavigation() {
        if (refreshableView.adapter.itemCount > 0) {
            val layoutManager = refreshableView.layoutManager as LinearLayoutManager
            val index = layoutManager.findFirstVisibleItemPosition()

            (refreshableView.adapter as StreamAdapter)
                .getCell(index)
                .data
                .let { it as StreamData as? Shareable }
                ?.shareData
                ?.let {
                    context.startActivity(MlnUriIntents.shareIntent(context, it))
                }
        }

    }

    /**
     * Public accessor for the delegated flag, so callers read its current value without touching
     * the observable.
     */
    fun showShare()
        = showShare

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.image_gallery_menu, menu)
        // Tints the inflated menu items white.
        AppThemeTinter.colorizeMenu(menu, Color.WHITE)
    }

    /**
     * Home finishes the host activity and share starts sharing, yet every branch still returns the
     * base class's result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                activity.finish()
            }

            R.id.share -> launchShareNavigation()

            else -> return super.onOptionsItemSelected(item)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The support action bar is shown again whenever this page becomes visible, but only if the
     * host is an AppCompatActivity.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if(isVisibleToUser){
            (activity as? AppCompatActivity)
                ?.supportActionBar
                ?.show()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The options menu is offered only inside ViewCategoryActivity.
        if(activity is ViewCategoryActivity) setHasOptionsMenu(true)
        // A new instance always treats its first update as the initial load, so it scrolls to the
        // selection.
        firstContentLoad = true
        // Fails fast with IllegalStateException if the URI argument is missing or is not an
        // MlnUri; newInstance always supplies it.
        uri = arguments?.getSerializable(GalleryStreamFragment.EXTRA_URI) as? MlnUri
                ?: throw IllegalStateException("Must specify URI for gallery stream fragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener added in setupRefreshableView, which refers back to this fragment,
        // and the ad injection into the list, along with the view.
        refreshableView.clearOnScrollListeners()
        adInjectSubscription?.unsubscribe()
    }

    //refreshable view
    override fun getLoggingTag(): String = TAG
    override fun getRefreshableViewLayoutId() = R.layout.fragment_gallery_stream

    /**
     * Adds the padding decoration, sets the adapter and layout manager, attaches the
     * share-visibility listener and prepares the ad mediator.
     */
    override fun setupRefreshableView(view: RecyclerView) {
        val res = resources

        val streamInnerPadding = res.getDimension(R.dimen.stream_inner_padding)
        val streamOuterPadding = res.getDimension(R.dimen.stream_outer_padding)
        val paddingDecoration = MarginItemDecoration(
            MarginItemDecoration.Spec.newSpec(0f),
            MarginItemDecoration.Spec.newSpec(streamOuterPadding).withMid(streamInnerPadding))

        view.addItemDecoration(paddingDecoration)

        // Add the gallery view padding to the top/bottom of the stream.
        if (activity is GalleryActivity) {
            // Rounded because setPadding takes whole pixels; the same value pads the top and
            // bottom.
            val galleryPadding = Math.round(res.getDimension(R.dimen.video_scroll_padding))
            refreshableView.setPadding(0, galleryPadding, 0, galleryPadding)
        }

        // Registers the cell types this stream produces, headers and images, plus ad cells.
        val extensions = StreamExtensionBuilder()
            .imageCell()
            .headerCell()
            .streamAds(true)
            .createExtensions()

        streamAdapter = StreamDataListAdapter(extensions).apply {
            // Cells are tinted with the app theme's colour.
            addHook(StreamTintHook(MobileLocalNews.getAppThemeTinter().color))
        }

        view.apply {
            isNestedScrollingEnabled = false

            adapter = streamAdapter
            // Both launchShareNavigation and the scroll listener cast to LinearLayoutManager, so
            // this type must stay.
            layoutManager = LinearLayoutManager(activity.applicationContext, LinearLayoutManager.VERTICAL, false)
            // show the share action only while the first visible cell can be shared
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                    // Checked only once scrolling stops. The bounds test skips a position of -1,
                    // which means no visible item. A cell that cannot be shared sets showShare to
                    // false.
                    if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = this@apply.layoutManager as LinearLayoutManager
                        val index: Int = layoutManager.findFirstVisibleItemPosition()

                        if (index >= 0 && index < refreshableView.adapter.itemCount) {
                            (refreshableView.adapter as StreamAdapter)
                                .getCell(index)
                                .data
                                .let { it as StreamData as? Shareable }
                                ?.shareData
                                .run { showShare = this != null }
                        }
                    }
                }
            })
        }

        val adModule = MobileLocalNews.getAdModule()
        // Ads are targeted from this subcategory and the detected location.
        adMediator = adModule.adManager.createStreamMediator(
            ContextId.CATEGORY,
            AdTargeting.fromSubcategory(subcategory, MobileLocalNews.getDetectedLocation()))
        slotSettings = adModule.adConfiguration.getNativeSettings(ContextId.CATEGORY)
    }

    /**
     * Null articles are dropped and the rest sorted by their natural order, then each is expanded
     * into its cells. Example: two articles with 3 and 2 images give 7 cells, [H, I, I, I, H, I,
     * I]. The first header gets count 3 and flag false, the second gets count 2 and flag true,
     * because idx is 1.
     */
    override fun updateRefreshableData(data: List<Article>) {
        val streamData: List<StreamData> = data
                .asSequence()
                .filterNotNull()
                .sorted()
                .withIndex()
                .flatMap { (idx, article) ->
                    val share = Articles.getShareData(article)
                    // Here i is the image's position within its own article.
                    val galleryData = article.getMedia(MediaItem.MediaType.IMAGE)
                            .asSequence()
                            .mapIndexed { i, m ->
                                GalleryImageData.newInstance(m.entry, share, subcategory, article, i)
                            }
                            .toMutableList<StreamData>()

                    // Inserted at index 0 so the header comes before its images; galleryData.size
                    // is read before the insert, so it counts only images.
                    galleryData.add(
                            0,
                            GalleryHeaderCellData.newInstance(article, galleryData.size, idx != 0)
                    )

                    galleryData.asSequence()
                }
                .toList()

        if (streamData.isEmpty() && data.isNotEmpty()) {
            //articles were provided, but none of them produced any cells
            setError(EmptiableListContainer.ErrorType.CONTENT, true)
        }

        streamAdapter.setData(streamData)
        // The whole list is redrawn, since the cells are rebuilt from scratch each time.
        streamAdapter.notifyDataSetChanged()

        adInjectSubscription?.unsubscribe()
        // Injection restarts against the new data; the previous subscription is cancelled first.
        adInjectSubscription = StreamAdInjector.inject(adMediator, slotSettings, refreshableView)

        // Later updates keep the user's scroll position.
        if (firstContentLoad) {
            firstContentLoad = false

            var storySelected: Int?

            val selectedArticle = uri.articleFilter?.let { filter ->
                data.firstOrNull(filter::call)
            }

            if (selectedArticle == null) {
                storySelected = null
            } else {
                val headerData = streamData.withIndex().firstOrNull { (_, cellData) ->
                    cellData is GalleryHeaderCellData && cellData.guid == selectedArticle.guid
                }?.index

                // look for the selected image only within the selected article's cells
                val mediaData = uri.mediaFilter?.getMedia(selectedArticle)
                        ?.firstOrNull()?.entry?.let { mediaItem ->
                    streamData.withIndex().dropWhile { (_, cellData) ->
                        !(cellData is GalleryHeaderCellData && cellData.guid == selectedArticle.guid)
                    }.takeWhile { (_, cellData) ->
                        !(cellData is GalleryHeaderCellData && cellData.guid != selectedArticle.guid)
                    }.firstOrNull { (_, cellData) ->
                        cellData is GalleryImageData && cellData.url == mediaItem.url
                    }?.index
                }

                // An exact image cell wins, then the article's header, then position 0. Example: a
                // matching image at index 5 under a header at index 4 scrolls to 5.
                if (mediaData == null) {
                    storySelected = headerData
                } else {
                    storySelected = mediaData
                }

                if (storySelected == null) {
                    storySelected = 0
                }
            }

            // Without a selected article, the list is left at its current position.
            if (storySelected != null) {
                refreshableView.scrollToPosition(storySelected)
            }

            if (storySelected == null) storySelected = 0

            // The share flag follows the cell that was scrolled to, or cell 0. It stays unchanged
            // when the stream is empty or that cell is neither a header nor an image.
            if(streamData.isNotEmpty() && streamData[storySelected] is GalleryHeaderCellData) {
                showShare = (streamData[storySelected] as GalleryHeaderCellData).share != null
            }
            else if(streamData.isNotEmpty() && streamData[storySelected] is GalleryImageData) {
                showShare = (streamData[storySelected] as GalleryImageData).share != null
            }

        }
    }

    /**
     * Falls back to UNKNOWN when no subcategory is set.
     */
    override fun getSubcatType(): SubcategoryType = subcategory?.subcategoryType ?: SubcategoryType.UNKNOWN

    companion object {

        private const val EXTRA_URI = "GalleryStreamFragment.EXTRA_URI"

        @JvmStatic
        fun newInstance(uri: MlnUri): GalleryStreamFragment {
            // Starts from the base class's arguments when it provides them, otherwise from an
            // empty Bundle, and adds the URI that onCreate requires.
            val args = SubcategoryContentBaseFragment.createArguments(uri) ?: Bundle()
            args.putSerializable(EXTRA_URI, uri)

            return GalleryStreamFragment().apply {
                arguments = args
            }
        }
    }
}
