/*
 * Shared PathInterpolator instances, each a cubic curve from (0,0) to (1,1) through the two given
 * control points.
 */
package com.kyant.jade.utils

import android.view.animation.PathInterpolator

/**
 * The Material motion easing curves.
 */
object Interpolators {
    @JvmField
    val STANDARD_DECELERATE = PathInterpolator(0f, 0f, 0f, 1f)

    @JvmField
    val STANDARD_ACCELERATE = PathInterpolator(0.3f, 0f, 1f, 1f)

    @JvmField
    val LEGACY_DECELERATE = PathInterpolator(0f, 0f, 0.2f, 1f)
}
