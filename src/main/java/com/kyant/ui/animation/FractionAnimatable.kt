/*
 * Wraps a Compose Animatable that runs in percentage units, 100 times the fraction, and converts
 * back on the way out. Value, target and velocity are divided by the scale inside derived state.
 * animateTo multiplies both the target and the starting velocity by the scale before handing them
 * over.
 */
package com.kyant.ui.animation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue

class FractionAnimatable(fraction: Float) {
    // The fraction is animated as a percentage, with a visibility threshold of one percent.
    private val scale = 100f
    private val percentage = Animatable(fraction * scale, Float.VectorConverter, 1f)

    val value: Float by derivedStateOf {
        percentage.value / scale
    }
    val targetValue: Float by derivedStateOf {
        percentage.targetValue / scale
    }
    val velocity: Float by derivedStateOf {
        percentage.velocity / scale
    }
    val isRunning: Boolean by derivedStateOf {
        percentage.isRunning
    }

    /**
     * The default initial velocity is the current velocity in fraction units, which is multiplied
     * back, so motion carries on: 50 percent per second becomes 0.5, then 50 again. A target of
     * 0.3 animates toward 30.
     */
    suspend fun animateTo(
        targetFraction: Float,
        animationSpec: SpringSpec<Float>,
        initialVelocity: Float = percentage.velocity / scale
    ) = percentage.animateTo(
        targetValue = targetFraction * scale,
        animationSpec = animationSpec,
        initialVelocity = initialVelocity * scale
    )
}
