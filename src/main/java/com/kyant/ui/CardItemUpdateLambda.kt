/*
 * Keeps the arguments of one composable call and re-issues that call with the supplied Composer
 * when Compose restarts the scope. classId 0 calls CardItem and any other value calls
 * SubcomposeLayout, and both get the same modifier, content and default.
 */
package com.kyant.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import kotlin.jvm.internal.Lambda

/**
 * Shared recomposition lambda; [classId] selects which composable is restarted.
 */
class CardItemUpdateLambda(private val modifier: Modifier, private val content: Function2<Composer, Int, Unit>, private val changed: Int, private val default: Int, private val classId: Int) : Lambda<Unit>(2),
    Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, i: Int) {
      when (classId) {
          // ORing 1 sets the lowest bit of the saved changed mask, which Compose reads as a forced
          // recomposition, before the mask goes through updateChangedFlags.
          0 -> CardItem(modifier,content,composer,updateChangedFlags(changed or 1),default)
          else -> SubcomposeLayout(modifier,content,composer,updateChangedFlags(changed or 1),default)
      }
  }
}
