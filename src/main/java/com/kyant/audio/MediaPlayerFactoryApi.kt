/*
 * Creates a MediaPlayer with the API 34 constructor that takes a Context; AudioPlayer calls it
 * only when SDK_INT is 34 or higher.
 */
package com.kyant.audio

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi

@RequiresApi(34)
internal object MediaPlayerFactoryApi {

    @DoNotInline
    fun createMediaPlayer(context: Context): MediaPlayer {
        return MediaPlayer(context)
    }
}
