/*
 * A no-argument callable whose id picks the result: ids 4 to 7 read LibraryState values, and every
 * other id calls runAction and returns Unit. Of those, only id 2 makes runAction do anything.
 */
package com.kyant.music.ui.library

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

internal class AlbumsActionLambda(private val id: Int) : () -> Any? {
  public override fun invoke(): Any? = when (id) {
    0 -> {
      runAction()
      Unit
    }
    1 -> {
      runAction()
      Unit
    }
    2 -> {
      runAction()
      Unit
    }
    3 -> {
      runAction()
      Unit
    }
    4 -> false
    5 -> LibraryState.selectedSong != null
    6 -> LibraryState.paneExpandProgress.value
    // Rounds the animation target, so a target of 0.4 gives 0 and 0.6 gives 1.
    7 -> LibraryState.paneExpandProgress.targetValue.roundToInt()
    8 -> {
      runAction()
      Unit
    }
    else -> {
      runAction()
      Unit
    }
  }

  private fun runAction() {
    when (id) {
      2 -> {
        // Starts LibraryMenuLambda(2) on the IO dispatcher and returns without waiting for it.
        CoroutineScope(Dispatchers.IO).launch {
          LibraryMenuLambda(2).invoke()
        }
      }
      else -> {}
    }
  }
}
