/*
 * Holds two composable lambdas: lambda_2 draws an icon button whose content is lambda_1, the
 * navigate-next icon drawn by classId 1 of the SongsKt lambda class.
 */
package com.kyant.music.ui.library

import androidx.compose.runtime.internal.ComposableLambdaImpl

public abstract class `ComposableSingletons$AlbumsKt` {
  public companion object {
    @JvmField
    public val lambda_1: ComposableLambdaImpl =
        ComposableLambdaImpl(2144011715, `ComposableSingletons$SongsKt$lambda_1$1`.`INSTANCE$1`, false)

    @JvmField
    public val lambda_2: ComposableLambdaImpl =
        ComposableLambdaImpl(-1646821341, `ComposableSingletons$AlbumsKt$lambda_2$1`.INSTANCE, false)
  }
}
