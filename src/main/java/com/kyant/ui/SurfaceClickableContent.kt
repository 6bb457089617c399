/*
 * Builds a clickable surface as one Box. Its modifier chain runs the caller's modifier, then
 * MinimumInteractiveModifier, then surface with the given shape, color, border, elevation and
 * shadow alpha, and last the click handling. Because clickable comes last in the chain, it sits
 * directly around the content, inside the surface.
 */
package com.kyant.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

@Composable
internal fun SurfaceClickableContent(
    modifier: Modifier,
    shape: Shape,
    color: Color,
    border: BorderStroke?,
    elevation: Float,
    shadowAlpha: Float,
    interactionSource: MutableInteractionSource,
    indication: Indication?,
    enabled: Boolean,
    onClick: () -> Unit,
    contentAlignment: Alignment,
    propagateMinConstraints: Boolean,
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier
            .then(MinimumInteractiveModifier)
            .surface(shape, color, border, elevation, shadowAlpha)
            .clickable(
                interactionSource = interactionSource,
                indication = indication,
                enabled = enabled,
                onClick = onClick
            ),
        contentAlignment = contentAlignment,
        propagateMinConstraints = propagateMinConstraints,
        content = { content() }
    )
}
