/*
 * Restarts one of three composables with arguments captured at construction: classId 0 calls Card,
 * 1 calls LazyListItemProviderImpl.Item, and any other value calls DynamicTheme. The fields are
 * untyped, so invoke casts them back to what the chosen branch expects.
 */
package com.kyant.ui

import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.kyant.music.data.song.Song
import kotlin.jvm.internal.Lambda

/**
 * Shared recomposition lambda; [classId] selects which composable is restarted.
 */
class CardUpdateLambda private constructor(private val classId: Int, private val modifier: Any?, private val changed: Int, private val content: Any?, private val default: Int) : Lambda<Unit>(2),
    Function2<Composer, Int, Unit> {

  /**
   * Always selects branch 1. There, changed is passed to Item as an ordinary first argument and
   * default carries the changed mask.
   */
  constructor(modifier: LazyListItemProviderImpl, changed: Int, content: Any?, default: Int) :
      this(1, modifier, changed, content, default)

  /**
   * The caller supplies classId, and it must agree with the runtime types of modifier and content,
   * or the casts in invoke throw ClassCastException.
   */
  constructor(modifier: Any?, content: Function<*>, changed: Int, default: Int, classId: Int) :
      this(classId, modifier, changed, content, default)

  override fun invoke(composer: Composer, i: Int) {
      when (classId) {
          0 -> Card(modifier as Modifier,
              content as Function3<Any?, Composer, Int, Unit>,
              composer,
              updateChangedFlags(changed or 1),
              default)
          // Here default, not changed, gets the low force bit, matching the field roles set by the
          // LazyListItemProviderImpl constructor.
          1 -> (modifier as LazyListItemProviderImpl).Item(changed,
              content,
              composer,
              updateChangedFlags(default or 1))
          else -> DynamicTheme(modifier as Song,
              content as Function2<Composer, Int, Unit>,
              composer,
              updateChangedFlags(changed or 1),
              default)
      }
  }
}
