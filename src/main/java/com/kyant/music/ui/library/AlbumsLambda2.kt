/*
 * Draws one of two row-scoped pieces of UI chosen by classId: 0 draws an icon button whose content
 * is ComposableSingletons$AlbumsKt.lambda_1, and any other value draws the text "Scan". The two
 * companion instances are wrapped by ComposableSingletons$AlbumsKt.lambda_2 and
 * ComposableSingletons$LibraryMenuKt.lambda_1.
 */
package com.kyant.music.ui.library

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import com.kyant.ui.TextKt
import kotlin.TuplesKt
import kotlin.jvm.internal.Lambda

// Two composable lambdas share this class; classId selects which one runs.
public class `ComposableSingletons$AlbumsKt$lambda_2$1`(
  @JvmField public val classId: Int,
) : Lambda<Unit>(3), Function3<RowScope, Composer, Int, Unit> {

  override operator fun invoke(
    scope: RowScope,
    composer: Composer,
    changed: Int,
  ) {
    when (classId) {
      0 -> {
        // Skipping is possible only when changed has bit 4 set and bit 0 clear. For example,
        // changed = 16 masks to 0x10 and returns early if the composer is skipping, while changed
        // = 17 masks to 0x11 and composes.
        if ((changed and 0x11) == 16) {
          val impl = composer as ComposerImpl
          if (impl.skipping) {
            impl.skipToGroupEnd()
            return
          }
        }
        TuplesKt.IconButton_Ohi90J4(`AlbumsKt$Albums$1$1$2$1`.`INSTANCE$1`, null, false, 0L, 0L, null, 0.0f, null,
            `ComposableSingletons$AlbumsKt`.lambda_1, composer, 100663302, 254)
      }
      else -> {
        if ((changed and 0x11) == 16) {
          val impl = composer as ComposerImpl
          if (impl.skipping) {
            impl.skipToGroupEnd()
            return
          }
        }
        TextKt.Text_w6ahP1s("Scan", null, 0L, 0.0f, 0L, null, null, null, 0L, null, 0, 0L, 0, false, 0, 0, null,
            null, composer, 6, 0, 262142)
      }
    }
  }

  public companion object {
    @JvmField
    public val INSTANCE: `ComposableSingletons$AlbumsKt$lambda_2$1` = `ComposableSingletons$AlbumsKt$lambda_2$1`(0)

    @JvmField
    public val `INSTANCE$1`: `ComposableSingletons$AlbumsKt$lambda_2$1` = `ComposableSingletons$AlbumsKt$lambda_2$1`(1)
  }
}
