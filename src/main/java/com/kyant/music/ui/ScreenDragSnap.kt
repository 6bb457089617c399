/*
 * Moves a screen's fraction by drag delta divided by width, clamped to 0..1, without animation.
 */
package com.kyant.music.ui

import com.kyant.ui.navigation.Screen

suspend fun screenDragSnap(screen: Screen, delta: Float, width: Float) {
    val previousFraction = screen.fraction.value
    val fraction = (previousFraction + delta / width).coerceIn(0f..1f)
    screen.fraction.percentage.snapTo(fraction * screen.fraction.scale)
}
