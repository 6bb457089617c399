/*
 * Factory functions that build the two animators without starting them: a float animator that runs
 * from 0 up to a target (1 by default) over a duration, and a spring animator between two given
 * values with a 0.5 threshold and a no-op listener by default.
 */
package com.kyant.jade.animation

import android.view.animation.Interpolator
import com.kyant.jade.animation.Animator.ValueUpdateListener

/**
 * This imitates [android.animation.ValueAnimator.ofFloat] and is capable of interrupting.
 */
public fun floatAnimator(
    duration: Long,
    targetValue: Float = 1f,
    interpolator: Interpolator? = null,
    listener: ValueUpdateListener
): LinearAnimator {
    // The start value is fixed at 0, so the value runs from 0 to targetValue; nothing moves until
    // start() is called.
    return LinearAnimator(
        initialValue = 0f,
        targetValue = targetValue,
        duration = duration,
        interpolator = interpolator,
        listener = listener
    )
}

/**
 * This imitates [androidx.dynamicanimation.animation.SpringAnimation] and is capable of
 * working without initial velocity and interrupting.
 */
public fun springAnimator(
    initialValue: Float,
    targetValue: Float,
    stiffness: Float,
    dampingRatio: Float = 1f,
    valueThreshold: Float = 0.5f,
    listener: ValueUpdateListener = ValueUpdateListener {}
): SpringAnimator {
    // Nothing moves until start() or animateTo(); the spring stops once both its offset and its
    // speed fall under limits derived from valueThreshold.
    return SpringAnimator(
        initialValue = initialValue,
        targetValue = targetValue,
        stiffness = stiffness,
        valueThreshold = valueThreshold,
        listener = listener
    )
}
