/*
 * Composes the moving part of a toggle: with classId 0 a 16dp surface-coloured circle slid
 * sideways by an animated offset, otherwise a primary-coloured circle whose diameter animates. The
 * checked flag picks each animation's target.
 */
package com.kyant.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

class SwitchContentLambda(private val classId: Int, private val checked: Boolean) {

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // The State itself, not its value, goes to the layer block below.
                val offset = animateDpAsState(
                    targetValue = if (checked) 20.dp else 4.dp
                )
                // Keyed on the State object, so SwitchOffsetLambda is built once; it reads the
                // offset in the layer step and converts Dp to pixels.
                Surface(
                    modifier = Modifier
                        .size(16.dp)
                        .graphicsLayer(remember(offset) { SwitchOffsetLambda(offset, 0) }),
                    shape = CircleShape,
                    color = palette.surface
                ) {}
            }
            // any other id draws the dot of a radio button
            else -> Surface(
                modifier = Modifier.size(
                    animateDpAsState(
                        targetValue = if (checked) 12.dp else 0.dp
                    ).value
                ),
                shape = CircleShape,
                color = palette.primary
            ) {}
        }
    }
}
