/*
 * Keeps a media-style notification in step with a MediaSessionCompat and moves the service into
 * and out of the foreground. Its previous, play/pause and next buttons send media button intents
 * through MediaButtonReceiver. One lazily built Notification.Builder is reused, and each update
 * overwrites its title, text and actions. The isForegroundServiceStarted flag tracks the
 * foreground state between calls. updateNotification does all of this, and release tears it down.
 * Below API 24 there is no builder, so updates do nothing.
 */
package com.kyant.audiox.session

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.media.session.MediaSession
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.session.MediaButtonReceiver
import com.kyant.medialib.core.PlayableMediaItem
import com.kyant.music.R

class MediaNotificationManager(
    val service: AbstractMediaLibraryService,
    val session: MediaSessionCompat,
    val appIcon: Int
) {

    val context: Context = service.applicationContext
    val channelId: String = context.getString(R.string.notification_channel_id)
    val notificationManager = context.getSystemService(NotificationManager::class.java)

    /**
     * Used as the delete intent. Swiping away a detached, paused notification therefore sends
     * ACTION_STOP to the session.
     */
    val stopIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
        context,
        PlaybackStateCompat.ACTION_STOP
    )

    /**
     * Set when startForegroundService is issued. Cleared on pause or release, so the service is
     * started again on the next play.
     */
    var isForegroundServiceStarted = false

    /**
     * Built once on first use. The button's intent reaches the session through
     * MediaButtonReceiver, as do the other three actions.
     */
    val playAction by lazy {
        Notification.Action.Builder(
            Icon.createWithResource(context, R.drawable.play_arrow),
            context.getString(R.string.play),
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                context,
                PlaybackStateCompat.ACTION_PLAY
            )
        ).build()
    }

    val pauseAction by lazy {
        Notification.Action.Builder(
            Icon.createWithResource(context, R.drawable.pause),
            context.getString(R.string.pause),
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                context,
                PlaybackStateCompat.ACTION_PAUSE
            )
        ).build()
    }

    val seekToPreviousAction by lazy {
        Notification.Action.Builder(
            Icon.createWithResource(context, R.drawable.skip_previous),
            context.getString(R.string.skip_to_previous),
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                context,
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            )
        ).build()
    }

    val seekToNextAction by lazy {
        Notification.Action.Builder(
            Icon.createWithResource(context, R.drawable.skip_next),
            context.getString(R.string.skip_to_next),
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                context,
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            )
        ).build()
    }

    /**
     * Null below API 24, which makes updateNotification return early there.
     */
    val builder by lazy {
        if (Build.VERSION.SDK_INT >= 24) makeNotificationBuilder() else null
    }

    fun makeNotificationBuilder(): Notification.Builder {
        return when {
            Build.VERSION.SDK_INT >= 26 -> {
                // Channel creation runs only when the lazy builder is first made. IMPORTANCE_LOW
                // keeps updates from making sound.
                notificationManager.createNotificationChannel(
                    NotificationChannel(channelId, context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW)
                )
                Notification.Builder(context, channelId)
            }
            else -> {
                Notification.Builder(context)
            }
        }.apply {
            // The compat token's token is untyped here, so it is cast to the framework
            // MediaSession.Token that MediaStyle needs.
            val style = Notification.MediaStyle()
                .setMediaSession(session.sessionToken.token as MediaSession.Token)

            if (Build.VERSION.SDK_INT < 33) {
                // Indices 0, 1 and 2 match the previous, play/pause and next order that
                // updateNotification passes to setActions.
                style.setShowActionsInCompactView(0, 1, 2)
            }

            setStyle(style)
            setSmallIcon(appIcon)
            setVisibility(Notification.VISIBILITY_PUBLIC)
            if (Build.VERSION.SDK_INT >= 31) {
                // Asks for the foreground notification to be shown at once instead of possibly
                // deferred.
                setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
            }
            setContentIntent(session.controller.sessionActivity)
            setDeleteIntent(stopIntent)
        }
    }

    /**
     * Shows the item with previous, play or pause, and next. While playing the service runs in
     * the foreground; paused, the notification stays and can be dismissed.
     */
    fun updateNotification(item: PlayableMediaItem, isPlaying: Boolean) {
        // A null builder ends the chain in null, and the elvis operator then returns without
        // posting anything.
        val notification = builder
            ?.setContentTitle(item.title)
            ?.setContentText(item.subtitle)
            ?.setActions(seekToPreviousAction, if (isPlaying) pauseAction else playAction, seekToNextAction)
            ?.build()
            ?: return
        if (isPlaying) {
            if (!isForegroundServiceStarted) {
                // The service is started only on the first playing update. startForeground runs on
                // every playing update, replacing the shown notification with new content.
                context.startForegroundService(Intent(context, service.javaClass))
                isForegroundServiceStarted = true
            }
            service.startForeground(NOTIFICATION_ID, notification)
        } else {
            if (isForegroundServiceStarted) {
                // DETACH leaves the notification visible but no longer bound to the service, so
                // the user can dismiss it. notify then refreshes its content.
                service.stopForeground(Service.STOP_FOREGROUND_DETACH)
                isForegroundServiceStarted = false
            }
            notificationManager.notify(NOTIFICATION_ID, notification)
        }
    }

    /** Removes the notification and leaves the foreground. */
    fun release() {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
        isForegroundServiceStarted = false
        // Cancel also removes a notification left behind by an earlier DETACH, which
        // stopForeground no longer owns.
        notificationManager.cancel(NOTIFICATION_ID)
    }

    companion object {
        /**
         * The foreground and notify paths share this ID, so each replaces the other's notification
         * instead of adding a second one.
         */
        const val NOTIFICATION_ID = 1
    }
}
