package com.kyant.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import com.kyant.ui.animation.SmoothScrollState

internal class RichHeadlineOverscrollLambda(private val state: SmoothScrollState) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        // Follows the overscroll offset one-to-one, in both directions.
        scope.translationY = state.overscrollOffset.value
    }
}
