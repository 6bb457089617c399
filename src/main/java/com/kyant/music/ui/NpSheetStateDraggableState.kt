/*
 * Adds delta divided by screenWidth to the progress and clamps it, so 54 px on a 540 px width adds
 * 0.1.
 */
package com.kyant.music.ui

import androidx.compose.foundation.gestures.DraggableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun NpSheetStateDraggableState(
    scope: CoroutineScope,
    screenWidth: Float
) = DraggableState { delta ->
    scope.launch {
        NpSheetState.expandProgress.snapTo(
            (NpSheetState.expandProgress.value + (delta / screenWidth)).coerceIn(0f..1f)
        )
    }
}
