/*
 * A RecyclerView whose scrolling, over-scroll and fast scroller are run by an inner
 * OverScrollableImpl rather than by RecyclerView's own touch handling. Touch events go to
 * overScrollable, which calls back into scrollBy; scrollBy reaches RecyclerView's private recycler
 * and state through reflection and drives the layout manager directly. draw shifts the content by
 * the current over-scroll and then draws the fast scroller without that shift. Scroll states set
 * on overScrollable are copied into RecyclerView's private setScrollState through reflection, so
 * RecyclerView's own scroll state follows them.
 */
package com.kyant.jade.ui.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.kyant.jade.scroll.FastScroller
import com.kyant.jade.scroll.NestedScrollableChild
import com.kyant.jade.scroll.NestedScrollableParent
import com.kyant.jade.scroll.OverScrollableImpl
import com.kyant.jade.scroll.ScrollState
import com.kyant.jade.scroll.Scrollable
import kotlin.math.roundToInt

class AuxiliaryRecyclerView(
    context: Context,
    attributeSet: AttributeSet
) : RecyclerView(context, attributeSet), Scrollable, NestedScrollableChild {
    /**
     * Holds the over-scroll, fling and fast-scroller state that computeScroll, draw, touch
     * handling and layout all read.
     */
    internal val overScrollable = OverScrollableRecyclerView()

    // RecyclerView keeps these private; scrollBy hands them straight to the layout manager.
    private val state = RecyclerView::class.java
        .getDeclaredField("mState")
        .apply { isAccessible = true }
        .get(this) as State

    private val recycler = RecyclerView::class.java
        .getDeclaredField("mRecycler")
        .apply { isAccessible = true }
        .get(this) as Recycler

    /**
     * Null when the parent does not implement NestedScrollableParent.
     */
    val childParent: NestedScrollableParent?
        get() = parent as? NestedScrollableParent

    /**
     * Only overScrollable advances scroll animation each frame; RecyclerView's own computeScroll
     * is not called.
     */
    override fun computeScroll() {
        overScrollable.computeScrollY()
    }

    /**
     * Draws the visible children in child order; decorations are handled in draw instead.
     */
    override fun dispatchDraw(canvas: Canvas) {
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view.visibility == VISIBLE) {
                drawChild(canvas, view, drawingTime)
            }
        }
    }

    /**
     * super.draw is not called, so only children and each decoration's onDrawOver are drawn. An
     * overScrollY of 40 moves them up by 40 px; the shift is undone before the fast scroller so it
     * stays fixed.
     */
    override fun draw(canvas: Canvas) {
        val overScrollY = -overScrollable.overScrollY
        canvas.translate(0f, overScrollY)
        dispatchDraw(canvas)
        for (i in 0 until itemDecorationCount) {
            getItemDecorationAt(i).onDrawOver(canvas, this)
        }
        canvas.translate(0f, -overScrollY)
        overScrollable.fastScroller.drawable.draw(canvas)
    }

    /**
     * Only the change between the rounded heights is added to the top padding, e.g. 10.4 then 20.6
     * adds 21 - 10 = 11 px, so repeated calls stay in step with the rounded value.
     */
    override fun onExtraTopHeightChanged(extraTopHeight: Float, lastExtraTopHeight: Float) {
        val diff = extraTopHeight.roundToInt() - lastExtraTopHeight.roundToInt()
        setPadding(paddingLeft, paddingTop + diff, paddingRight, paddingBottom)
    }

    /**
     * overScrollable gets the first chance; when it intercepts, the super call is skipped.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return overScrollable.interceptTouchEvent(event) || super.onInterceptTouchEvent(event)
    }

    /**
     * Once the content can no longer scroll down, a visible scroller is snapped to transparent at
     * once and its pending handler callbacks are dropped; otherwise hideScroller is called.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        overScrollable.apply {
            fastScroller.updateBounds()
            if (!canScrollVertically(1)) {
                fastScroller.apply {
                    if (alphaAnimator.currentValue != 0f) {
                        handler.removeCallbacksAndMessages(null)
                        alphaAnimator.snapTo(0f)
                    }
                }
            } else {
                fastScroller.hideScroller()
            }
        }
    }

    /**
     * The viewport height becomes both the largest over-scroll distance and the over-scroller's
     * viewport range.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        overScrollable.maxOverScrollY = h.toFloat().also {
            overScrollable.overScroller.viewportRange = it
        }
    }

    /**
     * Every event is consumed here, so RecyclerView's own touch scrolling never runs.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        overScrollable.touchEvent(event)
        return true
    }

    /**
     * Skips RecyclerView's scrollBy and passes each non-zero axis straight to the layout manager;
     * without a layout manager nothing moves.
     */
    override fun scrollBy(x: Int, y: Int) {
        if (
            x != 0 &&
            layoutManager != null
        ) {
            layoutManager!!.scrollHorizontallyBy(x, recycler, state)
        }
        if (
            y != 0 &&
            layoutManager != null
        ) {
            layoutManager!!.scrollVerticallyBy(y, recycler, state)
        }
        // Decorations are drawn over moved items, so they need a redraw only when any exist.
        if (itemDecorationCount > 0) {
            invalidate()
        }
    }

    fun setOnScrollChangeListener(onScrollChangeListener: ((newScrollPositionY: Float, oldScrollPositionY: Float) -> Unit)?) {
        overScrollable.onScrollChangeListener = onScrollChangeListener
    }

    fun setOnScrollStateChangeListener(onScrollStateChangeListener: ((scrollState: ScrollState) -> Unit)?) {
        overScrollable.onScrollStateChangeListener = onScrollStateChangeListener
    }

    /**
     * Feeds OverScrollableImpl the vertical extent, offset and range of this view and pushes
     * scroll positions, state and velocity back into it.
     */
    internal inner class OverScrollableRecyclerView : OverScrollableImpl(this@AuxiliaryRecyclerView) {
        @JvmField
        val fastScroller = FastScroller(this)

        override fun getFastScroller(): FastScroller = fastScroller

        private val setScrollState = RecyclerView::class.java
            .getDeclaredMethod("setScrollState", Integer.TYPE)
            .apply { isAccessible = true }

        override fun computeScrollExtentY(): Int = this@AuxiliaryRecyclerView.computeVerticalScrollExtent()

        override fun computeScrollOffsetY(): Int = this@AuxiliaryRecyclerView.computeVerticalScrollOffset()

        override fun computeScrollRangeY(): Int = this@AuxiliaryRecyclerView.computeVerticalScrollRange()

        /**
         * Content range minus the padded viewport, floored at 0; e.g. range 2000, height 800 and
         * padding 100 + 100 give 1400.
         */
        override fun getScrollRange(): Float =
            this@AuxiliaryRecyclerView.run {
                val scrollRange =
                    computeVerticalScrollRange() - (height - paddingTop - paddingBottom)
                if (scrollRange < 0) 0f else scrollRange.toFloat()
            }

        /**
         * Reports the rounded positions to View.onScrollChanged, with the current horizontal
         * offset as both new and old x.
         */
        override fun onScrollChanged(newScrollPositionY: Float, oldScrollPositionY: Float) {
            super.onScrollChanged(newScrollPositionY, oldScrollPositionY)
            this@AuxiliaryRecyclerView.run {
                val x = computeHorizontalScrollOffset()
                onScrollChanged(x, newScrollPositionY.roundToInt(), x, oldScrollPositionY.roundToInt())
            }
        }

        /**
         * RecyclerView's state is changed only when the base class accepts the new state.
         */
        override fun setScrollState(scrollState: ScrollState): Boolean {
            if (!super.setScrollState(scrollState)) {
                return false
            }
            setScrollState.invoke(
                this@AuxiliaryRecyclerView,
                when (scrollState) {
                    ScrollState.Idle -> SCROLL_STATE_IDLE
                    ScrollState.Dragging -> SCROLL_STATE_DRAGGING
                    ScrollState.Settling -> SCROLL_STATE_SETTLING
                }
            )
            return true
        }

        /**
         * frameContentVelocity exists only from VANILLA_ICE_CREAM on; older releases drop the
         * velocity.
         */
        override fun setVelocity(velocity: Float) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                this@AuxiliaryRecyclerView.frameContentVelocity = velocity
            }
        }
    }
}
