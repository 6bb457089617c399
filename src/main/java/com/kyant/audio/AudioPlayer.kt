/*
 * Adapts an Android MediaPlayer to the Media3 Player interface through SimpleBasePlayer, keeping
 * the playlist, current index, play-when-ready flag and playback state in a shared
 * AudioPlayerState. Each handle* override acts on the MediaPlayer right away and returns a future
 * that is already complete. getState builds a fresh State snapshot from that shared state and the
 * player's current position. A seek to a different index is what loads an item: it resets the
 * player, sets the URI, prepares synchronously and starts playback. Play and pause requests go
 * through AudioFocusManager, and device volume calls go to StreamVolumeManager.
 */
package com.kyant.audio

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.widget.Toast
import androidx.emoji2.text.EmojiProcessor
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.kyant.audio.AudioFocusManager.PlayerCommand
import com.kyant.audio.player.PlaybackState

class AudioPlayer(private val context: Context, looper: Looper) :
    SimpleBasePlayer(looper) {

    /**
     * On API 34 and higher the player is built with the constructor that takes a Context; older
     * versions use the no-argument one.
     */
    @JvmField
    internal val mediaPlayer = if (Build.VERSION.SDK_INT >= 34) {
        MediaPlayerFactoryApi.createMediaPlayer(context)
    } else {
        MediaPlayer()
    }.apply {
        // Returning true marks the error as handled, so MediaPlayer does not call a completion
        // listener; after reset the player is idle and needs a new data source before it can play
        // again.
        setOnErrorListener { mediaPlayer, what, extra ->
            val message = "Error: $what, $extra"
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            mediaPlayer.reset()
            true
        }
    }

    @JvmField
    internal val state = AudioPlayerState(this)

    /**
     * Set to true only once handleSeek has given the player a data source; getState reads the
     * position only while this is true.
     */
    @JvmField
    internal var hasMediaSource = false

    private val audioFocusManager: AudioFocusManager

    init {
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .build()
        val handler = Handler(looper)
        // Listens for the audio output becoming noisy (e.g. headphones unplugged)
        val becomingNoisyManager = EmojiProcessor(context, handler, AudioPlayerCallback(owner = this))
        // The flag is set right after registering, so this branch registers the receiver at most
        // once for this manager.
        if (!becomingNoisyManager.mUseEmojiAsDefaultStyle) {
            context.registerReceiver(
                becomingNoisyManager.mEmojiAsDefaultStyleExceptions as StreamVolumeManager.VolumeChangeReceiver,
                IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            )
            becomingNoisyManager.mUseEmojiAsDefaultStyle = true
        }
        audioFocusManager =
            AudioFocusManager(
                context,
                handler,
                AudioPlayerCallback(owner = this)
            ).apply {
                setAudioAttributes(audioAttributes, true)
            }
    }

    private val streamVolumeManager: StreamVolumeManager?

    init {
        streamVolumeManager = StreamVolumeManager(
            context = context,
            eventHandler = Handler(looper),
            listener = Regex
        ).apply {
            // Stream type for the media usage
            val streamType = when (C.USAGE_MEDIA) {
                C.USAGE_VOICE_COMMUNICATION -> AudioManager.STREAM_VOICE_CALL
                C.USAGE_VOICE_COMMUNICATION_SIGNALLING -> AudioManager.STREAM_DTMF
                C.USAGE_ALARM -> AudioManager.STREAM_ALARM
                C.USAGE_NOTIFICATION,
                C.USAGE_NOTIFICATION_COMMUNICATION_REQUEST,
                C.USAGE_NOTIFICATION_COMMUNICATION_INSTANT,
                C.USAGE_NOTIFICATION_COMMUNICATION_DELAYED,
                C.USAGE_NOTIFICATION_EVENT -> AudioManager.STREAM_NOTIFICATION
                C.USAGE_NOTIFICATION_RINGTONE -> AudioManager.STREAM_RING
                else -> AudioManager.STREAM_MUSIC
            }
            // Only a change of stream type triggers a volume refresh and its notification.
            if (this.streamType != streamType) {
                this.streamType = streamType
                updateVolumeAndNotifyIfChanged()
            }
        }
    }

    init {
        val powerManager = context.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    init {
        // Every command is advertised. invalidateState makes SimpleBasePlayer call getState, which
        // needs mediaPlayer and state, and Kotlin has already initialized both because it runs
        // initializers in declaration order.
        state.availableCommands = Player.Commands.Builder().addAllCommands().build()
        invalidateState()
    }

    override fun getState(): State {
        val playlist = state.playlist
        val mediaItemDatas =
            ArrayList<MediaItemData>(
                if (playlist is Collection<*>) playlist.size else 10
            )
        for (mediaItem in playlist) {
            val builder = MediaItemData.Builder(mediaItem.mediaId)
            builder.setMediaItem(mediaItem)
            // Converts the clip end from ms to µs. For example, 180000 ms becomes 180000000 µs.
            // An item clipped at the end of its source has no known duration.
            val endPositionMs = mediaItem.clippingConfiguration.endPositionMs
            val durationUs = if (endPositionMs == C.TIME_END_OF_SOURCE) C.TIME_UNSET else endPositionMs * 1000
            builder.setDurationUs(durationUs)
            // Every item is reported as seekable, whatever its source.
            builder.setIsSeekable(true)
            mediaItemDatas.add(builder.build())
        }
        val builder = State.Builder()
        builder.setAvailableCommands(state.availableCommands)
        builder.setPlayWhenReady(state.playWhenReady, state.playWhenReadyChangeReason.value)
        builder.setPlaybackState(state.playbackState.value)
        builder.setPlaylist(mediaItemDatas)
        builder.setCurrentMediaItemIndex(state.currentMediaItemIndex)
        builder.setContentPositionMs(
            try {
                // The position is 0 when no source is set or when the MediaPlayer throws
                // IllegalStateException in its current state.
                val owner = state.owner
                if (owner.hasMediaSource) {
                    owner.mediaPlayer.currentPosition.toLong()
                } else {
                    0L
                }
            } catch (_: IllegalStateException) {
                0L
            }
        )
        return builder.build()
    }

    override fun handleDecreaseDeviceVolume(flags: Int): ListenableFuture<*> {
        // The future carries the result of decreaseVolume, or null if there is no
        // StreamVolumeManager; the increase and set handlers below work the same way.
        return Futures.immediateFuture(streamVolumeManager?.decreaseVolume(flags))
    }

    override fun handleIncreaseDeviceVolume(flags: Int): ListenableFuture<*> {
        return Futures.immediateFuture(streamVolumeManager?.increaseVolume(flags))
    }

    override fun handlePrepare(): ListenableFuture<*> {
        // Nothing is prepared here; handleSeek prepares the MediaPlayer synchronously when it
        // loads an item.
        return Futures.immediateFuture(Unit)
    }

    override fun handleRelease(): ListenableFuture<*> {
        // A released MediaPlayer cannot be used again, so no other handler may run after this one.
        mediaPlayer.release()
        state.player.removeListener(state.listener)
        return Futures.immediateFuture(Unit)
    }

    override fun handleSeek(mediaItemIndex: Int, positionMs: Long): ListenableFuture<*> {
        val mediaItemData = state.playlist.get(mediaItemIndex)
        val currentMediaItemIndex = state.currentMediaItemIndex
        val requestMetadata = mediaItemData.requestMetadata

        // Changing the index loads the new item, while seeking within the current index only moves
        // the position. For example, seeking to index 2 at 30000 ms while at index 1 resets the
        // player, loads item 2's URI, seeks to 30000 ms and starts playing.
        val seekResult: Unit? = if (currentMediaItemIndex != mediaItemIndex) {
            state.currentMediaItemIndex = mediaItemIndex
            mediaPlayer.reset()
            state.playbackState = PlaybackState.Idle
            hasMediaSource = false
            // Without a URI the player stays reset and Idle, hasMediaSource stays false, and
            // seekResult is null.
            requestMetadata.mediaUri
                ?.let { uri ->
                    mediaPlayer.setDataSource(context, uri)
                    hasMediaSource = true
                    // prepare blocks until the source is ready, and playback then starts whatever
                    // the earlier playWhenReady value was.
                    mediaPlayer.prepare()
                    // C.TIME_UNSET means no start position was given, so playback begins at the
                    // start.
                    if (positionMs != C.TIME_UNSET) mediaPlayer.seekTo(positionMs.toInt())
                    state.playbackState = PlaybackState.Ready
                    mediaPlayer.start()
                    state.playWhenReady = true
                }
        } else {
            // API 26 and higher seek to the closest frame; older versions use the overload that
            // takes Int milliseconds.
            if (Build.VERSION.SDK_INT >= 26) {
                ApiHelpers.seekToClosest(mediaPlayer, positionMs)
            } else {
                mediaPlayer.seekTo(positionMs.toInt())
            }
        }
        // The future resolves with Unit, or with null when the newly selected item has no URI.
        return Futures.immediateFuture(seekResult)
    }

    override fun handleSetDeviceVolume(deviceVolume: Int, flags: Int): ListenableFuture<*> {
        return Futures.immediateFuture(streamVolumeManager?.setVolume(deviceVolume, flags))
    }

    override fun handleSetMediaItems(
        mediaItems: List<MediaItem>
    ): ListenableFuture<*> {
        // Only the list changes here. The MediaPlayer keeps its source until handleSeek moves to
        // an index other than state.currentMediaItemIndex.
        state.playlist = mediaItems
        return Futures.immediateFuture(Unit)
    }

    override fun handleSetPlayWhenReady(playWhenReady: Boolean): ListenableFuture<*> {
        // AudioFocusManager decides from the request and the current playbackState. Any result
        // other than PLAY_WHEN_READY pauses the player and records false, even when play was
        // requested.
        when (audioFocusManager.updateAudioFocus(playWhenReady, playbackState)) {
            PlayerCommand.PLAY_WHEN_READY -> {
                mediaPlayer.start()
                state.playWhenReady = true
            }
            else -> {
                mediaPlayer.pause()
                state.playWhenReady = false
            }
        }
        return Futures.immediateFuture(Unit)
    }

    override fun handleSetVolume(volume: Float): ListenableFuture<*> {
        // The same gain is applied to the left and right channels.
        mediaPlayer.setVolume(volume, volume)
        return Futures.immediateFuture(Unit)
    }

    override fun handleStop(): ListenableFuture<*> {
        // Only the MediaPlayer is stopped; hasMediaSource and the stored playback state stay as
        // they were.
        mediaPlayer.stop()
        return Futures.immediateFuture(Unit)
    }
}
