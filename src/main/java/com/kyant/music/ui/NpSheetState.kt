/*
 * Holds one shared sheet progress as an Animatable that stays in 0..1. Drags snap it directly, and
 * fling springs it to an end chosen by the release velocity's sign.
 */
package com.kyant.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.spring
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import kotlin.math.roundToInt

object NpSheetState {
    val expandProgress = Animatable(0f, Float.VectorConverter, 0.01f)

    val expandProgressValue by derivedStateOf { expandProgress.value }

    val targetExpandProgress by derivedStateOf { expandProgress.targetValue.roundToInt() }

    val collapsed by derivedStateOf { expandProgress.value == 0f }

    val expanded by derivedStateOf { expandProgress.value == 1f }

    suspend fun fling(velocity: Float, draggableHeight: Float) {
        when {
            velocity > 0 -> {
                // Positive velocity steps up: 0.4 truncates to 0, plus 1 gives 1, and 2 from a
                // full sheet is capped at 1. Dividing by draggableHeight gives velocity in
                // progress units, and a zero height starts from rest.
                expandProgress.animateTo(
                    (expandProgress.value.toInt() + 1).toFloat().coerceAtMost(1f),
                    spring(stiffness = 200f, visibilityThreshold = 1 / 10000f),
                    if (draggableHeight != 0f) velocity / draggableHeight else 0f
                )
            }
            velocity < 0 -> {
                // Negative velocity truncates down, so 0.7 targets 0, with a stiffer spring.
                expandProgress.animateTo(
                    expandProgress.value.toInt().toFloat().coerceAtLeast(0f),
                    spring(stiffness = 400f, visibilityThreshold = 1 / 10000f),
                    if (draggableHeight != 0f) velocity / draggableHeight else 0f
                )
            }
            else -> {
                // Without velocity it settles on the nearest end: 0.4 goes to 0, 0.5 to 1.
                expandProgress.animateTo(
                    expandProgress.value.roundToInt().toFloat().coerceIn(0f..1f),
                    spring(stiffness = 200f, visibilityThreshold = 1 / 10000f),
                    0f
                )
            }
        }
    }
}
