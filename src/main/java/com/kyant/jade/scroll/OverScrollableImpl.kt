/*
 * Drives vertical scrolling of a wrapped ViewGroup, with rubber-band over-scroll at both ends, by
 * combining touch dragging, spline flings and a spring-back animation. Touch moves and fling
 * frames both go through scrollByInternal. It splits each delta between undoing existing
 * over-scroll, moving the content in whole pixels and adding new over-scroll. computeScrollY must
 * run on each animation frame: a fling that hits an edge hands its velocity to the spring, and a
 * spring that crosses back past the edge hands its velocity to a new fling. interceptTouchEvent
 * sets the fast-scroller flag that touchEvent uses to route events, and positions grow toward the
 * end of the content.
 */
package com.kyant.jade.scroll

import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.AnimationUtils
import com.kyant.jade.animation.FlingCalculator.FlingInfo.FlingResult
import kotlin.math.abs
import kotlin.math.cbrt
import kotlin.math.sign
import kotlin.math.sqrt

@Suppress("MemberVisibilityCanBePrivate")
internal abstract class OverScrollableImpl(scrollable: Scrollable) : Scrollable {
    /**
     * The `as` cast throws ClassCastException at construction unless the Scrollable passed in is a
     * ViewGroup; every view call below goes through this reference.
     */
    private val delegate = scrollable as ViewGroup

    val scrollFlinger = SplineScrollFlinger()

    val overScroller = OverScroller()

    var onScrollStateChangeListener: ((state: ScrollState) -> Unit)? = null

    var onScrollChangeListener: ((newScrollPositionY: Float, oldScrollPositionY: Float) -> Unit)? =
        null

    @JvmField
    internal var maxOverScrollY = 0f

    /**
     * Damps the raw over-scroll into the distance shown: m - m²/(|y| + m), signed like y, which
     * approaches but never reaches maxOverScrollY. With maxOverScrollY 100, a raw 100 shows as 100
     * - 10000/200 = 50, and a raw 300 shows as 75.
     */
    val overScrollY: Float
        get() {
            val y = overScrollRawY
            return if (y != 0f) {
                (maxOverScrollY - maxOverScrollY * maxOverScrollY / (abs(y) + maxOverScrollY)) * y.sign
            } else {
                0f
            }
        }

    /**
     * Visible position: whole-pixel view offset plus the sub-pixel remainder plus the damped
     * over-scroll, so it falls below 0 or past getScrollRange() while over-scrolled.
     */
    fun getScrollPositionY(): Float {
        return computeScrollOffsetY() + accumulatedY + overScrollY
    }

    /**
     * Same sum with the undamped over-scroll, so scrollByInternal and the fling compare it
     * directly against 0 and getScrollRange().
     */
    private fun getScrollRawY(): Float {
        return computeScrollOffsetY() + accumulatedY + overScrollRawY
    }

    abstract fun getScrollRange(): Float

    abstract fun computeScrollOffsetY(): Int

    abstract fun computeScrollRangeY(): Int

    abstract fun computeScrollExtentY(): Int

    abstract fun setVelocity(velocity: Float)

    /**
     * The displacement of the target value for [computeScrollOffsetY].
     */
    private var accumulatedY = 0f

    /**
     * Undamped over-scroll, negative past the top and positive past the end; copied from
     * overScroller.currentDistance when dragging or the spring changes it, and reset to 0 when the
     * spring crosses the edge.
     */
    private var overScrollRawY = 0f

    /**
     * lastId is -1 between gestures, and pointer ids are never negative, so the first event of
     * each gesture resets lastY.
     */
    private var lastId = -1
    private var lastY = 0f
    private var isDragging = false

    private val velocityTracker = VelocityTracker.obtain()

