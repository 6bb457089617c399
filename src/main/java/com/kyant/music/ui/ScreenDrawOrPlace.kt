package com.kyant.music.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset

import com.kyant.ui.navigation.Screen

// The scrim is only drawn while the screen is between its resting states.
fun DrawScope.drawScreenScrim(screen: Screen, color: Color) {
    // These are exact comparisons, so the scrim stays until the animation lands exactly on 0 or 1.
    if (screen.fraction.value != 0f && screen.fraction.value != 1f) {
        drawRect(color = color)
    }
}

fun Placeable.PlacementScope.placeScreen(placeable: Placeable, position: IntOffset) {
    placeable.place(position)
}
