package com.kyant.music.ui.nowplaying

import com.kyant.audiox.player.internal.AudioPlayerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * When not tracking, sets the position once; otherwise extrapolates from the start position by
 * wall-clock time without rereading the player.
 */
suspend fun Slider.trackPosition(impl: AudioPlayerImpl, scope: CoroutineScope, shouldTrack: Boolean) {
    val player = impl.player
    if (!shouldTrack) {
        updatePosition(player.currentPositionMs)
        return
    }
    var lastPosition = player.currentPositionMs
    var lastTime = System.currentTimeMillis()
    // Runs until the scope's Job is cancelled; a scope with no Job never stops, since null !=
    // false.
    while (scope.coroutineContext[Job]?.isActive != false) {
        val elapsed = System.currentTimeMillis() - lastTime
        updatePosition(lastPosition + elapsed)
        // Wake up again at the next whole second of elapsed time
        // With 2300 ms elapsed this waits 700 ms, so the slider advances on whole-second marks.
        delay(1000 - (elapsed % 1000))
    }
}
