/*
 * Forwards every value update of the container's spring animator to handleSpringUpdate.
 */
package com.kyant.music.ui.nowplaying

import com.kyant.jade.animation.Animator

class NPContainerSpringUpdateListener(private val container: NPContainer) : Animator.ValueUpdateListener {
    override fun onValueUpdate(animator: Animator) {
        handleSpringUpdate(container, animator)
    }
}
