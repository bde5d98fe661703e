/*
 * Turns one received push message into an Android notification, posting it in one of two ways
 * depending on the OS version. The caller sets the unread titles and the sound and vibration
 * flags, then calls notify. notify builds a shared builder and sends it down one of two paths. On
 * Android N and later, each message gets its own child notification under a per-type group
 * summary. On older versions, a single notification per push type is reposted, as an inbox list
 * when there are other unread titles. clearSummary removes a group summary once its last child is
 * gone.
 */
package com.obdaro.android.mln.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import com.obdaro.android.mln.BuildConfig
import com.obdaro.android.mln.R
import com.obdaro.android.mln.app.activity.MLNReceiver
import com.obdaro.android.mln.app.activity.RouterActivity
import com.obdaro.android.mln.application.MobileLocalNews
import com.obdaro.android.mln.content.data.PushMessage
import com.obdaro.android.mln.content.data.PushType
import com.obdaro.android.mln.content.navigation.NotificationIds
import com.obdaro.mlndata.content.SubcategoryType
import com.obdaro.mlndata.uri.MlnJumpUri
import com.obdaro.mlndata.uri.MlnUri
import com.obdaro.mlndata.uri.MlnUris
import com.ixrotor.android.mln.views.picasso.CircleTransform
import com.squareup.picasso.Picasso
import timber.log.Timber

/**
 * Holds values taken from the message at construction; unreadTitles, isNoisy and isVibrating must
 * be assigned before notify to have any effect.
 */
class MLNPushNotification(message: PushMessage) {

  val message: PushMessage
  val pushType: PushType
  val title: String
  val contentUri: MlnUri?
  val imageUrl: String?
  var unreadTitles: List<String>? = null
  var isNoisy: Boolean = false
  var isVibrating: Boolean = false

  private val iconCircleTransform: CircleTransform by lazy { CircleTransform() }

  init {
    this.message = message
    this.pushType = this.message.attributes.type
    this.title = this.message.content.title
    // Null when the attribute url does not parse, in which case the tap intent opens the router
    // without a target uri.
    this.contentUri = MlnUris.tryParseUri(this.message.attributes.url).orNull()
    this.imageUrl = this.message.content.imageUrl
  }

  /**
   * Null on N and later, so the group header and style titles stay empty; older versions get a
   * fixed string as the title.
   */
  private val contentTitle: String?
    get() = if (SUPPORT_GROUP_NOTIFICATIONS) null else "Earthquake"

  /**
   * Sound and vibration are applied to the shared builder here, so both paths inherit them.
   */
  fun notify(context: Context, manager: NotificationManager) {
    Timber.i("Creating notification with title=%s and unread = %s", title, unreadTitles)

    val builder = NotificationCompat.Builder(context)
          .setContentTitle(contentTitle)
          .setContentText(title)
          .setTicker(title)
          .setAutoCancel(true)
          .setColor(ContextCompat.getColor(context, R.color.color_tint))

                         .applySoundOptions(context)

    if (SUPPORT_GROUP_NOTIFICATIONS) {
      notifyGroup(context, manager, builder)
    } else {
      notifySingleOrStack(context, manager, builder)
    }
  }

  private fun notifyGroup(context: Context, manager: NotificationManager,
                          builder: NotificationCompat.Builder) {
    val style = createBigPictureStyle(imageUrl)
        ?: createBigTextStyle()

    val sortKey = MobileLocalNews.getClock().timestamp()
    val notificationId = NotificationIds.MLN_PUSH_NOTIFICATION.getId(message.uuid.hashCode())
    val notificationDeleteId =
      NotificationIds.MLN_DELETE_NOTIFICATION.getId(message.uuid.hashCode())
    // The builder is mutable and reused below, so this child notification must be built before the
    // summary settings overwrite the icon, sound and intents.
    val notification = builder.setStyle(style)
          .setSmallIcon(pushType.icon)
          .setSortKey(sortKey.toString())
          .setGroup(pushType.name)
          .setContentIntent(createUriIntent(context, notificationId, contentUri))
          .setDeleteIntent(createRemoveIntent(context, notificationDeleteId, title))

                           .setLargeIcon(imageUrl)
                           .build()

    // The summary reuses the child's text and style but drops sound, vibration and intents, so
    // reposting it does not alert a second time.
    val summaryNotification = builder.setSmallIcon(pushType.stackIcon)
                                     .setSound(null)
                                     .setVibrate(null)
                                     .setGroupSummary(true)
                                     .setContentIntent(null)
                                     .setDeleteIntent(null)
                                     .build()

    // Posted under the fixed per-type id, so each new message replaces the previous summary
    // instead of adding another one.
    manager.notify(pushType.notificationId, summaryNotification)
    manager.notify(notificationId, notification)

    Timber.d("posted group notification (sort_key=%s) %s", sortKey, title)
  }

