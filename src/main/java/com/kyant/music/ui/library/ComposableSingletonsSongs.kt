/*
 * Holds two lambdas from the ten-way SongsKt lambda class: lambda_1 is the "Shuffle all" row
 * (classId 0), and lambda_2 is the more-vert icon (classId 9).
 */
package com.kyant.music.ui.library

import androidx.compose.runtime.internal.ComposableLambdaImpl

public abstract class `ComposableSingletons$SongsKt` {
  public companion object {
    @JvmField
    public val lambda_1: ComposableLambdaImpl =
        ComposableLambdaImpl(905732516, `ComposableSingletons$SongsKt$lambda_1$1`.INSTANCE, false)

    @JvmField
    public val lambda_2: ComposableLambdaImpl =
        ComposableLambdaImpl(1978919015, `ComposableSingletons$SongsKt$lambda_1$1`.`INSTANCE$9`, false)
  }
}
