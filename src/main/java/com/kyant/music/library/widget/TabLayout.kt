/*
 * Turns the TabItem children of its single child ViewGroup into a horizontally scrolling tab strip
 * with a sliding rounded indicator. onFinishInflate builds one Tab record per TabItem, in child
 * order, and attaches click handlers. onLayout records each tab's measured width and places the
 * indicator under the selected tab. A click marks the tab active, notifies the listener, then
 * springs the indicator rect and scrollX toward the new tab. Tab widths stay 0 until the first
 * onLayout.
 */
package com.kyant.music.library.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.core.view.children
import com.kyant.aura.views.dynamic.MaterialColorRoles
import com.kyant.aura.views.getMaterialColor
import com.kyant.music.uicore.graphics.FastDrawable

class TabLayout(context: Context, attrs: AttributeSet) : HorizontalScrollView(context, attrs) {
    private lateinit var container: ViewGroup

    private val indicatorDrawable = FastDrawable().apply {
        paint.color = getMaterialColor(MaterialColorRoles.PrimaryContainer)
        cornerRadius = 20.dp.toFloat()
    }
    private val initialRect = RectF()
    private val targetRect = RectF()
    /**
     * Animates horizontal scroll; each frame rounds the animated value to whole pixels.
     */
    private val scrollXAnimator =
        springAnimator({ animator ->
            scrollTo(Math.round(animator.currentValue), 0)
        })
    /**
     * Each frame, the indicator bounds are set from initialRect, targetRect and the animated value
     * (0 to 1), then redrawn.
     */
    private val indicatorRectAnimator =
        springAnimator({ animator ->
            indicatorDrawable.bounds.lerp(initialRect, targetRect, animator.currentValue)
            invalidate()
        })

    private val tabs = mutableListOf<Tab>()
    /**
     * Throws if no tab has selectedTabId, so it must be read only after onFinishInflate has filled
     * tabs.
     */
    private var selectedTab: Tab
        get() = tabs.first { tab ->
            tab.id == selectedTabId
        }
        set(value) {
            selectedTabId = value.id
        }
    private var selectedTabId = 0

    var onTabSelectedListener: OnTabSelectedListener? = null

    init {
        horizontalScrollBarEnabled = false
        verticalScrollBarEnabled = false
    }

    override fun dispatchDraw(canvas: Canvas) {
        val cornerRadius = indicatorDrawable.cornerRadius
        if (cornerRadius == 0f) {
            // Drawn before super.dispatchDraw, so the indicator sits beneath the tab views.
            canvas.drawRect(indicatorDrawable.bounds, indicatorDrawable.paint)
        } else {
            canvas.drawRoundRect(indicatorDrawable.bounds, cornerRadius, cornerRadius, indicatorDrawable.paint)
        }
        super.dispatchDraw(canvas)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        container = getChildAt(0) as ViewGroup
        // index counts only TabItem children, so it matches the tab's position in tabs.
        for ((index, tabItem) in container.children.filterIsInstance<TabItem>().withIndex()) {
            tabs += ItemTab(tabItem, id = tabItem.id)
            tabItem.setOnClickListener {
                selectedTabId = tabItem.id
                onTabSelectedListener?.onTabSelected(tabItem)
                for (i in 0..tabs.lastIndex) {
                    ((tabs[i] as ItemTab).child).isActive = i == index
                }

                val rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL

                // total width of the tabs before the selected one
                var startOffset = 0
                // For example, with widths 100, 120 and 80, selecting index 2 gives startOffset
                // 220.
                tabs.take(index).forEach { tab ->
                    startOffset += tab.width
                }

                val selectedTabWidth = selectedTab.width
                val startX = if (rtl) {
                    // In RTL the tabs run from the right edge: with the widths above, startX =
                    // container.right - 220 - 80.
                    container.right - startOffset - selectedTabWidth.toFloat()
                } else {
                    container.left + startOffset.toFloat()
                }
                val startY = container.top.toFloat()
                indicatorRectAnimator.apply {
                    // The animation starts from wherever the indicator is now, even mid-animation,
                    // so a quick second click moves on smoothly without a jump.
                    initialRect.set(indicatorDrawable.bounds)
                    targetRect.set(
                        startX,
                        startY,
                        startX + selectedTabWidth,
                        startY + container.height,
                    )
                    snapTo(0f)
                    animateTo(1f)
                }
                scrollXAnimator.apply {
                    // The scroll target centers the tab: with startX 220, tab width 80 and view
                    // width 200, it is 220 + 40 - 100 = 160, clamped to 0 and maxScrollX.
                    val target = (startX + selectedTabWidth / 2 - width / 2).let { value ->
                        if (value < 0f) 0f else value
                    }.let { value ->
                        val maxScrollX =
                            (container.width - width + paddingStart + paddingEnd).toFloat()
                        if (value > maxScrollX) maxScrollX else value
                    }
                    snapTo(scrollX.toFloat())
                    animateTo(target)
                }
            }
        }
        // At least one TabItem is required; the first one starts selected and active.
        val firstTab = tabs.firstOrNull() ?: error("No tabs found")
        (firstTab as ItemTab).child.isActive = true
        selectedTab = firstTab
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        for (tabItem in container.children.filterIsInstance<TabItem>()) {
            // Matches tabs by view id, so TabItems with duplicate ids would all update the first
            // matching record.
            tabs.first { it.id == tabItem.id }.width = tabItem.measuredWidth
        }

        val rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        val selectedTabWidth = selectedTab.width
        // total width of the tabs before the selected one, as the click handler counts it
        val startOffset = tabs.takeWhile { it.id != selectedTabId }.sumOf { it.width }
        val startX = if (rtl) {
            container.right - startOffset - selectedTabWidth.toFloat()
        } else {
            container.left + startOffset.toFloat()
        }
        val startY = container.top.toFloat()
        // Unlike a click, layout sets the indicator bounds directly without animating, for example
        // on first layout or after a size change.
        indicatorDrawable.bounds.set(
            startX,
            startY,
            startX + selectedTabWidth,
            startY + container.height,
        )
        invalidate()
    }

    /**
     * Holds a tab's view id and its last measured width; both are used to place the indicator.
     */
    private abstract class Tab(val id: Int) {
        var width: Int = 0
    }

    private class ItemTab(val child: TabItem, id: Int) : Tab(id = id)

    interface OnTabSelectedListener {
        fun onTabSelected(tabItem: TabItem)
    }
}