  private fun notifySingleOrStack(
      context: Context,
      manager: NotificationManager,
      builder: NotificationCompat.Builder
  ) {
    val notificationId = pushType.notificationId
    var otherTitles = emptyList<String>()
    // Duplicates and the current title are removed, and at most MAX_STACKED_UNREAD_TITLES - 1
    // others are kept, so the stack shows five titles at most. For example, with title A and
    // unread [A, B, A, C], the result is [B, C].
    unreadTitles?.toSet()
      ?.filter { it != title }
      ?.take(MAX_STACKED_UNREAD_TITLES - 1)
      ?.let { otherTitles = it }

    val intent: PendingIntent

    // With other unread titles, a tap opens the push subcategory list rather than this message's
    // own uri.
    if (!otherTitles.isEmpty()) {
      builder.inboxStyle(context, otherTitles).setSmallIcon(pushType.stackIcon)

      intent = createUriIntent(context, notificationId, MlnJumpUri(SubcategoryType.PUSH))

    } else {
      val style = createBigPictureStyle(imageUrl) ?: createBigTextStyle()
      builder.setStyle(style)
             .setSmallIcon(pushType.icon)
             .setLargeIcon(imageUrl)

      intent = createUriIntent(context, notificationId, contentUri)
    }

    // Keyed by push type rather than by message, and no title is passed, so dismissing the stack
    // clears that type as a whole.
    val deleteIntentId = NotificationIds.MLN_DELETE_NOTIFICATION.getId(pushType.ordinal)
    val deleteIntent = createRemoveIntent(context, deleteIntentId)
    val notification = builder
        .setContentIntent(intent)
        .setDeleteIntent(deleteIntent)
        .build()
    manager.notify(notificationId, notification)
  }

  private fun NotificationCompat.Builder.applySoundOptions(context: Context
  ): NotificationCompat.Builder {

    if (isNoisy) {
      val sound = if (BuildConfig.HAS_CUSTOM_PUSH_SOUND) {
        Uri.parse(String.format("android.resource://%s/%s", context.packageName, R.raw.custom_push))
      } else {
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
      }
      setSound(sound)
    }

    if (isVibrating) {
      // Standard vibration pattern: no delay, 500 ms on, 200 ms off, then 500 ms on.
      setVibrate(longArrayOf(0, 500, 200, 500))
    }

    return this
  }

  /**
   * If there is no url or the download fails, the large icon is left unset rather than the
   * notification failing.
   */
  private fun NotificationCompat.Builder.setLargeIcon(url: String?): NotificationCompat.Builder {
    if (url != null) {
      val bitmap = resolveImage(url, true)
      if (bitmap != null) {
        setLargeIcon(bitmap)
      }
    }
    return this
  }

