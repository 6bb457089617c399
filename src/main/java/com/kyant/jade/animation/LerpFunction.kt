package com.kyant.jade.animation

import com.kyant.jade.utils.lerp

/**
 * Adapts lerp to a function type taking (start, stop, fraction).
 */
internal class LerpFunction : (Float, Float, Float) -> Float {
    override fun invoke(start: Float, stop: Float, fraction: Float): Float {
        return lerp(start, stop, fraction)
    }
}
