/*
 * Builds a toggleable surface. The caller's modifier, MinimumInteractiveModifier and surface come
 * first, then toggleable. Toggleable treats selected as an on/off value and reports each tap to
 * onClick with the flipped value.
 */
package com.kyant.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.selection.toggleable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

@Composable
internal fun SurfaceToggleableContent(
    modifier: Modifier,
    shape: Shape,
    color: Color,
    border: BorderStroke?,
    elevation: Float,
    shadowAlpha: Float,
    selected: Boolean,
    interactionSource: MutableInteractionSource,
    indication: Indication?,
    enabled: Boolean,
    onClick: (Boolean) -> Unit,
    contentAlignment: Alignment,
    propagateMinConstraints: Boolean,
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier
            .then(MinimumInteractiveModifier)
            .surface(shape, color, border, elevation, shadowAlpha)
            .toggleable(
                value = selected,
                interactionSource = interactionSource,
                indication = indication,
                enabled = enabled,
                onValueChange = onClick
            ),
        contentAlignment = contentAlignment,
        propagateMinConstraints = propagateMinConstraints,
        content = { content() }
    )
}
