/*
 * Springs NpSheetState.expandProgress to 1 from zero initial velocity, settling within 0.0001 of
 * the target.
 */
package com.kyant.music.ui.library

import androidx.compose.animation.core.spring
import com.kyant.music.ui.NpSheetState

internal suspend fun LibraryContentSpringSuspend() {
  NpSheetState.expandProgress.animateTo(
    1.0f,
    spring(stiffness = 200.0f, visibilityThreshold = 0.0001f),
    0.0f,
  )
}
