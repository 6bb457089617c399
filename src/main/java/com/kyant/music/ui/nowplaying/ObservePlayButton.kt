package com.kyant.music.ui.nowplaying

import android.widget.ImageButton

/**
 * Same resume-scoped pattern as observePlayback, applied to the play button.
 */
internal suspend fun NPContainer.observePlayButton(button: ImageButton) = resumableFlow.repeatOnResume {
    collectPlayButton(button)
}
