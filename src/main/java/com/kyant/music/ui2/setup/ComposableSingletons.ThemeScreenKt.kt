/*
 * Holds eleven shared ComposableLambdaImpl values for the theme screen, each built once from an
 * integer key, a lambda singleton and a false flag. Five of them take their lambda from
 * `ComposableSingletons$HomeScreenKt$lambda_1$1` and six from
 * `ComposableSingletons$ThemeScreenKt$lambda_3$1`. They are picked by different INSTANCE fields.
 */
package com.kyant.music.ui2.setup

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * As a Kotlin object, every field is created together on first access, so all eleven values are
 * reused rather than rebuilt on each composition.
 */
internal object `ComposableSingletons$ThemeScreenKt` {
    @JvmField
    public val lambda_1: ComposableLambdaImpl =
        ComposableLambdaImpl(-1721866448, `ComposableSingletons$HomeScreenKt$lambda_1$1`.`INSTANCE$18`, false)

    @JvmField
    public val lambda_2: ComposableLambdaImpl =
        ComposableLambdaImpl(-2028906524, `ComposableSingletons$HomeScreenKt$lambda_1$1`.`INSTANCE$21`, false)

    @JvmField
    public val lambda_3: ComposableLambdaImpl =
        ComposableLambdaImpl(-1922438239, `ComposableSingletons$ThemeScreenKt$lambda_3$1`.INSTANCE, false)

    @JvmField
    public val lambda_4: ComposableLambdaImpl =
        ComposableLambdaImpl(-431869534, `ComposableSingletons$ThemeScreenKt$lambda_3$1`.`INSTANCE$14`, false)

    @JvmField
    public val lambda_5: ComposableLambdaImpl =
        ComposableLambdaImpl(1238838127, `ComposableSingletons$ThemeScreenKt$lambda_3$1`.`INSTANCE$15`, false)

    @JvmField
    public val lambda_6: ComposableLambdaImpl =
        ComposableLambdaImpl(844998794, `ComposableSingletons$ThemeScreenKt$lambda_3$1`.`INSTANCE$16`, false)

    /**
     * This and lambda_10 and lambda_11 reuse lambda singletons from the home screen class, so the
     * same lambda body backs several keyed values.
     */
    @JvmField
    public val lambda_7: ComposableLambdaImpl =
        ComposableLambdaImpl(2014189598, `ComposableSingletons$HomeScreenKt$lambda_1$1`.`INSTANCE$22`, false)

    @JvmField
    public val lambda_8: ComposableLambdaImpl =
        ComposableLambdaImpl(402043184, `ComposableSingletons$ThemeScreenKt$lambda_3$1`.`INSTANCE$17`, false)

    @JvmField
    public val lambda_9: ComposableLambdaImpl =
        ComposableLambdaImpl(-434751759, `ComposableSingletons$ThemeScreenKt$lambda_3$1`.`INSTANCE$18`, false)

    @JvmField
    public val lambda_10: ComposableLambdaImpl =
        ComposableLambdaImpl(340599712, `ComposableSingletons$HomeScreenKt$lambda_1$1`.`INSTANCE$19`, false)

    @JvmField
    public val lambda_11: ComposableLambdaImpl =
        ComposableLambdaImpl(-832002886, `ComposableSingletons$HomeScreenKt$lambda_1$1`.`INSTANCE$20`, false)
}
