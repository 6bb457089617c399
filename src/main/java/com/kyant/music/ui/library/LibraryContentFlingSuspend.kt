/*
 * Flings NpSheetState at the given velocity, using the screen height as a Float.
 */
package com.kyant.music.ui.library

import com.kyant.music.ui.NpSheetState

internal suspend fun LibraryContentFlingSuspend(velocity: Float, screenHeight: Int) {
  NpSheetState.fling(velocity, screenHeight.toFloat())
}
