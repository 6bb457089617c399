package com.kyant.music.ui.nowplaying

import android.widget.ImageButton
import androidx.lifecycle.LifecycleOwner
import com.kyant.medialib.library.MediaLibrary
import kotlinx.coroutines.flow.StateFlowImpl

suspend inline fun NPContainer.bindSliderUpdates(slider: Slider) {
    resumableFlow.repeatOnResume {
        globalPlayer.queue.currentPlayable.collectLatestWhenResumed((slider.context as? LifecycleOwner)?.lifecycle) {
            // A missing duration becomes 0.
            MediaLibrary.getSong(it?.uri)?.audioProperties?.duration.let { duration ->
                slider.updateDuration(if (duration == null || duration == 0L) 0L else duration)
                // Any Number in the flow is accepted and converted to Long.
                slider.updatePosition(((globalPlayer.state.mProviderToLifecycleContainers as StateFlowImpl<*>).value as Number).toLong())
            }
        }
    }
}

/**
 * Reads the same state flow that the play/pause click checks.
 */
suspend inline fun bindButtonState(button: ImageButton) {
    (globalPlayer.state.mMenuProviders as StateFlowImpl<*>).collectLatestWhenResumed((button.context as? LifecycleOwner)?.lifecycle, buttonStateCollector(button))
}
