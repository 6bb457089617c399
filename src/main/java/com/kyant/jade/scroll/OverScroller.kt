/*
 * Animates an over-scroll back to zero: the spring runs on the damped distance, and update() maps
 * its value back to the raw distance the caller copies.
 */
package com.kyant.jade.scroll

import com.kyant.jade.animation.SpringAnimator
import com.kyant.jade.animation.springAnimator
import kotlin.math.abs
import kotlin.math.sign

@Suppress("UnnecessaryVariable")
internal class OverScroller {
    @JvmField
    var currentVelocity = 0f

    @JvmField
    var currentDistance = 0f

    @JvmField
    var viewportRange = 0f

    val springAnimator: SpringAnimator = springAnimator(0f, 0f, 170f)

    @JvmField
    var isFinished = true

    /**
     * Snaps the spring to the damped form of currentDistance, maps it back to raw, and scales the
     * raw velocity by the curve's slope m²/(|raw| + m)². At raw equal to viewportRange the slope
     * is 1/4. The spring then starts toward 0.
     */
    fun release(velocity: Float) {
        var velocity = velocity
        val initialDistance =
            (viewportRange - viewportRange * viewportRange / (abs(currentDistance) + viewportRange)) *
                currentDistance.sign
        val targetDistance =
            (viewportRange - viewportRange * viewportRange / (abs(currentDistance) + viewportRange)) *
                currentDistance.sign
        springAnimator.snapTo(targetDistance)
        if (currentDistance != 0f) {
            val absDistance = abs(initialDistance)
            val rawDistance = if (absDistance < viewportRange) {
                (viewportRange * viewportRange / (viewportRange - absDistance) - viewportRange) * initialDistance.sign
            } else {
                initialDistance.sign * viewportRange
            }
            val denominator = abs(rawDistance) + viewportRange
            velocity *= viewportRange * viewportRange / (denominator * denominator)
        }
        springAnimator.apply {
            initialValue = currentValue
            targetValue = 0f
            currentVelocity = velocity
            start()
        }
        isFinished = false
    }

    /**
     * Inverse of the damping, m²/(m - |d|) - m: a damped 50 with range 100 gives raw 100, and a
     * damped value at or beyond the range is clamped to ±range. Finished once the spring stops
     * running.
     */
    fun update() {
        if (!isFinished) {
            val currDistance = springAnimator.currentValue
            val absDistance = abs(currDistance)
            currentDistance = if (absDistance < viewportRange) {
                (viewportRange * viewportRange / (viewportRange - absDistance) - viewportRange) * currDistance.sign
            } else {
                currDistance.sign * viewportRange
            }
            currentVelocity = springAnimator.currentVelocity
            isFinished = !springAnimator.isRunning
        }
    }
}