    /**
     * Positive delta moves toward the end. The delta is spent in order: first undoing over-scroll
     * on the side it moves away from, then moving content up to the edge, then any rest becomes
     * over-scroll on the far side. With range 1000, raw position 990 and delta 30: there is no top
     * over-scroll, 10 scrolls the content to 1000, and the remaining 20 becomes over-scroll past
     * the end.
     */
    internal fun scrollByInternal(delta: Float, fromTouch: Boolean) {
        // A zero delta returns before any step, so no listener is called.
        if (delta == 0f) {
            return
        }
        val oldScrollPositionY = getScrollPositionY()
        val scrollRange = getScrollRange()
        var rawScrollY = getScrollRawY()
        var remainingDelta = delta

        // Moves the content, keeping the sub-pixel remainder in accumulatedY
        fun contentScrollBy(delta: Float) {
            val currentPosition = getScrollPositionY()
            val newPosition = currentPosition + delta
            val currScrollPosition = Math.round(currentPosition)
            val newScrollPosition = Math.round(newPosition)
            scrollBy(0, newScrollPosition - currScrollPosition)
            accumulatedY = newPosition - newScrollPosition
            rawScrollY = getScrollRawY()
            remainingDelta -= delta
        }

        // Stops any running spring, adds the delta to the raw over-scroll and zeroes its velocity,
        // so a drag holds the over-scroll still under the finger.
        fun overScrollBy(delta: Float) {
            overScroller.apply {
                isFinished = true
                currentDistance += delta
                currentVelocity = 0f
                if (overScrollRawY != currentDistance) {
                    overScrollRawY = currentDistance
                    invalidate()
                }
            }
            rawScrollY = getScrollRawY()
            remainingDelta -= delta
            // A fling that reaches an edge ends here, and its current velocity starts the spring,
            // so the momentum carries into the over-scroll and back.
            if (!fromTouch) {
                scrollFlinger.isFinished = true
                overScroller.release(scrollFlinger.currVelocity)
            }
        }

        if (delta > 0f) {
            // Past the top rawScrollY is negative, so -rawScrollY is the part of the delta used
            // first to pull the over-scroll back to 0.
            val preConsumedDelta = 0 - rawScrollY
            if (preConsumedDelta > 0f) {
                overScrollBy(
                    delta = if (delta > preConsumedDelta) {
                        preConsumedDelta
                    } else {
                        delta
                    }
                )
            }
            if (remainingDelta > 0f) {
                val consumedDelta = scrollRange - rawScrollY
                if (consumedDelta > 0f) {
                    contentScrollBy(
                        delta = if (remainingDelta > consumedDelta) {
                            consumedDelta
                        } else {
                            remainingDelta
                        }
                    )
                }
            }
            if (remainingDelta > 0f) {
                overScrollBy(
                    delta = remainingDelta
                )
            }
        } else {
            // Past the end scrollRange - rawScrollY is negative; the step is the whole delta if it
            // fits, otherwise enough to undo the entire over-scroll.
            val preConsumedDelta = scrollRange - rawScrollY
            if (preConsumedDelta < 0f) {
                overScrollBy(
                    delta = if (delta > preConsumedDelta) {
                        delta
                    } else {
                        -overScrollRawY
                    }
                )
            }
            if (remainingDelta < 0f) {
                val consumedDelta = 0 - rawScrollY
                if (consumedDelta < 0f) {
                    contentScrollBy(
                        delta = if (remainingDelta < consumedDelta) {
                            consumedDelta
                        } else {
                            remainingDelta
                        }
                    )
                }
            }
            if (remainingDelta < 0f) {
                overScrollBy(
                    delta = remainingDelta
                )
            }
        }
        // Listeners get one call per scrollByInternal, with the position from before the first
        // step.
        onScrollChanged(
            newScrollPositionY = getScrollPositionY(),
            oldScrollPositionY = oldScrollPositionY
        )
    }

    /**
     * Writes the visible position to a NestedScrollableParent as consumedExtraTop only when it
     * differs, then moves the fast scroller and calls the listener.
     */
    open fun onScrollChanged(newScrollPositionY: Float, oldScrollPositionY: Float) {
        val parent = delegate.parent
        (parent as? NestedScrollableParent)?.let {
            if (it.consumedExtraTop != newScrollPositionY) {
                it.consumedExtraTop = newScrollPositionY
            }
        }
        getFastScroller().updateBounds()
        onScrollChangeListener?.invoke(newScrollPositionY, oldScrollPositionY)
    }

    private var scrollState = ScrollState.Idle

    /**
     * A repeated state returns false and does nothing, so listeners and the fast scroller see only
     * changes; Idle hides the fast scroller, and Dragging and Settling show it.
     */
    internal open fun setScrollState(newState: ScrollState): Boolean {
        if (scrollState == newState) {
            return false
        }
        scrollState = newState
        when (newState) {
            ScrollState.Idle -> {
                getFastScroller().hideScroller()
            }
            ScrollState.Dragging -> {
                getFastScroller().showScroller()
            }
            ScrollState.Settling -> {
                getFastScroller().showScroller()
            }
        }
        onScrollStateChangeListener?.invoke(newState)
        return true
    }

