/*
 * Animates a float toward a target on the calling thread's Choreographer and reports each frame to
 * a ValueUpdateListener. Each animateTo removes the previous frame callback, bumps
 * currentCallbackIncrement and posts a new SpringAnimatorFrameCallback carrying the start value,
 * target and velocity. That callback reposts itself each frame, updating currentValue and
 * currentVelocity here until the spring settles.
 */
package com.kyant.music.uicore.animation

import android.animation.ValueAnimator
import android.os.Build
import android.view.Choreographer

import com.kyant.music.library.widget.ValueUpdateListener

import kotlin.jvm.internal.Ref

class SpringAnimator(
    val valueThreshold: Float,
    val listener: ValueUpdateListener,
) : Animator {
    /**
     * Stiffness is fixed at 300 for every instance.
     */
    val spring = Spring(300f)

    var initialValue: Float = 0f

    var targetValue: Float = 0f

    override var currentValue: Float = 0f

    var currentVelocity: Float = 0f

    var frameCallback: SpringAnimatorFrameCallback? = null

    // Identifies the latest animateTo call so that older frame callbacks stop
    var currentCallbackIncrement = 0

    val choreographer: Choreographer = Choreographer.getInstance()

    fun animateTo(targetValue: Float) {
        initialValue = currentValue
        this.targetValue = targetValue

        // The pre-incremented counter tags the new callback; an older callback already queued for
        // this frame sees the mismatch and returns without writing.
        val increment = ++currentCallbackIncrement
        val durationScale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ValueAnimator.getDurationScale()
        else 1f
        val delayInMillis = 0L * durationScale

        // Removing first keeps at most one callback of this animator posted.
        frameCallback?.let(choreographer::removeFrameCallback)
        frameCallback = SpringAnimatorFrameCallback(
            increment,
            this,
            ref = Ref.LongRef(),
            delayInNanos = (delayInMillis * 1_000_000).toLong(),
            durationScale = durationScale,
            initialValue = initialValue,
            targetValue = this.targetValue,
            currentVelocity = currentVelocity,
            valueThreshold = valueThreshold,
        ).also(choreographer::postFrameCallback)
    }
}
