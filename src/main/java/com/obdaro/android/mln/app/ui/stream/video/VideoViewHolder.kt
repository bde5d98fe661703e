/*
 * Binds one video item in a RecyclerView list. It fills the still image, title, text, age and
 * share button from VideoData, and attaches or detaches a shared ExoPlayer held in a
 * PlayerContainer. The presenter drives it through the VideoView and Playable methods in order:
 * setData first, then setPlayer hands over the container, playMedia prepares and starts the
 * source, pauseMedia saves position and caption state back to the presenter, and removePlayer
 * returns the container reset. Two player listeners react to errors, buffering and video size,
 * while a self-reposting runnable refreshes the remaining-time label. Small helpers switch the
 * visibility of the still, spinner, error and surface views, and callers combine them in set
 * orders.
 */
package com.obdaro.android.mln.app.ui.stream.video

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.transition.TransitionManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.obdaro.android.mln.R
import com.obdaro.android.mln.app.ui.stream.util.DateUtils
import com.obdaro.android.mln.app.ui.stream.video.interfaces.Playable
import com.obdaro.android.mln.app.ui.stream.video.interfaces.PlayerActivity
import com.obdaro.android.mln.application.MobileLocalNews
import com.obdaro.android.mln.content.navigation.MlnUriIntents
import com.obdaro.android.mln.session.MLNSession
import com.obdaro.android.mln.video.ExoUtils
import com.obdaro.mlndata.content.Category
import com.obdaro.mlndata.content.Subcategory
import com.obdaro.mlndata.content.impl.Shareable
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlaybackControlView
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.exoplayer2.util.Util
import com.ixrotor.android.mln.kotlin.extensions.bindOrHide
import com.ixrotor.android.mln.kotlin.extensions.context
import com.ixrotor.android.mln.streams.adapter.PresentableViewHolder
import com.ixrotor.android.mln.streams.adapter.ViewHolderFactory
import com.squareup.picasso.Picasso

import java.util.Formatter
import java.util.Locale

import pl.droidsonroids.gif.GifImageView

import timber.log.Timber

// Looks up a child view and fails with a descriptive message if it is missing or of another type.
private inline fun <reified T : View> View.findRequiredView(id: Int): T =
        findViewById<View>(id) as? T
                ?: throw IllegalStateException("Unable to find view with id " + resources.getResourceEntryName(id) + " and type " + T::class.java.simpleName)

/**
 * Holds at most one PlayerContainer at a time. Between removePlayer and the next setPlayer or
 * resumeMedia the field is null, and the safe calls on it then do nothing.
 */
class VideoViewHolder(view: View) : PresentableViewHolder<VideoPresenter.VideoView, VideoPresenter>(view), VideoPresenter.VideoView, Playable {

