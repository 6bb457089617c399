package com.kyant.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import com.kyant.ui.animation.SmoothScrollState

internal class RichHeadlineOverscrollHalfLambda(private val state: SmoothScrollState) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        // Only downward overscroll moves the layer, at half speed. An offset of 40 gives -20. A
        // zero or negative offset leaves translationY untouched.
        if (state.overscrollOffset.value > 0f) {
            scope.translationY = -state.overscrollOffset.value / 2f
        }
    }
}
