/*
 * Listens for taps on this pointer input; each double tap launches LibraryContentSpringSuspend in
 * the given scope, springing the sheet's expansion to 1.
 */
package com.kyant.music.ui.library

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun PointerInputScope.LibraryContentTapSuspend(scope: CoroutineScope) {
  detectTapGestures(onDoubleTap = {
    scope.launch {
      LibraryContentSpringSuspend()
    }
  })
}
