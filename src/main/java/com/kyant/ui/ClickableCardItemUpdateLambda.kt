/*
 * Re-issues one of six composable calls with stored arguments when Compose restarts a scope:
 * classId 0 calls CardItem, 1 SkippableItem, 2 LazyLayoutPinnableItem, 3 SubcomposeLayout, 4
 * Headline, and any other value calls Theme. The fields onClick, modifier and content are reused
 * across branches and hold whatever that call needs in those positions. invoke casts them back.
 */
package com.kyant.ui

import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayoutState
import com.kyant.music.ui.library.LibraryState
import com.kyant.ui.style.color.Palette
import com.kyant.ui.style.typo.Typography
import kotlin.jvm.internal.Lambda

/**
 * Shared recomposition lambda; [classId] selects which composable is restarted.
 */
class ClickableCardItemUpdateLambda private constructor(private val classId: Int, private val onClick: Any?, private val modifier: Any?, private val changed: Int, private val content: Any?, private val default: Int) : Lambda<Unit>(2),
    Function2<Composer, Int, Unit> {

  /**
   * Fixes branch 1. Here changed is an ordinary argument and default carries the changed mask.
   */
  constructor(onClick: LazyLayoutItemProvider, modifier: Any?, changed: Int, content: Any?, default: Int) :
      this(1, onClick, modifier, changed, content, default)

  /**
   * Fixes branch 4. The String is stored in content and cast back as Headline's second argument.
   */
  constructor(onClick: LibraryState, content: String, modifier: Modifier, changed: Int, default: Int) :
      this(4, onClick, modifier, changed, content, default)

  /**
   * Fixes branch 2, which, like branch 1, uses default as the changed mask.
   */
  constructor(onClick: Any?, changed: Int, modifier: LazyLayoutPinnedItemList, content: Function2<Composer, Int, Unit>, default: Int) :
      this(2, onClick, modifier, changed, content, default)

  /**
   * This is the only route to branches 0, 3 and the Theme fallback. The stored types must match
   * that branch's casts, or invoke fails with ClassCastException.
   */
  constructor(onClick: Any?, modifier: Any?, content: Function2<Composer, Int, Unit>, changed: Int, default: Int, classId: Int) :
      this(classId, onClick, modifier, changed, content, default)

  /**
   * Each branch ORs 1 into its changed mask, forcing the restarted call to recompose. That mask is
   * changed, except in branches 1 and 2, where it is default.
   */
  override fun invoke(composer: Composer, i: Int) {
      when (classId){
          0 -> CardItem(onClick as Function0<Unit>,
              modifier as Modifier,
              content as Function2<Composer, Int, Unit>,
              composer,
              updateChangedFlags(changed or 1),
              default)
          1 -> SkippableItem(onClick as LazyLayoutItemProvider,
              modifier,
              changed,
              content,
              composer,
              updateChangedFlags(default or 1))
          2 -> LazyLayoutPinnableItem(onClick,
              changed,
              modifier as LazyLayoutPinnedItemList,
              content as Function2<Composer, Int, Unit>,
              composer,
              updateChangedFlags(default or 1))
          // In this branch onClick holds a SubcomposeLayoutState rather than a click handler.
          3 -> SubcomposeLayout(onClick as SubcomposeLayoutState,
              modifier as Modifier,
              content as Function2<Composer, Int, Unit>,
              composer,
              updateChangedFlags(changed or 1),
              default)
          4 -> Headline(onClick as LibraryState,
              content as String,
              modifier as Modifier,
              composer,
              updateChangedFlags(changed or 1),
              default)
          else -> Theme(onClick as Palette,
              modifier as Typography,
              content as Function2<Composer, Int, Unit>,
              composer,
              updateChangedFlags(changed or 1),
              default)
      }
  }
}
