package com.kyant.music.ui.nowplaying

import android.view.View
import com.kyant.audiox.player.globalPlayer

/**
 * classId picks the button: 0 previous, 3 next, 2 play/pause toggle, 1 does nothing.
 */
class NPContainerLambda6(private val classId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (classId) {
            1 -> {}
            0 -> {
                globalPlayer.skipToPrevious()
            }
            3 -> {
                globalPlayer.skipToNext()
            }
            2 -> {
                if (globalPlayer.state.isPlaying.value) {
                    globalPlayer.pause()
                } else {
                    globalPlayer.play()
                }
            }
        }
    }
}
