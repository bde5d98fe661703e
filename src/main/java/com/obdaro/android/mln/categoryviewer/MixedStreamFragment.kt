/*
 * Shows a subcategory's articles as a vertical RecyclerView stream with native ads inserted, and
 * offers a notification-settings menu entry for alerts categories. setupRefreshableView builds the
 * cell extensions, converter, adapter and ad mediator, and must run before updateRefreshableData,
 * which reads those lateinit fields. Each refresh converts the articles to stream items, replaces
 * the adapter data, then cancels any earlier ad-injection subscription and starts a new one on the
 * same RecyclerView. The subscription is cancelled again in onDestroyView.
 */
package com.obdaro.android.mln.categoryviewer

import android.os.Bundle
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
import com.obdaro.android.mln.app.activity.SettingsActivity
import com.obdaro.android.mln.app.data.ads.NativeStreamAd
import com.obdaro.android.mln.app.ui.stream.ads.StreamAdInjector
import com.obdaro.android.mln.app.ui.stream.content.ContentStreamConverter
import com.obdaro.android.mln.app.ui.stream.util.StreamExtensionBuilder
import com.obdaro.android.mln.application.MobileLocalNews
import com.obdaro.android.mln.articles.RefreshableSubcategoryBaseFragment
import com.obdaro.mlndata.content.Article
import com.obdaro.mlndata.content.Category
import com.obdaro.mlndata.content.SubcategoryType
import com.ixrotor.android.mln.streams.adapter.StreamDataListAdapter
import com.ixrotor.android.mln.streams.adapter.hookable.StreamTintHook
import com.ixrotor.android.mln.streams.util.EmptiableListContainer
import com.ixrotor.android.mln.streams.util.MarginItemDecoration

import rx.Subscription

import timber.log.Timber

class MixedStreamFragment : RefreshableSubcategoryBaseFragment() {

    companion object {
        /**
         * Arguments come from SubcategoryContentBaseFragment.createArguments, so the base class
         * can resolve the category and subcategory from catId and subcatId, also after recreation.
         */
        @JvmStatic
        fun newInstance(catId: String, subcatId: String): MixedStreamFragment {
            val f = MixedStreamFragment()
            val args = SubcategoryContentBaseFragment.createArguments(catId, subcatId)
            f.arguments = args
            return f
        }
    }

    /**
     * Lazy, so getString runs only on first use by the menu code; the same CharSequence is the
     * title of the added item and the key matched in onOptionsItemSelected.
     */
    private val menuTitle: CharSequence by lazy {
        getString(R.string.notification_settings_menu)
    }

    private lateinit var converter: ContentStreamConverter
    private lateinit var streamAdapter: StreamDataListAdapter
    private lateinit var adMediator: AdMediator<NativeStreamAd>
    private lateinit var slotSettings: SlotSettings.NativeSlotSettings
    private var injectSubscription : Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copying into a local lets the null check smart-cast before type is read.
        val category = category
        // The settings entry is offered only when a category is present and it is the alerts category.
        setHasOptionsMenu(category != null && category.type == Category.TYPE_ALERTS)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // The item is added without an id, so a selection is recognised only by its title.
        menu?.add(menuTitle)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val context = activity
        // Any other item, or a fragment with no activity, falls through to the superclass.
        if (context != null && item?.title == menuTitle) {
            val intent = SettingsActivity.getLaunchIntent(context, true)
            context.startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLoggingTag(): String = TAG
    override fun getRefreshableViewLayoutId() = R.layout.fragment_mixed_stream

    override fun setupRefreshableView(view: RecyclerView) {
        val horizontalPadding = resources.getDimension(R.dimen.stream_inner_padding)
        val verticalMidPadding = resources.getDimension(R.dimen.stream_outer_padding)

        val topTailSpec = MarginItemDecoration.Spec.newSpec(verticalMidPadding).withMid(horizontalPadding)
        val leftRightSpec = MarginItemDecoration.Spec.newSpec(verticalMidPadding).withMid(horizontalPadding)
        val streamItemDecoration = MarginItemDecoration(topTailSpec, leftRightSpec)

        view.addItemDecoration(streamItemDecoration)

        // One extension set is shared by the converter and the adapter, so each item the converter
        // builds has a cell type the adapter can render.
        val cellExtensions = StreamExtensionBuilder()
                .articleCells()
                .imageTeaseCells()
                .streamAds(false)
                .createExtensions()

        val appTintColor = MobileLocalNews.getAppThemeTinter().color
        val tintHook = StreamTintHook(appTintColor)

        converter = ContentStreamConverter(cellExtensions)
        streamAdapter = StreamDataListAdapter(cellExtensions).apply { addHook(tintHook) }

        view.adapter = streamAdapter
        view.layoutManager = LinearLayoutManager(activity!!.applicationContext, RecyclerView.VERTICAL, false)

        val adModule = MobileLocalNews.getAdModule()
        // Targeting uses the subcategory and detected location as they are when the view is set
        // up; later changes apply only when the view is set up again.
        adMediator = adModule.adManager.createStreamMediator(ContextId.CATEGORY, AdTargeting.fromSubcategory(subcategory, MobileLocalNews.getDetectedLocation()))
        slotSettings = adModule.adConfiguration.getNativeSettings(ContextId.CATEGORY)
    }

    override fun updateRefreshableData(data: List<Article>) {
        // Articles the converter returns null for are dropped; for example 10 articles with 2
        // unconvertible give 8 items, and the log reports 2 dropped.
        val newStreamData = data.mapNotNull { converter.convert(subcategory, it) }
        if (newStreamData.size != data.size) {
            Timber.i("Dropping %d articles with un-renderable display formats or click actions" +
                    " (%d articles, %d stream data)", data.size - newStreamData.size, data.size, newStreamData.size)
        }
        // The content error is set only when articles arrived but none converted; an empty input
        // list sets no error here.
        if (newStreamData.isEmpty() && data.isNotEmpty()) {
            setError(EmptiableListContainer.ErrorType.CONTENT, false)
        }
        streamAdapter.setData(newStreamData)
        streamAdapter.notifyDataSetChanged()
        // Unsubscribing first keeps one injection running against refreshableView, started after
        // the new data is in the adapter.
        injectSubscription?.unsubscribe()
        injectSubscription = StreamAdInjector.inject(adMediator, slotSettings, refreshableView)
    }

    /**
     * Falls back to UNKNOWN while no subcategory is available.
     */
    override fun getSubcatType() = subcategory?.subcategoryType ?: SubcategoryType.UNKNOWN

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops ad injection once the RecyclerView it targets is gone.
        injectSubscription?.unsubscribe()
    }
}
