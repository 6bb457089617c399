/*
 * A top bar whose first child, a Headline, slides up and shrinks as offset runs from 0 (expanded)
 * to maxContentOffset (collapsed). onMeasure derives the collapsed and expanded heights from the
 * top system bar inset. onLayout pins each child in the title row. The offset setter turns offset
 * into a fraction for updateViews, which sets translationY and the headline's text size. At full
 * collapse a divider is drawn, and offset survives state saving through State.
 */
package com.kyant.jade.ui.topbar

import android.content.Context
import android.graphics.Canvas
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.core.view.doOnNextLayout
import com.kyant.jade.ui.BaseViewGroup
import com.kyant.jade.utils.Interpolators
import com.kyant.jade.utils.UiParams
import com.kyant.jade.utils.getSystemBarsInsets
import com.kyant.jade.utils.lerp
import kotlin.math.roundToInt

class CollapsingToolbarLayout(
    context: Context,
    attrs: AttributeSet
) : BaseViewGroup(context, attrs) {
    /**
     * Title row height in px, 48 dp.
     */
    val collapsedTitleHeight = (48 * UiParams.density).roundToInt()
    private val horizontalPadding = (16 * UiParams.density).roundToInt()

    /**
     * Taken from child 0 in onFinishInflate; child 0 must be a Headline.
     */
    lateinit var headline: Headline

    /**
     * Set in onMeasure: collapsed is top inset plus one title row, expanded adds one more row.
     */
    var collapsedHeight = 0
    var expandedHeight = 0

    /**
     * Set only in onMeasure, where it equals collapsedTitleHeight. It must be positive because
     * the offset setter divides by it.
     */
    var maxContentOffset: Float = 0f
        private set(value) {
            check(value > 0f) { "maxContentOffset must be positive, but got: $value" }
            field = value
        }

    /**
     * Remembers a full collapse, so leaving it causes a single redraw to remove the divider.
     */
    var isLastCollapsed = false

    var offset = 0f
        set(value) {
            // Clamped, stored, then divided; a clamped value equal to the stored one returns
            // before any view update. E.g. maxContentOffset 144 and value 200 give 144 and
            // fraction 1.
            val fraction = value.coerceIn(0f, maxContentOffset).also {
                if (field == it) {
                    return
                }
                field = it
            } / maxContentOffset
            updateViews(fraction)
            // A redraw lets dispatchDraw add or drop the divider.
            if (fraction == 1f) {
                isLastCollapsed = true
                invalidate()
            } else if (isLastCollapsed) {
                isLastCollapsed = false
                invalidate()
            }
        }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        // The divider shows only at full collapse, on the last pixel row of the collapsed height.
        if (offset == maxContentOffset) {
            val y = collapsedHeight - 1f
            canvas.drawLine(
                0f,
                y,
                width.toFloat(),
                y,
                UiParams.topBarDividerPaint
            )
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        headline = getChildAt(0) as Headline
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Runs on every layout, so a child whose size changed alone is placed anew.
        val systemBarsInsets = getSystemBarsInsets()
        for (index in 0 until childCount) {
            getChildAt(index).run {
                // Centers each child in the title row below the inset; e.g. a 144 px row and a 100
                // px child give top 22 plus the inset. Children sit horizontalPadding from the
                // start edge, which is mirrored in right-to-left layouts.
                val top = (collapsedTitleHeight - measuredHeight) / 2 + systemBarsInsets.top
                if (this@CollapsingToolbarLayout.layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                    layout(
                        horizontalPadding,
                        top,
                        horizontalPadding + measuredWidth,
                        top + measuredHeight
                    )
                } else {
                    layout(
                        this@CollapsingToolbarLayout.width - horizontalPadding - measuredWidth,
                        top,
                        this@CollapsingToolbarLayout.width - horizontalPadding,
                        top + measuredHeight
                    )
                }
            }
        }
    }

    /**
     * Children get at most the width less both paddings and the parent's height spec; this view's
     * height is then forced to expandedHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val systemBarsInsets = getSystemBarsInsets()
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec))
        for (index in 0 until childCount) {
            getChildAt(index).measure(
                MeasureSpec.makeMeasureSpec(
                    width - horizontalPadding * 2,
                    MeasureSpec.AT_MOST
                ),
                heightMeasureSpec
            )
        }
        collapsedHeight = systemBarsInsets.top + collapsedTitleHeight
        expandedHeight = collapsedHeight + collapsedTitleHeight
        maxContentOffset = (expandedHeight - collapsedHeight).toFloat()
        // Reapplies the stored offset, because the insets and maxContentOffset may have changed.
        updateViews(offset / maxContentOffset)
        setMeasuredDimension(width, expandedHeight)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // States saved by other classes go to the superclass unchanged.
        if (state !is State) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superSavedState)
        // The offset setter needs maxContentOffset from measure, so a restore waits for a pending
        // layout.
        if (isLaidOut && !isLayoutRequested) {
            offset = state.offset
        } else {
            doOnNextLayout {
                offset = state.offset
            }
        }
    }

    override fun onSaveInstanceState(): Parcelable = State(super.onSaveInstanceState(), offset)

    /**
     * A non-negative y is stored as offset, clamped by its setter. A negative y pulls past the
     * expanded position: the bar moves down by a third of the pull and the headline grows from 38
     * toward 44, reaching it at 1000 px; e.g. y = -300 gives translationY = maxContentOffset +
     * 100.
     */
    fun scrollTo(y: Float) {
        if (y >= 0f) {
            offset = y
        } else {
            offset = 0f
            translationY = maxContentOffset - offset - y / 3
            headline.setTextSize(
                38f + 6f * Interpolators.STANDARD_DECELERATE.getInterpolation(
                    (-y / 1000).coerceAtMost(1f)
                )
            )
        }
    }

    /**
     * Fraction 0 moves the bar down by maxContentOffset with size 38; fraction 1 leaves it in
     * place with size 20; between these the size follows an accelerate curve.
     */
    fun updateViews(fraction: Float) {
        translationY = (1f - fraction) * maxContentOffset
        headline.setTextSize(
            lerp(
                start = 38f,
                stop = 20f,
                fraction = Interpolators.STANDARD_ACCELERATE.getInterpolation(fraction)
            )
        )
    }

    /**
     * Writes the super state and then the offset; CREATOR reads them back in that same order.
     */
    class State(
        val superSavedState: Parcelable?,
        val offset: Float
    ) : Parcelable {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(superSavedState, flags)
            out.writeFloat(offset)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<State> = object : Parcelable.Creator<State> {
                override fun createFromParcel(source: Parcel): State =
                    State(
                        superSavedState = source.readParcelable(State::class.java.classLoader),
                        offset = source.readFloat()
                    )

                override fun newArray(size: Int): Array<State?> = arrayOfNulls(size)
            }
        }
    }
}
