/*
 * Drives a spring animation of one float that the caller advances by calling updateValueAt with
 * frame times. animateTo records the start point, and start() installs a fresh
 * SimpleSpringAnimatorUpdate as updateValue. That object writes currentValue and currentVelocity
 * back into this animator and swaps updateValue back to the no-op when the spring settles. snapTo
 * jumps at once and installs the no-op too, so later updateValueAt calls return false.
 */
package com.kyant.music.uicore.animation

import android.animation.ValueAnimator
import android.os.Build

import kotlin.jvm.internal.Ref

class SimpleSpringAnimator(
    stiffness: Float,
    val valueThreshold: Float,
) : Animator {
    val spring = Spring(stiffness)

    var isRunning: Boolean = false

    var initialValue: Float = 0f

    var targetValue: Float = 0f

    override var currentValue: Float = 0f

    var currentVelocity: Float = 0f

    /**
     * Starting from currentValue and keeping currentVelocity lets an interrupted animation
     * continue smoothly from where and how fast it was moving.
     */
    fun animateTo(targetValue: Float) {
        initialValue = currentValue
        this.targetValue = targetValue
        start()
    }

    fun snapTo(value: Float) {
        updateValue = NoOpUpdateValue
        isRunning = false
        currentValue = value
        targetValue = value
        currentVelocity = 0f
    }

    fun start() {
        // From API 33 the system animator duration scale stretches play time; older versions use
        // 1.
        val durationScale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ValueAnimator.getDurationScale()
        else 1f
        val delayInMillis = 0L * durationScale

        isRunning = true
        val ref = Ref.LongRef()
        updateValue = SimpleSpringAnimatorUpdate(
            ref,
            (delayInMillis * 1_000_000).toLong(),
            this,
            durationScale,
            initialValue,
            targetValue,
            currentVelocity,
            valueThreshold
        )
    }

    // Advances the animation to the given frame time; returns whether it is still running
    var updateValue: (Long) -> Boolean = NoOpUpdateValue

    fun updateValueAt(frameTimeNanos: Long): Boolean = updateValue.invoke(frameTimeNanos)

    companion object {
        val NoOpUpdateValue: (Long) -> Boolean = { false }
    }
}