  private fun NotificationCompat.Builder.inboxStyle(context: Context,
                                                    titles: List<String>): NotificationCompat.Builder {
    val numTitleStrings = when (pushType) {
      PushType.WEATHER -> R.plurals.push_notification_weather_title
      PushType.NEWS -> R.plurals.push_notification_news_title
      PushType.OTHER -> R.plurals.push_notification_other_title
    }
    // The count includes the current title. For example, two other titles give a size of 3, and
    // that 3 selects the plural form and fills it in.
    val size = 1 + titles.size
    val summaryText = context.resources.getQuantityString(numTitleStrings, size, size)
    val style = NotificationCompat.InboxStyle()
        .setSummaryText(summaryText)
        .addLine(title)
        .apply<NotificationCompat.InboxStyle> {
          for (unreadTitle in titles) {
            addLine(unreadTitle)
          }
          // A fixed action line always ends the list after the titles.
          addLine(context.getString(R.string.inbox_notification_action_line))
        }
    setContentText(summaryText).setStyle(style)
    return this
  }

  /**
   * Returns null when there is no url or the image cannot be loaded, which lets callers fall back
   * to createBigTextStyle.
   */
  private fun createBigPictureStyle(imageUrl: String?): NotificationCompat.BigPictureStyle? {
    if (imageUrl != null) {
      val icon = resolveImage(imageUrl, false)
      if (icon != null) {
        return NotificationCompat.BigPictureStyle()
            .setBigContentTitle(contentTitle)
            .setSummaryText(title)
            .bigLargeIcon(null)
            .bigPicture(icon)
      }
    }
    return null
  }

  private fun createBigTextStyle(): NotificationCompat.BigTextStyle {
    return NotificationCompat.BigTextStyle()
        .setBigContentTitle(contentTitle)
        .bigText(title)
  }

  /**
   * Loads the image synchronously with request.get(). With iconify set, it is cropped to 192x192
   * and made circular for use as a large icon; otherwise it is loaded at full size for the big
   * picture. Any exception is logged and null is returned.
   */
  private fun resolveImage(url: String, iconify: Boolean): Bitmap? {
    var bitmap: Bitmap? = null
    try {
      val request = Picasso.get().load(url)
      if (iconify) {
        request.config(Bitmap.Config.ARGB_4444).centerCrop().resize(192, 192)
            .transform(iconCircleTransform)
      }
      bitmap = request.get()
    } catch (e: Exception) {
      Timber.e(e, "Failed to get remote image %s", url)
    }

    return bitmap
  }

  private fun createUriIntent(context: Context, requestCode: Int,
                              uri: MlnUri?): PendingIntent {
    // The current timestamp is passed to the router intent builder, so each intent is created with
    // the time of this call.
    val intentBuilder = RouterActivity.IntentBuilder(MobileLocalNews.getClock().timestamp())
    if (uri != null) {
      intentBuilder.setUri(uri, title, pushType)
      intentBuilder.resetAppId(BuildConfig.TEST_MODE)
    }
    val intent = intentBuilder.createIntent(context)
    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so a
    // reposted notification carries the new target.
    return PendingIntent.getActivity(context, requestCode,
                                     intent, PendingIntent.FLAG_CANCEL_CURRENT)
  }

  private fun createRemoveIntent(context: Context, requestCode: Int,
                                 title: String? = null): PendingIntent {
    // When the notification is dismissed, this broadcasts to MLNReceiver with the push type and an
    // optional title.
    val intent = MLNReceiver.clearPushIntent(context, pushType, title)
    return PendingIntent.getBroadcast(context, requestCode,
                                      intent, PendingIntent.FLAG_CANCEL_CURRENT)
  }

  companion object {

    /**
     * Grouped notifications with a separate summary are used only from Android N onward.
     */
    private val SUPPORT_GROUP_NOTIFICATIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    private const val MAX_STACKED_UNREAD_TITLES = 5

    /**
     * Cancels the push type's summary once no child of its group is still posted.
     */
    @JvmStatic
    fun clearSummary(context: Context, pushType: PushType) {
      if (SUPPORT_GROUP_NOTIFICATIONS) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The summary itself matches the group but is skipped by its id, so the check counts only
        // children. When none remain, the summary is cancelled. Before N this does nothing.
        if (manager.activeNotifications.none {
              it.id != pushType.notificationId && it.notification.group == pushType.name }) {
          manager.cancel(pushType.notificationId)
        }
      }
    }
  }
}