    internal fun touchEvent(event: MotionEvent) {
        // Set by interceptTouchEvent when the touch lands on the visible fast-scroller thumb; such
        // events go entirely to the fast scroller.
        if (isDraggingFastScroller) {
            getFastScroller().onTouchEvent(event)
            return
        }
        // Follows the pointer with the highest index; when that pointer changes, lastY restarts
        // from its position so switching fingers adds no jump.
        val index = event.pointerCount - 1
        val pointerId = event.getPointerId(index)
        if (pointerId != lastId) {
            // pointer has changed
            lastId = pointerId
            lastY = event.getY(index)
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.getY(index)
                velocityTracker.apply {
                    clear()
                    addMovement(event)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val y = event.getY(index)
                // Negated so that moving the finger up, toward smaller y, scrolls toward the end.
                val deltaY = -(y - lastY)
                lastY = y
                // Dragging starts on the first move with any nonzero delta; the 5 px threshold
                // only applies in interceptTouchEvent.
                if (!isDragging && deltaY != 0f) {
                    isDragging = true
                    setScrollState(ScrollState.Dragging)
                }
                velocityTracker.addMovement(event)
                if (deltaY != 0f) {
                    scrollByInternal(deltaY, fromTouch = true)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    // Units of 1000 give pixels per second, the scale of the 500 threshold and of
                    // the fling velocity; the velocity is then negated like deltaY.
                    velocityTracker.computeCurrentVelocity(1000)
                    val scrollPositionY = getScrollPositionY()
                    val scrollRange = getScrollRange()
                    val velocity = -velocityTracker.getYVelocity(lastId)
                    // At or beyond an edge the spring takes the release velocity, even with no
                    // over-scroll; inside the content a fling needs more than 500 px/s, otherwise
                    // scrolling goes Idle.
                    if (scrollPositionY <= 0 || scrollPositionY >= scrollRange) {
                        scrollFlinger.isFinished = true
                        overScroller.release(velocity)
                        setScrollState(ScrollState.Settling)
                        postInvalidateOnAnimation()
                    } else {
                        if (abs(velocity) > 500f) {
                            scrollFlinger.fling(scrollPositionY, velocity)
                            setScrollState(ScrollState.Settling)
                            postInvalidateOnAnimation()
                        } else {
                            setScrollState(ScrollState.Idle)
                        }
                    }
                } else {
                    setScrollState(ScrollState.Idle)
                }
                // Clearing lastId makes the next gesture re-read lastY on its first event.
                lastId = -1
                isDragging = false
            }
        }
    }

