/*
 * Receives GCM pushes, builds a PushMessage from the bundle's message and attribute strings, and
 * decides whether to show it or drop it. onMessageReceived parses the bundle and asks parseMessage
 * for a PushAction while holding the lock. parseMessage runs its checks in a fixed order and calls
 * createNotification only when all of them pass. createNotification updates shared preferences:
 * the unread titles, the time of the last sound and the last handled UUID. publishNotification
 * then posts the notification outside the lock.
 */
package com.obdaro.android.mln.push

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.obdaro.android.mln.app.data.ApplicationUserChannelStore
import com.obdaro.android.mln.application.MobileLocalNews
import com.obdaro.android.mln.application.Persistence
import com.obdaro.android.mln.content.data.PushMessage
import com.obdaro.android.mln.content.data.PushType
import com.obdaro.android.tools.data.DataUtils
import com.obdaro.mlndata.uri.MlnUri
import com.obdaro.mlndata.uri.MlnUris
import com.google.android.gms.gcm.GcmListenerService
import java.util.LinkedList
import timber.log.Timber

class DoAppGcmListenerService : GcmListenerService() {

    companion object {
        private const val MESSAGE = "message"
        private const val ATTRIBUTES = "attrs"

        // Don't play more than one notification sound every 5 minutes
        private const val LAST_PUSH_SOUND_MIN_DELAY_MS = 301 * 1000
    }

    /**
     * Serializes parseMessage on this instance, so one push's preference reads and writes finish
     * before the next push's begin.
     */
    private val lock = Any()
    private val notificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Carries parseMessage's decision, so publishing does not need to read preferences again.
     */
    sealed class PushAction {
        data class Notify(
            val message: PushMessage,
            val unreadTitles: List<String>,
            val sound: Boolean,
            val vibrate: Boolean) : PushAction()

        data class Ignore(
            val reason: String) : PushAction() {}

    }

    override fun onMessageReceived(from: String?, data: Bundle?) {
        super.onMessageReceived(from, data)

        val pushContent = data?.getString(MESSAGE)
        val pushAttributes = data?.getString(ATTRIBUTES)

        Timber.d("Message = %s", pushContent)
        Timber.d("Attributes = %s", pushAttributes)

        // Any parse exception becomes null, and parseMessage turns null into Ignore("Invalid
        // PushMessage").
        val message: PushMessage? = when {
            pushContent.isNullOrBlank() -> {
                Timber.w("Push Message content or attributes were null")
                null
            }
            pushAttributes.isNullOrBlank() -> {
                Timber.w("Push Message content or attributes were null")
                null
            }
            else -> try {
                PushMessage(pushContent, pushAttributes)
            } catch (e: Exception) {
                Timber.w(e, "Could not parse push message")
                null
            }
        }

        // Only the decision is locked; the notification is posted after the lock is released.
        val action = synchronized(lock) { parseMessage(message) }
        when (action) {
            is PushAction.Ignore -> Timber.i("Ignoring push message : %s", action.reason)
            is PushAction.Notify -> publishNotification(action)
        }
    }

    private fun parseMessage(message: PushMessage?): PushAction {
        val prefs = MobileLocalNews.getSharedPreferences(this)

        // Order matters: the interest check runs before the version and UUID checks, so an
        // uninterested user triggers an unregister request even for a repeated push.
        return when {
            message == null ->
                PushAction.Ignore("Invalid PushMessage")
            message.content.title.isNullOrBlank() ->
                PushAction.Ignore("Message is missing title")
            message.attributes.type == PushType.WEATHER && message.attributes.channelId.isNullOrBlank() ->
                PushAction.Ignore("Weather Push is missing channel id")
            // Any push type other than NEWS or WEATHER is never of interest and reaches this
            // branch.
            !isUserInterested(this, prefs, message) ->
                unregisterPush(prefs, message.attributes.channelId)
            !shouldDisplay(message.attributes.minVersion, message.attributes.maxVersion) ->
                PushAction.Ignore("Message version is not supported")
            !isNewPush(prefs, message) ->
                PushAction.Ignore("Received push with same UUID as the last received push")
            else ->
                createNotification(prefs, message)
        }
    }

