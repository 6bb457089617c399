/*
 * Draws a divider line under each visible item except the last, inset at start and end by dp
 * paddings and mirrored for right-to-left layouts. A first child with view type -1 counts as a
 * headline and gets no line under it.
 */
package com.kyant.jade.ui.recyclerview

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kyant.jade.utils.UiParams

class HorizontalDividerItemDecoration(
    private val paddingStart: Float,
    private val paddingEnd: Float
) : RecyclerView.ItemDecoration() {
    constructor(paddingStart: Int, paddingEnd: Int) : this(paddingStart.toFloat(), paddingEnd.toFloat())

    /**
     * Empty so the dividers take no space; lines are drawn over the bottom edge of items.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {}

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView) {
        val childCount = parent.childCount
        val firstChild = parent.getChildAt(0)
        val hasHeadline =
            firstChild != null && (parent.getChildViewHolder(firstChild).itemViewType == -1)
        // At least two dividable items are needed; e.g. a headline with two items draws one line
        // between the two items.
        if (childCount <= (if (hasHeadline) 2 else 1)) {
            return
        }
        val isLtr = parent.layoutDirection == View.LAYOUT_DIRECTION_LTR
        for (i in (if (hasHeadline) 1 else 0)..(childCount - 2)) {
            val child = parent.getChildAt(i)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            // In right-to-left layouts the start is the right edge, so the start inset is
            // subtracted from there.
            val left =
                if (isLtr) child.left - lp.leftMargin + paddingStart * UiParams.density
                else child.right + lp.rightMargin - paddingStart * UiParams.density
            val right =
                if (isLtr) child.right - lp.rightMargin - paddingEnd * UiParams.density
                else child.left + lp.leftMargin + paddingEnd * UiParams.density
            // Half a pixel up keeps the line inside the item; translationY makes it follow items
            // while they animate.
            val y =
                child.bottom + child.translationY + lp.bottomMargin - 0.5f
            canvas.drawLine(left, y, right, y, UiParams.dividerPaint)
        }
    }
}
