/*
 * Keeps the shared player state for one AudioPlayer, passing it to PlayerState as the player and
 * exposing it as owner.
 */
package com.kyant.audio

internal class AudioPlayerState(val owner: AudioPlayer) : PlayerState(player = owner) {
    init {
        try {
            if (owner.hasMediaSource) {
                owner.mediaPlayer.currentPosition.toLong()
            } else {
                0L
            }
        } catch (_: IllegalStateException) {
        }
    }
}
