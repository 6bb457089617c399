package com.kyant.music.ui.nowplaying

import com.kyant.audiox.player.Playable
import com.kyant.audiox.player.globalPlayer
import com.kyant.audiox.player.internal.AudioPlayerImpl
import com.kyant.medialib.library.MediaLibrary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow

internal suspend fun collectPlayback(slider: Slider, scope: CoroutineScope) {
    val player = globalPlayer
    flow<Any?> {
        // The array order fixes positions: isPlaying, then current playable, then player state.
        combinePlaybackFlows(
            arrayOf(
                player.state.isPlaying,
                player.queue.currentPlayable,
                player.state.playbackState
            )
        )
    }.collectLatest {
        // Each new emission cancels any unfinished earlier handler call.
        onPlaybackChanged(slider, player, scope, it)
    }
}

/**
 * Shows the current item's duration (from the library; 0 when unknown), then follows the position
 * that the player reports while playing and at each seek.
 */
internal suspend fun onPlaybackChanged(slider: Slider, player: AudioPlayerImpl, scope: CoroutineScope, values: Any?) {
    val playable = (values as Array<*>)[1] as Playable?
    slider.updateDuration(MediaLibrary.getSong(playable?.uri)?.audioProperties?.duration ?: 0L)
    player.state.positionMs.collect { slider.updatePosition(it) }
}
