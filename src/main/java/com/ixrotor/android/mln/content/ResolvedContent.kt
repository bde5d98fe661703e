package com.ixrotor.android.mln.content

import com.obdaro.mlndata.content.Article
import com.obdaro.mlndata.content.FeedPathProvider

/**
 * A feed path provider with the articles its feeds held.
 */
data class ResolvedContent<out PROVIDER : FeedPathProvider>(val provider: PROVIDER, val articles: List<Article>)
