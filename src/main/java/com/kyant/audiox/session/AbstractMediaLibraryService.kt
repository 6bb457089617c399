/*
 * Runs a media browser service that exposes an AudioPlayerImpl to the system through a
 * MediaSessionCompat and answers browse and search requests from MediaItemTree. When
 * allowConnection permits it, onCreate builds the session, its callback and a notification
 * manager, then starts two collectors on the main dispatcher that copy the player's queue, state,
 * modes and current item onto the session and the notification. onGetRoot and onLoadChildren hand
 * out slash-joined paths of tree ids and resolve only their last segment. onDestroy cancels the
 * collectors before resetting and releasing the session, then drops the callback, the notification
 * and cached bitmaps.
 */
package com.kyant.audiox.session

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.MediaSessionCompat.QueueItem
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.media.MediaBrowserServiceCompat
import androidx.media.MediaBrowserServiceCompat.BrowserRoot
import androidx.media.MediaBrowserServiceCompat.Result
import androidx.media.session.MediaButtonReceiver
import com.kyant.audiox.player.Playable
import com.kyant.audiox.player.PlaybackState
import com.kyant.audiox.player.RepeatMode
import com.kyant.audiox.player.ShuffleMode
import com.kyant.audiox.player.internal.AudioPlayerImpl
import com.kyant.medialib.core.PlayableMediaItem
import com.kyant.medialib.core.asAndroidMediaDescription
import com.kyant.medialib.core.asMediaMetadataCompat
import com.kyant.music.MainActivity
import com.kyant.music.R
import com.kyant.music.session.MediaItemTree
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * allowConnection gates both session creation and every root request; allowBrowsing picks the real
 * root or "empty_root"; onConnect runs, with this service as receiver, only when a full root is
 * granted.
 */
