/*
 * Hosts the root content in a full-size Box and pushes theme state to the hosting window. The
 * background color goes onto the activity's decor view, and the palette's light flag sets the look
 * of the status and navigation bar icons. Each of these effects is keyed on its own value, so it
 * reruns only when that value changes. When the view's context is not an Activity, both effects do
 * nothing and the Box paints the background itself.
 */
package com.kyant.ui

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowCompat

@Composable
internal fun RootBackgroundContent(
    background: Color,
    modifier: Modifier,
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    val context = view.context
    // A safe cast, so a context that is not an Activity gives null instead of throwing.
    val activity = context as? Activity

    val palette = getPalette()
    val isLightTheme = palette.isLight

    val backgroundColor = background

    LaunchedEffect(backgroundColor) {
        activity?.window?.decorView?.setBackgroundColor(backgroundColor.toArgb())
    }
    LaunchedEffect(isLightTheme) {
        val window = activity?.window ?: return@LaunchedEffect
        val insetsController = WindowCompat.getInsetsController(window, view)
        // A light palette gives dark bar icons, and a dark palette gives light ones.
        insetsController.isAppearanceLightStatusBars = isLightTheme
        insetsController.isAppearanceLightNavigationBars = isLightTheme
    }

    Box(
        modifier = modifier
            .then(Modifier.fillMaxSize())
            // Without an activity window, the background is painted here instead
            .thenIf(activity == null) {
                background(backgroundColor, RectangleShape)
            }
            .semantics(mergeDescendants = false) {
                isTraversalGroup = true
            }
            .pointerInput(Unit) { },
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}
