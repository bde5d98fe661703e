/*
 * Immutable cell data for one video in a stream, built by newInstance from an Article and an
 * optional Subcategory. As Shareable it exposes shareData. As Presentable it exposes the
 * VideoPresenter it created, which keeps playback state tied to this item.
 */
package com.obdaro.android.mln.app.ui.stream.video

import com.obdaro.mlndata.content.Article
import com.obdaro.mlndata.content.Subcategory
import com.obdaro.mlndata.content.impl.MediaItem
import com.obdaro.mlndata.content.impl.Shareable
import com.obdaro.mlndata.content.utility.Articles
import com.ixrotor.android.mln.streams.adapter.PresentableViewHolder
import com.ixrotor.android.mln.streams.adapter.StreamData

/**
 * One video cell: the article's first video entry with its still, and the article's text. It
 * keeps the cell's presenter.
 */
data class VideoData(
        override val id: String,
        val stillUrl: String?,
        val videoUrl: String?,
        val videoExtension: String?,
        val title: String?,
        val subCat: String?,
        val content: String?,
        val pubTime: Long?,
        override val shareData: Shareable.Share?,
        val subcategory: Subcategory?
) : StreamData, Shareable, PresentableViewHolder.Presentable<VideoPresenter> {

    // In the body, so equals and copy leave it out; each instance keeps its own.
    private val presenter = VideoPresenter(this)

    override fun getPresenter() = presenter

    companion object {
        /**
         * JvmStatic lets Java code call VideoData.newInstance without going through Companion.
         */
        @JvmStatic
        fun newInstance(article: Article, subcategory: Subcategory?): VideoData {
            // Only the first video entry is used. When there is none, entry is null, and so are
            // videoUrl and videoExtension.
            val entry = article.getMedia(MediaItem.MediaType.VIDEO).firstOrNull()?.entry
            // stillUrl prefers the entry's thumbnail and falls back to the article thumbnail.
            // subCat is the subcategory's name, and is null when the subcategory is null.
            return VideoData(
                    id = article.guid,
                    stillUrl = entry?.thumbnailUrl ?: article.thumbnailImage,
                    videoUrl = entry?.url,
                    // An HLS mime type (application/x-mpegURL, application/vnd.apple.mpegurl) names
                    // the stream type; otherwise ExoUtils goes by the URL.
                    videoExtension = if (entry?.mimeType?.contains("mpegurl", true) == true) "m3u8" else null,
                    title = article.title,
                    subCat = subcategory?.name,
                    content = article.summary,
                    pubTime = article.pubEpoch,
                    shareData = Articles.getShareData(article),
                    subcategory = subcategory
            )
        }
    }
}
