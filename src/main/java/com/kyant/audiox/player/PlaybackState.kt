package com.kyant.audiox.player

/**
 * Idle: nothing loaded. Ready: the current item is loaded and plays or waits. Ended: it played to
 * its end.
 */
enum class PlaybackState {
    Idle,
    Ready,
    Ended
}
