/*
 * Turns a drag's release velocity into a sheet fling toward the screen height.
 */
package com.kyant.music.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class NPSheetFlingLambda(
    private val scope: CoroutineScope,
    private val state: NpSheetState,
    private val screenHeight: Int
) : suspend (CoroutineScope, Float) -> Unit
{
    override suspend fun invoke(dragScope: CoroutineScope, velocity: Float) {
        // This launches in the stored scope, not in dragScope, so invoke returns without waiting
        // for the fling.
        scope.launch {
            state.fling(
                velocity,
                screenHeight.toFloat(),
            )
        }
    }
}
