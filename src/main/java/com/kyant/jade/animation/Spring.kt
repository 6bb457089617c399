package com.kyant.jade.animation

/**
 * A spring's natural angular frequency, in radians per second.
 */
class Spring {
    var omega0 = 0f

    /**
     * Position [x] and velocity [v] at one moment, and whether the spring has come to rest there.
     */
    class SpringState(val x: Float, val v: Float, val isAtEquilibrium: Boolean)
}