    /**
     * Meant to run on every animation frame; a running fling takes priority, and the spring only
     * advances once the fling has finished.
     */
    internal fun computeScrollY() {
        if (!scrollFlinger.isFinished) {
            scrollFlinger.apply {
                // Before the start the result is 0 distance and the initial velocity; at or past
                // the duration it is the full distance and zero velocity; in between, a
                // closed-form curve of the elapsed fraction of the duration.
                val timeElapsed = AnimationUtils.currentAnimationTimeMillis() - startTime
                val flingInfo = flingInfo
                val duration = flingInfo.duration
                if (timeElapsed >= duration) {
                    isFinished = true
                }
                if (!isFinished) {
                    val initialVelocity = flingInfo.initialVelocity
                    val result = when {
                        timeElapsed <= 0L -> FlingResult(0f, initialVelocity)
                        timeElapsed >= duration -> FlingResult(flingInfo.vectorizedDistance, 0f)
                        else -> {
                            val timeTheta: Double =
                                timeElapsed / flingInfo.durationDouble / 0.95
                            val sqrtInner = timeTheta * timeTheta + 0.05000728969237498
                            val cbrt: Double =
                                cbrt(timeTheta + sqrt(sqrtInner)) + cbrt(timeTheta - sqrt(sqrtInner))
                            val timeCarlson: Double = cbrt * cbrt
                            val distanceCoefficient: Double = 1.5 - 0.5 * timeCarlson
                            val veloCoefficient: Double =
                                (1.0 - timeCarlson) / (0.35 + 0.95 * timeCarlson)
                            FlingResult(
                                (distanceCoefficient * cbrt * flingInfo.vectorizedDistance).toFloat(),
                                (veloCoefficient / 2.85714 * initialVelocity).toFloat()
                            )
                        }
                    }
                    // The fling result is relative to initialValue; once finished, currY is set
                    // straight to finalY.
                    currY = initialValue + result.position
                    currVelocity = result.velocity
                } else {
                    currY = finalY
                    currVelocity = 0f
                }
            }
            val rawScrollY = getScrollRawY()
            // Moves by the gap between the fling target and the current raw position, and
            // fromTouch = false lets overScrollBy stop the fling and start the spring when an edge
            // is hit.
            scrollByInternal(scrollFlinger.currY - rawScrollY, fromTouch = false)
            setVelocity(scrollFlinger.currVelocity)
            postInvalidateOnAnimation()
        } else {
            overScroller.apply {
                if (!isFinished) {
                    val oldScrollPositionY = getScrollPositionY()
                    val oldOverScrollRawY = overScrollRawY
                    update()
                    // While the spring stays on one side of the edge, its distance becomes the
                    // over-scroll. A sign flip means it carried back past the edge into the
                    // content, so the over-scroll is cleared, the spring stopped, and its
                    // remaining velocity starts a fling.
                    if (oldOverScrollRawY.sign == currentDistance.sign || oldOverScrollRawY == 0f) {
                        if (overScrollRawY != currentDistance) {
                            overScrollRawY = currentDistance
                            invalidate()
                        }
                    } else {
                        if (overScrollRawY != 0f) {
                            overScrollRawY = 0f
                            invalidate()
                        }
                        val velocity = currentVelocity
                        springAnimator.snapTo(0f)
                        isFinished = true
                        scrollFlinger.fling(getScrollPositionY(), velocity)
                        setScrollState(ScrollState.Settling)
                    }
                    onScrollChanged(getScrollPositionY(), oldScrollPositionY)
                    postInvalidateOnAnimation()
                } else {
                    // Once the spring is done, only Settling ends in Idle; a Dragging state is
                    // left alone.
                    if (scrollState == ScrollState.Settling) {
                        setScrollState(ScrollState.Idle)
                    }
                }
            }
        }
    }

    private var isDraggingFastScroller = false
    private var interceptLastY = 0f
    private var isInterceptDragging = false
    private var interceptLastId = -1

    protected abstract fun getFastScroller(): FastScroller

    internal fun interceptTouchEvent(event: MotionEvent): Boolean {
        // Recomputed on every intercepted event. True only when the fast scroller is visible
        // (alpha above 0), x lies in the right strip of width activeScrollerWidth plus twice
        // horizontalPadding, and y lies within the thumb drawable's bounds.
        isDraggingFastScroller =
            run scroller@{
                getFastScroller().apply {
                    if (alphaAnimator.currentValue > 0f) {
                        if (event.x >= view.width - horizontalPadding * 2 - activeScrollerWidth) {
                            val scrollBarY = event.y
                            return@scroller scrollBarY >= drawable.bounds.top && scrollBarY <= drawable.bounds.bottom
                        }
                    }
                }
                return@scroller false
            }
        val index = event.pointerCount - 1
        val pointerId = event.getPointerId(index)
        if (pointerId != interceptLastId) {
            // pointer has changed
            interceptLastId = pointerId
            interceptLastY = event.getY(index)
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isInterceptDragging = false
                interceptLastY = event.getY(index)
                // Touching during a fling stops it and claims the gesture at once.
                if (!scrollFlinger.isFinished) {
                    scrollFlinger.isFinished = true
                    return true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val y = event.getY(index)
                val deltaY = -(y - interceptLastY)
                interceptLastY = y
                // The 5 px threshold applies to the movement between two consecutive events, not
                // to the total since ACTION_DOWN.
                if (!isInterceptDragging && abs(deltaY) > 5f) {
                    isInterceptDragging = true
                    return true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                interceptLastId = -1
                // Claims the final event only if a drag was detected during this gesture.
                return isInterceptDragging
            }
        }
        return false
    }

    override fun getParent(): ViewParent = delegate.parent

    override fun getPaddingBottom(): Int = delegate.paddingBottom

    override fun getPaddingTop(): Int = delegate.paddingTop

    override fun getHeight(): Int = delegate.height

    override fun getWidth(): Int = delegate.width

    override fun scrollBy(x: Int, y: Int) = delegate.scrollBy(x, y)

    override fun postInvalidateOnAnimation() = delegate.postInvalidateOnAnimation()

    override fun invalidate() = delegate.invalidate()
}
