/*
 * Sends a now-playing transport button's click to the shared globalPlayer, with one listener
 * instance for each button.
 */
package com.kyant.music.ui.nowplaying

import android.view.View
import com.kyant.audiox.player.globalPlayer

/**
 * action picks the button: 0 previous, 3 next, 2 play/pause toggle, 1 does nothing.
 */
class PlayerControlClickListener(private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            1 -> {}
            0 -> {
                globalPlayer.skipToPrevious()
            }
            3 -> {
                globalPlayer.skipToNext()
            }
            2 -> {
                // The playing state is read at click time, so the toggle follows the player rather
                // than what the button shows.
                if (globalPlayer.state.isPlaying.value) {
                    globalPlayer.pause()
                } else {
                    globalPlayer.play()
                }
            }
        }
    }
}
