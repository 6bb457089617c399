package com.kyant.jade.shapes

import android.graphics.Path
import kotlin.math.min

/**
 * Replaces the path with a rectangle whose corners are smooth: each corner curve starts 1.2 times
 * its radius from the corner (at most half the shorter side) and bends through the corner point as
 * a quadratic curve. [individualRadiusArray], when given, holds bottomEnd, bottomStart, topStart,
 * topEnd in that order and takes the place of [radius].
 */
fun Path.makeRoundedRectangle(
    left: Float,
    top: Float,
    right: Float,
    bottom: Float,
    radius: Float,
    individualRadiusArray: FloatArray? = null
) {
    val max = min(right - left, bottom - top) / 2
    fun smooth(index: Int) = min((individualRadiusArray?.get(index) ?: radius) * 1.2f, max).coerceAtLeast(0f)
    val bottomEnd = smooth(0)
    val bottomStart = smooth(1)
    val topStart = smooth(2)
    val topEnd = smooth(3)
    rewind()
    moveTo(left + topStart, top)
    lineTo(right - topEnd, top)
    quadTo(right, top, right, top + topEnd)
    lineTo(right, bottom - bottomEnd)
    quadTo(right, bottom, right - bottomEnd, bottom)
    lineTo(left + bottomStart, bottom)
    quadTo(left, bottom, left, bottom - bottomStart)
    lineTo(left, top + topStart)
    quadTo(left, top, left + topStart, top)
    close()
}
