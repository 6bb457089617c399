package com.kyant.jade.animation

import androidx.tracing.Trace

/**
 * Adapts Trace.lerp to a function type taking (start, stop, fraction).
 */
internal class LerpFunction : (Float, Float, Float) -> Float {
    override fun invoke(start: Float, stop: Float, fraction: Float): Float {
        return Trace.lerp(start, stop, fraction)
    }
}
