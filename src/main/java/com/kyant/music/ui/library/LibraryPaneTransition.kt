package com.kyant.music.ui.library

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer

internal class LibraryPaneTransition(
    private val state: LibraryState
) {
    // Shifts content by up to 72dp while the pane is not fully expanded
    fun Modifier.paneShift(): Modifier =
        graphicsLayer {
            val inversePaneExpand = 1f - state.paneExpandProgressValue
            translationX = density * 72 * inversePaneExpand
        }

    // Shifts content by up to 36dp while the pane is not fully expanded
    fun Modifier.secondaryPaneShift(): Modifier =
        graphicsLayer {
            val inversePaneExpand = 1f - state.paneExpandProgressValue
            translationX = density * 36 * inversePaneExpand
        }

    fun GraphicsLayerScope.paneSlide() {
        val currentValue = state.paneExpandProgressValue
        val targetValue = state.targetPaneExpandProgress
        // Shifts by half the width times the gap between current and target progress, e.g. width
        // 400, current 0.2, target 1 gives -160 px, and 0 once settled.
        translationX = size.width * (currentValue - targetValue) / 2f
    }

    fun onOffsetClick(offset: Offset) {
        // Any click position clears the selection.
        state.selectedSong = null
    }
}
