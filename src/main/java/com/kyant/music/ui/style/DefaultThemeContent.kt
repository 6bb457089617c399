/*
 * Holds a fixed set of theme options and a composable body, and passes them all unchanged to
 * DefaultTheme whenever Content is composed, so a different theme needs a new instance rather than
 * changed values.
 */
package com.kyant.music.ui.style

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class DefaultThemeContent(
    private val accentColor: Color,
    private val isLight: Boolean,
    private val isAccessible: Boolean,
    private val isMonochrome: Boolean,
    private val useBaselineBackgroundColors: Boolean,
    private val displayP3: Boolean,
    private val content: @Composable () -> Unit
) {
    @Composable
    fun Content() {
        DefaultTheme(
            accentColor = accentColor,
            isLight = isLight,
            isAccessible = isAccessible,
            isMonochrome = isMonochrome,
            useBaselineBackgroundColors = useBaselineBackgroundColors,
            displayP3 = displayP3,
            content = content
        )
    }
}
