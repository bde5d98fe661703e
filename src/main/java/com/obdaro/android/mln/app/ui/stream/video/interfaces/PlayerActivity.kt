/*
 * Declares host navigation between player screens by tag, with next and previous, plus a mutable
 * autoPlay flag.
 */
package com.obdaro.android.mln.app.ui.stream.video.interfaces

interface PlayerActivity {
    fun returnToStream(fragTag: String)
    fun next()
    fun previous()

    var autoPlay: Boolean

    companion object {
        val VIDEO_TAG = "single_video"
        val STREAM_TAG = "stream"
        val FULLSCREEN_TAG = "fullscreen"
    }
}
