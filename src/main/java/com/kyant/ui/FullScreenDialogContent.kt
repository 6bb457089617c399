/*
 * Draws a full-screen scrim in the theme background color at 80% opacity and adds a tap handler to
 * it only through thenIf(visible). A tap calls onDismissRequest only when dismissable is true. A
 * back-press handler, enabled by a lambda that reads visible && dismissable, also calls
 * onDismissRequest.
 */
package com.kyant.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import com.kyant.ui.style.color.LocalColorPair

@Composable
private fun AnimatedVisibilityScope.FullScreenDialogContent(
    visible: Boolean,
    dismissable: Boolean,
    onDismissRequest: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalColorPair.current.background.copy(alpha = 0.8f), RectangleShape)
            .thenIf(visible) {
                // Keyed on dismissable, so the tap detector restarts whenever that flag changes.
                pointerInput(dismissable) {
                    detectTapGestures {
                        if (dismissable) onDismissRequest()
                    }
                }
            }
    )

    OnBackPressed(enabled = { visible && dismissable }) {
        onDismissRequest()
    }
}
