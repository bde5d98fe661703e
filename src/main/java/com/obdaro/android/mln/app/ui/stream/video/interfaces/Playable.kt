/*
 * Declares the calls a media view accepts: attaching or removing a PlayerContainer, and playing,
 * pausing or resuming. setPlayer defaults to no autoplay and no audio.
 */
package com.obdaro.android.mln.app.ui.stream.video.interfaces

import com.obdaro.android.mln.app.ui.stream.video.PlayerContainer

interface Playable {
    fun playMedia()
    fun pauseMedia()
    fun setPlayer(playerContainer: PlayerContainer, autoPlay: Boolean = false, withAudio: Boolean = false)
    fun removePlayer()
    fun resumeMedia(playerContainer: PlayerContainer)

    companion object {
        val AUTOPLAY = "autoPlay"
    }
}
