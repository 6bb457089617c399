/*
 * Builds a selectable surface with the same chain as the clickable variant, but with selectable in
 * place of clickable. This exposes the selected flag to accessibility services as a selection
 * state.
 */
package com.kyant.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.selection.selectable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

@Composable
internal fun SurfaceSelectableContent(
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
    onClick: () -> Unit,
    contentAlignment: Alignment,
    propagateMinConstraints: Boolean,
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier
            .then(MinimumInteractiveModifier)
            .surface(shape, color, border, elevation, shadowAlpha)
            .selectable(
                selected = selected,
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
