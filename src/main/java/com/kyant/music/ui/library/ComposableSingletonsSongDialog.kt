/*
 * Holds one lambda, the row that reads "Pause" or "Play", wrapped under a fixed integer key.
 */
package com.kyant.music.ui.library

import androidx.compose.runtime.internal.ComposableLambdaImpl

public abstract class `ComposableSingletons$SongDialogKt` {
  public companion object {
    @JvmField
    public val lambda_1: ComposableLambdaImpl =
        ComposableLambdaImpl(71690430, `ComposableSingletons$SongDialogKt$lambda_1$1`.INSTANCE, false)
  }
}
