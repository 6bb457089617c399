package com.kyant.music.ui.nowplaying

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow

internal suspend fun collectPlayback(slider: Slider, scope: CoroutineScope) {
    val player = getGlobalPlayer()
    flow<Any?> {
        // The array order fixes positions: isPlaying, then current playable, then player state.
        combinePlaybackFlows(
            arrayOf(
                player.state.isPlaying,
                player.queue.currentPlayable,
                player.state.playerState
            )
        )
    }.collectLatest {
        // Each new emission cancels any unfinished earlier handler call.
        onPlaybackChanged(slider, player, scope, it)
    }
}
