/*
 * Maps kinds 0 to 3 to pause, stop, skip to next and skip to previous, and any other value to
 * play. Each call is wrapped in logTimed, so its name and duration are logged.
 */
package com.kyant.audiox.session

import kotlinx.coroutines.CoroutineScope

class TransportCommand(private val callback: MediaSessionPlayerCallback, private val kind: Int) :
    (CoroutineScope) -> Unit {
    override fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> logTimed("onPause") {
                callback.player.pause()
            }

            1 -> logTimed("onStop") {
                callback.player.stop()
            }

            2 -> logTimed("onSkipToNext") {
                callback.player.skipToNext()
            }

            3 -> logTimed("onSkipToPrevious") {
                callback.player.skipToPrevious()
            }

            else -> logTimed("onPlay") {
                callback.player.play()
            }
        }
    }
}
