/*
 * Draws a non-interactive surface around content. The caller's modifier comes first, then surface
 * with the given styling, then the semantics and pointer modifiers, and the content is placed with
 * the caller's alignment.
 */
package com.kyant.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics

@Composable
internal fun SurfaceContent(
    modifier: Modifier,
    shape: Shape,
    color: Color,
    border: BorderStroke?,
    elevation: Float,
    shadowAlpha: Float,
    contentAlignment: Alignment,
    propagateMinConstraints: Boolean,
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier
            .surface(
                shape = shape,
                color = color,
                border = border,
                elevation = elevation,
                shadowAlpha = shadowAlpha
            )
            .semantics(mergeDescendants = false) {
                isTraversalGroup = true
            }
            .pointerInput(Unit) { },
        contentAlignment = contentAlignment,
        propagateMinConstraints = propagateMinConstraints,
        content = { content() }
    )
}
