/*
 * Builds a vertical scroll modifier around the ScrollState held by a SmoothScrollState. A
 * nested-scroll connection outermost receives the scroll that verticalScroll dispatches, and the
 * graphics layer shifts the content by the state's redistributed delta.
 */
package com.kyant.ui.animation

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll

fun Modifier.smoothVerticalScroll(
    state: SmoothScrollState,
    enabled: Boolean,
    flingBehavior: FlingBehavior,
    reverseScrolling: Boolean
): Modifier = composed {
    // Keyed on state, so a new connection is built whenever a different state is passed.
    val overscrollNestedScrollConnection = remember(state) {
        SmoothVerticalOverscrollNestedScrollConnection(state)
    }

    // Clipping comes before the translation layer, so content moved by the offset is cut at the
    // original bounds.
    this
        .nestedScroll(overscrollNestedScrollConnection)
        .clip(RectangleShape)
        .verticalScroll(
            state = state.scrollState,
            enabled = enabled,
            flingBehavior = flingBehavior,
            reverseScrolling = reverseScrolling
        )
        .graphicsLayer {
            translationY = state.redistributedDelta
        }
}
