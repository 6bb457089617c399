/*
 * Holds the API 26 MediaPlayer seek to the closest frame, which AudioPlayer.handleSeek uses only
 * on API 26 and higher.
 */
package com.kyant.audio

import android.media.MediaPlayer
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi

internal object ApiHelpers {

    @DoNotInline
    @RequiresApi(26)
    fun seekToClosest(player: MediaPlayer, positionMs: Long) {
        player.seekTo(positionMs, MediaPlayer.SEEK_CLOSEST)
    }
}