    companion object {
        /**
         * Inflates the cell with attachToRoot false, since RecyclerView attaches item views
         * itself, and wraps the result in a new holder.
         */
        @JvmStatic val FACTORY = object : ViewHolderFactory<VideoViewHolder> {
            override fun getViewHolderType() = VideoViewHolder::class.java
            override fun createViewHolder(parent: ViewGroup): VideoViewHolder {
                val viewCard = LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.view_video_cell, parent, false)

                return VideoViewHolder(viewCard)
            }
        }
    }

    //video data
    private var mediaSource: MediaSource? = null
    // Set by setData only when the item carries share data, read by the share button and
    // getShareData, and cleared in detach.
    private var shareData: Shareable.Share? = null
    // Non-null only from setPlayer or resumeMedia until removePlayer.
    private var playerContainer: PlayerContainer? = null

    //core views
    private val videoCell: FrameLayout = view.findRequiredView(R.id.video_cell)
    private val aspectRatioFrame: AspectRatioFrameLayout = view.findRequiredView(R.id.video_frame)
    private val videoSurface: TextureView = view.findRequiredView(R.id.video_surface)
    private val subtitleView: SubtitleView = view.findRequiredView(R.id.subtitle_view)
    // Starts hidden. removePlayer shows it and onRenderedFirstFrame hides it, so it covers the
    // surface until the player draws a new frame.
    private val shutterView: FrameLayout = view.findRequiredView<FrameLayout>(R.id.shutter).also { it.visibility = View.GONE }
    private val controller: PlaybackControlView = view.findRequiredView(R.id.controller)
    // Looked up inside the controller, because these views belong to the controller's own layout.
    private val durationView: TextView = controller.findRequiredView(R.id.duration)
    private val ccButton: ImageButton = controller.findRequiredView(R.id.closed_caption)
    // Next and previous are hidden, since each cell plays a single source.
    private val nextButton: ImageButton = controller.findRequiredView<ImageButton>(R.id.next).also { it.visibility = View.GONE }
    private val prevButton: ImageButton = controller.findRequiredView<ImageButton>(R.id.previous).also { it.visibility = View.GONE }
    // The choice is written to the hosting activity only when that activity implements
    // PlayerActivity; any other host just logs it.
    private val autoPlaySwitch: SwitchCompat = controller.findRequiredView<SwitchCompat>(R.id.auto_play_switch).also {
        it.setOnClickListener { v ->
            if (context is PlayerActivity) {
                (context as PlayerActivity).autoPlay = (v as SwitchCompat).isChecked
            } else {
                Timber.e("activity is not playerActivity. Shame. :" + context.javaClass.simpleName)
            }
        }
    }
    private val errorLayout: RelativeLayout = view.findRequiredView(R.id.error_layout)
    private val errorSurface: GifImageView = view.findRequiredView(R.id.error_gif_surface)
    private val stillView: ImageView = view.findRequiredView(R.id.still_image)
    private val playIcon: ImageView = view.findRequiredView(R.id.play_icon)
    // The loading spinner takes the app theme's tint.
    private val spinner: ProgressBar = view.findRequiredView<ProgressBar>(R.id.loading_spinner).also {
        it.indeterminateDrawable.setColorFilter(MobileLocalNews.getAppThemeTinter().tintFilter())
    }

    //display text
    private val subCatView: TextView = view.findRequiredView(R.id.subcategory)
    private val titleView: TextView = view.findRequiredView(R.id.title)
    private val contentView: TextView = view.findRequiredView(R.id.content)
    private val pubTimeView: TextView = view.findRequiredView(R.id.pub_time)
    private val showMore: TextView = view.findRequiredView(R.id.show_button)
    private val bookmarkButton: ImageButton = view.findRequiredView<ImageButton>(R.id.bookmark).also { it.visibility = View.GONE }
    private val shareButton: ImageButton = view.findRequiredView(R.id.share)

    //control state
    private var contentExpanded: Boolean = false
    // The builder and its Formatter are reused on every one-second tick instead of being built
    // anew.
    private val formatBuilder: StringBuilder = StringBuilder()
    private val formatter: Formatter = Formatter(formatBuilder, Locale.getDefault())
    // Kept in a field so that the same Runnable instance is reposted on every tick.
    private val updateDurationAction: Runnable = Runnable { updateDuration() }

    //player event subscriptions

    private val playerEventListener: Player.EventListener = object : Player.EventListener by BasePlayerEventListener() {
        // Any error switches to the error view first, then logs the exception that matches the
        // error type.
        override fun onPlayerError(error: ExoPlaybackException) {
            showError()
            when (error.type) {
                ExoPlaybackException.TYPE_SOURCE -> Timber.e("TYPE_SOURCE: " + error.sourceException.message)
                ExoPlaybackException.TYPE_RENDERER -> Timber.e("TYPE_RENDERER: " + error.rendererException.message)
                ExoPlaybackException.TYPE_UNEXPECTED -> Timber.e("TYPE_UNEXPECTED: " + error.unexpectedException.message)
            }
        }

        // The spinner shows only while buffering. A show timeout of 0 keeps the controls up while
        // paused, and 4000 ms hides them during playback.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_BUFFERING) {
                showSpinner()
            } else {
                hideSpinner()
            }

            if (playWhenReady) {
                controller.setShowTimeoutMs(4000)
            } else {
                controller.setShowTimeoutMs(0)
            }
        }
    }

    private val videoListener: SimpleExoPlayer.VideoListener = object : SimpleExoPlayer.VideoListener {
        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            // A zero height falls back to a ratio of 1. For example, 1280x720 with a pixel ratio
            // of 1 gives 1.78, not below 16:9, so the width stays fixed; 640x480 gives 1.33, so
            // the height stays fixed instead.
            val aspectRatio = if (height == 0) 1f else width * pixelWidthHeightRatio / height.toFloat()
            if (16.0f / 9f > aspectRatio) {
                aspectRatioFrame.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
            } else {
                aspectRatioFrame.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
            }
            aspectRatioFrame.setAspectRatio(aspectRatio)
        }

        // Uncovers the surface once real video is drawn.
        override fun onRenderedFirstFrame() {
            shutterView.visibility = View.GONE
        }
    }

    // control stateful listeners.

    private val contentExpander = object : View.OnClickListener {
        // Toggles the text between two lines and unlimited lines. beginDelayedTransition on the
        // parent list animates the height change, and the flag flips only after the views are
        // updated.
        override fun onClick(v: View?) {
            (itemView.parent as? RecyclerView)?.let {
                TransitionManager.beginDelayedTransition(it)
            }

            if (contentExpanded) {
                contentView.maxLines = 2
                contentView.text = presenter?.content
                showMore.text = context.getString(R.string.show_more)
            } else {
                contentView.maxLines = Int.MAX_VALUE
                contentView.text = presenter?.content
                showMore.text = context.getString(R.string.show_less)
            }
            contentExpanded = !contentExpanded
        }
    }


    //ui helpers

    private fun updateDuration() {
        // Reposts itself every 1000 ms only while the controller is visible. Once the controller
        // hides, the chain stops until a surface tap calls this again.
        if (controller.visibility == View.VISIBLE) {
            durationView.text = remainingTime()
            durationView.postDelayed(updateDurationAction, 1000)
        }
    }

    // Shows time left, not time played. With a duration of 90000 ms and a position of 30000 ms the
    // label reads 1:00; with no player both are 0 and it reads 0:00.
    private fun remainingTime(): String {
        val progress = playerContainer?.player?.currentPosition ?: 0L
        val duration = playerContainer?.player?.duration ?: 0L
        return Util.getStringForTime(formatBuilder, formatter, duration - progress)
    }

    // An alpha-120 black foreground dims a cell that has no player, and the share icon loses its
    // white tint.
    private fun greyOutView() {
        videoCell.foreground = ColorDrawable(Color.argb(120, 0, 0, 0))
        shareButton.colorFilter = null
    }

    private fun highlightView() {
        videoCell.foreground = ColorDrawable(Color.TRANSPARENT)
        shareButton.colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
    }

    // Hiding the still means video is about to load, so the spinner turns on here.
    private fun hideStill() {
        stillView.visibility = View.GONE
        playIcon.visibility = View.GONE
        showSpinner()
    }

    private fun showStill() {
        stillView.visibility = View.VISIBLE
        playIcon.visibility = View.VISIBLE
        hideSpinner()
    }

    private fun showSpinner() {
        spinner.visibility = View.VISIBLE
    }

    private fun hideSpinner() {
        spinner.visibility = View.GONE
    }

    // Runs only while the error view is hidden, so repeated errors do nothing. The GIF takes the
    // surface's height, and INVISIBLE keeps the surface's space in the layout. A tap on the error
    // view brings up the controls.
    private fun showError() {
        if (errorLayout.visibility != View.VISIBLE) {
            errorLayout.setOnClickListener {
                controller.show()
            }
            val params = errorSurface.layoutParams
            params.height = videoSurface.height
            errorSurface.layoutParams = params
            errorSurface.setImageResource(R.drawable.video_error_bg)
            errorLayout.visibility = View.VISIBLE
            hideStill()
            hideSpinner()
            videoSurface.visibility = View.INVISIBLE
        }
    }

    // Drops the error tap handler and restores the surface and the still with its play icon.
    private fun hideError() {
        errorLayout.setOnClickListener(null)
        errorLayout.visibility = View.GONE
        videoSurface.visibility = View.VISIBLE
        showStill()
    }

    // A position at or past the duration is stored as 0, so a finished clip starts over. Duration
    // 60000 with position 60000 saves 0, while position 20000 saves 20000.
    private fun saveState() {
        // A holder without the player has nothing to save; the presenter keeps what it holds.
        if (playerContainer == null) return
        presenter?.ccOn = playerContainer?.ccOn ?: false
        if ((playerContainer?.player?.currentPosition ?: 0L) >= (playerContainer?.player?.duration ?: 0L)) {
            presenter?.position = 0L
        } else {
            presenter?.position = playerContainer?.player?.currentPosition ?: 0L
        }
    }

    private fun whiteCC() {
        ccButton.setImageResource(R.drawable.ic_closed_caption_white)
    }

    private fun greyCC() {
        ccButton.setImageResource(R.drawable.ic_closed_caption_grey)
    }

    // Hides the button when the container reports no caption track. Otherwise each tap toggles
    // captions on the container and swaps the icon to match the new state.
    private fun configureCCButton() {
        if (playerContainer?.ccIndex == Players.CC_UNAVAILABLE) {
            ccButton.visibility = View.GONE
        } else {
            ccButton.visibility = View.VISIBLE
            if (playerContainer?.ccOn == true) {
                whiteCC()
            }
            ccButton.setOnClickListener {
                playerContainer?.toggleCC()
                if (playerContainer?.ccOn == true) {
                    whiteCC()
                } else {
                    greyCC()
                }
            }
        }
    }

    // Clearing the cues when captions are off removes any subtitle left on screen.
    private fun validateCC() {
        if (playerContainer?.ccOn == true) {
            whiteCC()
        } else {
            greyCC()
            subtitleView.setCues(null)
        }
    }

    private fun setPubTime(pubTime: Long?) {
        // No date (null or 0) shows no age.
        pubTimeView.text = pubTime?.takeIf { it != 0L }?.let {
            val resources = context.resources
            DateUtils.formatElapsedTime(resources, it)
        }
    }

    //interface implementations

    //playable

    fun setAutoPlay(autoPlay: Boolean) {
        autoPlaySwitch.isChecked = autoPlay
    }

    // Width and height come from the still view, which setData gives the same layout params as the
    // video frame.
    fun getVideoHeight(): Int {
        return stillView.height
    }

    fun getVideoWidth(): Int {
        return stillView.width
    }

    fun getTitle(): String? {
        return titleView.text as String?
    }


    // Marks the container attached and highlights the cell before anything else. On the success
    // path, listeners, the texture surface, the subtitle output and the controller are all wired
    // to the container before playback is chosen.
    override fun setPlayer(playerContainer: PlayerContainer, autoPlay: Boolean, withAudio: Boolean) {
        highlightView()
        autoPlaySwitch.isChecked = autoPlay
        playerContainer.viewHolderAttached()
        // Anything but an explicit false counts as errored. Both branches store the container, so
        // removePlayer hands it back and clears its error.
        if (mediaSource == null || playerContainer.errored != false) {
            this.playerContainer = playerContainer
            controller.hide()
            showError()
            hideStill()
            // hideStill turns the spinner on, and the error view needs it off.
            hideSpinner()
            highlightView()
        } else {

            playerContainer.addListener(playerEventListener)
            playerContainer.player.addVideoListener(videoListener)
            this.playerContainer = playerContainer
            this.playerContainer?.player?.setVideoTextureView(videoSurface)
            this.playerContainer?.player?.addTextOutput(subtitleView)
            controller.setPlayer(this.playerContainer?.player)
            this.playerContainer?.setController(controller)


            // Audio is enabled up front unless the clip autoplays without audio. In that case the
            // first tap on the surface enables it.
            if (withAudio || !autoPlay) {
                playerContainer.enableAudio()
            }

            // Autoplay starts at once, and a surface tap only shows the controls and starts the
            // remaining-time updates.
            if (autoPlay) {
                if (withAudio == false) {
                    videoSurface.setOnClickListener {
                        this.playerContainer?.enableAudio()
                        configureCCButton()
                        controller.show()
                        updateDuration()
                    }
                } else {
                    videoSurface.setOnClickListener {
                        configureCCButton()
                        controller.show()
                        updateDuration()
                    }
                }
                playMedia()

            } else {

                // Without autoplay the still acts as the play button.
                stillView.setOnClickListener { _ -> playMedia() }
                videoSurface.setOnClickListener { _ ->
                    this.playerContainer?.enableAudio()
                    configureCCButton()
                    controller.show()
                    updateDuration()
                }
            }
        }
    }


    // Records a view event and hides the controls on each real start. Only a null errored flag or
    // false passes here, while setPlayer rejects null. Any other case falls through to the error
    // view.
    override fun playMedia() {
        // idempotent: nothing to do while already playing
        if (playerContainer?.player?.playWhenReady == true) return

        presenter?.recordVideoView()
        controller.hide()
        val source = mediaSource
        if (source != null && playerContainer?.errored != true) {
            // Prepares with resetPosition false and resetState true, then seeks to whichever is
            // later: the container's position or the presenter's saved one. For example, a
            // container at 0 and a saved 45000 seek to 45000.
            playerContainer?.player?.prepare(source, false, true)
            val presentedPosition = presenter?.position ?: 0L
            val current = playerContainer?.currentPosition ?: 0L
            val seekPosition = if (current >= presentedPosition) current else presentedPosition
            playerContainer?.player?.seekTo(seekPosition)
            if (playerContainer?.ccOn == true) {
                whiteCC()
            } else {
                subtitleView.setCues(null)
                greyCC()
            }
            playerContainer?.player?.setPlayWhenReady(true)
            hideStill()
            return
        }
        showError()
        hideSpinner()
    }


    // Handles three cases. With no source it only hides the controls. A different container goes
    // through a full setPlayer, using the activity's autoplay setting with audio on. The same
    // container just gets the surface and subtitles back, and the controls show if it is paused.
    override fun resumeMedia(playerContainer: PlayerContainer) {
        if (mediaSource == null) controller.hide()
        else if (playerContainer != this.playerContainer){
            if(context is PlayerActivity) setPlayer(playerContainer, (context as PlayerActivity).autoPlay, true)
            else Timber.e("viewholder context is not player activity: ${context.javaClass.simpleName}")
        }

        else {
            this.playerContainer = playerContainer
            this.playerContainer?.player?.setVideoTextureView(videoSurface)
            this.playerContainer?.player?.addTextOutput(subtitleView)
            validateCC()
            if (this.playerContainer?.player?.playWhenReady == false) controller.show()
            hideStill()
            hideSpinner()
            highlightView()
        }
    }

    // Pauses before saving, so saveState reads the position where playback stopped.
    override fun pauseMedia() {
        playerContainer?.player?.playWhenReady = false
        showStill()
        saveState()
    }


    // Clears the error flag and unhooks both listeners before stopping, so this holder no longer
    // reacts to the shared player. The container's position is reset to 0, because the presenter
    // keeps the saved one.
    override fun removePlayer() {
        shutterView.visibility = View.VISIBLE
        greyOutView()
        if(errorLayout.visibility == View.VISIBLE) hideError()
        playerContainer?.errored = false
        playerContainer?.viewHolderDetached()
        playerContainer?.player?.removeVideoListener(videoListener)
        playerContainer?.removeListener(playerEventListener)
        playerContainer?.player?.playWhenReady = false
        playerContainer?.player?.stop()
        playerContainer?.currentPosition = 0
        playerContainer?.player?.clearVideoSurface()
        playerContainer?.player?.removeTextOutput(subtitleView)
        playerContainer?.setController(null)
        playerContainer = null
        controller.player = null
        ccButton.setOnClickListener(null)
        showStill()
    }

    // Records a video-view event through the existing session.
    override fun onRecordVideoView(cat: Category?, subcat: Subcategory?, title: String?, link: String?) {
        val session = MLNSession.getExistingInstance(context)
        val event = session.eventFactory.createVideoViewEvent(cat, subcat, title, link)
        session.recordEvent(event)
    }

    //shareable
    override fun getShareData() = shareData

    // Starts the share intent from the title view's context.
    override fun share(data: Shareable.Share) {
        val context = titleView.context
        val intent = MlnUriIntents.shareIntent(context, data)
        context.startActivity(intent)
    }

    // Sizes the frame to 16:9 of the screen's width in portrait or of its height in landscape. A
    // 1080-pixel width gives 1080 / 1.78 = 607.5, floored to 607.
    override fun setData(data: VideoData) {
        val ratio = 16f/9f
        val d: DisplayMetrics = DisplayMetrics()
        if(context is AppCompatActivity) (context as AppCompatActivity).windowManager.defaultDisplay.getMetrics(d)
        val vW = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) d.widthPixels else d.heightPixels
        val vH = Math.floor((vW / ratio).toDouble()).toInt()
        aspectRatioFrame.setAspectRatio(ratio)
        val params = aspectRatioFrame.layoutParams
        params.height = vH
        params.width = vW
        aspectRatioFrame.layoutParams = params
        aspectRatioFrame.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
        // The still shares the same params object, so the still and the video frame match exactly.
        stillView.layoutParams = params

        //configure display views

        when{
            // A blank still URL loads a fixed placeholder image instead.
            data.stillUrl.isNullOrBlank() -> Picasso.get().load(Uri.parse("http://cdn.example/templates/no_video.jpg")).into(stillView)
            else -> Picasso.get().load(Uri.parse(data.stillUrl)).into(stillView)
        }

            subCatView.bindOrHide(data.subCat) { text = data.subCat }
            titleView.bindOrHide(data.title) { text = data.title }

            // Blank content hides the text view entirely.
            if (data.content.isNullOrBlank()) {
                contentView.visibility = View.GONE
            } else {
                contentView.text = data.content
                contentView.visibility = View.VISIBLE

            }

            setPubTime(data.pubTime)

            // The share button shows only when share data is present, and the click reads the
            // stored field.
            if (data.shareData != null) {
                shareData = data.shareData
                shareButton.setOnClickListener { share(shareData!!) }
                shareButton.visibility = View.VISIBLE
            } else {
                shareButton.visibility = View.GONE
            }

            // Captions follow the user's system captioning style and text size.
            subtitleView.setUserDefaultStyle()
            subtitleView.setUserDefaultTextSize()
            contentView.setOnClickListener(contentExpander)
            showMore.setOnClickListener(contentExpander)

            // The cell stays dimmed until setPlayer highlights it.
            greyOutView()

            // A source is built only when none is held. With a blank URL it becomes null, and
            // setPlayer and playMedia then show the error view.
            mediaSource = if (!data.videoUrl.isNullOrBlank()) mediaSource ?: ExoUtils.buildMediaSource(context, data.videoUrl!!, data.videoExtension)
                          else null
        }

    // Pauses, which saves state, then drops any error view and leaves the still showing.
    override fun stop() {
        pauseMedia()
        hideError()
    }

    // Tears the cell down for reuse. An expanded text is collapsed through its own click handler
    // before that handler is removed. pauseMedia runs before removePlayer so state is saved while
    // the container is still attached. The source is dropped so the next setData builds a fresh
    // one.
    override fun detach() {
        shareButton.setOnClickListener(null)
        shareData = null
        stillView.setOnClickListener(null)
        if (contentExpanded) {
            contentView.callOnClick() //toggle the state so that the content view will shrink down to the properly graphic no-expanded state.
        }
        contentView.setOnClickListener(null)
        showMore.setOnClickListener(null)
        pauseMedia()
        removePlayer()
        mediaSource = null

    }
}
