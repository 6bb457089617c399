/*
 * Moves a float toward targetValue along a critically damped spring on Choreographer frames,
 * carrying velocity across restarts. start() snapshots the start value, target, current velocity
 * and threshold. Each frame then computes position and velocity in closed form from the elapsed
 * time. animateTo restarts from currentValue, so an interrupted motion continues smoothly. Once
 * value and speed are both near rest, the animator lands on the target with zero velocity and
 * stops; snapTo stops at once.
 */
package com.kyant.jade.animation

import android.animation.ValueAnimator
import android.os.Build
import android.view.Choreographer
import android.view.Choreographer.FrameCallback
import com.kyant.jade.animation.Animator.ValueUpdateListener
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.sqrt

public class SpringAnimator internal constructor(
    public var initialValue: Float,
    public var targetValue: Float,
    stiffness: Float,
    public var valueThreshold: Float,
    public val listener: ValueUpdateListener
) : Animator {
    private val choreographer: Choreographer = Choreographer.getInstance()

    private val spring = Spring().apply {
        val mass = 1f
        // With unit mass, a stiffness of 150 gives omega0 of about 12.25 rad/s.
        omega0 = sqrt(stiffness / mass)
    }

    var isRunning: Boolean = false
        private set

    override var currentValue: Float = initialValue
        private set

    /**
     * start() uses this as the initial velocity, so setting it beforehand gives the spring a
     * fling.
     */
    public var currentVelocity: Float = 0f

    private var frameCallback: FrameCallback? = null

    public fun animateTo(targetValue: Float) {
        // Starting from currentValue and the current velocity keeps both continuous when the
        // target changes mid-flight.
        initialValue = currentValue
        this.targetValue = targetValue
        start()
    }

    public fun snapTo(currentValue: Float) {
        if (isRunning) {
            isRunning = false
            choreographer.removeFrameCallback(frameCallback)
        }
        this.currentValue = currentValue
        targetValue = currentValue
        // Clearing the velocity makes the next start begin at rest.
        currentVelocity = 0f
        listener.onValueUpdate(this)
    }

    fun start() {
        val durationScale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ValueAnimator.getDurationScale()
        } else {
            1f
        }
        if (isRunning) {
            isRunning = false
            choreographer.removeFrameCallback(frameCallback)
        }
        isRunning = true
        var startTime = 0L
        val initialValue = initialValue
        val targetValue = targetValue
        val initialVelocity = currentVelocity
        val threshold = valueThreshold
        val startDelay = (0 * durationScale).toLong()
        frameCallback = FrameCallback { frameTimeNanos ->
            if (startTime == 0L) {
                startTime = frameTimeNanos
            }
            when {
                frameTimeNanos - startTime < startDelay -> {
                    choreographer.postFrameCallback(frameCallback)
                }

                else -> {
                    // Closed-form solution of a critically damped spring
                    val t = (frameTimeNanos - startTime) / 1_000_000_000F / durationScale
                    // t is in seconds since the first frame and is divided by the duration scale,
                    // so a scale of 2 runs the spring at half speed.
                    val omega0 = spring.omega0
                    // The code computes x(t) = target + (d + (omega0·d + v0)·t)·e^(−omega0·t) with
                    // d = initial offset, and the velocity as its derivative (a −
                    // omega0·b)·e^(−omega0·t). Example: d = 100, v0 = 0, omega0 ≈ 12.25 at t = 0.5
                    // gives b = 712.5 and an offset of about 1.56.
                    val expMinusOmega0T = exp(-omega0 * t)
                    val diffInitial = initialValue - targetValue
                    val a = omega0 * diffInitial + initialVelocity
                    val b = diffInitial + a * t
                    val c = a - omega0 * b
                    val newValue = expMinusOmega0T * b + targetValue
                    val newVelocity = expMinusOmega0T * c
                    // With animations off (duration scale 0) t is not finite, so the spring lands at
                    // once.
                    val currentState = Spring.SpringState(
                        newValue,
                        newVelocity,
                        durationScale == 0f || abs(newValue - targetValue) < threshold &&
                                abs(newVelocity) < threshold * 62.5
                    )
                    // At rest means an offset under threshold and a speed under threshold × 62.5
                    // per second; with the default 0.5 that speed is 31.25 units/s.
                    if (currentState.isAtEquilibrium) {
                        if (isRunning) {
                            isRunning = false
                            choreographer.removeFrameCallback(frameCallback)
                            // Landing exactly on the target with zero velocity lets a later
                            // animateTo start at rest.
                            currentValue = targetValue
                            currentVelocity = 0f
                            listener.onValueUpdate(this)
                        }
                    } else {
                        // Publishes the computed state and re-posts for the next frame.
                        currentValue = currentState.x
                        currentVelocity = currentState.v
                        listener.onValueUpdate(this)
                        choreographer.postFrameCallback(frameCallback)
                    }
                }
            }
        }
        choreographer.postFrameCallback(frameCallback)
    }
}