    private fun isUserInterested(context: Context, prefs: SharedPreferences, message: PushMessage): Boolean {

        return when (message.attributes.type) {
            PushType.NEWS ->
                Persistence.getUserOptInStatus(prefs) == 1
            // True only when stored channels exist, are non-empty, and at least one has
            // isUserPush; null or empty gives false.
            PushType.WEATHER ->
                ApplicationUserChannelStore(context.applicationContext).restoreUserChannels()
                        ?.takeIf { it.isNotEmpty() }
                        ?.any { it.config.isUserPush } == true
            else ->
                false
        }
    }

    private fun shouldDisplay(minVersion: String?, maxVersion: String?): Boolean {
        // Without bounds there is no version limit, so the push is shown.
        if (minVersion.isNullOrBlank() && maxVersion.isNullOrBlank()) {
            return true
        }

        // Both bounds are inclusive, since a result of 0 passes both tests. A missing bound sets no
        // limit on its side.
        return (minVersion.isNullOrBlank() || DataUtils.compareToCurrentAppVersion(minVersion) <= 0)
                && (maxVersion.isNullOrBlank() || DataUtils.compareToCurrentAppVersion(maxVersion) >= 0)
    }

    private fun isNewPush(prefs: SharedPreferences, message: PushMessage): Boolean {
        // Only the single last UUID is kept, so a repeat that arrives after a different push
        // passes this check.
        return Persistence.getLastHandledPushUuid(prefs) != message.uuid
    }

    private fun unregisterPush(prefs: SharedPreferences, channelId: String?): PushAction.Ignore {
        // A null channel id clears the old GCM token; any other id requests a deferred unregister
        // for that channel.
        if (channelId == null) {
            Persistence.clearUnregisterOldGCMToken(prefs)
        } else {
            Persistence.requestDeferredUnregister(prefs, channelId)
        }
        return PushAction.Ignore("User not interested in push, requesting deferred unregister")
    }

    private fun createNotification(prefs: SharedPreferences, message: PushMessage): PushAction.Notify {
        val category = message.attributes.type
        var unreadTitles = Persistence.getUnreadPushTitles(prefs, category)
                ?: listOf()

        val title = message.content.title
        val uri: MlnUri? = MlnUris.tryParseUri(message.attributes.url).orNull()

        // Only pushes that point at an article filter are tracked as unread titles
        if (uri?.articleFilter != null) {
            // The new title is prepended, so the stored list is newest first, but unreadTitles
            // still holds the earlier list without this title.
            val updatedTitles = LinkedList<String>(unreadTitles).apply { add(0, title) }
            Persistence.setUnreadPushTitles(prefs, category, updatedTitles)
        } else {
            // Other pushes send an empty list and leave the stored titles unchanged.
            unreadTitles = listOf()
        }

        // Check how long it's been since we last played a push sound, if we can play one then persist the time the sound was played

        val now = System.currentTimeMillis()
        val lastPushSoundEpoch = Persistence.getLastPushSound(prefs)
        // Example: last sound at 0 and now at 200,000 gives 200,000 < 301,000, so there is neither
        // sound nor vibration.
        val playSound = !message.attributes.sound.isNullOrBlank()
                && (now - lastPushSoundEpoch >= LAST_PUSH_SOUND_MIN_DELAY_MS)

        val sound = playSound && prefs.getBoolean(PushUtils.SETTING_SOUND, true)
        val vibrate = playSound && prefs.getBoolean(PushUtils.SETTING_VIBRATE, true)

        // The time is saved only when something actually plays, so with both settings off the
        // five-minute window is not restarted.
        if (sound || vibrate) {
            Persistence.setLastPushSound(prefs, now)
        }

        // Reached only for pushes that will be shown, so ignored pushes never replace the stored
        // UUID.
        Persistence.setLastHandledPushUuid(prefs, message.uuid)

        return PushAction.Notify(message, unreadTitles, sound, vibrate)
    }

    private fun publishNotification(action: PushAction.Notify) {
        val notification = MLNPushNotification(action.message).apply {
            unreadTitles = action.unreadTitles
            isNoisy = action.sound
            isVibrating = action.vibrate
        }
        notification.notify(this, notificationManager)
        // The notification is always posted, but the push module is told only once app loading is
        // complete.
        if (MobileLocalNews.isLoadingComplete()) {
            MobileLocalNews.getPushModule().onNewAlert(action.message)
        }
    }
}
