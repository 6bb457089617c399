/*
 * Supplies a Compose Indication whose instance draws the wrapped content and then, while the
 * interaction source reports hover, press, focus or drag, a palette.onSurface overlay at 16%
 * alpha. Factories are compared by bounded, radius and color.
 */
package com.kyant.ui

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationInstance
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Dp

public class RippleNodeFactory(
    public val bounded: Boolean,
    public val radius: Dp,
    public val color: Color
) : Indication {

    /**
     * One instance is remembered per interaction source and colour. It reads the four delegated states inside
     * drawIndication, so a state change redraws it rather than recreating it.
     */
    @Composable
    override fun rememberUpdatedInstance(interactionSource: InteractionSource): IndicationInstance {
        val isHovered by interactionSource.collectIsHoveredAsState()
        val isPressed by interactionSource.collectIsPressedAsState()
        val isFocused by interactionSource.collectIsFocusedAsState()
        val isDragged by interactionSource.collectIsDraggedAsState()
        // Read during composition, so a palette change gives a new remember key and therefore a
        // fresh instance.
        val onSurface = palette.onSurface
        return remember(interactionSource, onSurface) {
            object : IndicationInstance {
                override fun ContentDrawScope.drawIndication() {
                    // Content goes first so the overlay lands on top of it; with no active state
                    // only the content is drawn.
                    drawContent()
                    if (isHovered || isPressed || isFocused || isDragged) {
                        // With no size or offset given, drawRect covers the whole draw area, the
                        // same for every state.
                        drawRect(color = onSurface, alpha = 0.16f)
                    }
                }
            }
        }
    }

    override fun hashCode(): Int {
        // Example: bounded = true hashes to 1231, so result starts at 1231 * 31 = 38161; Int
        // products wrap on overflow rather than failing.
        var result = bounded.hashCode() * 31
        // 961 = 31 * 31: one more hash slot between radius and color that always contributes 0
        result = (radius.hashCode() + result) * 961
        return color.hashCode() + result
    }

    /**
     * Checks the same three properties that hashCode mixes, so equal factories hash alike; null or
     * any other type is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RippleNodeFactory) return false
        if (bounded != other.bounded) return false
        if (radius != other.radius) return false
        return color == other.color
    }
}
