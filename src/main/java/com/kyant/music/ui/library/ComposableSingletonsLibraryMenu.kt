/*
 * Wraps eight lambda instances, each under its own integer key with false as the last argument.
 * lambda_1 is the "Scan" text, used as the button content inside lambda_2, which is the "Scan your
 * library" column. lambda_3 through lambda_8 alternate labels and icons: "Songs" and a music note,
 * "Albums" and an album icon, "Settings" and a settings icon. All except lambda_1 come from the
 * SongsKt lambda class, with classId 2 through 8.
 */
package com.kyant.music.ui.library

import androidx.compose.runtime.internal.ComposableLambdaImpl

public abstract class `ComposableSingletons$LibraryMenuKt` {
  public companion object {
    @JvmField
    public val lambda_1: ComposableLambdaImpl =
        ComposableLambdaImpl(-243564321, `ComposableSingletons$AlbumsKt$lambda_2$1`.`INSTANCE$1`, false)

    @JvmField
    public val lambda_2: ComposableLambdaImpl =
        ComposableLambdaImpl(1530553378, `ComposableSingletons$SongsKt$lambda_1$1`.`INSTANCE$2`, false)

    @JvmField
    public val lambda_3: ComposableLambdaImpl =
        ComposableLambdaImpl(-988519823, `ComposableSingletons$SongsKt$lambda_1$1`.`INSTANCE$3`, false)

    @JvmField
    public val lambda_4: ComposableLambdaImpl =
        ComposableLambdaImpl(1107315728, `ComposableSingletons$SongsKt$lambda_1$1`.`INSTANCE$4`, false)

    @JvmField
    public val lambda_5: ComposableLambdaImpl =
        ComposableLambdaImpl(1808931112, `ComposableSingletons$SongsKt$lambda_1$1`.`INSTANCE$5`, false)

    @JvmField
    public val lambda_6: ComposableLambdaImpl =
        ComposableLambdaImpl(1567233799, `ComposableSingletons$SongsKt$lambda_1$1`.`INSTANCE$6`, false)

    @JvmField
    public val lambda_7: ComposableLambdaImpl =
        ComposableLambdaImpl(1887052201, `ComposableSingletons$SongsKt$lambda_1$1`.`INSTANCE$7`, false)

    @JvmField
    public val lambda_8: ComposableLambdaImpl =
        ComposableLambdaImpl(1645354888, `ComposableSingletons$SongsKt$lambda_1$1`.`INSTANCE$8`, false)
  }
}
