package com.kyant.jade.animation

/**
 * An animation of one Float value, which it reports to its [ValueUpdateListener] on each frame.
 */
interface Animator {
    val currentValue: Float

    fun interface ValueUpdateListener {
        fun onValueUpdate(animator: Animator)
    }
}
