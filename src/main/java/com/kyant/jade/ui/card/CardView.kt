/*
 * A FrameLayout that paints a rounded card in a palette colour, with an optional shadow, and draws
 * its children clipped to that shape. Each per-corner radius attribute falls back to one shared
 * radius, and the four are kept as a CornerRadius. The clip path is rebuilt on size change and by
 * setCornerRadius. dispatchDraw fills the path, clips to it, then draws background, children and
 * foreground. setBackgroundDynamicColor changes the fill at runtime.
 */
package com.kyant.jade.ui.card

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.kyant.jade.palette.JadePalette
import com.kyant.jade.shapes.CornerRadius
import com.kyant.jade.shapes.makeRoundedRectangle
import com.kyant.music.R

class CardView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    private val paint = Paint()
    private val clipPath = Path()

    @ColorInt
    var backgroundColor: Int
        private set

    /**
     * Kept after init because every path rebuild passes it as the base radius alongside the
     * per-corner array.
     */
    private val cornerRadiusAll: Float
    private var cornerRadius: CornerRadius

    init {
        with(
            context.obtainStyledAttributes(
                attrs, intArrayOf(R.attr.backgroundColor),
                0, 0
            )
        ) {
            // the attribute is an index into the dynamic palette, -1 when unset
            val index = getInt(0, -1)
            backgroundColor = (if (index != -1) JadePalette.colorArray.getOrNull(index) else null) ?: 0
            recycle()
        }
        with(
            context.obtainStyledAttributes(
                attrs, intArrayOf(R.attr.cornerRadius),
                0, 0
            )
        ) {
            cornerRadiusAll = getDimension(0, 0f)
            recycle()
        }
        // Each corner falls back to cornerRadiusAll. With cornerRadius 16 and only
        // topStartCornerRadius 4, topStart is 4 and the other three corners are 16.
        val topStart: Float
        with(
            context.obtainStyledAttributes(
                attrs, intArrayOf(R.attr.topStartCornerRadius),
                0, 0
            )
        ) {
            topStart = getDimension(0, cornerRadiusAll)
            recycle()
        }
        val topEnd: Float
        with(
            context.obtainStyledAttributes(
                attrs, intArrayOf(R.attr.topEndCornerRadius),
                0, 0
            )
        ) {
            topEnd = getDimension(0, cornerRadiusAll)
            recycle()
        }
        val bottomStart: Float
        with(
            context.obtainStyledAttributes(
                attrs, intArrayOf(R.attr.bottomStartCornerRadius),
                0, 0
            )
        ) {
            bottomStart = getDimension(0, cornerRadiusAll)
            recycle()
        }
        val bottomEnd: Float
        with(
            context.obtainStyledAttributes(
                attrs, intArrayOf(R.attr.bottomEndCornerRadius),
                0, 0
            )
        ) {
            bottomEnd = getDimension(0, cornerRadiusAll)
            recycle()
        }
        cornerRadius = CornerRadius(topStart, topEnd, bottomStart, bottomEnd)
        with(
            context.obtainStyledAttributes(
                attrs, intArrayOf(R.attr.elevation),
                0, 0
            )
        ) {
            val elevation = getDimension(0, 0f)
            recycle()
            paint.color = backgroundColor
            if (elevation > 0f) {
                paint.setShadowLayer(elevation, 0f, 0f, 0x10000000)
            }
        }
        // Clears the ViewGroup default that would skip draw, so the overridden draw below is
        // reached.
        setWillNotDraw(false)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.drawPath(clipPath, paint)
        canvas.clipPath(clipPath)

        background?.draw(canvas)

        // Children are drawn in index order and only when VISIBLE. The parent's drawing time is
        // passed on for their animations.
        for (i in 0..<childCount) {
            getChildAt(i).apply {
                if (visibility == VISIBLE) {
                    drawChild(canvas, this, this@CardView.drawingTime)
                }
            }
        }

        foreground?.draw(canvas)
    }

    override fun draw(canvas: Canvas) {
        // Replaces View.draw entirely, so onDraw, scrollbars and the default background handling
        // never run, and dispatchDraw does all the drawing.
        dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        background?.setBounds(0, 0, w, h)
        foreground?.setBounds(0, 0, w, h)

        // The per-corner array is passed in bottomEnd, bottomStart, topStart, topEnd order.
        // setCornerRadius builds it the same way, and both must stay in step.
        clipPath.makeRoundedRectangle(
            left = 0f,
            top = 0f,
            right = w.toFloat(),
            bottom = h.toFloat(),
            radius = cornerRadiusAll,
            individualRadiusArray = with(cornerRadius) {
                floatArrayOf(bottomEnd, bottomStart, topStart, topEnd)
            }
        )
    }

    fun setBackgroundDynamicColor(@ColorInt color: Int) {
        backgroundColor = color
        paint.color = color
        invalidate()
    }

    fun setCornerRadius(cornerRadius: CornerRadius) {
        this.cornerRadius = cornerRadius
        // Uses the current width and height. Before the first layout both are 0, so the path is
        // empty until onSizeChanged rebuilds it with the stored cornerRadius.
        clipPath.makeRoundedRectangle(
            left = 0f,
            top = 0f,
            right = width.toFloat(),
            bottom = height.toFloat(),
            radius = cornerRadiusAll,
            individualRadiusArray = with(cornerRadius) {
                floatArrayOf(bottomEnd, bottomStart, topStart, topEnd)
            }
        )
        invalidate()
    }
}
