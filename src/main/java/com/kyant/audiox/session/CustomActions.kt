package com.kyant.audiox.session

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat.CustomAction
import com.kyant.audiox.player.RepeatMode
import com.kyant.audiox.player.ShuffleMode
import com.kyant.music.R

/**
 * The playback state's shuffle and repeat buttons. Each shows the current mode and carries in its
 * extras the ordinal of the mode it switches to.
 */
object CustomActions {
    const val SHUFFLE_MODE = "com.kyant.audiox.session.action.shuffleMode"
    const val REPEAT_MODE = "com.kyant.audiox.session.action.repeatMode"
    const val ORDINAL = "ordinal"

    private fun action(action: String, name: String, icon: Int, next: Enum<*>) =
        CustomAction.Builder(action, name, icon)
            .setExtras(Bundle().apply { putInt(ORDINAL, next.ordinal) })
            .build()

    val ShuffleModeOffCustomAction = action(SHUFFLE_MODE, "Shuffle off", R.drawable.shuffle_off, ShuffleMode.All)
    val ShuffleModeAllCustomAction = action(SHUFFLE_MODE, "Shuffle", R.drawable.shuffle, ShuffleMode.Off)
    val RepeatModeOffCustomAction = action(REPEAT_MODE, "Repeat off", R.drawable.repeat_off, RepeatMode.All)
    val RepeatModeAllCustomAction = action(REPEAT_MODE, "Repeat all", R.drawable.repeat, RepeatMode.One)
    val RepeatModeOneCustomAction = action(REPEAT_MODE, "Repeat one", R.drawable.repeat_one, RepeatMode.Off)
}

/**
 * Custom actions that MediaSessionPlayerCallback handles, and the extras keys they read.
 */
object PlayerCommand {
    const val IS_LOVED = "com.kyant.audiox.session.action.isLoved"
    const val MEDIA_ITEM = "com.kyant.audiox.session.extra.mediaItem"
    const val BACK = "com.kyant.audiox.session.action.back"
}
