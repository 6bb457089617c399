/*
 * Steps a SpringAnimator by one Choreographer frame and schedules the next. It reads and writes
 * the animator's shared fields currentValue, currentVelocity and frameCallback. It relies on
 * currentCallbackIncrement to drop itself once a newer animateTo has run. Timing starts at the
 * first frame it receives, and elapsed time is divided by the duration scale captured at
 * animateTo.
 */
package com.kyant.music.uicore.animation

import android.view.Choreographer

import kotlin.jvm.internal.Ref

class SpringAnimatorFrameCallback(
    private val callbackIncrement: Int,
    private val animator: SpringAnimator,
    private val ref: Ref.LongRef,
    private val delayInNanos: Long,
    private val durationScale: Float,
    private val initialValue: Float,
    private val targetValue: Float,
    private val currentVelocity: Float,
    private val valueThreshold: Float,
) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
        with(animator) {
            // A later animateTo call has replaced this callback
            if (callbackIncrement != currentCallbackIncrement) {
                return
            }

            // Zero marks the origin as unset, so the first delivered frame fixes it.
            if (ref.element == 0L) {
                ref.element = frameTimeNanos
            }
            val playTimeNanos = frameTimeNanos - ref.element
            if (playTimeNanos < delayInNanos) {
                // Reposts animator.frameCallback, which is this object while its increment is
                // current.
                choreographer.postFrameCallback(frameCallback)
                return
            }

            val result = spring.stateAt(
                playTimeInSeconds = playTimeNanos / 1_000_000_000f / durationScale,
                initialValue = this@SpringAnimatorFrameCallback.initialValue,
                targetValue = this@SpringAnimatorFrameCallback.targetValue,
                initialVelocity = this@SpringAnimatorFrameCallback.currentVelocity,
                valueThreshold = this@SpringAnimatorFrameCallback.valueThreshold,
            )

            with(listener) {
                if (result.isAtEquilibrium) {
                    // The equilibrium branch does not repost, so onValueUpdate reports the exact
                    // target once and the loop ends; the removal also clears any pending post of
                    // this callback.
                    frameCallback?.let(choreographer::removeFrameCallback)
                    currentValue = animator.targetValue
                    currentVelocity = 0f
                    onValueUpdate(animator)
                } else {
                    currentValue = result.x
                    currentVelocity = result.v
                    onValueUpdate(animator)

                    // Without this repost the value would freeze after the current frame.
                    choreographer.postFrameCallback(frameCallback)
                }
            }
        }
    }
}
