/*
 * Draws and drives a vertical scrollbar thumb for an OverScrollableImpl view. updateBounds maps
 * the scroll position and range onto the thumb rectangle and shrinks the thumb during overscroll.
 * Two spring animators change the thumb's width while it is held and its alpha to show, dim or
 * fade it, and each one invalidates the view. Touch on the thumb scrolls the view in proportion
 * and switches its scroll state between Dragging and Idle. A main-looper handler holds the pending
 * delayed hide.
 */
package com.kyant.jade.scroll

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import com.kyant.jade.animation.springAnimator
import com.kyant.jade.utils.FastDrawable
import com.kyant.jade.utils.UiParams
import com.kyant.jade.utils.lerp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal class FastScroller(
    val view: OverScrollableImpl
) {
    val horizontalPadding = 2.5f * UiParams.density
    private val idleScrollerWidth = 3 * UiParams.density
    val activeScrollerWidth = 5 * UiParams.density
    private val idleScrollerAlpha = 0.4f
    private val activeScrollerAlpha = 0.6f

    val drawable = FastDrawable().apply {
        paint.color = UiParams.fastScrollerColor
        paint.alpha = (255 * idleScrollerAlpha).roundToInt()
        paint.strokeWidth = idleScrollerWidth
        cornerRadius = idleScrollerWidth
    }

    /**
     * Content pixels per thumb pixel; this is set when a drag begins.
     */
    var dragDeltaMultiplier = 1f
    var isDragging = false
    /**
     * NaN means no drag is in progress.
     */
    var lastY = Float.NaN

    val handler = Handler(Looper.getMainLooper())

    fun hideScroller() {
        // If the thumb is already fading or hidden, any pending work stays as it is. Otherwise
        // every earlier pending hide is dropped, so the fade starts one second after the last
        // call.
        if (alphaAnimator.targetValue == 0f) return
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            alphaAnimator.animateTo(0f)
        }, 1_000L)
    }

    fun showScroller() {
        val alpha = if (isDragging) {
            activeScrollerAlpha
        } else {
            idleScrollerAlpha
        }
        // Drops a pending delayed hide so it cannot fade the thumb right after it reappears, or
        // while it is still shown.
        handler.removeCallbacksAndMessages(null)
        // Skips restarting a spring that is already heading to this alpha.
        if (alphaAnimator.targetValue == alpha) return
        alphaAnimator.animateTo(alpha)
    }

    /**
     * Stiffness 150 with the default 0.5 px threshold. The right edge stays fixed while the thumb
     * grows or shrinks leftward, and the corner radius is half the width.
     */
    private val widthAnimator = springAnimator(
        idleScrollerWidth,
        idleScrollerWidth,
        150f
    ) {
        val value = it.currentValue
        drawable.paint.strokeWidth = value
        drawable.cornerRadius = value / 2
        val bounds = drawable.bounds
        bounds.left = bounds.right - value
        view.invalidate()
    }

    /**
     * The threshold is 0.01 because alpha runs from 0 to 1, and the default 0.5 would stop the
     * spring far from its target.
     */
    val alphaAnimator = springAnimator(
        idleScrollerAlpha,
        idleScrollerAlpha,
        150f,
        valueThreshold = 0.01f
    ) {
        drawable.paint.alpha = (it.currentValue * 255).roundToInt()
        view.invalidate()
    }

    fun updateBounds() {
        val right = view.width.toFloat() - horizontalPadding
        val height = view.height.toFloat()
        val scrollY = view.getScrollPositionY()
        val scrollRange = view.getScrollRange()
        var scrollRangeY = view.computeScrollRangeY().toFloat()
        // Content shorter than the view is treated as exactly one view tall, which keeps every
        // ratio at or below 1.
        if (scrollRangeY < height) {
            scrollRangeY = height
        }

        // Example: height 1000, range 4000, scrollY 1000, extent 1000 gives top = 1000/4000·1000 =
        // 250 and bottom = 2000/4000·1000 = 500.
        var top = (max(0f, min(scrollRange, scrollY)) / scrollRangeY) * height
        var bottom = ((min(scrollRange, max(0f, scrollY)) + max(height, view.computeScrollExtentY().toFloat())) / scrollRangeY) * height

        if (scrollY > scrollRange) {
            // Overscroll past the end pulls top toward bottom by the overscroll's share of
            // maxOverScrollY; for example, half of max shrinks the thumb by half.
            top = lerp(top, bottom, (scrollY - scrollRange) / view.maxOverScrollY)
        }

        if (scrollY < 0) {
            // Overscroll before the start pulls bottom up toward top in the same way, using
            // overScrollY.
            bottom = lerp(bottom, top, -view.overScrollY / view.maxOverScrollY)
        }

        // Uses the current animated stroke width, so the width spring's value survives a relayout.
        val left = right - drawable.paint.strokeWidth
        drawable.bounds.set(left, top, right, bottom)
    }

    /**
     * Dragging the thumb moves the content by as many pixels as the thumb covers of the whole
     * range, within 0..scrollRange. The thumb widens while held.
     */
    fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (!isDragging) {
                    isDragging = true
                    lastY = event.y
                    // Example: a range of 4000 in a 1000 px view gives 4, so 10 px of finger
                    // motion scrolls 40 px; short content gives 1.
                    dragDeltaMultiplier = max(view.computeScrollRangeY().toFloat(), view.height.toFloat()) / view.height
                    widthAnimator.animateTo(activeScrollerWidth)
                    view.setScrollState(ScrollState.Dragging)
                }
                val position = view.getScrollPositionY()
                // The clamp keeps the position within 0..scrollRange. max(0f, …) keeps the upper
                // bound at or above the lower one, which stops coerceIn from throwing when the
                // position is already past the range.
                val delta = ((event.y - lastY) * dragDeltaMultiplier)
                    .coerceIn(-position, max(0f, view.getScrollRange() - position))
                lastY = event.y
                view.scrollByInternal(delta, fromTouch = true)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Release restores the idle width and Idle state; alpha is not changed here.
                isDragging = false
                lastY = Float.NaN
                widthAnimator.animateTo(idleScrollerWidth)
                view.setScrollState(ScrollState.Idle)
            }
        }
    }
}
