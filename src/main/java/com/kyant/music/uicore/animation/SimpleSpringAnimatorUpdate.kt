/*
 * Computes one frame of a SimpleSpringAnimator's spring from the parameters captured when start()
 * ran. The LongRef holds the first frame's timestamp, so elapsed time counts from the first
 * invocation rather than from construction. Each call asks the animator's spring for its state at
 * that elapsed time and writes the result back into the animator, returning true while motion
 * continues.
 */
package com.kyant.music.uicore.animation

import kotlin.jvm.internal.Ref

internal class SimpleSpringAnimatorUpdate(
    private val ref: Ref.LongRef,
    private val delayInNanos: Long,
    private val animator: SimpleSpringAnimator,
    private val durationScale: Float,
    private val initialValue: Float,
    private val targetValue: Float,
    private val currentVelocity: Float,
    private val valueThreshold: Float,
) : (Long) -> Boolean {
    override fun invoke(frameTimeNanos: Long): Boolean {
        // The first frame marks the start time
        if (ref.element == 0L) {
            ref.element = frameTimeNanos
        }
        val playTimeNanos = frameTimeNanos - ref.element

        val shouldContinue = if (playTimeNanos >= delayInNanos) {
            val result = with(animator.spring) {
                stateAt(
                    playTimeInSeconds = playTimeNanos / 1_000_000_000f / durationScale,
                    initialValue = initialValue,
                    targetValue = targetValue,
                    initialVelocity = currentVelocity,
                    valueThreshold = valueThreshold,
                )
            }
            // On settling, the animator lands exactly on its targetValue with zero velocity and
            // detaches this object, so further updateValueAt calls return false.
            if (result.isAtEquilibrium) {
                animator.updateValue = SimpleSpringAnimator.NoOpUpdateValue
                animator.isRunning = false
                animator.currentValue = animator.targetValue
                animator.currentVelocity = 0f
                false
            } else {
                animator.currentValue = result.x
                animator.currentVelocity = result.v
                true
            }
        } else {
            true
        }

        return shouldContinue
    }
}
