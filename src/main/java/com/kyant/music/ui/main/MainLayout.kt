/*
 * Hosts three full-size layers found by child index: a blurred content container, a bottom
 * navigation bar and a now-playing view. Children are bound after inflation, and every measure and
 * layout pass reads those fields, so inflation must finish first. onMeasure gives the container
 * the exact parent size and lets the bar pick its own height. onLayout then pins the bar to the
 * bottom and stacks the now-playing view over everything. setProgress shrinks the container and
 * turns its blur on or off as a progress value changes.
 */
package com.kyant.music.ui.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.kyant.jade.ui.BaseViewGroup
import com.kyant.jade.utils.lerp

class MainLayout(context: Context, attrs: AttributeSet) : BaseViewGroup(context, attrs, 0) {
    lateinit var bottomNavBarLayout: View
    lateinit var container: ProgressiveBlurLayout
    lateinit var nowPlayingContainer: View

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout XML must declare the blur container first, the bar second and the now-playing
        // view third, or the cast fails or the roles swap.
        container = getChildAt(0) as ProgressiveBlurLayout
        bottomNavBarLayout = getChildAt(1)
        nowPlayingContainer = getChildAt(2)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children are placed in this layout's own coordinates.
        val left = 0
        val top = 0
        val right = r - l
        val bottom = b - t

        if (container.visibility == View.VISIBLE) {
            container.layout(
                left,
                top,
                left + container.measuredWidth,
                top + container.measuredHeight
            )
        }
        if (bottomNavBarLayout.visibility == View.VISIBLE) {
            // The bar is pinned to the bottom edge at its own measured height, lifted by its
            // bottom margin (the system bar inset that BottomNavBarLayout sets).
            val bottomMargin = (bottomNavBarLayout.layoutParams as MarginLayoutParams).bottomMargin
            // With a parent height of 2000, a bottom margin of 48 and a measured bar height of
            // 160, the bar spans 1792 to 1952.
            bottomNavBarLayout.layout(
                left,
                bottom - bottomMargin - bottomNavBarLayout.measuredHeight,
                left + bottomNavBarLayout.measuredWidth,
                bottom - bottomMargin
            )
        }
        if (nowPlayingContainer.visibility == View.VISIBLE) {
            // The now-playing view is drawn last, so it covers the container and the bar.
            nowPlayingContainer.layout(left, top, right, bottom)
        }
    }

    // Children keep their margins, which BottomNavBarLayout sets from the window insets.
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)

        if (container.visibility == View.VISIBLE) {
            container.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
        if (bottomNavBarLayout.visibility == View.VISIBLE) {
            // The bar gets the parent's own width spec and is capped at the full height, so its
            // content decides its height.
            bottomNavBarLayout.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
            )
        }
        if (nowPlayingContainer.visibility == View.VISIBLE) {
            // The parent's specs pass through unchanged, matching the full-bounds layout this view
            // gets in onLayout.
            nowPlayingContainer.measure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setProgress(value: Float) {
        // The blur stays on only at progress exactly 0, so any nonzero value turns it off.
        container.setProgressiveBlurEnabled(value == 0f)
        // Progress 0 keeps scale 1, 1 gives 0.92 and 0.5 gives 0.96.
        container.setContentScale(lerp(1f, 0.92f, value))
    }
}
