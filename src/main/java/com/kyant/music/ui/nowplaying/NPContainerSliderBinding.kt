/*
 * Keeps the now-playing slider and play button in step with the global player. Each new current
 * playable resets the slider's duration from the media library and its position from the player,
 * and the button follows the playing state.
 */
package com.kyant.music.ui.nowplaying

import android.widget.ImageButton
import androidx.lifecycle.LifecycleOwner
import com.kyant.audiox.player.globalPlayer
import com.kyant.medialib.library.MediaLibrary
import com.kyant.music.lifecycle.collectLatestWhenResumed
import com.kyant.music.lifecycle.repeatOnResume

suspend fun NPContainer.bindSliderUpdates(slider: Slider) {
    resumableFlow.repeatOnResume {
        globalPlayer.queue.currentPlayable.collectLatestWhenResumed((slider.context as? LifecycleOwner)?.lifecycle) {
            // let runs even on null, so a missing song, missing properties or missing duration
            // still reset the slider, with a duration of 0.
            MediaLibrary.getSong(it?.uri)?.audioProperties?.duration.let { duration ->
                slider.updateDuration(if (duration == null || duration == 0L) 0L else duration)
                slider.updatePosition(globalPlayer.state.positionMs.value)
            }
        }
    }
}

suspend fun bindButtonState(button: ImageButton) {
    globalPlayer.state.isPlaying.collectLatestWhenResumed((button.context as? LifecycleOwner)?.lifecycle) { updatePlayButton(button, it) }
}
