/*
 * Runs bindButtonState for the button under repeatOnResume on the container's resumableFlow.
 */
package com.kyant.music.ui.nowplaying

import android.widget.ImageButton
import com.kyant.music.lifecycle.repeatOnResume

internal suspend fun NPContainer.observePlayButton(button: ImageButton) = resumableFlow.repeatOnResume {
    bindButtonState(button)
}
