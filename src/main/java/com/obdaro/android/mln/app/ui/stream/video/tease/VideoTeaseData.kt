/*
 * Carries one video teaser for a stream, built from an Article by newInstance using the caller's
 * category ids. Its guid serves as the StreamData id and picks the SPAN or SQUARE cell layout, and
 * share supplies the Shareable data.
 */
package com.obdaro.android.mln.app.ui.stream.video.tease

import com.obdaro.mlndata.content.Article
import com.obdaro.mlndata.content.impl.MediaItem
import com.obdaro.mlndata.content.impl.Shareable
import com.obdaro.mlndata.content.utility.Articles
import com.obdaro.mlndata.uri.MlnNavUri
import com.ixrotor.android.mln.streams.adapter.StreamData

data class VideoTeaseData(
        val guid: String,
        val title: String?,
        val content: String,
        val imageUrl: String?,
        val pubEpoch: Long?,
        val share: Shareable.Share?,
        val navUri: MlnNavUri,
        val catId: String,
        val subCatId: String,
        val subcategoryName: String
) : StreamData, Shareable {

    enum class Layout {
        SPAN, SQUARE
    }

    /**
     * Declared in the body, so it is left out of equals and copy, and each new instance recomputes
     * it from guid.
     */
    var cellLayout: Layout = layoutFromGuid()

    // Picks a layout from three hex digits near the end of the guid
    private fun layoutFromGuid(): Layout {
        // The guid needs at least four characters or substring throws; for a guid ending in 0a1f
        // this takes 0a1.
        val subString = guid.substring(guid.length - 4, guid.length - 1)
        // Non-hex characters make toInt throw.
        val number = subString.toInt(16)
        // 0a1 is 161, and 161 % 10 is 1, below 7, so SPAN; remainders 7 to 9 give SQUARE.
        return if ((number % 10) < 7) Layout.SPAN else Layout.SQUARE
    }

    override val id: String
        get() = guid

    override val shareData: Shareable.Share?
        get() = share

    companion object {
        private fun findUrl(article: Article, type: MediaItem.MediaType): String {
            // Keeps the url of each entry whose type matches and whose entries list is non-empty.
            val mediaEntries = article.getMedia(MediaItem.MediaType.IMAGE).mapNotNull { entry ->
                if (entry.type == type) {
                    if (entry.entries.isEmpty()) null
                    else entry.entry.url
                } else null
            }

            // No match yields an empty string rather than null.
            if (mediaEntries.isEmpty()) {
                return ""
            }
            return mediaEntries[0]
        }

        fun newInstance(article: Article, catId: String, subCatId: String, subcategoryName: String): VideoTeaseData {
            return VideoTeaseData(
                    guid = article.guid,
                    title = article.title,
                    content = article.summary,
                    imageUrl = findUrl(article, MediaItem.MediaType.IMAGE),
                    pubEpoch = article.pubEpoch,
                    share = Articles.getShareData(article),
                    navUri = MlnNavUri(catId, subCatId, article.guid),
                    catId = catId,
                    subCatId = subCatId,
                    subcategoryName = subcategoryName
            )
        }
    }
}
