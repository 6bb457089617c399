package com.kyant.music.ui.library

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The fling runs in the captured scope, not in the receiver.
internal suspend fun CoroutineScope.LibraryContentDragSuspend(
  scope: CoroutineScope,
  screenHeight: Int,
  velocity: Float,
) {
  // Returns right away; the fling is launched, not awaited.
  scope.launch {
    LibraryContentFlingSuspend(velocity, screenHeight)
  }
}