abstract class AbstractMediaLibraryService(
    val player: AudioPlayerImpl,
    val allowConnection: () -> Boolean,
    val allowBrowsing: (packageName: String, uid: Int) -> Boolean,
    val onConnect: AbstractMediaLibraryService.(packageName: String) -> Unit,
) : MediaBrowserServiceCompat() {
    /**
     * The session, callback and notification manager are null until onCreate builds them, null
     * again after onDestroy, and stay null if allowConnection was false in onCreate.
     */
    var mediaSession: MediaSessionCompat? = null
    var callback: MediaSessionPlayerCallback? = null
    var notificationManager: MediaNotificationManager? = null
    /**
     * Parent of both state collectors, so one cancel stops them together.
     */
    private var stateCollector: Job? = null

    val mediaItemTree: MediaItemTree = MediaItemTree

    val sessionActivity: Class<*> = MainActivity::class.java

    val appIcon: Int = R.drawable.brand_icon

    /**
     * Bitmask of every transport action advertised; it is republished with each playback state
     * built below.
     */
    val supportedActions: Long = PlaybackStateCompat.ACTION_STOP or
            PlaybackStateCompat.ACTION_PAUSE or
            PlaybackStateCompat.ACTION_PLAY or
            PlaybackStateCompat.ACTION_REWIND or
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
            PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
            PlaybackStateCompat.ACTION_FAST_FORWARD or
            PlaybackStateCompat.ACTION_SET_RATING or
            PlaybackStateCompat.ACTION_SEEK_TO or
            PlaybackStateCompat.ACTION_PLAY_PAUSE or
            PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
            PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or
            PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM or
            PlaybackStateCompat.ACTION_PLAY_FROM_URI or
            PlaybackStateCompat.ACTION_SET_REPEAT_MODE or
            PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE or
            PlaybackStateCompat.ACTION_SET_PLAYBACK_SPEED

    /**
     * Maps a media id to the tree item's icon bitmap, yielding null for ids the tree does not
     * know; cleared in onDestroy.
     */
    val bitmapLoader = SimpleBitmapLoaderCallback { mediaId ->
        mediaItemTree.getItem(mediaId)?.iconBitmap
    }

    override fun onCreate() {
        Log.d("MediaLibraryService", "onCreate")
        super.onCreate()

        // Returning here leaves the session and its helpers null, so the state collectors are
        // never started either.
        if (!allowConnection()) return

        MediaSessionCompat(applicationContext, "MediaLibraryService")
            .apply {
                setFlags(
                    MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                            MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS or
                            MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS
                )

                notificationManager = MediaNotificationManager(this@AbstractMediaLibraryService, this, appIcon)

                // Handler() binds to the looper of the calling thread, so callbacks are delivered
                // on the thread running onCreate.
                this@AbstractMediaLibraryService.callback = MediaSessionPlayerCallback(this, mediaItemTree, player).also {
                    setCallback(it, Handler())
                }

                setQueueTitle(player.queue.title.value)
                // Each queue item id is the playable's index in selectedPlayables, matching the
                // active queue item id published later; playables the tree cannot resolve are
                // skipped without renumbering, e.g. if index 1 is unknown the ids are 0 and 2.
                setQueue(
                    player.queue.selectedPlayables.value.mapIndexedNotNull { index, playable ->
                        (mediaItemTree.getItem(playable.id) as? PlayableMediaItem)
                            ?.let { QueueItem(it.asAndroidMediaDescription(), index.toLong()) }
                    }
                )

                setSessionActivity(
                    PendingIntent.getActivity(
                        applicationContext, 0, Intent(applicationContext, sessionActivity),
                        PendingIntent.FLAG_IMMUTABLE
                    )
                )
                isActive = true

                // The field is assigned before the token is handed to the browser service, so
                // later lookups through mediaSession see this session.
                this@AbstractMediaLibraryService.mediaSession = this
                setSessionToken(sessionToken)
            }

        // update media session states, until onDestroy cancels the collectors

        stateCollector = CoroutineScope(Dispatchers.Main).launch {
            // The combine emits whenever the title or the selection changes; the selection value
            // is discarded because updateQueue is invoked on each emission.
            launch {
                // The session's queue follows the player's, whoever edits it.
                combine(player.queue.title, player.queue.selectedPlayables) { title, _ -> title }.collect { title ->
                    mediaSession?.setQueueTitle(title)
                    callback?.updateQueue()
                }
            }
            launch {
                // Lives across emissions of this collector, so metadata is compared with the last
                // playable actually published.
                var previousPlayable: Playable? = null

                // The state is republished only when one of these flows emits. collectLatest drops
                // unfinished work when a newer value arrives.
                combine(
                    player.queue.currentPlayable,
                    player.state.playbackState,
                    player.state.playWhenReady,
                    player.state.audioSession,
                    player.queue.repeatMode,
                    player.queue.shuffleMode,
                ) { it }.collectLatest { values ->
                    val currentPlayable = values[0] as Playable?

                    // metadata is only refreshed when the current playable changes
                    if (previousPlayable != currentPlayable && currentPlayable != null) {
                        // An id missing from the tree publishes null metadata, and
                        // previousPlayable still advances, so it is not retried until the current
                        // playable changes.
                        val item = mediaItemTree.getItem(currentPlayable.id) as? PlayableMediaItem
                        val bitmap = item?.mediaId?.let { bitmapLoader.load(it) }
                        mediaSession?.setMetadata(item?.asMediaMetadataCompat(bitmap))
                        previousPlayable = currentPlayable
                    }

                    // Only the current playable is taken from the combined array; the other values
                    // are read fresh from their flows.
                    val repeatMode = player.queue.repeatMode.value
                    val shuffleMode = player.queue.shuffleMode.value
                    // The shuffle action is added before the repeat action, so that order is the
                    // order the custom actions are listed in.
                    val playbackState = PlaybackStateCompat.Builder()
                        .addCustomAction(
                            when (shuffleMode) {
                                ShuffleMode.Off -> CustomActions.ShuffleModeOffCustomAction
                                ShuffleMode.All -> CustomActions.ShuffleModeAllCustomAction
                            }
                        )
                        .addCustomAction(
                            when (repeatMode) {
                                RepeatMode.Off -> CustomActions.RepeatModeOffCustomAction
                                RepeatMode.One -> CustomActions.RepeatModeOneCustomAction
                                RepeatMode.All -> CustomActions.RepeatModeAllCustomAction
                            }
                        )
                        .setState(
                            when (player.state.playbackState.value) {
                                // Ready splits on playWhenReady: Ready with playWhenReady false
                                // publishes STATE_PAUSED, with true STATE_PLAYING. Position is
                                // sampled when the state is built and speed is always 1.
                                PlaybackState.Idle -> PlaybackStateCompat.STATE_NONE
                                PlaybackState.Ready -> if (player.state.playWhenReady.value) {
                                    PlaybackStateCompat.STATE_PLAYING
                                } else {
                                    PlaybackStateCompat.STATE_PAUSED
                                }

                                PlaybackState.Ended -> PlaybackStateCompat.STATE_STOPPED
                            },
                            player.player.currentPositionMs,
                            1f
                        )
                        .setActions(supportedActions)
                        .setActiveQueueItemId(
                            player.queue.currentPlayableIndex.value.takeIf { it != -1 }?.toLong() ?: -1L
                        )
                        .build()

                    // With no session, state, repeat and shuffle updates are skipped, while the
                    // notification below is still handled.
                    mediaSession?.apply {
                        setPlaybackState(playbackState)
                        setRepeatMode(
                            when (repeatMode) {
                                RepeatMode.Off -> PlaybackStateCompat.REPEAT_MODE_NONE
                                RepeatMode.One -> PlaybackStateCompat.REPEAT_MODE_ONE
                                RepeatMode.All -> PlaybackStateCompat.REPEAT_MODE_ALL
                            }
                        )
                        setShuffleMode(
                            when (shuffleMode) {
                                ShuffleMode.Off -> PlaybackStateCompat.SHUFFLE_MODE_NONE
                                ShuffleMode.All -> PlaybackStateCompat.SHUFFLE_MODE_ALL
                            }
                        )
                    }

                    // Stopped (Idle), the notification goes. Otherwise it is updated only when the
                    // current playable resolves to a tree item, else the previous one is left as is.
                    notificationManager?.let { notificationManager ->
                        val item = (player.queue.currentPlayable.value?.id
                            ?.let { mediaItemTree.getItem(it) }) as? PlayableMediaItem
                        // Idle releases the notification even when the tree knows the item; other
                        // states update it only for a resolvable item.
                        if (player.state.playbackState.value == PlaybackState.Idle) {
                            notificationManager.release()
                        } else if (item != null) {
                            notificationManager.updateNotification(item, player.state.playWhenReady.value)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        Log.d("MediaLibraryService", "onDestroy")
        super.onDestroy()
        // The collectors are cancelled first so they do not publish to the session being torn down
        // below.
        stateCollector?.cancel()

        // State is cleared and both modes reset before release, so the last values a controller
        // receives are the neutral ones.
        mediaSession?.apply {
            setPlaybackState(null)
            setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE)
            setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE)
            release()
        }
        mediaSession = null
        // The callback's pending work is cancelled before the reference is dropped.
        callback?.apply { jobQueue.cancel() }
        callback = null
        notificationManager?.release()
        notificationManager = null
        bitmapLoader.clear()
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?,
    ): BrowserRoot? {
        Log.d(
            "MediaLibraryService",
            "onGetRoot: $clientPackageName, $clientUid, ${
                rootHints?.let { hints -> hints.keySet().associateWith { hints.get(it) } }
            }"
        )
        // Refusing here returns null before any client, including the system UI, gets a root.
        if (!allowConnection()) return null
        // The system UI's recent request gets the recent root with a copy of the root extras plus
        // EXTRA_RECENT, skipping allowBrowsing and onConnect.
        if (clientPackageName == "com.android.systemui") {
            if (rootHints?.getBoolean(BrowserRoot.EXTRA_RECENT) == true) {
                return BrowserRoot(
                    mediaItemTree.recentRootItem.mediaId,
                    Bundle(mediaItemTree.rootItem.extras ?: Bundle())
                        .apply {
                            putBoolean(BrowserRoot.EXTRA_RECENT, true)
                        }
                )
            }
        }
        return if (allowBrowsing(clientPackageName, clientUid)) {
            onConnect(clientPackageName)
            BrowserRoot(
                mediaItemTree.rootItem.mediaId,
                mediaItemTree.rootItem.extras
            )
        } else {
            // Clients refused browsing get this placeholder root, which onLoadChildren answers
            // with a null result.
            BrowserRoot("empty_root", null)
        }
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<List<MediaBrowserCompat.MediaItem>>,
    ) {
        Log.d("MediaLibraryService", "onLoadChildren: $parentId")
        if (parentId == "empty_root") {
            result.sendResult(null)
            return
        }

        // The recent root returns the resumption list only while the player has a selection; with
        // an empty selection it falls through to the tree lookup below.
        if (parentId == mediaItemTree.recentRootItem.mediaId &&
            player.queue.selectedPlayables.value.isNotEmpty()
        ) {
            result.sendResult(mediaResumptionMediaItems)
            return
        }

        // Parent ids are paths of tree ids joined by '/'; only the last segment is looked up, e.g.
        // parent "a/b" loads the children of "b".
        val mediaId = parentId.substringAfterLast('/')

        result.sendResult(mediaItemTree.getChildren(mediaId).map {
            // Only the media id changes: each child gets its parent's full path as prefix, so a
            // child "c" of "a/b" becomes "a/b/c" and resolves again through its last segment.
            it.copy(
                "$parentId/${it.mediaId}",
                it.title,
                it.subtitle,
                it.description,
                it.iconBitmap,
                it.iconUri,
                it.extras,
                it.mediaUri
            )
        }.map {
            it.asAndroidMediaItem()
        })
    }

    override fun onSearch(query: String, extras: Bundle?, result: Result<List<MediaBrowserCompat.MediaItem>>) {
        // Search results keep their bare tree ids without any path prefix, and the result is sent
        // synchronously.
        result.sendResult(mediaItemTree.search(query).map { it.asAndroidMediaItem() })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("MediaLibraryService", "onStartCommand: $intent")
        // Media button intents are forwarded to the session; START_NOT_STICKY keeps the system
        // from restarting the service after it is killed.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        return Service.START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Removing the app's task drops the notification only when the player is not set to play.
        if (!player.state.playWhenReady.value) notificationManager?.release()
    }

    companion object {
        /**
         * Shared by every instance and built lazily on first use; it is what the recent root
         * returns while a selection exists.
         */
        val mediaResumptionMediaItems: List<MediaBrowserCompat.MediaItem> by lazy {
            emptyList()
        }
    }
}
