/*
 * Runs a media library session whose player lives on a dedicated HandlerThread. The thread starts
 * when the service object is constructed, and getMainLooper returns its looper, so the player is
 * built against it. Player creation, teardown and the task-removal check all run through
 * SyncHandler.callSync on that thread. onCreate builds the AudioPlayer and then the session.
 * onDestroy releases both before it quits the thread. Playback resumption serves the ":songs"
 * children of audioItemTree.
 */
package com.kyant.audio

import android.app.PendingIntent
import android.content.Intent
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaLibraryService.MediaLibrarySession
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSession.MediaItemsWithStartPosition
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.kyant.music.MainActivity

@UnstableApi
abstract class AudioPlaybackService(val audioItemTree: AudioItemTree) : MediaLibraryService() {
    /**
     * The activity that the session's PendingIntent launches.
     */
    private val sessionActivity: Class<*> = MainActivity::class.java
    private var mediaSession: MediaLibrarySession? = null

    /**
     * The thread starts in the field initializer, so its looper already exists before onCreate and
     * before getMainLooper is first called.
     */
    private val thread: HandlerThread = HandlerThread("AudioPlaybackService").apply { start() }
    private val handler = SyncHandler(thread.looper)

    override fun onBind(intent: Intent?): IBinder? = super.onBind(intent)

    // The session and the player live on the service's own thread
    override fun getMainLooper(): Looper = thread.looper

    override fun onCreate() {
        super.onCreate()

        val callback = object : MediaLibrarySession.Callback {
            override fun onPlaybackResumption(
                mediaSession: MediaSession,
                controller: MediaSession.ControllerInfo
            ): ListenableFuture<MediaItemsWithStartPosition> {
                // Resumption returns an already-completed future that restarts the ":songs" list
                // at item index 0 and position 0 ms.
                return Futures.immediateFuture(
                    /* mediaItemsWithStartPosition = */
                    MediaItemsWithStartPosition(
                        audioItemTree
                            .getChildren(
                                parentId = ":songs"
                            ),
                        0,
                        0
                    )
                )
            }
        }

        // mainLooper resolves to the overridden getMainLooper, so the player is bound to the
        // service thread.
        val createAudioPlayer = { AudioPlayer(applicationContext, mainLooper) }

        mediaSession = MediaLibrarySession
            .Builder(
                /* service = */ this@AudioPlaybackService,
                /* player = */ handler.callSync(createAudioPlayer),
                /* callback = */ callback
            )
            .setSessionActivity(
                PendingIntent
                    .getActivity(
                        /* context = */ this@AudioPlaybackService,
                        /* requestCode = */ 0,
                        /* intent = */ Intent(this@AudioPlaybackService, sessionActivity),
                        /* flags = */ PendingIntent.FLAG_IMMUTABLE
                                or PendingIntent.FLAG_UPDATE_CURRENT
                    )
            )
            .build()
    }

    override fun onDestroy() {
        handler.callSync {
            // The player is released first, then the session. The field is then set to null so
            // that later calls such as onTaskRemoved find no session.
            mediaSession?.let { mediaLibrarySession ->
                mediaLibrarySession.player.release()
                mediaLibrarySession.release()

                mediaSession = null
            }

            clearListener()
        }

        // The thread quits only after the synchronous teardown returns, so the release calls have
        // already run on it.
        thread.quit()

        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        handler.callSync {
            mediaSession?.let { mediaLibrarySession ->
                if (!mediaLibrarySession.player.playWhenReady || mediaLibrarySession.player.mediaItemCount == 0) {
                    stopSelf()
                }
            }
        }
    }
}
