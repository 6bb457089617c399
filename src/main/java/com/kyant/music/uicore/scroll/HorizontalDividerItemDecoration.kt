/*
 * Draws a thin line under each visible RecyclerView child except the last, in a color taken from
 * the theme, inset by paddingStart on the side where the layout direction starts. The Paint is
 * built once in the constructor and reused on every draw pass.
 */
package com.kyant.music.uicore.scroll

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.kyant.music.R

class HorizontalDividerItemDecoration(
    context: Context,
    val paddingStart: Float
) : RecyclerView.ItemDecoration() {
    val paint = Paint().apply {
        val value = TypedValue()
        // References are resolved, so a color resource is loaded through getColor and an inline
        // color is taken from data. An unresolved attribute leaves 0, which is fully transparent.
        color = if (context.theme.resolveAttribute(R.attr.colorSurfaceContainerHighest, value, true)) {
            val resourceId = value.resourceId
            if (resourceId != 0) context.getColor(resourceId) else value.data
        } else {
            0
        }

        val strokeWidthPx = 0.5f * 3f
        // The stroke is fixed at 1.5 px, and the clamp keeps any value below 1 at 1.
        strokeWidth = if (strokeWidthPx < 1f) 1f else strokeWidthPx
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView) {
        val childCount = parent.childCount
        if (childCount <= 1) return

        val isLtr = parent.layoutDirection == View.LAYOUT_DIRECTION_LTR

        // The loop stops before the last child, so no line is drawn after the final visible item.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            val xStart: Float
            val xEnd: Float
            if (isLtr) {
                xStart = child.left - params.leftMargin + paddingStart
                xEnd = child.right - params.rightMargin - 0f
            } else {
                // In right-to-left layouts the start is the right edge, so the inset is
                // subtracted; a child spanning 0 to 300 with paddingStart 16 gets a line from 284
                // to 0.
                xStart = child.right + params.rightMargin - paddingStart
                xEnd = child.left + params.leftMargin + 0f
            }

            // translationY lets the line follow items while they are animated. Half the stroke is
            // subtracted so the line sits inside the bottom edge; bottom 100, margin 0 and stroke
            // 1.5 give y = 99.25.
            val y = child.translationY + child.bottom + params.bottomMargin - paint.strokeWidth / 2

            canvas.drawLine(xStart, y, xEnd, y, paint)
        }
    }
}
