package com.kyant.jade.animation

import kotlin.math.sign

/**
 * Constants of the spline fling that Android's scrollers use: [magicPhysicalCoefficient] is the
 * deceleration of gravity on a screen of [density], in pixels per second squared.
 */
class FlingCalculator(
    @JvmField val friction: Float,
    density: Float
) {
    @JvmField
    val magicPhysicalCoefficient: Float = 9.80665f * 39.37f * (density * 160f) * 0.84f

    /**
     * A fling from [initialVelocity] that travels [distance] (unsigned) in [duration] ms.
     */
    class FlingInfo(
        val initialVelocity: Float,
        @JvmField val distance: Float,
        val duration: Long
    ) {
        val durationDouble: Double get() = duration.toDouble()

        /**
         * The distance in the direction of the velocity.
         */
        val vectorizedDistance: Float get() = distance * initialVelocity.sign

        class FlingResult(val position: Float, val velocity: Float)
    }

    companion object {
        @JvmField
        val DecelerationRate: Float = (Math.log(0.78) / Math.log(0.9)).toFloat()

        @JvmField
        val DecelMinusOne: Float = DecelerationRate - 1f
    }
}
