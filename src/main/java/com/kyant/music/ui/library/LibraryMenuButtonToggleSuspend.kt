/*
 * Toggles the pane: when the target progress is below 0.5 it calls expandPane on the given state,
 * otherwise it springs paneExpandProgress back to 0.
 */
package com.kyant.music.ui.library

import androidx.compose.animation.core.spring

internal suspend fun LibraryMenuButtonToggleSuspend(state: LibraryState) {
  if (LibraryState.targetPaneExpandProgress < 0.5f) {
    state.expandPane()
  } else {
    LibraryState.paneExpandProgress.animateTo(
      0.0f,
      spring(stiffness = 200.0f, visibilityThreshold = 0.0001f),
      0.0f,
    )
  }
}
