/*
 * Animates a float from initialValue to targetValue over duration milliseconds on Choreographer
 * frames, passing each value to the listener. start() captures the endpoints, delay and duration
 * at call time, then posts a frame callback that re-posts itself until the time is up. snapTo
 * stops any run and jumps to a value. Calling start() while running cancels the earlier callback
 * and restarts from initialValue, not from currentValue.
 */
package com.kyant.jade.animation

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.os.Build
import android.view.Choreographer
import com.kyant.jade.animation.Animator.ValueUpdateListener
import com.kyant.jade.utils.lerp

public class LinearAnimator internal constructor(
    public var initialValue: Float,
    public var targetValue: Float,
    public var duration: Long,
    public val interpolator: TimeInterpolator?,
    public val listener: ValueUpdateListener
) : Animator {
    /**
     * Choreographer.getInstance belongs to the calling thread's Looper, so the animator must be
     * built on a looper thread, and its frames run there.
     */
    private val choreographer: Choreographer = Choreographer.getInstance()

    var isRunning: Boolean = false
        private set

    override var currentValue: Float = initialValue
        private set

    var startDelay: Long = 0

    private var frameCallback: Choreographer.FrameCallback? = null

    public fun snapTo(currentValue: Float) {
        if (isRunning) {
            isRunning = false
            choreographer.removeFrameCallback(frameCallback)
        }
        this.currentValue = currentValue
        // Setting targetValue as well makes the animator read as settled at this value.
        targetValue = currentValue
        listener.onValueUpdate(this)
    }

    fun start() {
        // The system animator duration scale stretches both the delay and the duration, and a
        // scale of 0 ends the run on its first frame. Below API 33 the scale is taken as 1.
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
        // A startTime of 0 means no frame has arrived yet; the first frame's timestamp becomes the
        // origin, so timing starts at the first frame rather than at the start() call.
        var startTime = 0L
        // These snapshots keep later property changes from affecting a run already in progress.
        val initialValue = initialValue
        val targetValue = targetValue
        // Converts milliseconds to nanoseconds to match frameTimeNanos; for example, 300 ms at
        // scale 1 becomes 300_000_000.
        val startDelay = (startDelay * 1_000_000 * durationScale).toLong()
        val duration = (duration * 1_000_000 * durationScale).toLong()
        frameCallback = Choreographer.FrameCallback { frameTimeNanos ->
            if (startTime == 0L) {
                startTime = frameTimeNanos
            }
            when {
                frameTimeNanos - startTime < startDelay -> {
                    choreographer.postFrameCallback(frameCallback)
                }

                frameTimeNanos - startTime - startDelay >= duration -> {
                    if (isRunning) {
                        isRunning = false
                        choreographer.removeFrameCallback(frameCallback)
                        // The run ends exactly on targetValue, whatever the interpolator returned
                        // on the last frame.
                        currentValue = targetValue
                        listener.onValueUpdate(this)
                    }
                }

                else -> {
                    // Example: 150 ms into a 300 ms run gives a progress of 0.5, which the
                    // interpolator may reshape before the lerp.
                    var progress = (frameTimeNanos - startTime - startDelay).toFloat() / duration
                    progress = interpolator?.getInterpolation(progress) ?: progress
                    currentValue = lerp(initialValue, targetValue, progress)
                    listener.onValueUpdate(this)
                    choreographer.postFrameCallback(frameCallback)
                }
            }
        }
        choreographer.postFrameCallback(frameCallback)
    }
}
