/*
 * Runs collectPlayback, which keeps the slider's duration and position current, under
 * repeatOnResume on resumableFlow.
 */
package com.kyant.music.ui.nowplaying

import com.kyant.music.lifecycle.repeatOnResume
import kotlinx.coroutines.CoroutineScope

internal suspend fun NPContainer.observePlayback(slider: Slider, scope: CoroutineScope) = resumableFlow.repeatOnResume {
    collectPlayback(slider, scope)
}
