/*
 * Extension functions that filter, flatten and fetch mlndata content. Sequence versions drop null
 * elements before testing type, id, publish time or media; Observable versions apply the same
 * tests to article streams. The mergeContent and resolveContent functions call getContent once per
 * feed path provider and merge the resulting streams. resolveContent also pairs each provider with
 * its collected articles.
 */
package com.ixrotor.android.mln.content

import com.obdaro.mlndata.ContentRetriever
import com.obdaro.mlndata.content.Article
import com.obdaro.mlndata.content.Category
import com.obdaro.mlndata.content.ContentStructureElement
import com.obdaro.mlndata.content.FeedPathProvider
import com.obdaro.mlndata.content.Subcategory
import com.obdaro.mlndata.content.SubcategoryType
import com.obdaro.mlndata.content.impl.MediaItem
import com.obdaro.mlndata.content.utility.Articles
import com.obdaro.mlndata.uri.MlnUri
import com.obdaro.mlndata.uri.MlnUris
import org.joda.time.DateTime
import rx.Observable
import rx.lang.kotlin.toObservable

/**
 * Keeps categories whose type is any of the given values, so a call with no values matches
 * nothing.
 */
fun Sequence<Category?>.filterType(@Category.CategoryType vararg type: Int) =
        filterNotNull().filter { it.type in type }

fun Sequence<Subcategory?>.filterType(vararg type: SubcategoryType) =
        filterNotNull().filter { it.subcategoryType in type }

/**
 * Works for any ContentStructureElement, and matches against its id.
 */
fun <C : ContentStructureElement> Sequence<C?>.filterId(vararg id: String) =
        filterNotNull().filter { it.id in id }

fun Sequence<Category>.toSubcategories() : Sequence<Subcategory> {
    return flatMap { it.subcategories.asSequence() }
}

fun Sequence<Article?>.filterId(articleId: String) = filterNotNull().filter { it.guid == articleId }
fun Observable<Article>.filterId(articleId: String) = filter { it.guid == articleId }

/**
 * A missing pubEpoch counts as 0, so with epoch 0 or above such articles are dropped, while with
 * epoch -1 they pass.
 */
fun Sequence<Article?>.filterNewerThan(epoch: Long) = filterNotNull().filter { (it.pubEpoch ?: 0) > epoch }
fun Observable<Article>.filterNewerThan(epoch: Long) = filter { (it.pubEpoch ?: 0) > epoch }

/**
 * endDisplay is parsed as a date string on every test, and articles without it are excluded.
 */
fun Sequence<Article?>.filterDisplayEndingBefore(time: DateTime) = filterNotNull().filter { it.endDisplay?.let { DateTime.parse(it).isBefore(time) } ?: false }
fun Observable<Article>.filterDisplayEndingBefore(time: DateTime) = filter { it.endDisplay?.let { DateTime.parse(it).isBefore(time) } ?: false }

/**
 * pubEpoch is passed to the DateTime constructor as epoch milliseconds, and a null value excludes
 * the article. An article published exactly at time fails both this test and filterPubEpochAfter.
 */
fun Sequence<Article?>.filterPubEpocBefore(time: DateTime) = filterNotNull().filter { it.pubEpoch?.let { (DateTime(it)).isBefore(time) } ?: false }
fun Observable<Article>.filterPubEpocBefore(time: DateTime) = filter { it.pubEpoch?.let { (DateTime(it)).isBefore(time) } ?: false }

fun Sequence<Article?>.filterPubEpochAfter(time: DateTime) = filterNotNull().filter { it.pubEpoch?.let { (DateTime(it)).isAfter(time) } ?: false }
fun Observable<Article>.filterPubEpochAfter(time: DateTime) = filter { it.pubEpoch?.let { (DateTime(it)).isAfter(time) } ?: false }

/**
 * The Sequence form delegates type selection to getMedia, while the Observable form below filters
 * the media list itself.
 */
fun Sequence<Article?>.toMediaItems(vararg types: MediaItem.MediaType) = filterNotNull().flatMap { it.getMedia(*types).asSequence() }
fun Observable<Article>.toMediaItems(vararg types: MediaItem.MediaType) = flatMap { article -> article.media.asSequence().filter { it.type in types }.toObservable() }
fun Sequence<Article?>.filterWithMediaTypes(vararg types: MediaItem.MediaType) = filterNotNull().filter { it.media.asSequence().any { it.type in types } }
fun Observable<Article>.filterWithMediaTypes(vararg types: MediaItem.MediaType) = filter { it.media.asSequence().any { it.type in types } }

/**
 * toList starts every getContent call before merging, so articles from different providers can
 * interleave.
 */
fun Sequence<FeedPathProvider>.mergeContent(retriever: ContentRetriever) : Observable<Article> {
    return Observable.merge(map { retriever.getContent(it) }.toList())
}

fun Iterable<FeedPathProvider>.mergeContent(retriever: ContentRetriever) : Observable<Article> {
    return Observable.merge(map { retriever.getContent(it) }.toList())
}

// Yields the result of Articles.compare, or false when there is nothing to compare against
fun Article.compareTo(article: Article?) = article?.let { Articles.compare(this,it)}
        ?: false

fun ContentRetriever.resolveCategory(uri: MlnUri) = MlnUris.getCategory(this, uri).asSequence()

fun ContentRetriever.resolveSubcategory(uri: MlnUri) = MlnUris.getSubcategory(this, uri).asSequence()

fun ContentRetriever.resolveContent(uri: MlnUri) = MlnUris.getArticle(this, uri)

/**
 * Each provider's stream is collected with toList. So one ResolvedContent per provider is emitted
 * only after that provider's stream completes.
 */
fun <PROVIDER : FeedPathProvider> Sequence<PROVIDER>.resolveContent(content: ContentRetriever) =
        Observable.merge(map { provider -> content.getContent(provider).toList().map { ResolvedContent(provider, it) } }.toList())

fun <PROVIDER : FeedPathProvider> PROVIDER.resolveContent(content: ContentRetriever) =
        content.getContent(this).toList().map { ResolvedContent(this, it) }

/**
 * Delegates to the Sequence overload, flattening every category's subcategories.
 */
fun Iterable<Category>.toSubcategories() = asSequence().toSubcategories()
