package com.kyant.audiox.player.internal

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import com.kyant.audiox.backend.NativeAudioPlayer
import com.kyant.audiox.backend.NativeAudioPlayerConfig
import com.kyant.audiox.player.Playable
import com.kyant.audiox.player.PlaybackState
import com.kyant.audiox.player.RepeatMode
import com.kyant.audiox.player.ShuffleMode
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app's player: queue says what plays, player (the native engine) plays it, state reports it.
 * The engine sends no completion event, so while playing the position is read every TICK_MS, and a
 * position that stopped moving is the end of the item.
 */
class AudioPlayerImpl(context: Context, config: NativeAudioPlayerConfig) {
    val queue = PlayQueueImpl()
    val state = State()
    val player = NativeAudioPlayer(context, config)

    class State {
        val playbackState = MutableStateFlow(PlaybackState.Idle)
        val playWhenReady = MutableStateFlow(false)
        val isPlaying = MutableStateFlow(false)
        val positionMs = MutableStateFlow(0L)

        // The native engine reports no audio session id of its own.
        val audioSession = MutableStateFlow(AudioManager.AUDIO_SESSION_ID_GENERATE)
    }

    private val focusManager = AudioFocusManager(
        context,
        AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build(),
        this
    )
    private val noisyManager = AudioBecomingNoisyManager(context) { pause() }
    private val handler = Handler(Looper.getMainLooper())
    private var lastPositionMs = -1L
    private val tick = object : Runnable {
        override fun run() {
            val position = player.currentPositionMs
            state.positionMs.value = position
            if (position == lastPositionMs) {
                onEnded()
            } else {
                lastPositionMs = position
                handler.postDelayed(this, TICK_MS)
            }
        }
    }

    var isPlaying: Boolean
        get() = state.isPlaying.value
        set(value) = if (value) play() else pause()

    var repeatMode: RepeatMode
        get() = queue.repeatMode.value
        set(value) {
            queue.repeatMode.value = value
        }

    var shuffleMode: ShuffleMode
        get() = queue.shuffleMode.value
        // PlayQueueImpl.setShuffleMode reads the current index in Off order, so it runs on a change only.
        set(value) {
            if (value != queue.shuffleMode.value) queue.setShuffleMode(value)
        }

    /**
     * Plays the item at index, as the UI and the session queue a song to play it. An empty list
     * plays nothing.
     */
    fun setQueue(index: Int, title: String, playables: List<Playable>) {
        queue.set(index, title, playables)
        state.playWhenReady.value = true
        if (playables.isNotEmpty()) load()
    }

    fun play() {
        state.playWhenReady.value = true
        if (state.playbackState.value == PlaybackState.Ready) startIfWanted() else load()
    }

    fun pause() {
        state.playWhenReady.value = false
        halt()
    }

    /**
     * Stops playback, unloads the item and gives up audio focus. The engine stays, so the app's one
     * player can play again.
     */
    fun release() {
        pause()
        player.stop()
        state.playbackState.value = PlaybackState.Idle
        focusManager.abandonAudioFocus()
    }

    fun seekTo(positionMs: Long) {
        if (state.playbackState.value == PlaybackState.Idle || !player.seekTo(positionMs)) return
        state.positionMs.value = positionMs
        lastPositionMs = -1
        if (state.playbackState.value == PlaybackState.Ended) {
            state.playbackState.value = PlaybackState.Ready
            startIfWanted()
        }
    }

    fun skipToNext() = skipTo(queue.getNextPlayableIndex())

    fun skipToPrevious() = skipTo(queue.getPreviousPlayableIndex())

    /**
     * Makes the item at index of the selected order current; an index outside it does nothing.
     */
    fun skipTo(index: Int) {
        val playable = queue.selectedPlayables.value.getOrNull(index) ?: return
        queue.currentPlayableIndex.value = index
        queue.currentPlayable.value = playable
        load()
    }

    /**
     * Within the first 2 s goes to the previous item, later restarts the current one.
     */
    fun back() = if (player.currentPositionMs < 2000) skipToPrevious() else seekTo(0)

    fun addPlayable(playable: Playable) = editQueue { queue.add(playable) }

    fun addPlayable(playable: Playable, index: Int) = editQueue { queue.add(playable, index) }

    fun addPlayables(playables: List<Playable>) = editQueue { queue.addAll(ArrayList(playables)) }

    fun addPlayables(playables: List<Playable>, index: Int) = editQueue { queue.addAll(ArrayList(playables), index) }

    fun removePlayables(playables: List<Playable>) = editQueue { queue.removeAll(ArrayList(playables)) }

    /**
     * The audio focus listener's orders: a transient loss pauses until focus comes back.
     */
    fun executePlayerCommand(command: AudioFocusManager.PlayerCommand) {
        when (command) {
            AudioFocusManager.PlayerCommand.PLAY_WHEN_READY ->
                if (state.playWhenReady.value && state.playbackState.value == PlaybackState.Ready) start()

            AudioFocusManager.PlayerCommand.DO_NOT_PLAY -> pause()
            AudioFocusManager.PlayerCommand.WAIT_FOR_CALLBACK -> halt()
        }
    }

    // The item is loaded again only when the edit changed which one is current.
    private inline fun editQueue(edit: () -> Unit) {
        val current = queue.currentPlayable.value
        edit()
        if (queue.currentPlayable.value !== current) load()
    }

    // Loads the current item at 0; a missing or unreadable one leaves the player Idle.
    private fun load() {
        stopTicking()
        player.stop()
        val playable = queue.currentPlayable.value
        val ready = playable != null && player.prepare(playable.uri)
        state.positionMs.value = 0
        state.playbackState.value = if (ready) PlaybackState.Ready else PlaybackState.Idle
        startIfWanted()
    }

    private fun startIfWanted() {
        if (state.playWhenReady.value && state.playbackState.value == PlaybackState.Ready &&
            focusManager.requestAudioFocus()
        ) start()
    }

    private fun start() {
        if (!player.play()) return
        state.isPlaying.value = true
        noisyManager.setEnabled(true)
        lastPositionMs = -1
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, TICK_MS)
    }

    private fun halt() {
        player.pause()
        stopTicking()
        state.positionMs.value = player.currentPositionMs
    }

    private fun stopTicking() {
        handler.removeCallbacks(tick)
        state.isPlaying.value = false
        noisyManager.setEnabled(false)
    }

    // Plays the item again (repeat One) or the queue's next one; with none the player stays Ended.
    private fun onEnded() {
        halt()
        state.playbackState.value = PlaybackState.Ended
        skipTo(if (repeatMode == RepeatMode.One) queue.currentPlayableIndex.value else queue.getNextPlayableIndex())
    }

    companion object {
        private const val TICK_MS = 200L
    }
}
