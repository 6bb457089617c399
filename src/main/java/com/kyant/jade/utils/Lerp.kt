package com.kyant.jade.utils

import android.graphics.Path
import android.graphics.RectF
import com.kyant.jade.shapes.makeRoundedRectangle

/**
 * [start] at fraction 0, [stop] at 1, on a straight line between and beyond.
 */
fun lerp(start: Float, stop: Float, fraction: Float): Float = start + (stop - start) * fraction

/**
 * Replaces the path with [rect] rounded by [radius] (smooth corners).
 */
fun Path.makeRoundedRectangle(rect: RectF, radius: Float) {
    makeRoundedRectangle(rect.left, rect.top, rect.right, rect.bottom, radius)
}
