/*
 * Draws a TextView on a rounded shape filled with a palette colour, with an optional shadow, and
 * clips the text and drawables to that shape. The init block reads the colour, corner radius and
 * elevation from attributes. onSizeChanged rebuilds the path, and draw then fills it and clips to
 * it.
 */
package com.kyant.jade.ui.button

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.TextView
import com.kyant.jade.palette.JadePalette
import com.kyant.jade.shapes.makeRoundedRectangle
import com.kyant.music.R

class FilledButton(
    context: Context,
    attrs: AttributeSet
) : TextView(context, attrs, R.attr.filledButtonStyle) {

    private val paint = Paint()
    private val clipPath = Path()

    private val cornerRadius: Float

    init {
        with(
            context.obtainStyledAttributes(
                attrs, intArrayOf(R.attr.backgroundColor),
                R.attr.filledButtonStyle, 0
            )
        ) {
            // the attribute is an index into the dynamic palette, -1 when unset
            val index = getInt(0, -1)
            // An unset attribute gives -1. An index outside colorArray makes getOrNull return
            // null. Both cases fall back to colour 0.
            paint.color = (if (index != -1) JadePalette.colorArray.getOrNull(index) else null) ?: 0
            recycle()
        }
        with(
            context.obtainStyledAttributes(
                attrs, intArrayOf(R.attr.cornerRadius),
                R.attr.filledButtonStyle, 0
            )
        ) {
            cornerRadius = getDimension(0, 0f)
            recycle()
        }
        with(
            context.obtainStyledAttributes(
                attrs, intArrayOf(R.attr.elevation),
                R.attr.filledButtonStyle, 0
            )
        ) {
            val elevation = getDimension(0, 0f)
            recycle()
            if (elevation > 0f) {
                // An elevation of 8 gives blur 8 and a shadow shifted 4 down. Zero or negative
                // elevation adds no shadow.
                paint.setShadowLayer(elevation, 0f, elevation / 2, 0x20000000)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        background?.setBounds(0, 0, w, h)
        foreground?.setBounds(0, 0, w, h)
        clipPath.makeRoundedRectangle(left = 0f, top = 0f, right = w.toFloat(), bottom = h.toFloat(), radius = cornerRadius)
    }

    override fun draw(canvas: Canvas) {
        // The shape is filled before the clip is applied, so its shadow outside the path survives.
        // View.draw is not called, so only these four steps render.
        canvas.drawPath(clipPath, paint)
        canvas.clipPath(clipPath)
        background?.draw(canvas)
        onDraw(canvas)
        foreground?.draw(canvas)
    }
}
